package com.ge.dspmicro.machinegateway.api.adapter;

import com.ge.dspmicro.machinegateway.types.PDataNode;
import com.ge.dspmicro.machinegateway.types.PDataValue;

import java.util.List;
import java.util.UUID;

/**
 * A machine adapter: reads and writes the nodes of a machine
 */
public interface IMachineAdapter {

    /**
     * @return the unique id of this adapter
     */
    UUID getId();

    /**
     * @return the information about this adapter
     */
    MachineAdapterInfo getInfo();

    /**
     * @return the nodes of this adapter
     */
    List<PDataNode> getNodes();

    /**
     * Reads a node's value
     *
     * @param nodeId The id of the node
     * @return the node's value
     */
    PDataValue readData(UUID nodeId) throws MachineAdapterException;

    /**
     * Writes a value to a node
     *
     * @param nodeId The id of the node
     * @param value The value to write
     */
    void writeData(UUID nodeId, PDataValue value) throws MachineAdapterException;
}
