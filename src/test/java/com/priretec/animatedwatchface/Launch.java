/*
 * Runs one app screen, or DataChangedListenerService, from system properties: which watches to
 * connect, which data changes to feed and which views to tap. Activities are kept on a stack. A
 * tap that starts an activity inside the app pushes it along with its request intent, and when the
 * top screen finishes, its result is handed back to the screen below, so a chooser returns as it
 * would on a device. After the taps it prints the top screen's visible views, the latest toast,
 * any finishing result, the intents each watch received and the spiralPref contents, then saves a
 * PNG of that screen.
 */
package com.priretec.animatedwatchface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingService;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Starts one of the app's screens, or its data listener, on Robolectric as Android would, taps the
 * views named in -Dclick and prints what the app then shows. Left out of the plain test run; the
 * README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private Application app;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // -Dscreen names a class in this package; the value DataChangedListenerService runs the
        // listener instead of an activity.
        String screen = System.getProperty("screen", "MainActivity");

        // The Play Store's billing service, bound as the Play Store would bind it: unpaid.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // Answers the Play Store billing bind with a fresh fake store that owns nothing.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "PlayStoreBillingService"), new PlayStoreBillingService());

        // Each -Dwatches entry is a name, or name:app to give that watch the app's capability;
        // e.g. w1:app,w2 connects w1 with the app and w2 without it.
        for (String watch : property("watches")) {
            String[] parts = watch.split(":");
            if (parts.length > 1 && parts[1].equals("app")) {
                Wearable.connectWatch(parts[0], "verify_remote_anim_wf_app");
            } else {
                Wearable.connectWatch(parts[0]);
            }
        }

        if (screen.equals("DataChangedListenerService")) {
            DataChangedListenerService service = Robolectric.setupService(DataChangedListenerService.class);
            for (String pair : property("data")) {
                // Limit 2 keeps any further = in the value; each -Ddata pair is sent as its own
                // event, e.g. animId=3 or isAnalog=false.
                String[] nameValue = pair.split("=", 2);
                DataMap dataMap = new DataMap();
                dataMap.put("name", nameValue[0]);
                dataMap.put("value", parse(nameValue[1]));
                // The URI path is the listener's own MAP_NAME_CONFIG constant, so each event
                // carries the path that class names.
                service.onDataChanged(new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED,
                        new DataItem(Uri.parse("wear://watch" + DataChangedListenerService.MAP_NAME_CONFIG), dataMap))));
            }
            printPreferences();
            return;
        }

        Class<?> screenClass = Class.forName(getClass().getPackage().getName() + "." + screen);
        // MainActivity is opened through the package's launch intent, as the launcher would open
        // it; other screens get an explicit intent.
        Intent intent = screen.equals("MainActivity")
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, screenClass);
        // requests holds the intent that started each screen above the first, one per pushed
        // screen, so a finishing screen's result can be addressed to the screen below it.
        Deque<Activity> screens = new ArrayDeque<>();
        Deque<Intent> requests = new ArrayDeque<>();
        screens.push(start(screenClass, intent));

        for (String click : property("click")) {
            Activity top = screens.peek();
            System.out.println("tap " + click);
            // An all-digit tap selects a row by index among the children of the first
            // WearableListView's first child; any other value names a view id, e.g. btnUnlock.
            if (click.matches("\\d+")) {
                WearableListView list = find(top.getWindow().getDecorView(), WearableListView.class);
                ((ViewGroup) list.getChildAt(0)).getChildAt(Integer.parseInt(click)).performClick();
            } else {
                top.findViewById(top.getResources().getIdentifier(click, "id", app.getPackageName())).performClick();
            }
            idle();
            // Only one started activity is taken per tap; one in another package, such as a Play
            // Store link, is printed and not opened, and no request is pushed for it.
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null) {
                ComponentName component = started.intent.getComponent();
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    requests.push(started.intent);
                    screens.push(start(Class.forName(component.getClassName()), started.intent));
                } else {
                    System.out.println("intent started outside the app: " + describe(started.intent));
                }
            }
            // The first screen is never popped, so when it finishes, that only shows in the
            // finished line printed at the end.
            if (top.isFinishing() && screens.size() > 1) {
                screens.pop();
                shadowOf(screens.peek()).receiveResult(requests.pop(),
                        shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                idle();
            }
        }

        Activity shown = screens.peek();
        System.out.println("screen " + shown.getClass().getSimpleName() + ":");
        printViews(shown.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A finishing top screen prints its result code and extras, e.g. a chooser opened directly
        // with -Dscreen.
        if (shown.isFinishing()) {
            Intent result = shadowOf(shown).getResultIntent();
            System.out.println("finished with result " + shadowOf(shown).getResultCode()
                    + (result == null ? "" : " " + describe(result)));
        }
        for (String watch : Wearable.received().keySet()) {
            for (Intent received : Wearable.received().get(watch)) {
                System.out.println("watch " + watch + " received: " + describe(received));
            }
        }
        printPreferences();
        // The PNG is named after -Dscreen, not after the screen finally shown.
        saveScreenshot(shown, new File("target/" + screen + ".png"));
    }

    private Activity start(Class<?> screenClass, Intent intent) {
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) screenClass, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] property(String name) {
        String value = System.getProperty(name, "");
        // An unset or empty property gives no entries, where splitting an empty string would give
        // one empty entry.
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    private static Object parse(String value) {
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        // Any other value must be an integer; Integer.valueOf throws on text such as 1.5.
        return Integer.valueOf(value);
    }

    private static String describe(Intent intent) {
        // int[] extras are printed with Arrays.toString because their own toString shows no
        // contents.
        StringBuilder text = new StringBuilder(intent.toUri(0));
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                text.append("\n    ").append(key).append(" = ")
                        .append(value instanceof int[] ? Arrays.toString((int[]) value) : value);
            }
        }
        return text.toString();
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth first, returning the first match in child order, or null when the tree has none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void printViews(View view) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        // Only positive ids in the app's own resource package, top byte 0x7f, are printed, so
        // framework and generated ids are left out.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            StringBuilder line = new StringBuilder("  " + app.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                line.append(": \"").append(((TextView) view).getText()).append('"');
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " [checked]" : " [not checked]");
            }
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                // A drawable not built from a resource reports 0 and is printed as set.
                line.append(" shows ").append(resId > 0 ? app.getResources().getResourceEntryName(resId) : "set");
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void printPreferences() {
        System.out.println("spiralPref: " + app.getSharedPreferences("spiralPref", 0).getAll());
    }

    private static void saveScreenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Ends running state animations so the picture shows each drawable in its final state.
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A white base so that transparent areas show plainly in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Creates the target folder, relative to the working directory, if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
