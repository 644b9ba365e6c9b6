package com.ge.dspmicro.machinegateway.impl;

import aQute.bnd.annotation.component.Activate;
import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.Deactivate;
import aQute.bnd.annotation.component.Reference;
import aQute.bnd.annotation.metatype.Meta;

import com.ge.dspmicro.hoover.api.spillway.ISpillway;
import com.ge.dspmicro.machinegateway.api.E2EPingMessage;
import com.ge.dspmicro.machinegateway.api.IMachineGateway;
import com.ge.dspmicro.machinegateway.api.MachineGatewayException;
import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscription;
import com.ge.dspmicro.machinegateway.api.adapter.IDataSubscriptionListener;
import com.ge.dspmicro.machinegateway.api.adapter.IMachineAdapter;
import com.ge.dspmicro.machinegateway.api.adapter.ISubscriptionMachineAdapter;
import com.ge.dspmicro.machinegateway.api.adapter.MachineAdapterException;
import com.ge.dspmicro.machinegateway.impl.util.MachineGatewayResources;
import com.ge.dspmicro.machinegateway.types.PDataNode;
import com.ge.dspmicro.machinegateway.types.PDataValue;
import com.ge.dspmicro.validateroute.api.IPingMessage;
import com.ge.dspmicro.validateroute.api.IPongNotification;
import com.ge.dspmicro.validateroute.api.IValidateRoute;
import com.ge.dspmicro.validateroute.api.ParameterDescription;
import com.ge.dspmicro.validateroute.api.PongMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a machine gateway
 */
@Component(immediate = true, name = MachineGatewayImpl.SERVICE_PID)
public class MachineGatewayImpl implements IMachineGateway, IValidateRoute {

    /**
     * The Service PID for this Machine Gateway
     */
    public static final String SERVICE_PID = "com.ge.dspmicro.machinegateway";

    private static Logger _logger = LoggerFactory.getLogger(MachineGatewayImpl.class);
    private static MachineGatewayResources _resource = MachineGatewayResources.getInstance();

    // Cache of spillways
    private Map<String, ISpillway> spillways = new ConcurrentHashMap<>();

    // Mapping of all the active machine adapters by the id
    private Map<UUID, IMachineAdapter> machineAdapters = new ConcurrentHashMap<>();

    /**
     * This id is generated once per component instance, so it differs after every new instance is
     * created.
     */
    private UUID routeId = UUID.randomUUID();

    @Activate
    public void activate(ComponentContext ctx) {
        if (_logger.isDebugEnabled())
            _logger.debug("Machine Gateway service started.");
    }

    @Deactivate
    public void deactivate(ComponentContext ctx) {
        if (_logger.isDebugEnabled())
            _logger.debug("Machine Gateway service deactivated.");
    }

    //--------------------------------------------------------------------------
    //  Spillway Management
    //--------------------------------------------------------------------------

    /*
     * Add spillway to the cached list of Spillways.
     */
    @Reference(type = '*')
    public void addSpillway(ISpillway spillway) {
        // Spillways are keyed by name. A later spillway with the same name replaces the earlier
        // one, and removing either removes the entry.
        if(spillway != null)
            spillways.put(spillway.getName(), spillway);
    }

    /*
     * Remove spillway from the cached list of Spillways.
     */
    public void removeSpillway(ISpillway spillway) {
        if(spillway != null)
            spillways.remove(spillway.getName());
    }

    //--------------------------------------------------------------------------
    //  Machine Adapter Management
    //--------------------------------------------------------------------------

    /**
     * Called by the SCR, registers the cached Machine Adapter
     *
     * @param machineAdapter The {@link IMachineAdapter} to be cached
     */
    @Reference(type = '*')
    public synchronized void addMachineAdapter(IMachineAdapter machineAdapter) throws MachineGatewayException {
        // A second adapter with an id already cached is ignored, and the first registration stays.
        // The method is synchronized so the check and the put cannot interleave with removal.
        if (machineAdapters.containsKey(machineAdapter.getId()))
            return;

        machineAdapters.put(machineAdapter.getId(), machineAdapter);

        // Log the id of the machine adapter
        String msg = _resource.getString("machineadapter.started", machineAdapter.getId());
        _logger.info(msg);

    }

