// Stand-in for the Baidu game SDK's ad page: it shows no ads, it only tells BDGameSDK.told its
// lifecycle calls.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    public ActivityAdPage(Activity activity, Listener listener) {
        BDGameSDK.told.add("adPage.create");
    }

    public void onResume() {
        BDGameSDK.told.add("adPage.onResume");
    }

    public void onPause() {
        BDGameSDK.told.add("adPage.onPause");
    }

    public void onStop() {
        BDGameSDK.told.add("adPage.onStop");
    }

    public void onDestroy() {
        BDGameSDK.told.add("adPage.onDestroy");
    }
}
