/*
 * Stand-in for Google Play services' CapabilityInfo: the watches that advertise a capability.
 */
package com.google.android.gms.wearable;

import java.util.Set;

public class CapabilityInfo {

    private final Set<Node> nodes;

    CapabilityInfo(Set<Node> nodes) {
        this.nodes = nodes;
    }

    public Set<Node> getNodes() {
        return nodes;
    }
}
