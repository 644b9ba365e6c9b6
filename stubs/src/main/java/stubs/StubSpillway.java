package stubs;

import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.Reference;

import com.ge.dspmicro.hoover.api.spillway.ISpillway;
import com.ge.dspmicro.machinegateway.api.E2EPingMessage;
import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscription;
import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscriptionListener;
import com.ge.dspmicro.machinegateway.api.adapter.IMachineAdapter;
import com.ge.dspmicro.machinegateway.api.adapter.ISubscriptionMachineAdapter;
import com.ge.dspmicro.machinegateway.types.PDataValue;
import com.ge.dspmicro.validateroute.api.IPingMessage;
import com.ge.dspmicro.validateroute.api.PongMessage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for a spillway of the Hoover, over the stand-in adapter's subscriptions: logs each data update it gets
 * as their listener, and its pre-processor pongs each ping among them.
 */
@Component(provide = ISpillway.class)
public class StubSpillway implements ISpillway, IDataSubscriptionListener {

    private static Logger _logger = LoggerFactory.getLogger(StubSpillway.class);

    private List<IDataSubscription> subscriptions;

    @Reference
    public void setMachineAdapter(IMachineAdapter adapter) {
        // Keeps only the bound adapter's subscriptions, without adding itself as their listener;
        // an adapter that is not a subscription adapter makes the cast throw ClassCastException.
        subscriptions = ((ISubscriptionMachineAdapter)adapter).getSubscriptions();
    }

    @Override
    public String getName() {
        return "stub-spillway";
    }

    @Override
    public List<IDataSubscription> getDataSubscriptions() {
        return subscriptions;
    }

    @Override
    public void onDataUpdate(IMachineAdapter adapter, List<PDataValue> values) {
        for (PDataValue value : values) {
            if (value instanceof IPingMessage)
                ((IPingMessage)value).pong(E2EPingMessage.DATA_HOP.SPILLWAY_PRE_PROCESSOR.name(), PongMessage.PongStatus.COMPLETED, getName() + " received the ping.");
            else
                _logger.info("{} got node {} = {} from {}", getName(), value.getNodeId(), value.getValue(), adapter.getInfo().getName());
        }
    }
}
