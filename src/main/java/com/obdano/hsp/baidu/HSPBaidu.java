/*
 * Wraps the Baidu game SDK behind one lazily created singleton that forwards SDK callbacks to
 * listeners supplied by callers. init reads the "baidu" identity-provider record, derives the app
 * id, key, domain and orientation, and passes them to HSPBaiduUtils with this object as the
 * listener. login likewise stores a listener and starts an SDK login. The listeners live in static
 * fields, so each init, login or setChangeAccountCB call replaces the previous one, and an SDK
 * callback with no listener stored is dropped. Lifecycle methods forward to the ad page and
 * analytics objects built during init and to HSPBaiduUtils.
 */
package com.obdano.hsp.baidu;

import android.app.Activity;
import android.content.res.Configuration;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

public class HSPBaidu implements HSPBaiduUtils.BaiduInitCB, HSPBaiduUtils.BaiduLoginCB,
        HSPBaiduUtils.BaiduChangeAccountCB, HSPBaiduUtils.BaiduReloginCB{
    
    private static final String TAG = "HSPBaidu";
    /**
     * Created on the first getInstance call; the private constructor prevents any other instance.
     */
    private static HSPBaidu instance;
    private static HSPBaiduInitCB initCB = null;
    private static HSPBaiduLoginCB loginCB = null;
    private static ChangeAccountCB changeAccountCB = null;
    /**
     * Stays null until ADInit runs at the end of init's setup, which is why the lifecycle helpers
     * and destroyMemory check it first.
     */
    private ActivityAdPage mActivityAdPage;
    private ActivityAnalytics mActivityAnalytics;
    /**
     * Set only by setActivity, and init passes it to doInit as it stands. setActivity must
     * therefore run before init for a non-null activity to reach the SDK. The other calls use
     * HSPCore's game activity instead.
     */
    private Activity initActivity = null;

    public interface HSPBaiduInitCB {
        public void onHSPBaiduInitSuccess();
        public void onHSPBaiduInitFailed();
    }
    
    public interface HSPBaiduLoginCB {
        public void onHSPBaiduLoginSuccess(String accessToken);
        public void onHSPBaiduLoginCanceled();
        public void onHSPBaiduLoginFailed(String resultDesc);
    }
    
    public interface ChangeAccountCB {
        public void onChangeAccountSuccess();
        public void onChangeAccountFailed();
    }
    
    public interface QuitCB {
        public void onQuit();
    }
    
    private HSPBaidu() {
    }
    
    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized HSPBaidu getInstance() {
        if (instance == null) {
            instance = new HSPBaidu();
        }
        return instance;
    }
    
    public static void setChangeAccountCB(ChangeAccountCB callback) {
        changeAccountCB = callback;
    }
    
    public void setActivity(Activity activity) {
        initActivity = activity;
    }

    public void init(HSPBaiduInitCB initCb) {
        Log.d(TAG, "init");
        initCB = initCb;
        
        
        
        try{
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("baidu");
            Activity activity = HSPCore.getInstance().getGameActivity();
            // The record's reserved field must be JSON holding an "appKey" string, and its id must
            // parse as an int; for example, id "12345" gives appId 12345. Any failure here,
            // including a missing record, throws into the catch below.
            JSONObject jsonObj = new JSONObject(idpInfo.getReserved());
            int appId = Integer.parseInt(idpInfo.getId());
            String appKey = jsonObj.getString("appKey");
            // The domain starts as RELEASE and switches to DEBUG only when the configuration says
            // this is not the real launching zone.
            BDGameSDKSetting.Domain domain = BDGameSDKSetting.Domain.RELEASE;
            if(HSPConfiguration.getInstance(activity).isRealLaunchingZone()) {
                domain = BDGameSDKSetting.Domain.RELEASE;
            } else {
                domain = BDGameSDKSetting.Domain.DEBUG;
            }
            // The orientation defaults to PORTRAIT, and only a landscape configuration selects
            // LANDSCAPE, so square or undefined orientations stay portrait.
            BDGameSDKSetting.Orientation orientation = BDGameSDKSetting.Orientation.PORTRAIT;
            Configuration config = activity.getResources().getConfiguration();
            if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = BDGameSDKSetting.Orientation.LANDSCAPE;
            }
            // This object is registered as the init listener, so the SDK's result returns through
            // onBaiduSdkInitSuccess or onBaiduSdkInitFail. The change-account and session-invalid
            // listeners are registered right after.
            HSPBaiduUtils.doInit(initActivity, appId, appKey, domain, orientation, this);
            HSPBaiduUtils.setSuspendWindowChangeAccountListener(this);
            HSPBaiduUtils.setSessionInvalidListener(this);
            ADInit();
            
        }catch(Exception e){
            e.printStackTrace();
            // Setup exceptions report failure through the same listener the SDK's own failure
            // callback uses.
            if(initCB != null) {
                initCB.onHSPBaiduInitFailed();
            }
        }
        
        
    }
    
    public void login(HSPBaiduLoginCB cb) {
        Log.d(TAG, "login");
        // The listener is stored before the login starts so that the SDK's result, routed through
        // the onBaiduSdkLogin methods, can reach it.
        loginCB = cb;
        HSPBaiduUtils.doLogin(this);
    }
    
    public void showInfoDialog() {
        HSPBaiduUtils.showBaiduInfoPopup();
    }
    
    public void logout() {
        Log.d(TAG, "logout");
        HSPBaiduUtils.doLogout();
        // Logging out also removes the float view from the game activity.
        closeFloatView();
    }
    
    public String getLoginAccessToken() {
        return HSPBaiduUtils.getLoginAccessToken();
    }
    
    public String getUserId() {
        return HSPBaiduUtils.getLoginUid();
    }

    public void showFloatView() {
        HSPBaiduUtils.showFloatView(HSPCore.getInstance().getGameActivity());
    }

    /**
     * Static so it can be called without the instance; BaiduLoginView calls it from the UI thread.
     */
    public static void closeFloatView() {
        HSPBaiduUtils.closeFloatView(HSPCore.getInstance().getGameActivity());
    }
    
    public static void destroyMemory() {
        // The ad page is destroyed only if ADInit created it, while HSPBaiduUtils is told to clean
        // up in every case.
        if(getInstance().mActivityAdPage != null) {
            getInstance().mActivityAdPage.onDestroy();
        }
        HSPBaiduUtils.onDestroy();
    }
    
    //=== BaiduInitCB
    @Override
    public void onBaiduSdkInitSuccess() {
        if(initCB != null) {
            initCB.onHSPBaiduInitSuccess();
        }
    }
    
    @Override
    public void onBaiduSdkInitFail() {
        if(initCB != null) {
            initCB.onHSPBaiduInitFailed();
        }
    }
    //=== BaiduInitCB
    
    //=== BaiduLoginCB
    @Override
    public void onBaiduSdkLoginSuccess(String accessToken) {
        // If login was never called, the SDK's result is dropped.
        if(loginCB != null) {
            loginCB.onHSPBaiduLoginSuccess(accessToken);
        }
    }
    
    @Override
    public void onBaiduSdkLoginCancel() {
        if(loginCB != null) {
            loginCB.onHSPBaiduLoginCanceled();
        }
    }
    
    @Override
    public void onBaiduSdkLoginFailed(String errorDesc) {
        if(loginCB != null) {
            loginCB.onHSPBaiduLoginFailed(errorDesc);
        }
    }
    //=== BaiduLoginCB
    
    //=== BaiduReloginCB
    @Override
    public void onBaiduSdkReloginSuccess() {
    }
    @Override
    public void onBaiduSdkReloginCancel() {
    }
    @Override
    public void onBaiduSdkReloginFailed(String errorDesc) {
    }
    //=== BaiduReloginCB
    
    //=== BaiduChangeAccountCB
    @Override
    public void onBaiduSdkChangeAccountSuccess() {
        // A successful account change is forwarded as onChangeAccountSuccess, which the log labels
        // a logout.
        Log.d(TAG, "onBaiduSdkChangeAccountSuccess : logout");
        if(changeAccountCB != null) {
            changeAccountCB.onChangeAccountSuccess();
        }
    }
    
    /**
     * A cancelled account change is not forwarded to changeAccountCB.
     */
    @Override
    public void onBaiduSdkChangeAccountCancel() {
    }
    
    @Override
    public void onBaiduSdkChangeAccountFailed(String errorDesc) {
        if(changeAccountCB != null) {
            changeAccountCB.onChangeAccountFailed();
        }
    }
