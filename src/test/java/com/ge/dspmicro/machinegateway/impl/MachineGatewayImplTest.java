/*
 * Exercises MachineGatewayImpl as adapter registry, read and write router, listener broker and
 * end-to-end ping route. Before each test, bind() registers one Adapter, which is also its only
 * subscription "sub", and one spillway named "spillway" that takes that adapter's subscriptions.
 * Each pong is recorded in pongs as "HOP STATUS message", so expected routes are compared as plain
 * strings. Because ping appends to that shared list, failedPong clears it first.
 */
package com.ge.dspmicro.machinegateway.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ge.dspmicro.hoover.api.spillway.ISpillway;
import com.ge.dspmicro.machinegateway.api.MachineGatewayException;
import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscription;
import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscriptionListener;
import com.ge.dspmicro.machinegateway.api.adapter.ISubscriptionMachineAdapter;
import com.ge.dspmicro.machinegateway.api.adapter.MachineAdapterException;
import com.ge.dspmicro.machinegateway.api.adapter.MachineAdapterInfo;
import com.ge.dspmicro.machinegateway.types.PDataNode;
import com.ge.dspmicro.machinegateway.types.PDataValue;
import com.ge.dspmicro.validateroute.api.IPingMessage;
import com.ge.dspmicro.validateroute.api.ParameterDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

public class MachineGatewayImplTest {

    /** An adapter with one node that is also its own subscription "sub" */
    static class Adapter implements ISubscriptionMachineAdapter, IDataSubscription {
        UUID id = UUID.randomUUID();
        PDataNode node = new PDataNode(UUID.randomUUID(), id);
        PDataValue value;
        /**
         * When set, readData throws MachineAdapterException, and so does writeData, because it
         * reads first.
         */
        boolean fail;
        List<IDataSubscriptionListener> listeners = new ArrayList<>();

        public UUID getId() { return id; }
        /**
         * Every Adapter reports the name "adapter", which is the name the ping parameters and the
         * possible values in these tests expect.
         */
        public MachineAdapterInfo getInfo() { return new MachineAdapterInfo("adapter"); }
        public List<PDataNode> getNodes() { return Arrays.asList(node); }
        public PDataValue readData(UUID nodeId) throws MachineAdapterException {
            if (fail) throw new MachineAdapterException("down");
            return value;
        }
        public void writeData(UUID nodeId, PDataValue value) throws MachineAdapterException {
            // The read result is dropped; this call only lets the fail flag break writes too,
            // before anything is stored.
            readData(nodeId);
            this.value = value;
        }
        /**
         * The adapter lists itself as its one subscription, so listeners the gateway adds to "sub"
         * land in listeners.
         */
        public List<IDataSubscription> getSubscriptions() { return Arrays.asList(this); }
        public String getName() { return "sub"; }
        public void addDataSubscriptionListener(IDataSubscriptionListener l) { listeners.add(l); }
        public void removeDataSubscriptionListener(IDataSubscriptionListener l) { listeners.remove(l); }
        public List<IDataSubscriptionListener> getDataSubscriptionListeners() { return listeners; }
    }

    MachineGatewayImpl gateway = new MachineGatewayImpl();
    Adapter adapter = new Adapter();
    /**
     * A do-nothing listener: tests only check that this instance shows up in, or leaves, the
     * adapter's listeners.
     */
    IDataSubscriptionListener listener = (a, values) -> { };
    List<String> pongs = new ArrayList<>();
    /**
     * Taking the adapter's subscriptions makes this spillway the one that takes "sub" on the ping
     * route.
     */
    ISpillway spillway = new ISpillway() {
        public String getName() { return "spillway"; }
        public List<IDataSubscription> getDataSubscriptions() { return adapter.getSubscriptions(); }
    };

    @Before
    public void bind() {
        gateway.addMachineAdapter(adapter);
        gateway.addSpillway(spillway);
    }

    @Test
    public void adapterRegistryListsEachAdapterOnce() {
        // bind() already added this adapter; adding it again must still list it once, and one
        // removal must empty the list.
        gateway.addMachineAdapter(adapter);
        assertEquals(Arrays.asList(adapter), gateway.getMachineAdapters());
        gateway.removeMachineAdapter(adapter);
        assertTrue(gateway.getMachineAdapters().isEmpty());
    }

