package stubs;

import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscription;
import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscriptionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a machine adapter's subscription: its name and its listeners.
 */
public class StubDataSubscription implements IDataSubscription {

    private String name;

    private List<IDataSubscriptionListener> listeners = new CopyOnWriteArrayList<>();

    public StubDataSubscription(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void addDataSubscriptionListener(IDataSubscriptionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeDataSubscriptionListener(IDataSubscriptionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public List<IDataSubscriptionListener> getDataSubscriptionListeners() {
        return listeners;
    }
}
