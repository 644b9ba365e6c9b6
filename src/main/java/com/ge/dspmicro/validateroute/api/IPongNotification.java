package com.ge.dspmicro.validateroute.api;

/**
 * The route validation service's callback for the pongs of a ping
 */
public interface IPongNotification {

    /**
     * @param pongMessage The pong of one hop
     */
    void onPong(PongMessage pongMessage);
}
