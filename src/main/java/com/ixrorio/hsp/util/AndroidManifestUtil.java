package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixrorio.hsp.ui.ResourceUtil;

public class AndroidManifestUtil {
    private static final String TAG = "AndroidManifestUtil";

    public static String getMetaData(String name) {
        return getMetaData(ResourceUtil.getContext(), name);
    }

    /**
     * The application meta-data as text: a number comes back from the manifest as an Integer.
     * Null when the value or the package info is missing.
     */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, name, e);
            return null;
        }
    }
}