    @Test
    public void dataNodesOfEveryAdapter() {
        Adapter other = new Adapter();
        gateway.addMachineAdapter(other);
        List<PDataNode> nodes = gateway.getDataNodes();
        // Two separate adapters with one node each give two nodes, even though both report the
        // name "adapter".
        assertEquals(2, nodes.size());
        assertTrue(nodes.contains(adapter.node) && nodes.contains(other.node));
    }

    /** An adapter or spillway may register on the framework thread while the gateway walks its maps */
    @Test
    public void partsBoundDuringAWalkAreNoError() {
        class Registering extends Adapter {
            /**
             * Adds a fresh Adapter from inside getNodes, that is, while getDataNodes is walking
             * the adapters; the walk must not fail.
             */
            public List<PDataNode> getNodes() { gateway.addMachineAdapter(new Adapter()); return super.getNodes(); }
        }
        gateway.addMachineAdapter(new Registering());
        gateway.addMachineAdapter(new Registering());
        // The bound adapter and the two Registering ones already give three nodes; adapters added
        // during the walk may or may not be counted, hence at least three.
        assertTrue(gateway.getDataNodes().size() >= 3);
        class Binding implements ISpillway {
            String name;
            Binding(String name) { this.name = name; }
            public String getName() { return name; }
            public List<IDataSubscription> getDataSubscriptions() {
                // A one-letter spillway binds a two-letter one while the ping walks the spillways;
                // two-letter ones add nothing, so this stops after one level, and their empty
                // lists mean none of them takes "sub".
                if (name.length() == 1) gateway.addSpillway(new Binding(name + name));
                return Collections.emptyList();
            }
        }
        gateway.addSpillway(new Binding("a"));
        gateway.addSpillway(new Binding("b"));
        // Only hop names are compared; the route still ends after SUBSCRIPTION, so spillways bound
        // mid-walk cause no error pong.
        assertEquals(Arrays.asList("GATEWAY", "ADAPTER", "SUBSCRIPTION"),
                ping("adapter", "sub", "spillway").stream().map(p -> p.split(" ")[0]).collect(Collectors.toList()));
    }

    @Test
    public void readAndWriteGoThroughTheNodesAdapter() {
        PDataValue value = new PDataValue(adapter.node.getNodeId(), 42);
        gateway.writeData(adapter.node.getNodeId(), value);
        // The gateway hands back the very object it wrote, here the value 42.
        assertSame(value, gateway.readData(adapter.node.getNodeId()));
    }

    @Test
    public void readAndWriteErrors() {
        UUID unknown = UUID.randomUUID();
        assertEquals("Node " + unknown + " not found.", assertThrows(MachineGatewayException.class, () -> gateway.readData(unknown)).getMessage());
        assertThrows(MachineGatewayException.class, () -> gateway.writeData(unknown, null));
        // With fail set, the adapter's checked MachineAdapterException comes back wrapped in an
        // unchecked MachineGatewayException that keeps it as cause, with a read- or write-specific
        // message.
        adapter.fail = true;
        MachineGatewayException e = assertThrows(MachineGatewayException.class, () -> gateway.readData(adapter.node.getNodeId()));
        assertEquals("Machine adapter failed to read data.", e.getMessage());
        assertTrue(e.getCause() instanceof MachineAdapterException);
        e = assertThrows(MachineGatewayException.class, () -> gateway.writeData(adapter.node.getNodeId(), null));
        assertEquals("Machine adapter failed to write data.", e.getMessage());
        assertTrue(e.getCause() instanceof MachineAdapterException);
    }

    @Test
    public void subscribeAndUnsubscribe() {
        // Names that no subscription has, such as "unknown", are skipped without error; "sub" gets
        // the listener once.
        gateway.addDataSubscriptionListener(Arrays.asList("sub", "unknown"), listener);
        assertEquals(Arrays.asList(listener), adapter.listeners);
        gateway.removeDataSubscriptionListener(Arrays.asList("sub"), listener);
        assertTrue(adapter.listeners.isEmpty());
    }

    @Test
    public void subscribeErrors() {
        List<String> none = Collections.emptyList();
        // Rejected: a null listener on add or remove, an empty name list on add and a null name
        // list on remove.
        assertThrows(MachineGatewayException.class, () -> gateway.addDataSubscriptionListener(Arrays.asList("sub"), null));
        assertThrows(MachineGatewayException.class, () -> gateway.addDataSubscriptionListener(none, listener));
        assertThrows(MachineGatewayException.class, () -> gateway.removeDataSubscriptionListener(Arrays.asList("sub"), null));
        assertThrows(MachineGatewayException.class, () -> gateway.removeDataSubscriptionListener(null, listener));
    }

