/*
 * Holds process-wide game state in one lazily created instance: the game activity, the signed-in
 * member number and the stored login callback. initialize must run before login, because login
 * opens a view on the UI thread and the SDK's views read the game activity from here.
 */
package com.ixrorio.hsp;

import android.app.Activity;

import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The game's entry: initialize with the game activity first, then login.
 */
public class HSPCore {
    private static HSPCore instance;
    private Activity gameActivity;
    /**
     * Volatile because token login writes it on a worker thread while other threads read it; 0
     * means signed out.
     */
    private volatile long memberNo = 0;
    private HSPLoginCB loginCB;

    public interface HSPLoginCB {
        void onLogin(HSPResult result);
    }

    public interface HSPLogoutCB {
        void onLogout(HSPResult result);
    }

    public static synchronized HSPCore getInstance() {
        if (instance == null) {
            instance = new HSPCore();
        }
        return instance;
    }

    public static void initialize(Activity gameActivity) {
        getInstance().gameActivity = gameActivity;
        ResourceUtil.initialize(gameActivity);
    }

    /**
     * Opens the Baidu login view. Every login result, later ones included, reaches cb.
     */
    public static void login(HSPLoginCB cb) {
        // Stored before the launch so the opened view can reach it through getLoginCB; a second
        // login replaces it.
        getInstance().loginCB = cb;
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("auth.baidu.login"));
    }

    public HSPLoginCB getLoginCB() {
        return loginCB;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * 0 while signed out.
     */
    public long getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(long memberNo) {
        this.memberNo = memberNo;
    }

    public void logout(HSPLogoutCB cb) {
        // Clears the member number and answers success at once, on the caller's thread.
        memberNo = 0;
        cb.onLogout(HSPResult.getSuccessResult("LOGINSERVICE"));
    }
}
