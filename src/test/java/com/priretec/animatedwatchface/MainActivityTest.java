/*
 * Runs MainActivity against the Wearable test fake, whose connected watches and capabilities are
 * static, and checks the message and the remote-open button as watches appear, change and leave. A
 * watch with the verify_remote_anim_wf_app capability has the app. The button shows only while
 * some connected watch lacks it, and a tap sends the Play Store link to those watches only. Each
 * watch a test connects is recorded so tearDown can disconnect it.
 */
package com.priretec.animatedwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The capability string that marks a watch as having the app.
     */
    private static final String APP = "verify_remote_anim_wf_app";

    private final List<String> watches = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Pausing first stops the activity listening before the shared watches are removed.
        controller.pause();
        for (String watch : watches) {
            Wearable.disconnectWatch(watch);
        }
    }

    private void connect(String watch, String... capabilities) {
        watches.add(watch);
        Wearable.connectWatch(watch, capabilities);
    }

    private void start() {
        // setup runs create, start and resume; idling then lets the capability search finish.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        return ((TextView) controller.get().findViewById(R.id.open_msg)).getText().toString();
    }

    private View button() {
        return controller.get().findViewById(R.id.remote_open_button);
    }

    private String text(int id) {
        return controller.get().getString(id);
    }

    @Test
    public void opensPlayStoreOnlyOnWatchesWithoutTheApp() {
        connect("w1", APP);
        connect("w2");
        start();
        assertEquals(View.VISIBLE, button().getVisibility());

        button().performClick();
        // The wait message shows at once; the outcome appears only after the looper runs.
        assertEquals(text(R.string.msg_wait), message());
        idle();

        assertEquals(text(R.string.playstore), message());
        // w1 has the app, so only w2 receives the market link.
        assertTrue(Wearable.received().get("w1").isEmpty());
        assertEquals("market://details?id=com.priretec.animatedwatchface",
                Wearable.received().get("w2").get(0).getDataString());
    }

    @Test
    public void noWatchConnectedShowsNotFound() {
        start();
        assertEquals(text(R.string.msg_notfound), message());
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void everyWatchWithTheAppHidesTheButton() {
        connect("w1", APP);
        start();
        assertEquals("", message());
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void watchGoneBeforeTheTapShowsControlWatch() {
        connect("w1", APP);
        connect("w2");
        start();
        // w2 leaves after the search has run, so the tap ends in the control_watch message rather
        // than the Play Store one.
        Wearable.disconnectWatch("w2");
        idle();

        button().performClick();
        idle();
        assertEquals(text(R.string.control_watch), message());
    }

    @Test
    public void capabilityChangeSearchesAgain() {
        connect("w1");
        start();
        assertEquals(View.VISIBLE, button().getVisibility());

        Wearable.connectWatch("w1", APP);
        // Runs just the capability-change task, so the in-between search message can be seen
        // before the search completes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(text(R.string.msg_search), message());
        idle();
        assertEquals("", message());
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void pauseStopsListeningAndResumeConnectsAgain() {
        connect("w1");
        start();
        controller.pause();
        // While paused the change goes unheard and the button stays visible; resuming searches and
        // listens again, as the later reconnect without the capability shows.
        Wearable.connectWatch("w1", APP);
        idle();
        assertEquals(View.VISIBLE, button().getVisibility());

        controller.resume();
        idle();
        assertEquals(View.GONE, button().getVisibility());
        Wearable.connectWatch("w1");
        idle();
        assertEquals(View.VISIBLE, button().getVisibility());
    }
}
