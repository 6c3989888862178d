/*
 * Phone-side screen that finds connected Wear nodes and checks them against the nodes advertising
 * a capability. For watches that lack it, a button opens a Play Store listing on those watches.
 * The client connects in onResume and disconnects in onPause. On connect, a capability listener is
 * registered and two asynchronous queries start, one for capability nodes and one for all
 * connected nodes. Each query's callback stores its result in a field and calls
 * verifyNodeAndUpdateUI, which shows or hides the button only once both fields are set.
 */
package com.priretec.animatedwatchface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.wearable.intent.RemoteIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends Activity implements
        CapabilityApi.CapabilityListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String PLAY_STORE_APP_URI =
            "market://details?id=com.priretec.animatedwatchface";


    /**
     * Only nodes advertising exactly this capability name count as having the app; every other
     * connected node is treated as missing it.
     */
    private static final String
            CAPABILITY_WEAR_APP = "verify_remote_anim_wf_app";

    // UI Widgets
    private TextView open_msg;
    // Connectivity
    private GoogleApiClient googleClient;
    /**
     * Stays null until its query succeeds; verifyNodeAndUpdateUI treats null as not yet known.
     */
    private List<Node> mAllConnectedNodes;
    private Set<Node> mWearNodesWithApp;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * replies are delivered there and may update open_msg directly.
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == RemoteIntent.RESULT_OK) {
                open_msg.setText(R.string.playstore);
            } else if (resultCode == RemoteIntent.RESULT_FAILED) {
                open_msg.setText(R.string.control_watch);
            } else {
                open_msg.setText(R.string.control_watch);
                // For any code other than the two handled ones, the message is still set before
                // the exception leaves the callback.
                throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open_msg = (TextView)findViewById(R.id.open_msg);

        // The click path reads both node fields. Only verifyNodeAndUpdateUI makes the button
        // visible, and it does so only after both fields are set.
        findViewById(R.id.remote_open_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPlayStoreOnWearDevicesWithoutApp();
            }
        });

        //Initialize Google Play Services
        googleClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
    }

    @Override
    public void onConnectionSuspended(int cause) {}

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {

        // Replaces the capability node set and re-queries all connected nodes, so the comparison
        // is redone against a fresh list. The search message set here is replaced when that
        // query's callback succeeds.
        mWearNodesWithApp = capabilityInfo.getNodes();
        findAllWearDevices();
        open_msg.setText(R.string.msg_search);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Registered on every connect and removed in onPause, so the listener exists only while
        // the client is connected.
        Wearable.CapabilityApi.addCapabilityListener(googleClient, this, CAPABILITY_WEAR_APP);
        findWearDevicesWithApp();
        findAllWearDevices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener needs a connected client, so both steps are skipped when it never
        // connected.
        if (null != googleClient && googleClient.isConnected()) {
            Wearable.CapabilityApi.removeCapabilityListener(googleClient, this, CAPABILITY_WEAR_APP);
            googleClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != googleClient) {
            googleClient.connect();
        }
    }

    private void findWearDevicesWithApp() {
        try {
            PendingResult<CapabilityApi.GetCapabilityResult> pendingResult = Wearable
                    .CapabilityApi.getCapability(googleClient,
                            CAPABILITY_WEAR_APP, CapabilityApi.FILTER_REACHABLE);

            pendingResult.setResultCallback(new ResultCallback<CapabilityApi.GetCapabilityResult>() {
                @Override
                public void onResult(@NonNull CapabilityApi.GetCapabilityResult result) {

                    // On failure the field keeps its previous value, which is null on the first
                    // run, so the visibility decision keeps waiting.
                    if (result.getStatus().isSuccess()) {
                        CapabilityInfo capabilityInfo = result.getCapability();
                        mWearNodesWithApp = capabilityInfo.getNodes();
                        verifyNodeAndUpdateUI();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findAllWearDevices() {
        try {
            PendingResult<NodeApi.GetConnectedNodesResult> pendingResult = Wearable
                    .NodeApi.getConnectedNodes(googleClient);

            pendingResult.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                @Override
                public void onResult(@NonNull NodeApi.GetConnectedNodesResult result) {
                    if (result.getStatus().isSuccess()) {
                        mAllConnectedNodes   = result.getNodes();
                        verifyNodeAndUpdateUI();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two queries finish in any order. Button visibility is decided only once both node
     * collections are known, and the button is shown only when some connected watch lacks the
     * app.
     */
    private void verifyNodeAndUpdateUI() {

        // Example: all = {A, B} and withApp = {A}; containsAll is false, so the button shows. With
        // all = {A} and withApp = {A, B}, it is hidden. With all empty, the not-found message
        // appears.
        if ((mAllConnectedNodes != null) && (mWearNodesWithApp != null)) {

            if ((!mAllConnectedNodes.isEmpty()) && (!mWearNodesWithApp.containsAll(mAllConnectedNodes))) {

                findViewById(R.id.remote_open_button).setVisibility(View.VISIBLE);
                open_msg.setText("");

            } else if (!mAllConnectedNodes.isEmpty()) {
                open_msg.setText("");
                findViewById(R.id.remote_open_button).setVisibility(View.GONE);
            } else {
                open_msg.setText(R.string.msg_notfound);
                findViewById(R.id.remote_open_button).setVisibility(View.GONE);
            }
        } else {
            // Only one side is known. The message is updated, but the button's visibility is left
            // unchanged.
            if ((mAllConnectedNodes != null) && (!mAllConnectedNodes.isEmpty())) {
                open_msg.setText("");
            } else {
                open_msg.setText(R.string.msg_notfound);
            }
        }
    }

    private void openPlayStoreOnWearDevicesWithoutApp() {

        ArrayList<Node> nodesWithoutApp = new ArrayList<>();

        // Filter out Nodes with app (this will return an empty list when no
        // device found).
        for (Node node : mAllConnectedNodes) {
            // Nodes are matched with the set's contains, so a node missing from the capability
            // result is treated as lacking the app.
            if(!mWearNodesWithApp.contains(node)) {
                nodesWithoutApp.add(node);
            }
        }

        if (!nodesWithoutApp.isEmpty()) {

            // Create Remote Intent to open Play Store listing of app on remote devices.
            Intent intentAndroid =
                    new Intent(Intent.ACTION_VIEW)
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                            .setData(Uri.parse(PLAY_STORE_APP_URI));

            // Each node gets its own remote start, and every reply goes to mResultReceiver. With
            // several nodes, the message ends up showing whichever reply arrives last.
            for (Node node : nodesWithoutApp) {
                RemoteIntent.startRemoteActivity(getApplicationContext(),
                        intentAndroid,
                        mResultReceiver,
                        node.getId());
            }
            // The wait message stays until the first reply reaches mResultReceiver.
            open_msg.setText(R.string.msg_wait);
        } else {
            // Reached when every connected node has the app or no node is connected.
            open_msg.setText(R.string.control_watch);
        }
    }
}
