/*
 * Holds a node's id and its value as an untyped Object, both fixed at construction; E2EPingMessage
 * extends it with null for both.
 */
package com.ge.dspmicro.machinegateway.types;

import java.util.UUID;

/**
 * The value of a data node
 */
public class PDataValue {

    private UUID nodeId;

    private Object value;

    public PDataValue(UUID nodeId, Object value) {
        this.nodeId = nodeId;
        this.value = value;
    }

    public UUID getNodeId() {
        return nodeId;
    }

    public Object getValue() {
        return value;
    }
}
