package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

/**
 * 플랫폼 서버의 로그인 서비스.
 */
public class HSPSilosService {
    private static final String TAG = "HSPSilosService";
    private static HSPResult loginResult = null;

    public static void setLoginResult(HSPResult result) {
        loginResult = result;
    }

    /**
     * Token login with an IdP account. Success sets the member number. Runs on the calling
     * thread, so it is not for the UI thread.
     */
    public static HSPResult requestTokenLogin(String idpCode, String idpUid, String accessToken) {
        try {
            JSONObject body = new JSONObject();
            body.put("idpCode", idpCode);
            body.put("idpUid", idpUid);
            body.put("accessToken", accessToken);
            JSONObject resp = HSPUtil.postJson("/login", body);
            int code = resp.getInt("code");
            if (code != 0) {
                return HSPResult.getResult("LOGINSERVICE", code, resp.optString("message"));
            }
            HSPCore.getInstance().setMemberNo(resp.getLong("memberNo"));
            return HSPResult.getSuccessResult("LOGINSERVICE");
        } catch (Exception e) {
            Log.d(TAG, "token login failed", e);
            return HSPResult.getResult("LOGINSERVICE", 16385, "token login failed: " + e.getMessage());
        }
    }
}
