package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.payment.baidu.BaiduIAPView;
import com.obdano.hsp.auth.baidulogin.view.BaiduLoginView;

import java.util.HashMap;
import java.util.Map;

/**
 * 화면 이름과 화면 클래스의 등록부.
 */
public class HSPUiFactory {
    static final Map<String, Class<?>> VIEWS = new HashMap<String, Class<?>>();

    static {
        VIEWS.put("payment.baidu.purchase", BaiduIAPView.class);
        VIEWS.put("auth.baidu.login", BaiduLoginView.class);
    }

    /**
     * A new uri for a registered name, else null.
     */
    public static HSPUiUri getUiUri(String name) {
        return VIEWS.containsKey(name) ? new HSPUiUri(name) : null;
    }
}
