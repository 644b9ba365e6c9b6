package com.ge.dspmicro.validateroute.api;

import java.util.Map;

/**
 * A ping along a route
 */
public interface IPingMessage {

    /**
     * @return the ping's parameters
     */
    Map<String, Object> getParams();

    /**
     * @return the callback that gets the pongs
     */
    IPongNotification getPongNotification();

    /**
     * Pongs from a hop of the route
     *
     * @param hop The hop that pongs
     * @param status Whether the hop passed the ping on
     * @param message What the hop says
     */
    void pong(String hop, PongMessage.PongStatus status, String message);
}
