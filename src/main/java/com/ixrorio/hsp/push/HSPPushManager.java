/*
 * Lazily creates one shared instance that supplies the intent a push notification uses to open the
 * app.
 */
package com.ixrorio.hsp.push;

import android.content.Context;
import android.content.Intent;

public class HSPPushManager {
    private static HSPPushManager instance;

    public static synchronized HSPPushManager getInstance() {
        if (instance == null) {
            instance = new HSPPushManager();
        }
        return instance;
    }

    /**
     * The app's launch intent, or null when it has none.
     */
    public Intent getLaunchIntentForPush(Context context) {
        // Resolves the launcher activity of the context's own package.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
