/*
 * Stand-in for Google Play services' CapabilityApi: answers from the watches that the Wearable
 * stand-in holds, on the main looper, and tells each registered listener when the set of watches
 * with its capability changes.
 */
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CapabilityApi {

    public static final int FILTER_REACHABLE = 1;

    public interface CapabilityListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    public static class GetCapabilityResult {
        private final Status status;
        private final CapabilityInfo capability;

        GetCapabilityResult(Status status, CapabilityInfo capability) {
            this.status = status;
            this.capability = capability;
        }

        public Status getStatus() {
            return status;
        }

        public CapabilityInfo getCapability() {
            return capability;
        }
    }

    // Each registered listener and its capability.
    private final Map<CapabilityListener, String> registrations = new LinkedHashMap<>();

    /**
     * The client is ignored and nothing is returned, where the library gives a PendingResult of
     * Status, and here a second call for the same listener replaces its capability.
     */
    public void addCapabilityListener(GoogleApiClient client, CapabilityListener listener, String capability) {
        registrations.put(listener, capability);
    }

    public void removeCapabilityListener(GoogleApiClient client, CapabilityListener listener, String capability) {
        if (capability.equals(registrations.get(listener))) {
            registrations.remove(listener);
        }
    }

    /**
     * nodeFilter is ignored, so FILTER_REACHABLE and any other filter give the same watches.
     */
    public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String capability, int nodeFilter) {
        if (!client.isConnected()) {
            return new PendingResult<>(new GetCapabilityResult(new Status(false), null));
        }
        return new PendingResult<>(new GetCapabilityResult(new Status(true),
                new CapabilityInfo(Wearable.nodesWith(capability))));
    }

    Map<String, Set<Node>> watchedNodes() {
        Map<String, Set<Node>> nodes = new HashMap<>();
        for (String capability : registrations.values()) {
            nodes.put(capability, Wearable.nodesWith(capability));
        }
        return nodes;
    }

    void tellChanges(Map<String, Set<Node>> before) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Map.Entry<CapabilityListener, String> registration : registrations.entrySet()) {
            final CapabilityListener listener = registration.getKey();
            final Set<Node> now = Wearable.nodesWith(registration.getValue());
            if (!now.equals(before.get(registration.getValue()))) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCapabilityChanged(new CapabilityInfo(now));
                    }
                });
            }
        }
    }
}
