package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * HSP가 사용하는 Context와 리소스 접근. 리소스는 이름으로 찾는다.
 */
public class ResourceUtil {
    private static Context context = null;

    public static void initialize(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Null when the kept context is not an activity.
     */
    public static Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The string resource of that name, dots and all ("hsp.payment.err.msg.exception").
     */
    public static String getString(String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static InputStream openAsset(String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}
