/*
 * Loads the JSON asset lncinfo on first use, keeps it for the life of the process and answers
 * lookups from it: the push app key and per-IdP entries. Every access to the cached object goes
 * through one synchronized getter.
 */
package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The launching info, read once from the asset lncinfo.
 */
public class LncInfoManager {
    private static final String TAG = "LncInfoManager";
    private static JSONObject lncInfo = null;

    private static synchronized JSONObject getLncInfo() {
        if (lncInfo == null) {
            try {
                InputStream in = ResourceUtil.openAsset("lncinfo");
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // asset throws here and is treated as unreadable.
                lncInfo = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
            } catch (Exception e) {
                Log.d(TAG, "lncinfo unreadable", e);
                // The failure is not cached, so each later call reads the asset again; meanwhile
                // callers see an empty object and get null answers.
                return new JSONObject();
            }
        }
        return lncInfo;
    }

    public static String getToastCloudPushAppKey() {
        return getLncInfo().optString("toastCloudPushAppKey", null);
    }

    /**
     * Null when the launching info has no such IdP.
     */
    public static LncIdpInfo getIdpInfo(String idpCode) {
        JSONObject idp = getLncInfo().optJSONObject("idp");
        // If either level is missing the result is null, e.g. when there is no "idp" object or it
        // has no entry for idpCode.
        idp = idp == null ? null : idp.optJSONObject(idpCode);
        if (idp == null) {
            return null;
        }
        // A missing id or reserved field becomes an empty string, not null.
        return new LncIdpInfo(idp.optString("id"), idp.optString("reserved"));
    }
}