    /**
     * Called by the SCR, removes the cached Machine Adapter
     *
     * @param machineAdapter The {@link IMachineAdapter} to be removed
     */
    public synchronized void removeMachineAdapter(IMachineAdapter machineAdapter) {
        // Removal goes by id only. An adapter object that shares the cached id removes the cached
        // entry, even if it was the one ignored on add.
        if (!machineAdapters.containsKey(machineAdapter.getId()))
            return;

        machineAdapters.remove(machineAdapter.getId());

        // Log the id of the machine adapter
        String msg = _resource.getString("machineadapter.stopped", machineAdapter.getId());
        _logger.info(msg);

    }

    @Override
    public List<IMachineAdapter> getMachineAdapters() {
        // Returns a copy, so callers cannot change the cached adapters. Later registrations are
        // not reflected in it.
        return new ArrayList<>(machineAdapters.values());
    }

    /**
     * Returns a list of all the active nodes
     */
    @Override
    public List<PDataNode> getDataNodes() {
        List<PDataNode> nodes = new ArrayList<PDataNode>();
        // Nodes from all adapters are concatenated in map iteration order, which is not stable.
        for (IMachineAdapter adapter : machineAdapters.values()) {
            nodes.addAll(adapter.getNodes());
        }

        return nodes;
    }

    /**
     * This scans every node of every adapter on each call. It returns null when nothing matches.
     * Because it uses Objects.equals, a null id matches a node whose id is null.
     */
    private PDataNode getNodeFromId(UUID nodeId) {
        PDataNode theNode = null;
        for (PDataNode node : getDataNodes()) {
            if (Objects.equals(nodeId, node.getNodeId())) {
                theNode = node;
                break;
            }
        }
        return theNode;
    }

    @Override
    public PDataValue readData(UUID nodeId) throws MachineGatewayException {
        PDataValue result = null;

        // We need to find out what adapter this node operates on
        PDataNode theNode = getNodeFromId(nodeId);

        if (null == theNode) {
            throw new MachineGatewayException(_resource.getString("machineadapter.node_not_found", nodeId));
        }

        // Get the adapter's ID and make sure we have a reference to the specific adapter
        UUID id = theNode.getMachineAdapterId();
        // The adapter may have been removed after the node list was built.
        IMachineAdapter adapter = machineAdapters.get(id);
        // When the adapter is gone, no read happens and null is returned rather than an exception.
        if (adapter != null) {
            try {
                // Execute a read on that adapter
                result = adapter.readData(nodeId);
            } catch (MachineAdapterException mae) {
                throw new MachineGatewayException(_resource.getString("machineadapter.read_failed"), mae);
            }
        }

        return result;
    }

    @Override
    public void writeData(UUID nodeId, PDataValue value) throws MachineGatewayException {
        // We need to find out what adapter this node operates on
        PDataNode theNode = getNodeFromId(nodeId);

        if (null == theNode) {
            throw new MachineGatewayException(_resource.getString("machineadapter.node_not_found", nodeId));
        }

        // Get the adapter's ID and make sure we have a reference to the specific adapter
        UUID id = theNode.getMachineAdapterId();
        IMachineAdapter adapter = machineAdapters.get(id);
        // When the adapter is gone, the write is skipped without an error.
        if (adapter != null) {
            try {
                // Execute a write on that adapter
                adapter.writeData(nodeId, value);
            } catch (MachineAdapterException e) {
                throw new MachineGatewayException(_resource.getString("machineadapter.write_failed"), e);
            }
        }
    }

    @Override
    public void addDataSubscriptionListener(List<String> subscriptions, IDataSubscriptionListener listener) throws MachineGatewayException {
        if (listener == null)
            throw new MachineGatewayException(_resource.getString("machineadapter.null_listener"));

        if (subscriptions == null || subscriptions.size() == 0)
            throw new MachineGatewayException(_resource.getString("machineadapter.empty_subscription"));

        // Keep track of subscription names that were not found in the end
        Set<String> notFoundSubscriptions = new HashSet<String>(subscriptions);

        // Loop through all the machine adapters
        for (IMachineAdapter adapter : machineAdapters.values()) {

            // First make sure this machine adapter is a subscription-based machine adapter
            if (adapter instanceof ISubscriptionMachineAdapter) {
                // Loop through all the subscriptions for this adapter
                for (IDataSubscription subscription : ((ISubscriptionMachineAdapter)adapter).getSubscriptions()) {
                    // Subscription names match exactly here, unlike the case-insensitive ping
                    // lookup. A name found on several adapters gets the listener on each one.
                    if (subscription.getName() != null && subscriptions.contains(subscription.getName())) {
                        subscription.addDataSubscriptionListener(listener);
                        notFoundSubscriptions.remove(subscription.getName());
                    }
                }
            }
        }

        // Log warning for all subscription names not found
        if (!notFoundSubscriptions.isEmpty()) {
            // Unknown names only log a warning. Listeners are still added to the subscriptions
            // that were found.
            for (String subscription : notFoundSubscriptions) {
                String msg = _resource.getString("machineadapter.subscription_not_found", subscription);
                _logger.warn(msg);
            }
        }
    }

