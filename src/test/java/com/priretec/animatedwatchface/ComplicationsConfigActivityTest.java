/*
 * Drives ComplicationsConfigActivity under Robolectric, with a fake Play Store billing service
 * bound in place of the real one. It checks which image each complication slot button shows and
 * whether tapping a slot opens the provider chooser. Providers are seeded through
 * ProviderInfoRetriever's static map before start() and cleared after every test. Purchases arrive
 * either as a result intent passed straight to onActivityResult, or as a product marked owned on
 * the fake store before the activity binds to it. The left slot works while unpaid; the right, top
 * and bottom slots follow the premium state.
 */
package com.priretec.animatedwatchface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.view.View;
import android.widget.ImageButton;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComplicationsConfigActivityTest {

    private Application app;
    private ComponentName watchFace;
    /**
     * One fake store per test instance; premiumAlreadyOwnedUnlocksOnBinding marks a product owned
     * on it before the activity binds.
     */
    private final PlayStoreBillingService playStore = new PlayStoreBillingService();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        watchFace = new ComponentName(app, ComplicationsWatchFaceService.class);
        // Any bind for the in-app billing intent aimed at the Play Store package is answered with
        // the fake store, so the activity's billing connection stays inside the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PlayStoreBillingService"), playStore);
    }

    @After
    public void tearDown() {
        // ProviderInfoRetriever's providers outlive a test, so every slot is reset to null here;
        // otherwise a provider seeded in one test would show up in the next.
        for (int id : ComplicationsWatchFaceService.COMPLICATION_IDS) {
            ProviderInfoRetriever.setProvider(watchFace, id, null);
        }
    }

    private ComplicationsConfigActivity start() {
        ComplicationsConfigActivity activity = Robolectric.setupActivity(ComplicationsConfigActivity.class);
        // Runs the posted work, such as the billing connection and provider lookups, so the
        // buttons hold their final images before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ComplicationProviderInfo provider(int drawable) {
        return new ComplicationProviderInfo(Icon.createWithResource(app, drawable));
    }

    private static int shown(Activity activity, int slot) {
        // Gives the drawable resource the slot button's image was built from, e.g. R.drawable.add
        // for an empty slot.
        return shadowOf(((ImageButton) activity.findViewById(slot)).getDrawable()).getCreatedFromResId();
    }

    private static Intent purchase(String productId) {
        // A result code of 0 with purchase data naming one product; only the productId field of
        // the JSON is filled in.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\"}");
    }

    private static void assertLocked(Activity activity, boolean locked) {
        for (int slot : new int[]{R.id.btnRight, R.id.btnTop, R.id.btnBottom}) {
            // A locked slot shows locked_sm and has no click handler, so performClick returns
            // false; an open slot shows add and returns true.
            assertEquals(locked ? R.drawable.locked_sm : R.drawable.add, shown(activity, slot));
            assertEquals(!locked, activity.findViewById(slot).performClick());
        }
        assertEquals(locked ? View.VISIBLE : View.GONE, activity.findViewById(R.id.btnUnlock).getVisibility());
    }

    @Test
    public void chosenProviderShowsOnItsSlot() {
        ComplicationsConfigActivity activity = start();
        assertEquals(R.drawable.add, shown(activity, R.id.btnLeft));

        activity.findViewById(R.id.btnLeft).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(watchFace, chooser.intent.getParcelableExtra(
                "android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME"));
        // Slot 0 is the left button, the first entry in COMPLICATION_IDS.
        assertEquals(0, chooser.intent.getIntExtra("android.support.wearable.complications.EXTRA_COMPLICATION_ID", -1));
        assertArrayEquals(ComplicationsWatchFaceService.COMPLICATION_SUPPORTED_TYPES[0],
                chooser.intent.getIntArrayExtra("android.support.wearable.complications.EXTRA_SUPPORTED_TYPES"));

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(
                "android.support.wearable.complications.EXTRA_PROVIDER_INFO", provider(R.drawable.ember_thumbz)));
        assertEquals(R.drawable.ember_thumbz, shown(activity, R.id.btnLeft));
    }

    @Test
    public void unpaidSlotsStayLockedAndShowNoProvider() {
        ProviderInfoRetriever.setProvider(watchFace, 0, provider(R.drawable.ocean_thumbz));
        ProviderInfoRetriever.setProvider(watchFace, 1, provider(R.drawable.ember_thumbz));
        ComplicationsConfigActivity activity = start();

        // Slot 0 is open while unpaid, so its seeded provider shows, while slot 1's provider stays
        // hidden behind the lock image.
        assertEquals(R.drawable.ocean_thumbz, shown(activity, R.id.btnLeft));
        assertLocked(activity, true);
        // The clicks on the three locked slots inside assertLocked must not have started any
        // chooser.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unpaidPurchaseShowsTheError() {
        ComplicationsConfigActivity activity = start();
        activity.findViewById(R.id.btnUnlock).performClick();

        assertEquals(app.getString(R.string.purchaseError), ShadowToast.getTextOfLatestToast());
        assertLocked(activity, true);
    }

    @Test
    public void premiumPurchaseUnlocksTheSlots() {
        ComplicationsConfigActivity activity = start();
        // The purchase result is handed straight to onActivityResult under request code 1001,
        // without tapping unlock, and the looper is then idled so the change reaches the buttons.
        activity.onActivityResult(1001, Activity.RESULT_OK, purchase("premium"));
        shadowOf(Looper.getMainLooper()).idle();

        assertLocked(activity, false);
        assertTrue(app.getSharedPreferences("spiralPref", 0).getBoolean("premiumEnabled", false));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseOfAnotherProductShowsTheError() {
        ComplicationsConfigActivity activity = start();
        activity.onActivityResult(1001, Activity.RESULT_OK, purchase("other"));

        assertEquals(app.getString(R.string.purchaseError), ShadowToast.getTextOfLatestToast());
        // A rejected product must leave premiumEnabled unset in spiralPref, read back here with
        // false as the default.
        assertFalse(app.getSharedPreferences("spiralPref", 0).getBoolean("premiumEnabled", false));
    }

    @Test
    public void premiumAlreadyOwnedUnlocksOnBinding() {
        playStore.markOwned("premium");
        ComplicationsConfigActivity activity = start();

        assertLocked(activity, false);
    }
}
