package com.ge.dspmicro.validateroute.api;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A route that the route validation service can ping end to end
 */
public interface IValidateRoute {

    /**
     * @return the unique id of the route
     */
    UUID getRouteId();

    /**
     * @return the user-friendly name of the route
     */
    String getRouteName();

    /**
     * Sends the ping along the route; each hop pongs to the ping's pong notification
     *
     * @param pingMessage The ping
     */
    void ping(IPingMessage pingMessage);

    /**
     * @return the descriptions of the parameters a ping of this route takes
     */
    List<ParameterDescription> getParameterDescriptions();

    /**
     * Creates a ping for this route
     *
     * @param params The ping's parameters
     * @param pongNotification The callback that gets the pongs
     * @return the ping
     */
    IPingMessage createPingMessage(Map<String, Object> params, IPongNotification pongNotification);
}
