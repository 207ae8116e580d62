/*
 * Turns one push message into an Android Notification: the receiver fills the public fields and
 * the intent on the shared instance, then calls build. The fields persist between messages, so
 * clearInputContent must run before the next message is filled in. build fetches any image URLs on
 * the calling thread, and it posts to the channel id that initializeNotificationChannel creates.
 */
package com.ixrorio.hsp.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds the push notification from the fields that the receiver fills.
 */
public class TCNotificationUtil {
    private static final String TAG = "TCNotificationUtil";
    /**
     * Used both to create the channel and to build notifications, so the two always agree.
     */
    private static final String CHANNEL_ID = "default-channel";
    private static TCNotificationUtil instance;
    /**
     * Replaced on every getInstance call; build uses the last context passed.
     */
    private Context context;
    private Intent notificationIntent;

    /**
     * Inputs that build reads; null or empty means the default is used for that part.
     */
    public String mTitle;
    public String mMessage;
    public String mSoundFilename;
    public String mTitleColor;
    public String mMessageColor;
    public String mBackgoundColor;
    public String mLargeIcon_url;
    public String mSmall_icon_label;
    public String mSmall_icon_url;
    public String mBig_picture_url;
    public String mNotificationPriority;

    public static void initializeNotificationChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Repeated calls with the same id are allowed; the existing channel is kept and its name
        // may be updated.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                AppUtil.getDefaultAppName(context), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static synchronized TCNotificationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TCNotificationUtil();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Resets all eleven inputs and the intent, so nothing from the previous message carries into
     * the next.
     */
    public void clearInputContent() {
        notificationIntent = null;
        mTitle = mMessage = mSoundFilename = mTitleColor = mMessageColor = mBackgoundColor = null;
        mLargeIcon_url = mSmall_icon_label = mSmall_icon_url = mBig_picture_url = mNotificationPriority = null;
    }

    public void setNotificationIntent(Intent intent) {
        notificationIntent = intent;
    }

    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(colored(mTitle, mTitleColor))
                .setContentText(colored(mMessage, mMessageColor))
                .setSubText(mSmall_icon_label)
                .setAutoCancel(true);

        // A loadable small-icon URL takes precedence; otherwise the app's own icon is used.
        Bitmap smallIcon = loadBitmap(mSmall_icon_url);
        if (smallIcon != null) {
            builder.setSmallIcon(Icon.createWithBitmap(smallIcon));
        } else {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }
        Bitmap largeIcon = loadBitmap(mLargeIcon_url);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        // A big picture switches the notification to the expanded picture style.
        Bitmap bigPicture = loadBitmap(mBig_picture_url);
        if (bigPicture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bigPicture));
        }
        Integer background = parseColor(mBackgoundColor);
        if (background != null) {
            // A readable background colour both tints and colorizes the notification.
            builder.setColor(background).setColorized(true);
        }

        // a raw resource of that name, else the default sound
        int soundId = StringUtil.isEmpty(mSoundFilename) ? 0
                : context.getResources().getIdentifier(mSoundFilename, "raw", context.getPackageName());
        // soundId is 0 when no name is given or no raw resource has that name, e.g. "chime"
        // without res/raw/chime falls back to the default URI.
        builder.setSound(soundId != 0
                ? Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId)
                : Settings.System.DEFAULT_NOTIFICATION_URI);

        // Priority is parsed as an integer, e.g. "1" for high; null or text such as "high" throws
        // and falls back to the default.
        try {
            builder.setPriority(Integer.parseInt(mNotificationPriority));
        } catch (NumberFormatException e) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        if (notificationIntent != null) {
            // With request code 0 and FLAG_UPDATE_CURRENT, a later matching intent updates the
            // extras of the pending intent already held by an earlier notification; FLAG_IMMUTABLE
            // gives the explicit mutability that newer Android versions require.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    private static CharSequence colored(String text, String color) {
        Integer value = parseColor(color);
        // Plain text is returned when there is no text or no readable colour.
        if (text == null || value == null) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // The span covers every character, e.g. "Event" with "#FF0000" is entirely red.
        span.setSpan(new ForegroundColorSpan(value), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Null for no colour or one that Color cannot read, so the default is used.
     */
    private static Integer parseColor(String color) {
        try {
            // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and some names like red;
            // short forms like #F00 throw and give null.
            return StringUtil.isEmpty(color) ? null : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad color : " + color);
            return null;
        }
    }

    /**
     * Null when there is no URL or the image cannot be loaded.
     */
    private static Bitmap loadBitmap(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        try {
            InputStream in = new URL(url).openStream();
            try {
                // decodeStream returns null for data it cannot decode, and build treats that like
                // a missing image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "image not loaded : " + url);
            return null;
        }
    }
}
