package com.obdano.hsp.auth.baidulogin;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.obdano.hsp.baidu.HSPBaidu;
import com.toastgamenew.hsp.auth.login.LoginUtil;

/**
 * 바이두 계정으로 플랫폼 서버에 토큰 로그인한다.
 */
public class BaiduTokenLogin {

    public interface BaiduTokenLoginCB {
        void onLogout();
        void onLoginSuccess();
    }

    /**
     * Runs on the thread pool. The result is recorded and handed to the game's login callback
     * before cb hears of it.
     */
    public static void tokenLogin(final BaiduTokenLoginCB cb) {
        final String uid = HSPBaidu.getInstance().getUserId();
        final String token = HSPBaidu.getInstance().getLoginAccessToken();
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult result = HSPSilosService.requestTokenLogin("baidu", uid, token);
                HSPSilosService.setLoginResult(result);
                LoginUtil.handleResult(result);
                if (result.isSuccess()) {
                    cb.onLoginSuccess();
                } else {
                    cb.onLogout();
                }
            }
        });
    }
}
