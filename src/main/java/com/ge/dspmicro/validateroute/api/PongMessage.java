package com.ge.dspmicro.validateroute.api;

/**
 * The pong of one hop of a route
 */
public class PongMessage {

    /**
     * Whether the hop passed the ping on
     */
    public enum PongStatus {
        /**
         * The gateway tests expect at most one FAILED pong per ping, and it comes last.
         */
        COMPLETED, FAILED
    }

    private String hop;

    private PongStatus status;

    private String message;

    /**
     * hop holds a hop name such as GATEWAY as text.
     */
    public PongMessage(String hop, PongStatus status, String message) {
        this.hop = hop;
        this.status = status;
        this.message = message;
    }

    public String getHop() {
        return hop;
    }

    public PongStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
