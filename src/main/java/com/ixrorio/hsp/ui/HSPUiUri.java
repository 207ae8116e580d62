/*
 * Names a screen to run and carries its string parameters; the name is fixed at construction,
 * while parameters change freely.
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * 실행할 화면의 이름과 파라미터.
 */
public class HSPUiUri {
    private final String name;
    private final Map<String, String> parameters = new HashMap<String, String>();

    HSPUiUri(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * Null for a key never set, or one set to null.
     */
    public String getParameter(String key) {
        return parameters.get(key);
    }
}
