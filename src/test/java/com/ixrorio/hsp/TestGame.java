package com.ixrorio.hsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/**
 * What a game does before the tests call it: its activity, HSPCore.initialize, the platform server.
 */
public final class TestGame {
    public static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HSPCore.initialize(activity);
        HSPCore.getInstance().setMemberNo(0);
        return activity;
    }

    public static PlatformServer server() throws Exception {
        return new PlatformServer(HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).getServerUrl());
    }

    /** Runs the UI thread's posted work until done holds, for up to ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The game's launcher activity, which a push notification opens. */
    public static void installLauncher(Activity activity) {
        ComponentName game = new ComponentName(activity.getPackageName(), "com.example.GameActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
    }

    /** The member opens the payment agreement page that the last dialog shows. */
    public static void openAgreementPage() throws Exception {
        ViewGroup page = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        new URL(shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl()).openStream().close();
    }

    /** The application meta-data that AndroidManifestUtil reads, for a test to change. */
    public static Bundle metaData() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    }
}