    @Test
    public void parameterDescriptionsNameTheBoundParts() {
        List<ParameterDescription> params = gateway.getParameterDescriptions();
        // Descriptions come in the order adapter, subscription, spillway, each offering the names
        // of what is bound; with no spillway bound, the last list is empty rather than null.
        assertEquals("adapter", params.get(0).getName());
        assertEquals(Arrays.asList("adapter"), params.get(0).getPossibleValues());
        assertEquals(Arrays.asList("sub"), params.get(1).getPossibleValues());
        assertEquals(Arrays.asList("spillway"), params.get(2).getPossibleValues());
        gateway.removeSpillway(spillway);
        assertTrue(gateway.getParameterDescriptions().get(2).getPossibleValues().isEmpty());
    }

    /**
     * Sends one ping with the three parameters; the pong callback appends to the shared pongs
     * list, which is returned as is and keeps earlier pongs unless cleared.
     */
    private List<String> ping(String adapterName, String subscription, String spillway) {
        Map<String, Object> params = new HashMap<>();
        params.put("adapter", adapterName);
        params.put("subscription", subscription);
        params.put("spillway", spillway);
        gateway.ping(gateway.createPingMessage(params, p -> pongs.add(p.getHop() + " " + p.getStatus() + " " + p.getMessage())));
        return pongs;
    }

    @Test
    public void pingReachesTheSubscriptionsListeners() {
        List<PDataValue> received = new ArrayList<>();
        // Added straight to the adapter's list, bypassing the gateway; the ping itself arrives
        // among the values, since the ping message is a PDataValue.
        adapter.listeners.add((a, values) -> received.addAll(values));
        // A passing route gives three COMPLETED pongs, GATEWAY, ADAPTER and SUBSCRIPTION, and none
        // from the spillway stage.
        assertEquals(Arrays.asList("GATEWAY COMPLETED GATEWAY received the ping.", "ADAPTER COMPLETED ADAPTER received the ping.",
                "SUBSCRIPTION COMPLETED SUBSCRIPTION received the ping."), ping("adapter", "sub", "spillway"));
        assertTrue(received.get(0) instanceof IPingMessage);
    }

    /** Pings and returns the one FAILED pong, which must be the last */
    private String failedPong(String adapterName, String subscription, String spillway) {
        pongs.clear();
        List<String> all = ping(adapterName, subscription, spillway);
        // Exactly one FAILED pong is allowed, and it must be the last, so no hop after a failure
        // may pong.
        assertEquals(1, all.stream().filter(p -> p.contains(" FAILED ")).count());
        return all.get(all.size() - 1);
    }

    @Test
    public void pingFailsAtTheFirstWrongHop() {
        // Each ping fails at its first wrong parameter: a null adapter fails at ADAPTER, an empty
        // subscription counts as missing like null, and a wrong spillway fails at
        // SPILLWAY_PRE_PROCESSOR after the earlier hops complete.
        assertEquals("ADAPTER FAILED Missing parameter adapter: the adapter name.", failedPong(null, "sub", "spillway"));
        assertEquals("ADAPTER FAILED No subscription adapter is named x; valid names: [adapter]", failedPong("x", "sub", "spillway"));
        assertEquals("SUBSCRIPTION FAILED Missing parameter subscription: the subscription name.", failedPong("adapter", "", "spillway"));
        assertEquals("SUBSCRIPTION FAILED Adapter adapter has no subscription named x; valid names: [sub]", failedPong("adapter", "x", "spillway"));
        assertEquals("SPILLWAY_PRE_PROCESSOR FAILED Missing parameter spillway: the spillway name.", failedPong("adapter", "sub", null));
        assertEquals("SPILLWAY_PRE_PROCESSOR FAILED No spillway named x takes subscription sub; valid names: [spillway]", failedPong("adapter", "sub", "x"));
        // With the only spillway removed, the message says no spillway takes "sub" at all, instead
        // of listing valid names.
        gateway.removeSpillway(spillway);
        assertEquals("SPILLWAY_PRE_PROCESSOR FAILED No spillway takes subscription sub.", failedPong("adapter", "sub", "spillway"));
    }

    @Test
    public void pingErrors() {
        // A null ping, and a ping created with a null pong notification, both throw
        // MachineGatewayException.
        assertThrows(MachineGatewayException.class, () -> gateway.ping(null));
        assertThrows(MachineGatewayException.class, () -> gateway.ping(gateway.createPingMessage(new HashMap<>(), null)));
    }
}
