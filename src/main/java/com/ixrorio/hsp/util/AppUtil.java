package com.ixrorio.hsp.util;

import android.content.Context;

public class AppUtil {
    /**
     * The application's label, as the launcher shows it.
     */
    public static String getDefaultAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
