/*
 * Checks how TCPushTencentRegister registers the signed-in member with PushSdk and keeps the
 * ad-push agreement. PushSdk.users maps a user key to the options it last got, and the agreement
 * is also saved in the package preferences under HSPMessage keys. Each agreement answer is
 * recorded as adPush/nightPush, result code and detail code, so tests compare plain strings. The
 * Tencent access id comes from the application meta-data, and one test removes it to see
 * registration refused.
 */
package com.ixrorio.hsp.push;

import static com.ixrorio.hsp.TestGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.TestGame;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.toast.android.pushsdk.PushAnalytics;
import com.toast.android.pushsdk.PushSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TCPushTencentRegisterTest {
    /**
     * Registered users are keyed by the push app key, a slash and the member number set in
     * signedIn.
     */
    private static final String USER = "tcpushAppKey01/100001";
    private final List<String> answers = new ArrayList<String>();
    private final HSPMessage.HSPAlertAdPushAgreementCB cb = new HSPMessage.HSPAlertAdPushAgreementCB() {
        public void onCheckResult(boolean adPushYn, boolean nightPushYn, HSPResult result) {
            // For example, true/false 0 0 is ads agreed, night not, with result code and detail
            // code both 0.
            answers.add(adPushYn + "/" + nightPushYn + " " + result.getCode() + " " + result.getDetailCode());
        }
    };
    private Activity activity;

    @Before
    public void signedIn() {
        activity = TestGame.start();
        // Member 100001 becomes part of the registered user key.
        HSPCore.getInstance().setMemberNo(100001);
        // Emptied so each test sees only its own registrations.
        PushSdk.users.clear();
    }

    @Test
    public void subscriptionRegistersTheMemberWithItsOptions() throws Exception {
        assertTrue(TCPushTencentRegister.requestSubscription());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        // Subscribing also creates the default notification channel and initializes analytics.
        assertNotNull(manager.getNotificationChannel("default-channel"));
        assertTrue(PushAnalytics.isInitialize(activity));
        Map<String, Object> options = PushSdk.users.get(USER);
        // The access id and key come from the application meta-data, and the id is passed on as a
        // long.
        assertEquals(2100000001L, options.get("accessId"));
        assertEquals("AXG2LOCALKEY01", options.get("accessKey"));
        assertEquals("TENCENT", options.get("pushType"));
        // A fresh subscription has ads off and notifications on.
        assertEquals(false, options.get("isAdAgreement"));
        assertEquals(true, options.get("isNotificationAgreement"));
        // The success report is logged under HSPInternalReport only after later work runs, so the
        // test waits for it.
        await(() -> !ShadowLog.getLogsForTag("HSPInternalReport").isEmpty());
        String report = ShadowLog.getLogsForTag("HSPInternalReport").get(0).msg;
        assertTrue(report, report.startsWith("PUSH_REGISTER_SUCCESS") && report.contains("tcpushAppKey01"));
    }

    @Test
    public void withoutTencentAccessIdRegisterIsRefused() {
        // Without the access id, subscription, agreement and unsubscription are all refused and
        // PushSdk.users stays empty.
        TestGame.metaData().remove("XG_V2_ACCESS_ID");
        assertFalse(TCPushTencentRegister.requestSubscription());
        // These saved values are what setAdPushAgreement answers with when it cannot register; the
        // requested false/false is not applied.
        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, true);
        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, false);
        // It still returns true; the failure shows only in result code 61440 and detail 5.
        assertTrue(TCPushTencentRegister.setAdPushAgreement(false, false, false, cb));
        assertEquals("true/false 61440 5", answers.get(0));
        assertFalse(TCPushTencentRegister.requestUnsubscription());
        assertTrue(PushSdk.users.isEmpty());
    }

    @Test
    public void adPushAgreementIsRegisteredAndSaved() {
        TCPushTencentRegister.requestSubscription();
        // The third argument asks for the result UI; false here shows no toast.
        TCPushTencentRegister.setAdPushAgreement(true, true, false, cb);
        assertEquals("true/true 0 0", answers.get(0));
        assertEquals(true, PushSdk.users.get(USER).get("isNightAdAgreement"));
        assertTrue(PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY));

        // night without ad is registered as off/off and answered 4099, with the result UI
        TCPushTencentRegister.setAdPushAgreement(false, true, true, cb);
        assertEquals("false/false 4099 0", answers.get(1));
        // The saved night flag is turned off as well as the registration.
        assertFalse(PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY));
        // The result toast is posted to the UI thread, so it appears only after the looper idles.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("You will no longer receive ad push messages.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementIsReadLocallyElseFromThePushServer() {
        TCPushTencentRegister.requestSubscription();
        TCPushTencentRegister.setAdPushAgreement(true, false, false, cb);
        // Clearing the local preferences forces the next read to go to the push server.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().clear().commit();

        // The server's answer is written back to preferences as well as passed to the callback.
        assertTrue(TCPushTencentRegister.getAdPushAgreement(cb));
        assertEquals("true/false 0 0", answers.get(1));
        assertTrue(PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY));

        // Once a local value exists it wins: the server still holds ads on, yet false is answered.
        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, false);
        TCPushTencentRegister.getAdPushAgreement(cb);
        assertEquals("false/false 0 0", answers.get(2));
    }

    @Test
    public void unsubscriptionRegistersNotificationsOff() {
        TCPushTencentRegister.requestSubscription();
        assertTrue(TCPushTencentRegister.requestUnsubscription());
        // Unsubscribing registers the member again with notifications off rather than removing it.
        assertEquals(false, PushSdk.users.get(USER).get("isNotificationAgreement"));
    }

    @Test
    public void errorNumbersHaveNames() {
        // Indexes 1 to 5 have their own names, while both 0 and 6 give ERROR_UNKOWN.
        String[] names = {"ERROR_UNKOWN", "ERROR_SYSTEM_FAIL", "ERROR_NETWORK_FAIL", "ERROR_SERVER_FAIL",
            "ERROR_ALREADY_IN_PROGRESS", "ERROR_INVALID_PARAMETERS", "ERROR_UNKOWN"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], TCPushTencentRegister.getErrorMsg(i));
        }
    }
}
