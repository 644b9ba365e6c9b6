package com.ge.dspmicro.machinegateway.api.adapter;

import java.util.List;

/**
 * A named subscription to a machine adapter's data
 */
public interface IDataSubscription {

    /**
     * @return the name of this subscription
     */
    String getName();

    /**
     * @param listener The listener that is to get this subscription's data updates
     */
    void addDataSubscriptionListener(IDataSubscriptionListener listener);

    /**
     * @param listener The listener that is to get no more data updates
     */
    void removeDataSubscriptionListener(IDataSubscriptionListener listener);

    /**
     * @return the listeners of this subscription
     */
    List<IDataSubscriptionListener> getDataSubscriptionListeners();
}
