/*
 * Reads and writes booleans in the private preferences file named after the package. The three
 * key-based methods reach it through the context ResourceUtil keeps, so ResourceUtil.initialize
 * must run before them.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * 패키지명으로 된 SharedPreferences 접근.
 */
public class PreferenceUtil {
    public static SharedPreferences getPreferencesWithPackageNm(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValPreferenceWithPackg(String key) {
        // A missing key reads as false; containsValPreferenceWithPackg tells an absent key from a
        // stored false.
        return getPreferencesWithPackageNm(ResourceUtil.getContext()).getBoolean(key, false);
    }

    public static void savePreferenceWithPackg(String key, boolean value) {
        getPreferencesWithPackageNm(ResourceUtil.getContext()).edit().putBoolean(key, value).apply();
    }

    public static boolean containsValPreferenceWithPackg(String key) {
        return getPreferencesWithPackageNm(ResourceUtil.getContext()).contains(key);
    }
}
