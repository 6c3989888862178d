/*
 * Stand-in for the Wear support library's ProviderInfoRetriever (not served): calls back on the
 * main thread, per slot, with the provider that the system holds for that slot of the watch face,
 * or null when none. The host (a test) sets what the system holds.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ProviderInfoRetriever {

    public interface OnProviderInfoReceivedCallback {
        void onProviderInfoReceived(int watchFaceComplicationId, ComplicationProviderInfo info);
    }

    // "watch face component/slot" -> the provider that the system holds.
    private static final Map<String, ComplicationProviderInfo> providers = new HashMap<>();

    /** Host: the system holds this provider for the slot (null: none). */
    public static void setProvider(ComponentName watchFace, int watchFaceComplicationId, ComplicationProviderInfo info) {
        providers.put(slot(watchFace, watchFaceComplicationId), info);
    }

    private static String slot(ComponentName watchFace, int watchFaceComplicationId) {
        return watchFace.flattenToString() + "/" + watchFaceComplicationId;
    }

    public ProviderInfoRetriever(Context context, Executor executor) {
    }

    public void init() {
    }

    public void release() {
    }

    public void retrieveProviderInfo(final OnProviderInfoReceivedCallback callback, ComponentName watchFace,
                                     int... watchFaceComplicationIds) {
        Handler main = new Handler(Looper.getMainLooper());
        for (final int id : watchFaceComplicationIds) {
            final ComplicationProviderInfo info = providers.get(slot(watchFace, id));
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProviderInfoReceived(id, info);
                }
            });
        }
    }
}
