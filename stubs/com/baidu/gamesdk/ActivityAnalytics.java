// Stand-in for the Baidu game SDK's analytics: it sends nothing, it only tells BDGameSDK.told its
// lifecycle calls.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
    public ActivityAnalytics(Activity activity) {
        BDGameSDK.told.add("analytics.create");
    }

    public void onResume() {
        BDGameSDK.told.add("analytics.onResume");
    }

    public void onPause() {
        BDGameSDK.told.add("analytics.onPause");
    }
}
