/*
 * Passes each tag and message straight to the same-named android.util.Log level; only the debug
 * level takes a throwable, and nothing is filtered or formatted here.
 */
package com.ixrorio.hsp.util;

/**
 * HSP 로그 출력. android.util.Log 위에 둔다.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
