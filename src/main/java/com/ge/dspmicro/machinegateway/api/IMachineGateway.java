package com.ge.dspmicro.machinegateway.api;

import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscriptionListener;
import com.ge.dspmicro.machinegateway.api.adapter.IMachineAdapter;
import com.ge.dspmicro.machinegateway.types.PDataNode;
import com.ge.dspmicro.machinegateway.types.PDataValue;

import java.util.List;
import java.util.UUID;

/**
 * The machine gateway: the one entry to the data of all bound machine adapters
 */
public interface IMachineGateway {

    /**
     * @return all the active machine adapters
     */
    List<IMachineAdapter> getMachineAdapters();

    /**
     * @return the nodes of all the active machine adapters
     */
    List<PDataNode> getDataNodes();

    /**
     * Reads a node's value through its machine adapter
     *
     * @param nodeId The id of the node
     * @return the node's value
     */
    PDataValue readData(UUID nodeId) throws MachineGatewayException;

    /**
     * Writes a value to a node through its machine adapter
     *
     * @param nodeId The id of the node
     * @param value The value to write
     */
    void writeData(UUID nodeId, PDataValue value) throws MachineGatewayException;

    /**
     * Adds a listener to the named subscriptions of all the subscription machine adapters
     *
     * @param subscriptions The subscription names
     * @param listener The listener to add
     */
    void addDataSubscriptionListener(List<String> subscriptions, IDataSubscriptionListener listener) throws MachineGatewayException;

    /**
     * Removes a listener from the named subscriptions of all the subscription machine adapters
     *
     * @param subscriptions The subscription names
     * @param listener The listener to remove
     */
    void removeDataSubscriptionListener(List<String> subscriptions, IDataSubscriptionListener listener) throws MachineGatewayException;
}
