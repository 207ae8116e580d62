/*
 * Holds the preference keys of the ad-push and night ad-push agreement, and the callback that
 * reports both choices together with a result.
 */
package com.ixrorio.hsp;

public class HSPMessage {
    // preference keys of the ad-push agreement
    public static final String AD_PUSH_KEY = "hsp_ad_push_yn";
    public static final String AD_NIGHT_PUSH_KEY = "hsp_ad_night_push_yn";

    public interface HSPAlertAdPushAgreementCB {
        void onCheckResult(boolean adPushYn, boolean nightPushYn, HSPResult result);
    }
}
