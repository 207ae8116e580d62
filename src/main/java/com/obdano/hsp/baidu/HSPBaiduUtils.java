/*
 * Wraps the Baidu game SDK's static calls for the surrounding HSP plugin: start-up, login, account
 * switching from the floating window, relogin after an invalid session, the floating view,
 * lifecycle hooks and the exit dialog. Callers register callbacks in static fields, and the SDK's
 * asynchronous responses are turned into calls on those callbacks. After an SDK login or account
 * switch succeeds, BaiduTokenLogin.tokenLogin runs, and the last Baidu uid seen is kept so that a
 * later login under a different uid can be reported as an account change. The isInit flag gates
 * onResume, onPause and the quit popup, and makes doInit skip a second start-up. Launch-activity,
 * close-view and delay settings come from a JSON asset named aconfig.
 */
package com.obdano.hsp.baidu;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.baidulogin.BaiduTokenLogin;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * <p>
 * 百度 SDK 처리에 대한 유틸리티.
 */
class HSPBaiduUtils {
    private static final String TAG = "HSPBaiduUtils";
    /**
     * Callback of the latest doInit call. The init response reads this field only when it arrives,
     * so a second doInit before that response changes who is told.
     */
    private static BaiduInitCB initCB = null;
    /**
     * Set by doLogin and read when the login response arrives. The relogin flow in
     * setSessionInvalidListener calls doLogin, which replaces whatever a caller stored here.
     */
    static BaiduLoginCB loginCB = null;
    /**
     * Besides the floating-window switch, this callback's success method is also fired by doLogin
     * when the uid changes, and by the relogin flow on cancel or failure.
     */
    static BaiduChangeAccountCB changeAccountCB = null;
    static BaiduReloginCB reloginCB = null;
    /**
     * An empty value means no uid has been recorded yet, which keeps the first login from counting
     * as an account change. doInit clears it only when it really starts the SDK.
     */
    static String uid = "";
    /**
     * Becomes true only in the init success response. It is cleared by onDestroy and when the
     * player exits through showQuitPopup.
     */
    static boolean isInit = false;
    static void doInit(Activity initActivity, int appId, String appKey, BDGameSDKSetting.Domain domain, BDGameSDKSetting.Orientation orientation,
                       BaiduInitCB cb) {
        Log.d(TAG, "doInit");
        initCB = cb;
        // When the SDK is already started, cb is called synchronously, before doInit returns, and
        // no settings are applied.
        if(isInit) {
            initCB.onBaiduSdkInitSuccess();
        }
        else {
            uid = "";
            BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
            mBDGameSDKSetting.setAppID(appId);
            mBDGameSDKSetting.setAppKey(appKey);
            mBDGameSDKSetting.setDomain(domain);
            mBDGameSDKSetting.setOrientation(orientation);
            IResponse<Void> initResponse = new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    // On success the callback runs before isInit is set, so code inside
                    // onBaiduSdkInitSuccess still sees isInit as false. Any non-zero code leaves
                    // isInit false, so a later doInit tries again.
                    switch(resultCode) {
                        case 0: // init success
                            Log.d(TAG, "baidu sdk init success");
                            if (initCB != null) {
                                initCB.onBaiduSdkInitSuccess();
                            }
                            isInit = true;
                            break;
                        default:
                            Log.e(TAG, "baidu sdk init error");
                            if (initCB != null) {
                                initCB.onBaiduSdkInitFail();
                            }
                    }
                }
            };
            // A null activity falls back to getActivity, which reads the aconfig asset to choose
            // between the game activity and the one ResourceUtil gives.
            Activity activity = initActivity;
            if(initActivity == null)
                activity = getActivity();
            BDGameSDK.init(activity, mBDGameSDKSetting, initResponse);
        }
    }

    static void doLogin(BaiduLoginCB cb) {
        Log.d(TAG, "doLogin");
        loginCB = cb;
        // The SDK login uses the game activity, not the one passed to doInit.
        BDGameSDK.login(HSPCore.getInstance().getGameActivity(), new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d(TAG, "baidu sdk login resultCode : " + resultCode);
                switch(resultCode) {
                    case 0: // login success

                        // The token is read before the token login starts, and it is the value
                        // handed to loginCB.
                        String token = getLoginAccessToken();
                        // loginCB is told of success once tokenLogin has been called, whatever
                        // tokenLogin later reports through onLogout or onLoginSuccess.
                        BaiduTokenLogin.tokenLogin(new BaiduTokenLogin.BaiduTokenLoginCB() {
                            @Override
                            public void onLogout() {
                                Log.d(TAG, "onIdpLogout");
                                // The float view is closed on the UI thread while the logout runs
                                // on the current thread, so the two steps are not ordered against
                                // each other.
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HSPBaidu.closeFloatView();
                                    }
                                });
                                HSPBaidu.getInstance().logout();
                            }
                            @Override
                            public void onLoginSuccess() {
                                Log.d(TAG, "onOAuthLoginListener");
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HSPBaidu.getInstance().showFloatView();
                                        String newUid = BDGameSDK.getLoginUid();
                                        Log.d(TAG, "baidu uid = " + uid);
                                        Log.d(TAG, "baidu new uid = " + newUid);
                                        // Example: with uid "A" and newUid "B", the change
                                        // callback fires and uid becomes "B". With uid empty, as
                                        // on the first login, nothing fires and uid simply takes
                                        // the new value.
                                        if(!uid.isEmpty() && !uid.equals(newUid)){
                                            if (changeAccountCB != null) {
                                                changeAccountCB.onBaiduSdkChangeAccountSuccess();
                                            }
                                        }
                                        uid = newUid;
                                    }
                                });
                            }
                        });

                        if (loginCB != null) {
                            loginCB.onBaiduSdkLoginSuccess(token);
                        }
                        break;
                    case -20: // login cancel
                        if (loginCB != null) {
                            loginCB.onBaiduSdkLoginCancel();
                        }
                        break;
                    default:
                        if (loginCB != null) {
                            // The failure text joins code and description, so code -1 with
                            // description "x" becomes "[-1] x".
                            loginCB.onBaiduSdkLoginFailed("[" + resultCode + "] " + resultDesc);
                        }
                        break;
                }
            }
        });
    }

    static void showBaiduInfoPopup() {
        BDGameSDK.getAnnouncementInfo(HSPCore.getInstance().getGameActivity());
    }

    static void doLogout() {
        BDGameSDK.logout();
    }

    static boolean isBaiduLogin() {
        return BDGameSDK.isLogined();
    }

    static String getLoginUid() {
        return BDGameSDK.getLoginUid();
    }

    static String getLoginAccessToken() {
        return BDGameSDK.getLoginAccessToken();
    }

    /** 플로팅 창에서의 계정 전환 콜백 등록
     */
    static void setSuspendWindowChangeAccountListener(BaiduChangeAccountCB cb) {
        changeAccountCB = cb;
        // Each call registers a new SDK listener, but all of them read the one static
        // changeAccountCB, so the latest call decides who is told.
        BDGameSDK.setSuspendWindowChangeAccountListener(HSPCore.getInstance().getGameActivity(), new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d(TAG, "resultCode: "+ resultCode + " resultDesc: "+resultDesc);
                switch(resultCode){
                    case 0: //change success

                        String newUid = BDGameSDK.getLoginUid();
                        Log.d(TAG, "baidu uid = " + uid);
                        Log.d(TAG, "baidu new uid = " + newUid);
                        // If the recorded uid equals the new one, success is reported at once and
                        // no token login runs. Example: uid "A" and newUid "A" give an immediate
                        // success with uid unchanged. An empty recorded uid, or a different one,
                        // goes on to the token login.
                        if(!uid.isEmpty() && uid.equals(newUid)) {
                            if (changeAccountCB != null) {
                                changeAccountCB.onBaiduSdkChangeAccountSuccess();
                            }
                            return;
                        }
                        // Both token-login outcomes end in a change success, so the caller cannot
                        // tell from this callback alone whether the token login succeeded or
                        // logged out.
                        BaiduTokenLogin.tokenLogin(new BaiduTokenLogin.BaiduTokenLoginCB() {
                            @Override
                            public void onLogout() {
                                Log.d(TAG, "onIdpLogout");
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HSPBaidu.closeFloatView();
                                    }
                                });
                                HSPBaidu.getInstance().logout();
                                if (changeAccountCB != null) {
                                    changeAccountCB.onBaiduSdkChangeAccountSuccess();
                                }
                            }
                            @Override
                            public void onLoginSuccess() {
                                Log.d(TAG, "onOAuthLoginListener");
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HSPBaidu.getInstance().showFloatView();
                                    }
                                });
                                if (changeAccountCB != null) {
                                    changeAccountCB.onBaiduSdkChangeAccountSuccess();
                                }
                            }
                        });
                        // Unlike doLogin, the uid is stored right after tokenLogin is called, not
                        // inside its success callback.
                        uid = newUid;
                        break;
                    // A result code matching none of these cases produces no callback at all.
                    case -21: //change failed
                        if (changeAccountCB != null) {
                            changeAccountCB.onBaiduSdkChangeAccountFailed("[" + resultCode + "] " + resultDesc);
                        }
                        break;
                    case -20: //change cancel
                        if (changeAccountCB != null) {
                            changeAccountCB.onBaiduSdkChangeAccountCancel();
                        }
                        break;
                }
            }
        });
    }

    /** Session 무효 시 재로그인을 처리하기 위한 콜백 등록
     */
    static void setSessionInvalidListener(BaiduReloginCB cb) {
        reloginCB = cb;
        // Only result code 0 starts a relogin. Other codes are just logged.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d(TAG, "SessionInvalidListener onResponse [" + resultCode + "] "+resultDesc);
                if(resultCode == 0){
                    // The HSP session is logged out first, and the Baidu login starts only inside
                    // the logout callback.
                    HSPCore.getInstance().logout(new HSPCore.HSPLogoutCB() {
                        @Override
                        public void onLogout(HSPResult result) {
                            // This doLogin call replaces the static loginCB, so a callback stored
                            // by an earlier doLogin no longer hears later login results.
                            doLogin(new BaiduLoginCB() {
                                @Override
                                public void onBaiduSdkLoginSuccess(String accessToken) {
                                    if (reloginCB != null) {
                                        reloginCB.onBaiduSdkReloginSuccess();
                                    }
                                }

                                @Override
                                public void onBaiduSdkLoginCancel() {
                                    android.util.Log.e(TAG,"baidu Session invalid.");
                                    if (reloginCB != null) {
                                        reloginCB.onBaiduSdkReloginCancel();
                                    }
                                    if (changeAccountCB != null) {
                                        changeAccountCB.onBaiduSdkChangeAccountSuccess();
                                    }
                                }
                                @Override
                                public void onBaiduSdkLoginFailed(String errorDesc) {
                                    if (reloginCB != null) {
                                        reloginCB.onBaiduSdkReloginFailed(errorDesc);
                                    }
                                    if (changeAccountCB != null) {
                                        changeAccountCB.onBaiduSdkChangeAccountSuccess();
                                    }
                                }
                            });
                        }
                    });
                }
            }

        });
    }

    static void showFloatView(Activity activity) {
        BDGameSDK.showFloatView(activity);
    }

    static void closeFloatView(Activity activity) {
        BDGameSDK.closeFloatView(activity);
    }

    static void onResume() {
        // Lifecycle events reach the SDK only after a successful init, and always with the game
        // activity.
        if(isInit)
            BDGameSDK.onResume(HSPCore.getInstance().getGameActivity());
    }

    static void onPause() {
        if(isInit)
            BDGameSDK.onPause(HSPCore.getInstance().getGameActivity());
    }

    static void onDestroy() {
        // Only the flag is cleared. uid and the stored callbacks stay, so the next doInit starts
        // the SDK again and then clears uid.
        isInit = false;
    }

    static void showQuitPopup(final HSPBaidu.QuitCB cb) {
        // Before init, nothing is shown and cb is never called.
        if(isInit) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BDGameSDK.gameExit(HSPCore.getInstance().getGameActivity(), new OnGameExitListener() {
                        @Override
                        public void onGameExit() {
                            // isInit is cleared before cb.onQuit runs, so code in onQuit sees the
                            // SDK as stopped.
                            isInit = false;
                            cb.onQuit();
                        }
                    });
                }
            });
        }
    }
    private static Activity getActivity(){
        // The aconfig asset is read and parsed on each call, since IsGameActivity keeps no cached
        // result.
        return (IsGameActivity()? HSPCore.getInstance().getGameActivity():ResourceUtil.getActivity());
    }

    /** aconfig 에셋 파일에 정의된 activity 정보를 읽어 GameActivity 동작 여부를 확인
     * @return GameActivity 동작 결과
     */
    static boolean IsGameActivity(){
        // An asset that cannot be read gives an empty string here. If parsing then throws
        // ParseException, activity stays empty and false is returned.
        String aconfig = getFromAssets("aconfig");
        String activity = "";
        try {
            JSONParser parser = new JSONParser();
            activity = (String)((JSONObject)parser.parse(aconfig)).get("activity");
        } catch (ParseException e) {
            Log.d(TAG, aconfig, e);
        }
        // The comparison ignores case, so "GameActivity" gives true. A missing key leaves activity
        // null, which also gives false.
        return "gameactivity".equalsIgnoreCase(activity);
    }

    static boolean IsCloseView(){
        String aconfig = getFromAssets("aconfig");
        String closeView = "";
        try {
            JSONParser parser = new JSONParser();
            closeView = String.valueOf(((JSONObject)parser.parse(aconfig)).get("closeView"));
        } catch (ParseException e) {
            Log.d(TAG, aconfig, e);
        }
        // Only a closeView value of true or "true", in any letter case, gives true. A missing key
        // or a parse failure gives false.
        return "true".equalsIgnoreCase(closeView);
    }

    /** aconfig 에셋 파일의 delayTime 값을 읽음
     * @return 지연 시간 (숫자가 아니면 1000)
     */
    public static int getDelayTime(){
        // Each call reads and parses the asset again. Nothing is cached between calls.
        String aconfig = getFromAssets("aconfig");
        String time = "100";
        try {
            JSONParser parser = new JSONParser();
            // If aconfig fails to parse, time keeps "100" and 100 is returned. If it parses but
            // has no delayTime, time becomes "null", parseInt throws, and 1000 is returned. A
            // number is read as well as its text.
            time  = String.valueOf(((JSONObject)parser.parse(aconfig)).get("delayTime"));
        } catch (ParseException e) {
            Log.d(TAG, aconfig, e);
        }

        // Example: a delayTime of 1500 returns 1500. A value of 1.5 becomes "1.5", parseInt
        // throws, and 1000 is returned.
        int delayTime = 1000;
        try {
            delayTime = Integer.parseInt(time);
        } catch (NumberFormatException e) {
            // do nothing
        }
        return delayTime;
    }


    private static String getFromAssets(String fileName){
        // Any exception, such as a missing asset, is printed and leaves the result empty. The
        // stream is closed in finally whether or not the read worked.
        String result = "";
        InputStream in = null;
        try {
            in = ResourceUtil.openAsset(fileName);
            // The buffer is sized from in.available() and filled by a single read call. The bytes
            // are then decoded as UTF-8.
            byte[]  buffer = new byte[in.available()];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The full asset text is logged on every read.
        Log.d(TAG, "assets result = " + result);
        return result;
    }

    /**
     * For each SDK init response exactly one method is called. When doInit finds the SDK already
     * started, only success is called.
     */
    interface BaiduInitCB {
        void onBaiduSdkInitSuccess();
        void onBaiduSdkInitFail();
    }

    /**
     * The access token passed on success is the one read from the SDK when the login response
     * arrives.
     */
    interface BaiduLoginCB {
        void onBaiduSdkLoginSuccess(String accessToken);
        void onBaiduSdkLoginCancel();
        void onBaiduSdkLoginFailed(String errorDesc);
    }

    /**
     * Success here can mean a floating-window switch, a changed uid after doLogin, or a relogin
     * that was cancelled or failed.
     */
    interface BaiduChangeAccountCB {
        void onBaiduSdkChangeAccountSuccess();
        void onBaiduSdkChangeAccountCancel();
        void onBaiduSdkChangeAccountFailed(String errorDesc);
    }

    /**
     * Called only from the relogin flow that setSessionInvalidListener starts after an invalid
     * session.
     */
    interface BaiduReloginCB {
        void onBaiduSdkReloginSuccess();
        void onBaiduSdkReloginCancel();
        void onBaiduSdkReloginFailed(String errorDesc);
    }

    interface BaiduPayCB {
        void onBaiduSdkPaySuccess(int amount );
        void onBaiduSdkPayCancel(int amount,String extraInfo);
        void onBaiduSdkPayFailed(int amount,String extraInfo);
        void onBaiduSdkPaySubmitOrder(int amount,String extraInfo);
    }

}
