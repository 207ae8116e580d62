/*
 * Starts a Baidu SDK login as soon as the view is built. The constructor initializes the shared
 * HSPBaidu singleton, and only its init-success callback sends the login request. A cancel or
 * failure at either step becomes an HSPResult and goes through stopInLoginProcess, and the Baidu
 * float view is then closed on the UI thread. A successful login is only logged here.
 */
package com.obdano.hsp.auth.baidulogin.view;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.baidu.HSPBaidu;
import com.toastgamenew.hsp.auth.login.LoginUtil;
import com.toastgamenew.hsp.auth.login.view.ToastLoginView;

public class BaiduLoginView extends ToastLoginView{
    private static final String TAG = "BaiduLoginView";
    
    public BaiduLoginView(HSPUiUri uri) {
        super(uri);
        
        Log.d(TAG, "BaiduLoginView");
        // Login is nested inside the init callback so it cannot start before the SDK reports init
        // success. HSPBaidu keeps this callback in a static field, so any later init call replaces
        // it.
        HSPBaidu.getInstance().init(new HSPBaidu.HSPBaiduInitCB() {
            
            @Override
            public void onHSPBaiduInitSuccess() {
                
                HSPBaidu.getInstance().login(new HSPBaidu.HSPBaiduLoginCB() {

                    @Override
                    public void onHSPBaiduLoginSuccess(String accessToken) {
                        Log.d(TAG, "onHSPBaiduLoginSuccess");
                    }

                    @Override
                    public void onHSPBaiduLoginCanceled() {
                        // Cancel is reported under "LOGINSERVICE" with its own code and no detail
                        // code. The two failure paths below share a different code pair.
                        HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389, "user canceled");
                        stopInLoginProcess(result);
                        // Closing the float view is posted to the UI thread, as the comment inside
                        // run requires, rather than done on whatever thread delivered this
                        // callback.
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() { // must do in UI Thread
                                HSPBaidu.closeFloatView();
                            }
                        });
                    }

                    @Override
                    public void onHSPBaiduLoginFailed(String resultDesc) {
                        // The SDK's error description is passed through unchanged as the result
                        // message.
                        HSPResult result  = HSPResult.getResult("LOGINSERVICE", 16385, -2130653182, resultDesc);
                        stopInLoginProcess(result);
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() { // must do in UI Thread
                                HSPBaidu.closeFloatView();
                            }
                        });
                    }
                });
                
            }
            
            @Override
            public void onHSPBaiduInitFailed() {
                Log.e(TAG, "hsp_baidu_init error");
                // Init failure uses the same code pair as a login failure and differs only in its
                // fixed message.
                HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, -2130653182, "initialization failure");
                stopInLoginProcess(result);
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() { // must do in UI Thread
                        HSPBaidu.closeFloatView();
                    }
                });
                
            }
        });
        
    }
    
    /**
     * Stores the result with HSPSilosService first, then hands it to LoginUtil, then calls
     * requestDestroy. Every cancel and failure path in the constructor goes through here.
     */
    public void stopInLoginProcess(HSPResult result) {
        HSPSilosService.setLoginResult(result);
        LoginUtil.handleResult(result);
        requestDestroy();
    }
    
    public static void requestDestroy() {
    }
}
