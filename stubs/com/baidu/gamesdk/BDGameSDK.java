// Stand-in for the Baidu game SDK, a sign-in and billing service that is not rebuilt here. It
// keeps what it was told in told, signs in the account that the person at the Baidu screen chose
// (personWill), and acts for that person: an account switch in the float window, a session that
// expires, a confirmed exit. Pay answers unpaid (-31) unless a test's own call set its answer.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDGameSDK {
    public static final List<String> told = new CopyOnWriteArrayList<String>();
    public static BDGameSDKSetting setting;
    public static PayOrderInfo lastOrder;

    private static int personAnswer = 0;
    private static String personAccount = "baidu-player";
    private static int payAnswer = -31;
    private static String loginUid = null;
    private static String accessToken = null;
    private static int tokenCount = 0;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static OnGameExitListener exitListener;

    /**
     * What the person at the Baidu screen does at the next login or account switch: 0 signs in
     * the account, -20 cancels, any other code fails.
     */
    public static void personWill(int resultCode, String account) {
        personAnswer = resultCode;
        personAccount = account;
    }

    /**
     * Sets the answer of the next pay only: 0 pays, -30 cancels, -31 or -32 fails.
     */
    public static void setPayAnswer(int resultCode) {
        payAnswer = resultCode;
    }

    public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse<Void> response) {
        setting = sdkSetting;
        told.add("init");
        if (activity != null && sdkSetting.appId > 0 && sdkSetting.appKey != null && !sdkSetting.appKey.isEmpty()) {
            response.onResponse(0, "init success", null);
        } else {
            response.onResponse(-10, "invalid app id or app key", null);
        }
    }

    public static void login(Activity activity, IResponse<Void> response) {
        told.add("login");
        answerPerson(response);
    }

    private static void answerPerson(IResponse<Void> response) {
        if (personAnswer == 0) {
            loginUid = personAccount;
            accessToken = personAccount + "-token-" + (++tokenCount);
            response.onResponse(0, "login success", null);
        } else {
            response.onResponse(personAnswer, personAnswer == -20 ? "login canceled" : "login failed", null);
        }
    }

    public static boolean isLogined() {
        return loginUid != null;
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        told.add("logout");
        loginUid = null;
        accessToken = null;
    }

    public static void getAnnouncementInfo(Activity activity) {
        told.add("announcement");
    }

    public static void showFloatView(Activity activity) {
        told.add("showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        told.add("closeFloatView");
    }

    public static void onResume(Activity activity) {
        told.add("onResume");
    }

    public static void onPause(Activity activity) {
        told.add("onPause");
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    /**
     * The person switches the account in the float window, as personWill says. -21 is a failed
     * switch.
     */
    public static void personSwitchesAccount() {
        answerPerson(changeAccountListener);
    }

    /**
     * The Baidu session ends: the account is signed out and the session-invalid listener hears it.
     */
    public static void sessionExpires() {
        loginUid = null;
        accessToken = null;
        sessionInvalidListener.onResponse(0, "session invalid", null);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        told.add("gameExit");
        exitListener = listener;
    }

    /**
     * The person confirms the exit popup that gameExit showed.
     */
    public static void personExits() {
        OnGameExitListener listener = exitListener;
        exitListener = null;
        listener.onGameExit();
    }

    public static void pay(Activity activity, PayOrderInfo order, String debugUrl, IResponse<PayOrderInfo> response) {
        lastOrder = order;
        int answer = loginUid == null || order.getTotalPriceCent() <= 0 ? -31 : payAnswer;
        payAnswer = -31;
        response.onResponse(answer, answer == 0 ? "paid" : answer == -30 ? "pay canceled" : "unpaid", order);
    }
}