//  === BaiduChangeAccountCB
    
  //=== showQuitPopup
    public static void showQuitPopup(final QuitCB cb) {
        // The quit listener is passed through to HSPBaiduUtils unchanged.
        HSPBaiduUtils.showQuitPopup(cb);
    }
    
    public void onResume() {
        // The ad page and analytics resume before the SDK utilities do; pause follows the same
        // order.
        ADPageOnResume();
        HSPBaiduUtils.onResume();
    }
    
    public void onPause() {
        ADPageOnPause();
        HSPBaiduUtils.onPause();
    }
    
    public void onStop() {
        // Only the ad page is stopped, because HSPBaiduUtils receives no stop call here.
        ADPageOnStop();
    }
    
    private void ADInit() {
        // Both objects are bound to HSPCore's game activity, not to initActivity, and the ad
        // page's close listener does nothing.
        final Activity activity = HSPCore.getInstance().getGameActivity();
        mActivityAnalytics = new ActivityAnalytics(activity);
        mActivityAdPage = new ActivityAdPage(activity, new ActivityAdPage.Listener() {
            public void onClose() {
            }
        });
    }
    
    private void ADPageOnResume() {
        // Both objects are created in ADInit, so a null means that step has not completed and the
        // call is skipped.
        if(getInstance().mActivityAdPage == null || getInstance().mActivityAnalytics == null) {
            return;
        }
        getInstance().mActivityAdPage.onResume();
        getInstance().mActivityAnalytics.onResume();
    }
    
    private void ADPageOnStop() {
        if(getInstance().mActivityAdPage == null) {
            return;
        }
        getInstance().mActivityAdPage.onStop();
    }
    
    private void ADPageOnPause() {
        if(getInstance().mActivityAdPage == null || getInstance().mActivityAnalytics == null) {
            return;
        }
        getInstance().mActivityAdPage.onPause();
        getInstance().mActivityAnalytics.onPause();
    }

}
