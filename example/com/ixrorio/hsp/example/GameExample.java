/*
 * Drives the SDK end to end in a Robolectric test: it starts a local platform server and the game
 * activity, signs in through the Baidu login view, requests a push subscription, runs two
 * purchases through the Baidu prepare command and delivers one Tencent push text message. Each
 * asynchronous step is awaited before the next one starts, and results are printed rather than
 * asserted. Both purchases share one callback, so the second result is read as the second list
 * entry.
 */
package com.ixrorio.hsp.example;

import static com.ixrorio.hsp.TestGame.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.baidu.gamesdk.BDGameSDK;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.TestGame;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.baidu.command.BaiduPrepareCommand;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.push.TCPushTencentReceiver;
import com.ixrorio.hsp.push.TCPushTencentRegister;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/**
 * A game's part under Robolectric: sign in, push subscription, one purchase, one push message.
 * Run it with: mvn -B -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        PlatformServer server = TestGame.server();
        Activity activity = TestGame.start();

        // the person at the Baidu screen signs in as "example-player"
        BDGameSDK.personWill(0, "example-player");
        // A copy-on-write list lets the test thread read entries that the callback adds from
        // another thread.
        final List<HSPResult> logins = new CopyOnWriteArrayList<HSPResult>();
        HSPCore.login(new HSPCore.HSPLoginCB() {
            public void onLogin(HSPResult result) {
                logins.add(result);
            }
        });
        // Blocks until the login callback has fired at least once; only the first result is
        // printed.
        await(() -> !logins.isEmpty());
        System.out.println("login: " + logins.get(0) + ", member number " + HSPCore.getInstance().getMemberNo());

        System.out.println("push subscription requested: " + TCPushTencentRegister.requestSubscription());

        final List<String> purchases = new CopyOnWriteArrayList<String>();
        PaymentStateManager.PurchaseCB purchaseCB = new PaymentStateManager.PurchaseCB() {
            public void onPurchase(HSPResult result, ClientStatusData data) {
                purchases.add(data.getStatus() + "/" + data.getStatusCode() + " " + result);
            }
        };
        // The header and callback must be set before the command runs, because the purchase view
        // reads the current header; this call also clears the last recorded status.
        PaymentStateManager.setCurrentPayment(new PaymentHeader("gem_60"), purchaseCB);
        HSPThreadPoolManager.execute(new BaiduPrepareCommand(activity));
        // Waits until the first purchase result has arrived and a dialog has been shown.
        await(() -> purchases.size() == 1 && ShadowDialog.getLatestDialog() != null);
        System.out.println("purchase: " + purchases.get(0));

        // the member agrees on the page that opened, then buys again; Baidu pay answers unpaid
        TestGame.openAgreementPage();
        // A fresh header with transaction id 0 replaces the first one, and the shared callback
        // appends the second result.
        PaymentStateManager.setCurrentPayment(new PaymentHeader("gem_60"), purchaseCB);
        HSPThreadPoolManager.execute(new BaiduPrepareCommand(activity));
        await(() -> purchases.size() == 2);
        System.out.println("purchase: " + purchases.get(1));

        // the game's launcher activity, then a message from the Tencent channel
        TestGame.installLauncher(activity);
        new TCPushTencentReceiver().onTextMessage(activity,
                new XGPushTextMessage("Event", "Double gems today", "{\"hspTag\":\"event\"}"));
        // Reads the notification posted under tag "event" and id 0; the tag equals the hspTag
        // value in the message's custom content.
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE))
                .getNotification("event", 0);
        System.out.println("push notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " on " + n.getChannelId());
        // Stops the platform server that TestGame.server() started.
        server.stop();
    }
}
