/*
 * Registers and unregisters the device with PushSdk under the Tencent push type, and reads or
 * writes the user's ad and night-ad consent. Each request fills an option map through
 * setPushOption, then calls PushSdk.register or PushSdk.query with the cloud app key and the
 * member number as a string. Each method checks the SDK's immediate return code itself, while the
 * outcome arrives later in the OnRegister or OnQuery callback. TCPUSH_APP_KEY is static state set
 * only by getToastCloudPushAppKey, which requestSubscription calls first, so the other requests
 * use whatever key was cached earlier. Consent is cached in package preferences under AD_PUSH_KEY
 * and AD_NIGHT_PUSH_KEY.
 */
package com.ixrorio.hsp.push;

import android.widget.Toast;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.util.AndroidManifestUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.toast.android.pushsdk.PushAnalytics;
import com.toast.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushTencentRegister {
    private static final String TAG = TCPushTencentRegister.class.getSimpleName();

    private static final String META_DATA_ACCESS_ID = "XG_V2_ACCESS_ID";
    private static final String META_DATA_ACCESS_KEY = "XG_V2_ACCESS_KEY";
    private static final String TCPUSH_SERVER_URL = "http://alpha-api-push.cloud.toast.com";
    /**
     * Null until getToastCloudPushAppKey finds a non-empty key; in this class it is assigned
     * nowhere else, so a later empty lookup keeps the earlier value.
     */
    private static String TCPUSH_APP_KEY = null;

    /**
     * Returns nothing. It caches a non-empty key from LncInfoManager and initializes PushAnalytics
     * with it, but only when ResourceUtil already has a context; otherwise analytics stays
     * uninitialized and the receiver skips its analytics steps.
     */
    public static void getToastCloudPushAppKey() {
        String appKey = LncInfoManager.getToastCloudPushAppKey();
        Log.d(TAG, "getToastCloudPushAppKey=" + appKey);
        if (StringUtil.isEmpty(appKey) == false) {
            TCPUSH_APP_KEY = appKey;

            if( ResourceUtil.getContext() != null ) {
                Log.d(TAG, "PushAnalytics.initialize(https://collector-push.cloud.toast.com, " +TCPUSH_APP_KEY );
                PushAnalytics.initialize(ResourceUtil.getContext(), "https://collector-push.cloud.toast.com", TCPUSH_APP_KEY);
            }
        }

    }

    private static boolean containsKeyInMap(Map<String, Object> options, String key) {
        // A null or empty map counts as not containing the key.
        if( options == null || options.size() < 1)
            return false;

        return options.containsKey(key);
    }

    /**
     * A key counts only when its value is a non-empty String. A non-String value such as a Long
     * makes the cast throw, which is caught and yields false.
     */
    private static boolean containsValidStringInMap(Map<String, Object> options, String key) {
        boolean containsKeyInMap = containsKeyInMap(options, key);
        boolean containsValidStringInMap = false;
        if( containsKeyInMap) {
            try {
                String s = (String)options.get(key);
                if( s != null && !s.isEmpty() ) {
                    containsValidStringInMap = true;
                }
            } catch(Exception e) {

            }
        }

        return containsValidStringInMap;

    }

    /**
     * Tencent 서비스에 Push토큰을 등록 요청한다.
     *
     * @return boolean 등록 요청에 실패하면 false 리턴
     *                 이외에는 true 리턴
     */
    public static boolean requestSubscription() {
        Log.d(TAG, "requestSubscription");
        boolean bRetVal = false;
        // The notification channel is set up before registering, using ResourceUtil's context.
        TCNotificationUtil.initializeNotificationChannel(ResourceUtil.getContext());

        getToastCloudPushAppKey();

        // Without an app key nothing is sent to PushSdk; the failure is reported with code 4099
        // and false is returned.
        if( StringUtil.isEmpty(TCPUSH_APP_KEY) ) {
            Log.i(TAG, "Register push client failed. The toast cloud appkey is null.");
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null,
                    HSPResult.getResult("PUSH", 4099,
                            "register push client failed. toast cloud appkey is null"));
            return bRetVal;
        }

        // 전송받을 광고 정보
        boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
        boolean nightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
        HashMap<String, Object> options = new HashMap<String, Object>();
        // Registration carries the consent values currently stored in preferences.
        setPushOption(adPushYn, nightPushYn, options);

        // validate the option
        if (containsKeyInMap(options, "accessId") && containsValidStringInMap(options, "accessKey") ) {
            // The options are turned into text here so the callback can attach them to its report.
            final String pushOptions = options.toString();

            int result = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance()
                            .getMemberNo()), new PushSdk.OnRegister() {
                        @Override
                        public void fire(final int errorNo) {
                            // The callback's reporting runs on the thread pool. Both the success
                            // and failure reports carry the app key and options text.
                            HSPThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> sendDataMap = new HashMap<String, String>();
                                    sendDataMap.put("TCPushAppKey", TCPUSH_APP_KEY);
                                    sendDataMap.put("txtTCPushOptions", pushOptions);
                                    if (errorNo != 0) {
                                        HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED,
                                                sendDataMap, HSPResult.getResult("PUSH", errorNo
                                                        , "Register push token is failed. errorNo(" + errorNo
                                                        + "), errorMsg(" + getErrorMsg(errorNo) + ")")
                                        );
                                    } else {
                                        Log.i(TAG, "register push client success.");
                                        HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_SUCCESS,
                                                sendDataMap, null);
                                    }
                                }
                            });
                        }
                    }, options
            );
            // A true return means only that the SDK accepted the request; the actual registration
            // result is reported from the callback.
            if (result != 0) {
                Log.i(TAG, "Register push client failed. : " + getErrorMsg(result));
            } else {
                // 성공적으로 진행
                bRetVal = true;
            }
        } else {
            // Reached when setPushOption left out accessId or accessKey because the manifest value
            // was empty.
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED,
                    null,
                    HSPResult.getResult("PUSH", 4099,
                            META_DATA_ACCESS_ID + " or " + META_DATA_ACCESS_KEY + " is not defined in the AndroidManifest.xml"));
        }

        return bRetVal;
    }

    /**
     * 사용자의 광고수신 등록을 설정한다.
     *
     * @param adPushYn 광고 수신 여부
     * @param nightPushYn 야간 광고 수신 여부
     * @param useResultUI HSPCore에서 제공하는 Result UI의 사용 여부
     * @param callback 결과를 비동기로 콜백하는 listener
     *
     * @return boolean 항상 true가 리턴되며, 결과는 callback으로 전달된다.
     */
    public static boolean setAdPushAgreement(final boolean adPushYn, boolean nightPushYn,
                                             final boolean useResultUI, final HSPMessage.HSPAlertAdPushAgreementCB callback) {
        Log.d(TAG, "setAdPushAgreement");

        boolean userClickError = false;
        // 광고 수신 없이 야간 광고 수신만 선택한 경우 에러로 처리하고 야간 광고 수신을 해제한다.
        if (!adPushYn && nightPushYn) {
            userClickError = true;
            nightPushYn = false;
        }

        final boolean adPushNightYnResult = nightPushYn;
        final boolean userClickErrorResult = userClickError;

        HashMap<String, Object> options = new HashMap<String, Object>();
        setPushOption(adPushYn, nightPushYn, options);

        // Uses the cached app key without refreshing it, so it depends on an earlier
        // requestSubscription.
        int result = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()),
                new PushSdk.OnRegister() {
                    @Override
                    public void fire(final int errorNo) {
                        if (errorNo != 0) {
                            // On failure the callback receives the stored preference values, not
                            // the requested ones, so the caller sees the state that is still in
                            // effect.
                            boolean adPushYnFromLocal = PreferenceUtil
                                    .getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
                            boolean adPushNightYnFromLocal = PreferenceUtil
                                    .getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
                            callback.onCheckResult(adPushYnFromLocal, adPushNightYnFromLocal,
                                    HSPResult.getResult("PUSH", errorNo
                                            , getErrorMsg(errorNo)));
                        } else {
                            Log.d(TAG, "setAdPushAgreement success : adPushYn : " + adPushYn + " nightPushYn : " + adPushNightYnResult);
                            // Preferences are written only after the SDK reports success, which
                            // keeps local consent in line with what was registered.
                            PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYn);
                            PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adPushNightYnResult);

                            if (useResultUI == false) {
                                if (userClickErrorResult) {
                                    callback.onCheckResult(adPushYn, adPushNightYnResult
                                            , HSPResult.getResult("PUSH", 4099));
                                } else {
                                    callback.onCheckResult(adPushYn, adPushNightYnResult
                                            , HSPResult.getSuccessResult("PUSH"));
                                }

                            } else {

                                // With useResultUI the toast is shown on the game activity before
                                // the callback fires; otherwise only the callback reports.
                                HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(),
                                        TermsOfUseView.getLastAlertMsg(adPushYn, adPushNightYnResult), Toast.LENGTH_SHORT);

                                if (userClickErrorResult) {
                                    callback.onCheckResult(adPushYn, adPushNightYnResult
                                            , HSPResult.getResult("PUSH", 4099));
                                } else {
                                    callback.onCheckResult(adPushYn, adPushNightYnResult
                                            , HSPResult.getSuccessResult("PUSH"));
                                }
                            }
                        }
                    }
                }, options
        );

        // An immediate rejection reports the stored values with code 61440 together with the SDK's
        // result code.
        if (result != 0) {
            boolean adPushYnFromLocal = PreferenceUtil
                    .getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
            boolean adPushNightYnFromLocal = PreferenceUtil
                    .getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

            callback.onCheckResult(adPushYnFromLocal, adPushNightYnFromLocal
                    , HSPResult.getResult("PUSH", 61440, result, getErrorMsg(result)));
        }

        // Always true; every outcome is delivered through the callback.
        return true;
    }

    /**
     *  사용자의 광고 수신동의 정보를 가져온다.
     *
     * @param callback 결과를 콜백하는 function
     */
    public static boolean getAdPushAgreement(final HSPMessage.HSPAlertAdPushAgreementCB callback) {
        Log.d(TAG, "getAdPushAgreement");
        boolean bRetVal = true;

        // 로컬에 값이 저장되어 있으면 API를 호출하지 않고, 보관하고 있던 값을 리턴한다.
        if (PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY)
                && PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY)) {
            boolean adPushYnFromLocal = PreferenceUtil
                    .getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
            boolean adPushNightYnFromLocal = PreferenceUtil
                    .getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

            callback.onCheckResult(adPushYnFromLocal, adPushNightYnFromLocal, HSPResult.getSuccessResult("PUSH"));
        } else {
            HashMap<String, Object> options = new HashMap<String, Object>();
            // The consent flags passed here are false; the values reported back come from the
            // query's extras.
            setPushOption(false, false, options);

            int result = PushSdk.query(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()),
                    new PushSdk.OnQuery() {
                        @Override
                        public void fire(final int errorNo, final Map extras) {
                            if (errorNo != 0) {
                                callback.onCheckResult(false, false, HSPResult.getResult("PUSH", errorNo
                                        , getErrorMsg(errorNo)));
                            } else {
                                // Both extras entries must be present Boolean values, since they
                                // are unboxed straight into primitives.
                                boolean adPushYnFromSever = (Boolean) extras.get("isAdAgreement");
                                boolean adPushNightYnFromSever = (Boolean) extras.get("isNightAdAgreement");

                                Log.d(TAG, "getAdPushAgreement success : adPushYn : " + adPushYnFromSever + " nightPushYn : " + adPushNightYnFromSever);

                                // 서버에서 받아온 값으로 로컬에 동기화
                                PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYnFromSever);
                                PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adPushNightYnFromSever);

                                // 광고 푸시 및 야간 푸시의 수신여부가 리턴된다.
                                callback.onCheckResult(adPushYnFromSever, adPushNightYnFromSever, HSPResult.getSuccessResult("PUSH"));
                            }
                        }
                    }, options);

            // An immediate rejection reports (false, false) with code 61440 and makes this method
            // return false, the only false return here.
            if (result != 0) {
                callback.onCheckResult(false, false, HSPResult.getResult("PUSH", 61440
                        , result, getErrorMsg(result)));
                bRetVal = false;
            }
        }

        return bRetVal;
    }

    /**
     * Fills the options shared by every register and query call. A non-numeric accessId makes
     * Long.parseLong throw NumberFormatException out of this method; an empty accessId or
     * accessKey is left out, so requestSubscription reports it as not defined.
     */
    public static void setPushOption(boolean adPushYN, boolean nightPushYN, HashMap<String, Object> extras) {
        Log.d(TAG, "setPushOption : " + adPushYN + " : adPushNightYn : " + nightPushYN);
        // Every request carries the game activity from HSPCore along with the fixed channel and
        // push type.
        extras.put("activity", HSPCore.getInstance().getGameActivity());
        extras.put("isAdAgreement", adPushYN);
        extras.put("isNightAdAgreement", nightPushYN);
        extras.put("channel", "default-channel");
        extras.put("pushType", "TENCENT");
        String accessId = AndroidManifestUtil.getMetaData(META_DATA_ACCESS_ID);
        String accessKey = AndroidManifestUtil.getMetaData(META_DATA_ACCESS_KEY);

        Log.d(TAG, "The tencent accessId is " + accessId);
        Log.d(TAG, "The tencent accessKey is " + (StringUtil.isEmpty(accessKey) ? "not set" : "set"));

        if (!StringUtil.isEmpty(accessId)) {
            // The manifest string is parsed to a Long, for example "12345" becomes 12345L, which
            // is why requestSubscription checks accessId by key presence rather than as a String.
            extras.put("accessId", Long.parseLong(accessId));
        }

        if (!StringUtil.isEmpty(accessKey)) {
            extras.put("accessKey", accessKey);
        }

        // Notification agreement defaults to true; requestUnsubscription overwrites it to false
        // after this method returns.
        extras.put("isNotificationAgreement", true);
        extras.put("country", LocaleUtil.getCountry());
        extras.put("language", LocaleUtil.getLanguage());

    }

    /**
     * Maps SDK codes 1 to 5 to names, for example 2 to ERROR_NETWORK_FAIL; 0 and any other code
     * give ERROR_UNKOWN. Every call also logs the name.
     */
    public static String getErrorMsg(int errorNo) {
        String errMsg;
        if (4 == errorNo) {
            errMsg = "ERROR_ALREADY_IN_PROGRESS";
        } else if (5 == errorNo) {
            errMsg = "ERROR_INVALID_PARAMETERS";
        } else if (2 == errorNo) {
            errMsg = "ERROR_NETWORK_FAIL";
        } else if (3 == errorNo) {
            errMsg = "ERROR_SERVER_FAIL";
        } else if (1 == errorNo) {
            errMsg = "ERROR_SYSTEM_FAIL";
        } else {
            errMsg = "ERROR_UNKOWN";
        }
        Log.d(TAG, "register push client error : " + errMsg);

        return errMsg;
    }

    /**
     * Unsubscribing is a register call with notification agreement set to false, keeping the
     * stored ad and night-ad consent.
     */
    public static boolean requestUnsubscription() {
        Log.d(TAG, "requestUnsubscription");
        boolean bRetVal = false;

        boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
        boolean nightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

        HashMap<String, Object> options = new HashMap<String, Object>();
        setPushOption(adPushYn, nightPushYn, options);
        // Must come after setPushOption, which writes true under the same key.
        options.put("isNotificationAgreement", false);

        int result = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()),
                new PushSdk.OnRegister() {
                    @Override
                    public void fire(final int errorNo) {
                        if (errorNo != 0) {
                            // A failure is only logged, through getErrorMsg; nothing is reported
                            // or retried.
                            getErrorMsg(errorNo);
                            // 실패시 별다른 처리는 없고.
                            // 로깅만 한다.
                        } else {
                            Log.i(TAG, "unregister push client success.");
                        }
                    }
                }, options
        );
        // As with subscription, true means the SDK accepted the request, not that the server
        // applied it.
        if (result != 0) {
            Log.i(TAG, "Unsubscription push client failed. : " + getErrorMsg(result));
        } else {
            // 성공적으로 진행
            bRetVal = true;
        }

        return bRetVal;
    }

}
