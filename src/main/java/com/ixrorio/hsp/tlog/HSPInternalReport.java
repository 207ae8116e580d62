/*
 * Reports a push-registration index by writing the index, its data map and the result to the info
 * log under this class's tag.
 */
package com.ixrorio.hsp.tlog;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * 내부 지표 보고. 보고 내용을 로그에 남긴다.
 */
public class HSPInternalReport {
    private static final String TAG = "HSPInternalReport";

    public enum INDEX {
        PUSH_REGISTER_SUCCESS, PUSH_REGISTER_FAILED
    }

    public static void reportIndex(INDEX index, Map<String, String> data, HSPResult result) {
        Log.i(TAG, index + " data=" + data + " result=" + result);
    }
}
