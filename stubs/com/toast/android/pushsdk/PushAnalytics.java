// Stand-in for the push SDK's analytics, which sends nothing here: it is initialized by a
// non-empty app key, marks the opened-event intent with the payload, and keeps each received
// payload in received.
package com.toast.android.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushAnalytics {
    public static final List<Bundle> received = new CopyOnWriteArrayList<Bundle>();
    private static String appKey = null;

    public static void initialize(Context context, String collectorUrl, String key) {
        appKey = key;
    }

    public static boolean isInitialize(Context context) {
        return appKey != null && !appKey.isEmpty();
    }

    /**
     * A copy of the launch intent that reports the opened event with the payload; null for none.
     */
    public static Intent newIntentForOpenedEvent(Intent launchIntent, Bundle payload) {
        return launchIntent == null ? null : new Intent(launchIntent).putExtra("openedEventPayload", payload);
    }

    public static void onReceived(Context context, Bundle payload) {
        received.add(payload);
    }
}
