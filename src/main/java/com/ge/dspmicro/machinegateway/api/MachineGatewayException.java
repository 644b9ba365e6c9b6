package com.ge.dspmicro.machinegateway.api;

/**
 * Thrown when the machine gateway cannot do what it is asked
 */
public class MachineGatewayException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so the gateway's methods do not force callers to catch it.
     */
    public MachineGatewayException(String message) {
        super(message);
    }

    public MachineGatewayException(String message, Throwable cause) {
        super(message, cause);
    }
}
