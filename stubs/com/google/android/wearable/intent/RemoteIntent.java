/*
 * Stand-in for the Wear support library's RemoteIntent: hands the intent to a watch connected to
 * the Wearable stand-in, and answers later on the main looper: RESULT_OK, or RESULT_FAILED when no
 * such watch is connected.
 */
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.google.android.gms.wearable.Wearable;

public class RemoteIntent {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    public static void startRemoteActivity(Context context, Intent intent, final ResultReceiver resultReceiver,
                                           String nodeId) {
        final int result = Wearable.deliver(nodeId, intent) ? RESULT_OK : RESULT_FAILED;
        if (resultReceiver != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    resultReceiver.send(result, null);
                }
            });
        }
    }
}
