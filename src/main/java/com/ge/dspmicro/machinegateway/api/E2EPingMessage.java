package com.ge.dspmicro.machinegateway.api;

import com.ge.dspmicro.machinegateway.types.PDataValue;
import com.ge.dspmicro.validateroute.api.IPingMessage;
import com.ge.dspmicro.validateroute.api.IPongNotification;
import com.ge.dspmicro.validateroute.api.PongMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A ping that travels the route from the gateway through an adapter's subscription to a spillway, as a data value
 */
public class E2EPingMessage extends PDataValue implements IPingMessage {

    /**
     * Parameter: the name of the adapter to ping through
     */
    public static final String PARAM_ADAPTER = "adapter";

    /**
     * Parameter: the name of the subscription to ping through
     */
    public static final String PARAM_SUBSCRIPTION = "subscription";

    /**
     * Parameter: the name of the spillway to ping through
     */
    public static final String PARAM_SPILLWAY = "spillway";

    /**
     * The hops of the route that pong
     */
    public enum DATA_HOP {
        /**
         * Listed in route order; a pong names its hop by the constant's name(), such as GATEWAY.
         */
        GATEWAY, ADAPTER, SUBSCRIPTION, SPILLWAY_PRE_PROCESSOR
    }

    /**
     * getParams returns this map itself, so entries put into it become the ping's parameters.
     */
    private Map<String, Object> params = new HashMap<>();

    private IPongNotification pongNotification;

    /**
     * Has no node id and no value: receivers tell a ping from data by the IPingMessage type.
     */
    public E2EPingMessage() {
        super(null, null);
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public IPongNotification getPongNotification() {
        return pongNotification;
    }

    public void setPongNotification(IPongNotification pongNotification) {
        this.pongNotification = pongNotification;
    }

    @Override
    public void pong(String hop, PongMessage.PongStatus status, String message) {
        // Throws NullPointerException unless a pong notification was set first.
        pongNotification.onPong(new PongMessage(hop, status, message));
    }
}
