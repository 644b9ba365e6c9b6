package com.ge.dspmicro.hoover.api.spillway;

import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscription;

import java.util.List;

/**
 * A spillway of the Hoover: takes the data of its subscriptions on to the cloud
 */
public interface ISpillway {

    /**
     * @return the name of this spillway
     */
    String getName();

    /**
     * @return the subscriptions this spillway takes data from
     */
    List<IDataSubscription> getDataSubscriptions();
}
