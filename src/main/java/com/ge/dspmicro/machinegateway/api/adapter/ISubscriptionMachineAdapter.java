package com.ge.dspmicro.machinegateway.api.adapter;

import java.util.List;

/**
 * A machine adapter that sends its data to the listeners of its subscriptions
 */
public interface ISubscriptionMachineAdapter extends IMachineAdapter {

    /**
     * @return the subscriptions of this adapter
     */
    List<IDataSubscription> getSubscriptions();
}
