package com.toastgamenew.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.util.Log;

public class LoginUtil {
    private static final String TAG = "LoginUtil";

    /**
     * Hands the login result to the game's callback given to HSPCore.login.
     */
    public static void handleResult(HSPResult result) {
        Log.d(TAG, "login result : " + result);
        HSPCore.HSPLoginCB cb = HSPCore.getInstance().getLoginCB();
        if (cb != null) {
            cb.onLogin(result);
        }
    }
}
