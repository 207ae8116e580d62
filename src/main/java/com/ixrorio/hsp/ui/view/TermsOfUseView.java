/*
 * Chooses one of three string resources from the two agreement flags and reads it through
 * ResourceUtil.
 */
package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.ResourceUtil;

public class TermsOfUseView {
    /**
     * The text shown after the ad-push agreement changed.
     */
    public static String getLastAlertMsg(boolean adPushYn, boolean nightPushYn) {
        // The night flag matters only when ads are agreed to.
        if (!adPushYn) {
            return ResourceUtil.getString("hsp.push.ad.disagree");
        }
        return ResourceUtil.getString(nightPushYn ? "hsp.push.ad.agree.night" : "hsp.push.ad.agree");
    }
}
