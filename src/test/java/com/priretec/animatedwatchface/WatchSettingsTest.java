/*
 * Checks how palette and display settings pass through DataChangedListenerService, the
 * SharedPreferences file spiralPref and the settings screens. The listener receives DataEvents
 * built by changed(), stores each value under its name and sends a local broadcast with action
 * SEND, which the receiver registered in setUp collects. SettingsActivity reads and writes the
 * same preferences and hands the palette choice to AnimActivity under request code 101. WatchUtils
 * supplies the defaults and the palette lookup.
 */
package com.priretec.animatedwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    private Application app;
    private SharedPreferences prefs;
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Read directly, to see what the listener and the screens stored.
        prefs = app.getSharedPreferences("spiralPref", Context.MODE_PRIVATE);
        // Collects every local SEND broadcast in arrival order; the listener sends one for each
        // event on the config path.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("android.intent.action.SEND"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DataEvent changed(String path, String name, Object value) {
        DataMap dataMap = new DataMap();
        dataMap.put("name", name);
        dataMap.put("value", value);
        // wakeUp is set to false on every event so that the broadcast's copy of it can be checked.
        dataMap.put("wakeUp", false);
        return new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(Uri.parse("wear://watch" + path), dataMap));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listenerSavesChangedConfigAndTellsTheWatchFace() {
        DataChangedListenerService service = Robolectric.setupService(DataChangedListenerService.class);
        service.onDataChanged(new DataEventBuffer(
                changed("/spiral-config", "animId", 3), changed("/spiral-config", "isAnalog", false)));
        idle();

        assertEquals(3, prefs.getInt("animId", 0));
        assertFalse(prefs.getBoolean("isAnalog", true));
        // One broadcast for each of the two events, each carrying the item's path as message and
        // the event's wakeUp flag.
        assertEquals(2, broadcasts.size());
        assertEquals("/spiral-config", broadcasts.get(0).getStringExtra("message"));
        assertFalse(broadcasts.get(0).getBooleanExtra("wakeUp", true));
    }

    @Test
    public void listenerIgnoresOtherPathsAndStoresNoOtherTypes() {
        DataChangedListenerService service = Robolectric.setupService(DataChangedListenerService.class);
        service.onDataChanged(new DataEventBuffer(
                changed("/other", "animId", 3), changed("/spiral-config", "animId", "3")));
        idle();

        // The /other event is dropped entirely, and a String value for animId is not stored even
        // though its event still broadcasts once.
        assertFalse(prefs.contains("animId"));
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void settingsScreenShowsAndSavesEachChoice() {
        // Seeds palette 2 before the screen reads its starting state.
        prefs.edit().putInt("animId", 2).commit();
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Ocean", text(settings, R.id.name));
        assertNotNull(((ImageView) settings.findViewById(R.id.circle)).getDrawable());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.showTicks).getVisibility());

        // Choosing digital stores isAnalog false and hides the tick option; the screenOn tap turns
        // the stored value from its default true to false.
        settings.findViewById(R.id.isDigital).performClick();
        settings.findViewById(R.id.screenOn).performClick();
        assertFalse(prefs.getBoolean("isAnalog", true));
        assertFalse(prefs.getBoolean("screenOn", true));
        assertEquals(View.GONE, settings.findViewById(R.id.showTicks).getVisibility());

        settings.findViewById(R.id.btnColor).performClick();
        // The color button opens AnimActivity for a result under request code 101, passing the
        // current palette id.
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(AnimActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(101, chooser.requestCode);
        assertEquals(2, chooser.intent.getIntExtra("animId", 0));

        // Returning id 3 renames the screen to Ember and stores 3.
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("animId", 3));
        assertEquals("Ember", text(settings, R.id.name));
        assertEquals(3, prefs.getInt("animId", 0));
    }

    @Test
    public void chooserListsPalettesCentresTheCurrentOneAndReturnsTheTappedId() {
        Activity chooser = Robolectric.buildActivity(AnimActivity.class,
                new Intent(app, AnimActivity.class).putExtra("animId", 3)).setup().get();
        ViewGroup rows = (ViewGroup) ((WearableListView) chooser.findViewById(R.id.wearable_list_view)).getChildAt(0);
        // Lets a second of main-looper time pass before the rows' alphas are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(4, rows.getChildCount());
        assertEquals("Spiral", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // animId 3 is the third row, index 2: that row is fully opaque and the others show at 0.6.
        assertEquals(1.0f, rows.getChildAt(2).findViewById(R.id.text).getAlpha(), 0.01f);
        assertEquals(0.6f, rows.getChildAt(0).findViewById(R.id.text).getAlpha(), 0.01f);

        // Row index 1 returns id 2, so ids run one above the row index.
        rows.getChildAt(1).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(2, shadowOf(chooser).getResultIntent().getIntExtra("animId", 0));
    }

    @Test
    public void configRules() {
        // With nothing stored, getConfig returns these defaults.
        assertEquals(1, WatchUtils.getConfig(app).get("animId"));
        assertEquals(true, WatchUtils.getConfig(app).get("isAnalog"));
        assertEquals(false, WatchUtils.getConfig(app).get("showTicks"));
        assertEquals(true, WatchUtils.getConfig(app).get("screenOn"));
        assertEquals(false, WatchUtils.getConfig(app).get("premiumEnabled"));

        // An animId stored as a String is not read as a number; the default 1 comes back.
        prefs.edit().putString("animId", "3").commit();
        assertEquals(1, WatchUtils.getConfig(app).get("animId"));

        // No palette with this id: the last one read.
        assertEquals("Forest", WatchUtils.getPalette(app, 99).optString("name"));
    }
}
