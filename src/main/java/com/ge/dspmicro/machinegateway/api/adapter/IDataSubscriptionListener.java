package com.ge.dspmicro.machinegateway.api.adapter;

import com.ge.dspmicro.machinegateway.types.PDataValue;

import java.util.List;

/**
 * Gets the data updates of a subscription
 */
public interface IDataSubscriptionListener {

    /**
     * @param adapter The adapter the data comes from
     * @param values The new values
     */
    void onDataUpdate(IMachineAdapter adapter, List<PDataValue> values);
}
