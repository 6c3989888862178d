/*
 * Stand-in for Google Play services' NodeApi: the watches connected to the Wearable stand-in.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class NodeApi {

    public static class GetConnectedNodesResult {
        private final Status status;
        private final List<Node> nodes;

        GetConnectedNodesResult(Status status, List<Node> nodes) {
            this.status = status;
            this.nodes = nodes;
        }

        public Status getStatus() {
            return status;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<>(new GetConnectedNodesResult(new Status(false), null));
        }
        // Each node carries only its id, without the display name and nearness that the library's
        // nodes report.
        return new PendingResult<>(new GetConnectedNodesResult(new Status(true), Wearable.connectedNodes()));
    }
}
