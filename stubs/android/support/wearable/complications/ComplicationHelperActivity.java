/*
 * Stand-in for the Wear support library's ComplicationHelperActivity (not served): makes the
 * intent to the system's provider chooser for one slot of a watch face. The chooser answers with
 * the chosen provider in android.support.wearable.complications.EXTRA_PROVIDER_INFO.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ComplicationHelperActivity {

    public static final String ACTION_CHOOSE_PROVIDER = "android.support.wearable.complications.ACTION_CHOOSE_PROVIDER";
    public static final String EXTRA_WATCH_FACE_COMPONENT_NAME = "android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME";
    public static final String EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID";
    public static final String EXTRA_SUPPORTED_TYPES = "android.support.wearable.complications.EXTRA_SUPPORTED_TYPES";

    public static Intent createProviderChooserHelperIntent(
            Context context, ComponentName watchFace, int watchFaceComplicationId, int... supportedTypes) {
        return new Intent(ACTION_CHOOSE_PROVIDER)
                .putExtra(EXTRA_WATCH_FACE_COMPONENT_NAME, watchFace)
                .putExtra(EXTRA_COMPLICATION_ID, watchFaceComplicationId)
                .putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes);
    }
}
