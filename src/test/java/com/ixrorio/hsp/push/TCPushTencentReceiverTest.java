/*
 * Feeds Tencent push text messages to TCPushTencentReceiver and reads back the notification it
 * posts, looked up by tag and id 0. The message's custom JSON sets the tag, colors, icons,
 * picture, priority and the extras handed to the game's launcher activity when the notification is
 * opened. A launcher is installed only for a non-empty tag, so an empty tag stands for an app with
 * no launch intent.
 */
package com.ixrorio.hsp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixrorio.hsp.TestGame;
import com.tencent.android.tpush.XGPushTextMessage;
import com.toast.android.pushsdk.PushAnalytics;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class TCPushTencentReceiverTest {
    private Activity activity;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        activity = TestGame.start();
        notifications = shadowOf((NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE));
        // Analytics starts with no app key; analyticsGetsTheOpenedIntentAndThePayload sets one.
        PushAnalytics.initialize(activity, "", null);
    }

    private Notification receive(String title, String custom, String tag) {
        // An empty tag leaves no launcher activity installed, which is the no-launch-intent case.
        if (!tag.isEmpty()) {
            TestGame.installLauncher(activity);
        }
        new TCPushTencentReceiver().onTextMessage(activity, new XGPushTextMessage(title, "Body", custom));
        // Null when nothing was posted under that tag; a payload without hspTag, or one that is
        // not JSON, lands under default.
        return notifications.getNotification(tag, 0);
    }

    private String imageUrl() throws Exception {
        File file = File.createTempFile("push", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // Writes a small real PNG so the icon and picture URLs load into actual bitmaps.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.toURI().toString();
    }

    @Test
    public void messageBecomesANotificationThatOpensTheGame() throws Exception {
        String image = imageUrl();
        // Every styling key is set at once; the same file serves as large icon, small icon and big
        // picture, and gift is a key of the game's own.
        Notification n = receive("Event", "{\"hspTag\":\"news\",\"hsp_title_color\":\"#FF0000\",\"hsp_bg_color\":\"#00FF00\","
                + "\"hsp_icon_url\":\"" + image + "\",\"hsp_mini_icon_url\":\"" + image + "\",\"hsp_big_picture_url\":\"" + image
                + "\",\"hsp_mini_icon_label\":\"Sale\",\"hsp_push_notification_priority\":\"1\",\"sound\":\"bell.mp3\","
                + "\"gift\":\"gem\"}", "news");
        assertEquals("default-channel", n.getChannelId());
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        assertEquals("Event", title.toString());
        // The title color becomes a span over all five letters of Event.
        assertEquals(Color.RED, ((Spanned) title).getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("Body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // hsp_bg_color #00FF00 becomes the notification's accent color.
        assertEquals(Color.GREEN, n.color);
        // Priority 1 in the payload maps to PRIORITY_HIGH.
        assertEquals(Notification.PRIORITY_HIGH, n.priority);
        // A named sound file still ends up as the default notification sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        // hsp_mini_icon_url replaces the app's resource icon with a bitmap icon.
        assertEquals(Icon.TYPE_BITMAP, n.getSmallIcon().getType());
        assertNotNull(n.getLargeIcon());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));

        // The content intent targets the launcher activity, marks the launch as coming from push
        // and copies payload keys into a bundle.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.example.GameActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isRunFromPush", false));
        assertEquals("gem", open.getBundleExtra("pushIntentBundle").getString("gift"));
    }

    @Test
    public void tagDecidesReplaceOrBesideAndValuesAreNotReused() {
        // The same tag twice: the second message replaces the first, leaving one notification.
        receive("One", "{\"hspTag\":\"news\",\"hsp_bg_color\":\"#00FF00\"}", "news");
        Notification n = receive("Two", "{\"hspTag\":\"news\"}", "news");
        assertEquals(1, notifications.size());
        assertEquals("Two", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The second message has no bg color, so the earlier green is not carried over, and the
        // small icon falls back to the app's own.
        assertEquals(Notification.COLOR_DEFAULT, n.color);
        assertEquals(activity.getApplicationInfo().icon, n.getSmallIcon().getResId());

        // An invalid payload falls back to the default tag, posting beside the news one, and an
        // empty title is replaced by HSP Game.
        n = receive("", "not json", "default");
        assertEquals(2, notifications.size());
        assertEquals("HSP Game", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void analyticsGetsTheOpenedIntentAndThePayload() {
        // With an app key, opening events carry the payload and received events are reported.
        PushAnalytics.initialize(activity, "", "tcpushAppKey01");
        PushAnalytics.received.clear();
        Notification n = receive("Hi", "{\"gift\":\"gem\"}", "default");
        Bundle opened = shadowOf(n.contentIntent).getSavedIntent().getBundleExtra("openedEventPayload");
        assertEquals("gem", opened.getString("gift"));
        // The received report is posted to the UI thread, so it is absent until the looper idles.
        assertTrue(PushAnalytics.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gem", PushAnalytics.received.get(0).getString("gift"));
    }

    @Test
    public void nothingShownWhenPushIsOffOrTheAppHasNoLaunchIntent() {
        // Empty tag, so no launcher: nothing is posted at all.
        receive("Hi", "", "");
        assertEquals(0, notifications.size());
        // usePush false in the package preferences stops the display even though a launcher is now
        // installed.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putBoolean("usePush", false).commit();
        assertNull(receive("Hi", "", "default"));
    }
}
