// Stand-in for the push SDK and its push server, which are not reached here. register keeps each
// user's options (the agreement flags among them) in users and answers 5 (invalid parameters) for
// an empty app key or user id or a missing or 0 Tencent access id; query answers the kept flags.
package com.toast.android.pushsdk;

import android.content.Context;

import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushSdk {
    public static final Map<String, Map<String, Object>> users = new ConcurrentHashMap<String, Map<String, Object>>();

    public interface OnRegister {
        void fire(int errorNo);
    }

    public interface OnQuery {
        void fire(int errorNo, Map extras);
    }

    /**
     * The receiver of the messages that the Tencent channel delivers.
     */
    public abstract static class XgListener {
        public abstract void onTextMessage(Context context, XGPushTextMessage message);
    }

    public static int register(String appKey, String userId, OnRegister onRegister, Map<String, Object> options) {
        Object accessId = options.get("accessId");
        if (isEmpty(appKey) || isEmpty(userId) || accessId == null || ((Long) accessId) == 0L) {
            return 5;
        }
        users.put(appKey + "/" + userId, new HashMap<String, Object>(options));
        onRegister.fire(0);
        return 0;
    }

    public static int query(String appKey, String userId, OnQuery onQuery, Map<String, Object> options) {
        if (isEmpty(appKey) || isEmpty(userId)) {
            return 5;
        }
        Map<String, Object> kept = users.get(appKey + "/" + userId);
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("isAdAgreement", kept != null && Boolean.TRUE.equals(kept.get("isAdAgreement")));
        extras.put("isNightAdAgreement", kept != null && Boolean.TRUE.equals(kept.get("isNightAdAgreement")));
        onQuery.fire(0, extras);
        return 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
