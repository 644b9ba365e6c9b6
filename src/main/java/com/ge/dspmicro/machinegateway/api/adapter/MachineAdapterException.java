package com.ge.dspmicro.machinegateway.api.adapter;

/**
 * Thrown when a machine adapter fails to read or write a node
 */
public class MachineAdapterException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked; the gateway passes it on as the cause of a MachineGatewayException.
     */
    public MachineAdapterException(String message) {
        super(message);
    }

    public MachineAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
