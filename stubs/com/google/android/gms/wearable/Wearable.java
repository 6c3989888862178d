/*
 * Stand-in for Google Play services' Wearable API, which needs Google Play services and a paired
 * watch. It holds the connected watches and the capabilities that each advertises; the host (the
 * launcher or a test) connects and disconnects them, and registered capability listeners hear of
 * each change.
 */
package com.google.android.gms.wearable;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Wearable {

    public static final Object API = new Object();
    public static final CapabilityApi CapabilityApi = new CapabilityApi();
    public static final NodeApi NodeApi = new NodeApi();

    // Watch id -> the capabilities it advertises, and what reached it.
    private static final Map<String, Set<String>> watches = new LinkedHashMap<>();
    private static final Map<String, List<Intent>> received = new LinkedHashMap<>();

    /** Host: a watch joins, or changes the capabilities that it advertises. */
    public static void connectWatch(String id, String... capabilities) {
        Map<String, Set<Node>> before = CapabilityApi.watchedNodes();
        watches.put(id, new HashSet<>(Arrays.asList(capabilities)));
        if (!received.containsKey(id)) {
            received.put(id, new ArrayList<Intent>());
        }
        CapabilityApi.tellChanges(before);
    }

    /** Host: a watch leaves. */
    public static void disconnectWatch(String id) {
        Map<String, Set<Node>> before = CapabilityApi.watchedNodes();
        watches.remove(id);
        received.remove(id);
        CapabilityApi.tellChanges(before);
    }

    /** The intents that reached each connected watch, by watch id. */
    public static Map<String, List<Intent>> received() {
        return received;
    }

    /** Hands the intent to the watch; false when no such watch is connected. */
    public static boolean deliver(String id, Intent intent) {
        if (!watches.containsKey(id)) {
            return false;
        }
        received.get(id).add(intent);
        return true;
    }

    static List<Node> connectedNodes() {
        List<Node> nodes = new ArrayList<>();
        for (String id : watches.keySet()) {
            nodes.add(new Node(id));
        }
        return nodes;
    }

    static Set<Node> nodesWith(String capability) {
        Set<Node> nodes = new HashSet<>();
        for (Map.Entry<String, Set<String>> watch : watches.entrySet()) {
            if (watch.getValue().contains(capability)) {
                nodes.add(new Node(watch.getKey()));
            }
        }
        return nodes;
    }
}
