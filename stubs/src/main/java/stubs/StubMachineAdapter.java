package stubs;

import aQute.bnd.annotation.component.Component;

import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscription;
import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscriptionListener;
import com.ge.dspmicro.machinegateway.api.adapter.IMachineAdapter;
import com.ge.dspmicro.machinegateway.api.adapter.ISubscriptionMachineAdapter;
import com.ge.dspmicro.machinegateway.api.adapter.MachineAdapterInfo;
import com.ge.dspmicro.machinegateway.types.PDataNode;
import com.ge.dspmicro.machinegateway.types.PDataValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for a device's machine adapter: a few nodes whose values it holds in memory. A write stores the value
 * and hands it to the listeners of its one subscription.
 */
@Component(provide = IMachineAdapter.class)
public class StubMachineAdapter implements ISubscriptionMachineAdapter {

    private UUID id = UUID.randomUUID();

    private Map<UUID, PDataValue> values = new LinkedHashMap<>();

    private IDataSubscription subscription = new StubDataSubscription("stub-subscription");

    public StubMachineAdapter() {
        for (Object value : new Object[] { 20.5, "on" }) {
            UUID nodeId = UUID.randomUUID();
            values.put(nodeId, new PDataValue(nodeId, value));
        }
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public MachineAdapterInfo getInfo() {
        return new MachineAdapterInfo("stub-adapter");
    }

    @Override
    public List<PDataNode> getNodes() {
        return values.keySet().stream().map(nodeId -> new PDataNode(nodeId, id)).collect(Collectors.toList());
    }

    @Override
    public PDataValue readData(UUID nodeId) {
        return values.get(nodeId);
    }

    @Override
    public void writeData(UUID nodeId, PDataValue value) {
        // Also never throws; a value written under an unknown id is stored as a new node.
        values.put(nodeId, value);
        for (IDataSubscriptionListener listener : subscription.getDataSubscriptionListeners())
            listener.onDataUpdate(this, Collections.singletonList(value));
    }

    @Override
    public List<IDataSubscription> getSubscriptions() {
        return Collections.singletonList(subscription);
    }
}
