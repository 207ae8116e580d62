/*
 * Reads the launching zone and the server URL from application meta-data through one shared
 * instance.
 */
package com.ixrorio.hsp;

import android.content.Context;

import com.ixrorio.hsp.util.AndroidManifestUtil;

/**
 * Settings from the application meta-data.
 */
public class HSPConfiguration {
    private static HSPConfiguration instance;
    private Context context;

    public static synchronized HSPConfiguration getInstance(Context context) {
        if (instance == null) {
            instance = new HSPConfiguration();
        }
        // Each call replaces the stored context, so later reads use the context of the last
        // caller.
        instance.context = context;
        return instance;
    }

    /**
     * True only for the exact text "REAL"; a missing value gives false.
     */
    public boolean isRealLaunchingZone() {
        return "REAL".equals(AndroidManifestUtil.getMetaData(context, "HSP_LAUNCHING_ZONE"));
    }

    public String getServerUrl() {
        return AndroidManifestUtil.getMetaData(context, "HSP_SERVER_URL");
    }
}
