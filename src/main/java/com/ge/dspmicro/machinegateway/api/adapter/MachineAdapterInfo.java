package com.ge.dspmicro.machinegateway.api.adapter;

/**
 * Information about a machine adapter
 */
public class MachineAdapterInfo {

    /**
     * Set once by the constructor; no setter, and null is not rejected.
     */
    private String name;

    public MachineAdapterInfo(String name) {
        this.name = name;
    }

    /**
     * @return the user-friendly name of the adapter
     */
    public String getName() {
        return name;
    }
}
