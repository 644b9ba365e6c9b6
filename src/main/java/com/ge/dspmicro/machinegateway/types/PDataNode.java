/*
 * Pairs a node's id with the id of the machine adapter that owns it; both are fixed in the
 * constructor and only read afterwards.
 */
package com.ge.dspmicro.machinegateway.types;

import java.util.UUID;

/**
 * A data node of a machine adapter
 */
public class PDataNode {

    private UUID nodeId;

    private UUID machineAdapterId;

    public PDataNode(UUID nodeId, UUID machineAdapterId) {
        this.nodeId = nodeId;
        this.machineAdapterId = machineAdapterId;
    }

    public UUID getNodeId() {
        return nodeId;
    }

    public UUID getMachineAdapterId() {
        return machineAdapterId;
    }
}
