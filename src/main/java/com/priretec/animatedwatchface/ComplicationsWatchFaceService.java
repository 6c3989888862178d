package com.priretec.animatedwatchface;

import android.support.wearable.complications.ComplicationData;

/**
 * The watch face whose complication slots ComplicationsConfigActivity configures.
 */
public class ComplicationsWatchFaceService {

    // Left, right, top, bottom.
    public static final int[] COMPLICATION_IDS = {0, 1, 2, 3};

    // The types that Utils draws, the same for every slot.
    private static final int[] DRAWN_TYPES = {
            ComplicationData.TYPE_RANGED_VALUE,
            ComplicationData.TYPE_ICON,
            ComplicationData.TYPE_SHORT_TEXT,
            ComplicationData.TYPE_SMALL_IMAGE};

    // Indexed by complication id.
    public static final int[][] COMPLICATION_SUPPORTED_TYPES = {
            DRAWN_TYPES, DRAWN_TYPES, DRAWN_TYPES, DRAWN_TYPES};
}
