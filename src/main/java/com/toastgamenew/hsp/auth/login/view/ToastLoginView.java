package com.toastgamenew.hsp.auth.login.view;

import com.ixrorio.hsp.ui.HSPUiUri;

/**
 * 로그인 화면의 기반 클래스.
 */
public class ToastLoginView {
    public ToastLoginView(HSPUiUri uri) {
    }
}
