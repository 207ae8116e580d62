/*
 * Opens registered views: launch hands a runnable to UiThreadUtil that finds the class registered
 * for the uri's name and calls that class's public constructor taking an HSPUiUri, where the view
 * does its work.
 */
package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.util.Log;

/**
 * 등록된 화면을 UI 스레드에서 생성한다.
 */
public class HSPUiLauncher {
    private static final String TAG = "HSPUiLauncher";
    private static HSPUiLauncher instance;

    public static synchronized HSPUiLauncher getInstance() {
        if (instance == null) {
            instance = new HSPUiLauncher();
        }
        return instance;
    }

    public void launch(final HSPUiUri uri) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An unregistered name, a missing constructor or a constructor that throws is
                    // only logged, and the caller is not told.
                    HSPUiFactory.VIEWS.get(uri.getName()).getConstructor(HSPUiUri.class).newInstance(uri);
                } catch (Exception e) {
                    Log.d(TAG, "launch failed : " + uri.getName(), e);
                }
            }
        });
    }
}
