package stubs;

import aQute.bnd.annotation.component.Component;

import com.ge.dspmicro.validateroute.api.IPongNotification;
import com.ge.dspmicro.validateroute.api.PongMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the route validation service's pong notification: logs each pong.
 */
@Component(provide = IPongNotification.class)
public class StubPongNotification implements IPongNotification {

    private static Logger _logger = LoggerFactory.getLogger(StubPongNotification.class);

    @Override
    public void onPong(PongMessage pongMessage) {
        _logger.info("pong {} {}: {}", pongMessage.getHop(), pongMessage.getStatus(), pongMessage.getMessage());
    }
}
