/*
 * Reads country and language from the default locale afresh on every call.
 */
package com.ixrorio.hsp.util;

import java.util.Locale;

public class LocaleUtil {
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