    @Override
    public void removeDataSubscriptionListener(List<String> subscriptions, IDataSubscriptionListener listener) throws MachineGatewayException {
        if (listener == null)
            throw new MachineGatewayException(_resource.getString("machineadapter.null_listener"));

        if (subscriptions == null || subscriptions.size() == 0)
            throw new MachineGatewayException(_resource.getString("machineadapter.empty_subscription"));

        for (IMachineAdapter adapter : machineAdapters.values()) {

            // First make sure this machine adapter is a subscription-based machine adapter
            if (adapter instanceof ISubscriptionMachineAdapter) {
                // Loop through all the subscriptions for this adapter
                for (IDataSubscription subscription : ((ISubscriptionMachineAdapter)adapter).getSubscriptions()) {
                    // Unknown names are ignored here without a warning.
                    if (subscription.getName() != null && subscriptions.contains(subscription.getName())) {
                        subscription.removeDataSubscriptionListener(listener);
                    }
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    //  E2E Route Validation
    //--------------------------------------------------------------------------

    /**
     * Get the route unique identifier
     *
     * @return The UUID of Machine Gateway
     */
    @Override
    public UUID getRouteId() {
        return this.routeId;
    }

    /**
     * Get the user-friendly route name
     *
     * @return A user-friendly name for Machine Gateway
     */
    @Override
    public String getRouteName() {
        return "Adapter to Data River Route";
    }

    /**
     * Hops are reported in order: gateway, adapter, subscription, spillway pre-processor. Each
     * step pongs COMPLETED or FAILED for its own hop, and the first FAILED ends the chain, so
     * later hops are never reported.
     */
    @Override
    public void ping(IPingMessage pingMessage) {
        // Both checks throw instead of ponging, because every later step reports only through pong
        // on this message.
        if (pingMessage == null)
            throw new MachineGatewayException(_resource.getString("ping.null_ping_message"));

        if (pingMessage.getPongNotification() == null)
            throw new MachineGatewayException(_resource.getString("ping.null_pong_notification"));

        // Pong from Gateway
        if (!pongFromGateway(pingMessage)) return;

        // Pong from adapter and adapter's subscription
        if (!pongFromAdapterAndSubscription(pingMessage)) return;

    }

    @Override
    public List<ParameterDescription> getParameterDescriptions() {
        List<ParameterDescription> paramDescs = new ArrayList<ParameterDescription>();

        ParameterDescription adapterParam = new ParameterDescription(
                E2EPingMessage.PARAM_ADAPTER,
                _resource.getString("ping.param_caption_adapter"),
                _resource.getString("ping.param_description_adapter"),
                true,
                Meta.Type.String);
        ParameterDescription subscriptionParam = new ParameterDescription(
                E2EPingMessage.PARAM_SUBSCRIPTION,
                _resource.getString("ping.param_caption_subscription"),
                _resource.getString("ping.param_description_subscription"),
                true,
                Meta.Type.String);
        ParameterDescription spillwayParam = new ParameterDescription(
                E2EPingMessage.PARAM_SPILLWAY,
                _resource.getString("ping.param_caption_spillway"),
                _resource.getString("ping.param_description_spillway"),
                true,
                Meta.Type.String);

        // Get all the adapters and subscriptions that support E2E testing
        List<Object> adapterNames = new ArrayList<Object>();
        List<Object> subscriptionNames = new ArrayList<Object>();
        for (IMachineAdapter adapter : machineAdapters.values()) {
            // Only subscription adapters that have info are offered. Subscription names are
            // de-duplicated across adapters.
            if (adapter instanceof ISubscriptionMachineAdapter && adapter.getInfo() != null) {
                adapterNames.add(adapter.getInfo().getName());

                for (IDataSubscription sub : ((ISubscriptionMachineAdapter)adapter).getSubscriptions()) {
                    if (!subscriptionNames.contains(sub.getName()))
                        subscriptionNames.add(sub.getName());
                }
            }
        }
        // Null means no filter, so every cached spillway is listed.
        List<Object> spillwayNames = getSpillwayNames(null);
        adapterParam.setPossibleValues(adapterNames);
        subscriptionParam.setPossibleValues(subscriptionNames);
        spillwayParam.setPossibleValues(spillwayNames);

        paramDescs.add(adapterParam);
        paramDescs.add(subscriptionParam);
        paramDescs.add(spillwayParam);

        return paramDescs;
    }

    /**
     * Gets a list of Spillway names that contain the specified Subscription name. If the subscription name is null,
     * gets a list of all possible Spillway names.
     *
     * @param subscriptionName The subscription name to filter the spillway names
     * @return A list of spillway names that is associated with subscription name
     */
    private List<Object> getSpillwayNames(String subscriptionName) {
        List<Object> spillwayNames = new ArrayList<Object>();
        for (ISpillway spillway : spillways.values()) {
            // With a null name every spillway is returned. Otherwise a spillway is listed once,
            // even when several of its subscriptions match, because of the break below.
            if (subscriptionName != null) {
                for (IDataSubscription subscription : spillway.getDataSubscriptions()) {
                    if (subscriptionName.equals(subscription.getName())) {
                        spillwayNames.add(spillway.getName());
                        break;
                    }
                }
            } else
                spillwayNames.add(spillway.getName());
        }
        return spillwayNames;
    }

    @Override
    public IPingMessage createPingMessage(Map<String, Object> params, IPongNotification pongNotification) {
        E2EPingMessage pingMessage = new E2EPingMessage();

        // The params and the notification are not checked here; ping() rejects a missing
        // notification.
        pingMessage.getParams().putAll(params);
        pingMessage.setPongNotification(pongNotification);

        return pingMessage;
    }

    /**
     * Pings and pongs the Gateway
     */
    private boolean pongFromGateway(IPingMessage pingMessage) {
        String msg = _resource.getString("pong.success_message", E2EPingMessage.DATA_HOP.GATEWAY.name());
        pingMessage.pong(E2EPingMessage.DATA_HOP.GATEWAY.name(), PongMessage.PongStatus.COMPLETED, msg);
        return true;
    }

    /**
     * Pings and pongs an adapter and the adapter's subscription.
     */
    private boolean pongFromAdapterAndSubscription(IPingMessage pingMessage) {
        // Ping parameters are expected to be Strings; any other type fails this cast. A null or
        // empty value is reported as a missing adapter name.
        String adapterName = (String)pingMessage.getParams().get(E2EPingMessage.PARAM_ADAPTER);
        if (adapterName != null && !adapterName.isEmpty()) {
            List<String> validAdapterNames = new ArrayList<String>();
            for (IMachineAdapter adapter : machineAdapters.values()) {
                if (adapter instanceof ISubscriptionMachineAdapter && adapter.getInfo() != null) {
                    validAdapterNames.add(adapter.getInfo().getName());
                    // Adapter names match without regard to case. When two adapters differ only by
                    // case, the first one met in map iteration order wins.
                    if (adapterName.equalsIgnoreCase(adapter.getInfo().getName())) {
                        String msg = _resource.getString("pong.success_message", E2EPingMessage.DATA_HOP.ADAPTER.name());
                        pingMessage.pong(E2EPingMessage.DATA_HOP.ADAPTER.name(), PongMessage.PongStatus.COMPLETED, msg);

                        // Pong from the adapter's subscription
                        return pongFromSubscription(pingMessage, (ISubscriptionMachineAdapter)adapter);
                    }
                }
            }

            // This line is reached only when no adapter matched. The list then names every
            // subscription adapter that has info.
            String msg = _resource.getString("pong.invalid_adapter_name", adapterName, Arrays.toString(validAdapterNames.toArray()));
            pingMessage.pong(E2EPingMessage.DATA_HOP.ADAPTER.name(), PongMessage.PongStatus.FAILED, msg);
            return false;
        } else {
            String msg = _resource.getString("pong.missing_adapter_name", E2EPingMessage.PARAM_ADAPTER);
            pingMessage.pong(E2EPingMessage.DATA_HOP.ADAPTER.name(), PongMessage.PongStatus.FAILED, msg);
            return false;
        }
    }

    /**
     * Ping and pong through an adapter's subscription and Spillway pre-processor.
     *
     * @param adapter The adapter that this subscription belongs
     */
    private boolean pongFromSubscription(IPingMessage pingMessage, ISubscriptionMachineAdapter adapter) {
        String subscriptionName = (String)pingMessage.getParams().get(E2EPingMessage.PARAM_SUBSCRIPTION);
        if (subscriptionName != null && !subscriptionName.isEmpty()) {
            List<String> validSubscriptionNames = new ArrayList<String>();
            for (IDataSubscription sub : adapter.getSubscriptions()) {
                validSubscriptionNames.add(sub.getName());
                if (subscriptionName.equalsIgnoreCase(sub.getName())) {
                    String msg = _resource.getString("pong.success_message", E2EPingMessage.DATA_HOP.SUBSCRIPTION.name());
                    pingMessage.pong(E2EPingMessage.DATA_HOP.SUBSCRIPTION.name(), PongMessage.PongStatus.COMPLETED, msg);

                    // Pong from all the Spillway pre-processors in this subscription via the DataSubscriptionListeners
                    String spillwayParam = (String)pingMessage.getParams().get(E2EPingMessage.PARAM_SPILLWAY);
                    if (spillwayParam != null && !spillwayParam.isEmpty()) {
                        // The lookup uses the name from the ping parameters, not the matched
                        // subscription's own name. A name that matched above only by ignoring case
                        // can therefore find no spillway here, because getSpillwayNames compares
                        // exactly.
                        List<Object> spillwayNames = getSpillwayNames(subscriptionName);
                        // An empty list means no cached spillway carries this subscription, which
                        // is a different failure from a wrong spillway name.
                        if (spillwayNames.size() == 0) {
                            msg = _resource.getString("pong.cannot_find_spillway", subscriptionName);
                            pingMessage.pong(E2EPingMessage.DATA_HOP.SPILLWAY_PRE_PROCESSOR.name(), PongMessage.PongStatus.FAILED, msg);
                            return false;
                        } else if (!spillwayNames.contains(spillwayParam)) {
                            msg = _resource.getString("pong.invalid_spillway_name", spillwayParam, subscriptionName, Arrays.toString(spillwayNames.toArray()));
                            pingMessage.pong(E2EPingMessage.DATA_HOP.SPILLWAY_PRE_PROCESSOR.name(), PongMessage.PongStatus.FAILED, msg);
                            return false;
                        } else {
                            for (IDataSubscriptionListener listener : sub.getDataSubscriptionListeners()) {
                                // The ping message itself is handed to every listener of the
                                // matched subscription as a one-element update, so it travels the
                                // same path as real data. Every listener receives it, not only the
                                // named spillway; the spillway name only decides whether delivery
                                // happens. The message must be a PDataValue for this cast to
                                // succeed.
                                listener.onDataUpdate(adapter, Arrays.asList((PDataValue)pingMessage));
                            }
                            return true;
                        }
                    } else {
                        msg = _resource.getString("pong.missing_spillway_name", E2EPingMessage.PARAM_SPILLWAY);
                        pingMessage.pong(E2EPingMessage.DATA_HOP.SPILLWAY_PRE_PROCESSOR.name(), PongMessage.PongStatus.FAILED, msg);
                        return false;
                    }
                }
            }

            // getInfo() is not null here, because the caller only passes adapters whose info was
            // checked.
            String msg = _resource.getString("pong.invalid_subscription_name", subscriptionName, adapter.getInfo().getName(), Arrays.toString(validSubscriptionNames.toArray()));
            pingMessage.pong(E2EPingMessage.DATA_HOP.SUBSCRIPTION.name(), PongMessage.PongStatus.FAILED, msg);
            return false;
        } else {
            String msg = _resource.getString("pong.missing_subscription_name", E2EPingMessage.PARAM_SUBSCRIPTION);
            pingMessage.pong(E2EPingMessage.DATA_HOP.SUBSCRIPTION.name(), PongMessage.PongStatus.FAILED, msg);
            return false;
        }
    }
}
