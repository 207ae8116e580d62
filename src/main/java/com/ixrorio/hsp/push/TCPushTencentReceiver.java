/*
 * Turns text push messages received from the Tencent push listener into system notifications.
 * onTextMessage checks the stored usePush preference and passes the message to onNotification.
 * onNotification reads the title and content, pulls optional style keys from the custom-content
 * JSON through getValueFromJson, and copies the JSON entries into a Bundle that rides on the
 * launch intent. It resets and fills the shared TCNotificationUtil instance before build(), and
 * the result replaces any notification with the same tag and id. When PushAnalytics is
 * initialized, the intent is wrapped for the opened event and a received event is posted on the UI
 * thread.
 */
package com.ixrorio.hsp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.tencent.android.tpush.XGPushTextMessage;
import com.toast.android.pushsdk.PushAnalytics;
import com.toast.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tencent 푸시 notification을 받는 클래스.
 */
public class TCPushTencentReceiver extends PushSdk.XgListener {

	private static final String TAG = TCPushTencentReceiver.class.getSimpleName();
	
    // main parameter(custom value in OTM) 
    private static final String KEY_HSP_TAG = "hspTag";

    // sub parameter(custom value in OTM) 
	private static final String KEY_HSP_TITLE_COLOR = "hsp_title_color";
    /**
     * Each style key is looked up separately in the custom content; an absent, JSON-null or empty
     * value leaves the matching TCNotificationUtil field unassigned below.
     */
    private static final String KEY_HSP_BODY_COLOR = "hsp_body_color";
    private static final String KEY_HSP_BG_COLOR = "hsp_bg_color";
    private static final String KEY_HSP_LARGE_ICON_URL = "hsp_icon_url";
    private static final String KEY_HSP_SMALL_ICON_LABEL = "hsp_mini_icon_label";
    private static final String KEY_HSP_SMALL_ICON_URL = "hsp_mini_icon_url";
    private static final String KEY_HSP_BIG_PICTURE_URL = "hsp_big_picture_url";
    private static final String KEY_HSP_PUSH_NOTIFICATION_PRIORITY = "hsp_push_notification_priority";

	
    /**
     * Tencent의 push 메세지가 왔을때 받는 콜백
     */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage){
	      // 1.사용자가 앱의 푸시 사용을  ON 해놓았는지 여부 체크
	      boolean usePush = PreferenceUtil.getPreferencesWithPackageNm(context).getBoolean("usePush", true);
	      Log.i(TAG, "use push :" + usePush);
	      // The preference defaults to true, so a device that never stored usePush still shows
	      // pushes; when it is false the message is dropped with no notification and no analytics
	      // event.
	      if (usePush) {
	    	  onNotification(context, xgPushTextMessage);
	      }
	}
	
    /**
     * getValueFromJson parses sPushData again for every key it reads, and the bundle loop parses
     * it once more.
     */
    protected void onNotification(Context context, XGPushTextMessage data) {
        Log.d(TAG, "onNotification : data : " + data);

        // The id is always 0, so notifications differ only by tag: two pushes with the same hspTag
        // replace each other, while different tags stack.
        int NOTIFICATION_IDENTIFIER = 0;
        
        // notification tag
        String sTag = null;
        
        // 푸시 데이터를 담는 Map
        Map<String, Object> contentInfo = new HashMap<String, Object>();

        
        Log.i(TAG, "Tencent_TYPE");
        String title = data.getTitle();
        // An empty or null title falls back to the app's default name, so the notification never
        // shows a blank title.
        if(StringUtil.isEmpty(title)) {
        	title = AppUtil.getDefaultAppName(context);
        }
        contentInfo.put("title", title);
        String content = data.getContent();
        contentInfo.put("body", content);
        // The same text is stored under both "body" and "content".
        contentInfo.put("content", content);

        String sPushData = data.getCustomContent();//get extra data
        Log.i(TAG, "XGPushTextMessage.getCustomContent() : " + sPushData);
        sTag = getValueFromJson(KEY_HSP_TAG, null, sPushData, contentInfo);
        // Pushes without an hspTag all share the "default" tag and therefore overwrite one
        // another.
        if(StringUtil.isEmpty(sTag)) {
        	sTag = "default";
        }
        
        Log.i(TAG, "tag : " + sTag);
        String sTitleColor = getValueFromJson(KEY_HSP_TITLE_COLOR, null, sPushData, contentInfo);
        String sBodyColor = getValueFromJson(KEY_HSP_BODY_COLOR, null, sPushData, contentInfo);
        String sBackgoundColor = getValueFromJson(KEY_HSP_BG_COLOR, null, sPushData, contentInfo);
        String sLargeIcon_url = getValueFromJson(KEY_HSP_LARGE_ICON_URL, null, sPushData, contentInfo);
        String sSmall_icon_label = getValueFromJson( KEY_HSP_SMALL_ICON_LABEL, null, sPushData, contentInfo);
        String sSmall_icon_url = getValueFromJson( KEY_HSP_SMALL_ICON_URL, null, sPushData, contentInfo);
        String sBig_picture_url = getValueFromJson( KEY_HSP_BIG_PICTURE_URL, null, sPushData, contentInfo);
        String nNotificationPriority = getValueFromJson( KEY_HSP_PUSH_NOTIFICATION_PRIORITY, null, sPushData, contentInfo);
        
        // sound custom message
        String soundFilename = null;
        try {
            // The default here is "" rather than null; either way the finally block turns an empty
            // result into "default".
            soundFilename = getValueFromJson("sound", "", sPushData, contentInfo);
        } catch (Exception e){
            // Do nothing
        } finally {
            if (StringUtil.isEmpty(soundFilename)) {
                soundFilename = "default";
            }
            Log.i(TAG, "sound File nm : " + soundFilename);
        }

        Log.d(TAG, "Set NotificationManager .");

        // ResourceUtil이 초기화되지 않은 경우 초기화한다.
        if (ResourceUtil.getContext() == null) {
        	ResourceUtil.initialize(context);
        }
        
        // push message를 화면에 노출한다.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle bundle = new Bundle();
        try {
            // Parsing throws when sPushData is null or not JSON; the catch below then leaves the
            // bundle empty, or holding whatever keys were copied before the failure.
            JSONObject jo = new JSONObject(sPushData);
            for (Iterator<String> jItr = jo.keys(); jItr.hasNext();) {
                String key = jItr.next();
                // getString coerces numbers and booleans to text, and entries with empty values
                // are skipped: {"hspTag":"a","x":""} yields a bundle holding only hspTag.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(jo.getString(key))) {
                    bundle.putString(key, jo.getString(key));
                } 
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Unexpected exception : " + e.getMessage());
        }
        Intent launchIntent = HSPPushManager.getInstance().getLaunchIntentForPush(context);

        // initialize 된 경우에만.
        if (PushAnalytics.isInitialize(context)) {
            // The wrapped intent replaces the launch intent, so the null check below also covers
            // what PushAnalytics returns.
            launchIntent = PushAnalytics.newIntentForOpenedEvent(launchIntent, bundle);
        }

        // Without a launch intent nothing is shown and no received event is sent.
        if (launchIntent != null) {
            launchIntent.putExtra("isRunFromPush", true);
            launchIntent.putExtra("pushIntentBundle", bundle);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            TCNotificationUtil tNotificationUtil = TCNotificationUtil.getInstance(context);
            // The util is a shared instance and the style fields below are assigned only when
            // present, so it is cleared first.
            tNotificationUtil.clearInputContent();
            tNotificationUtil.setNotificationIntent(launchIntent);
            tNotificationUtil.mTitle = title;
            tNotificationUtil.mMessage = content;
            
            try {
                // The file extension is dropped: "ding.mp3" becomes "ding". A name without a dot
                // makes indexOf return -1, substring throws, and the name is kept unchanged, as
                // with "default".
                soundFilename = soundFilename.substring(0, soundFilename.indexOf("."));
            } catch (Exception e) {
            }
            tNotificationUtil.mSoundFilename = soundFilename;
            
            if(StringUtil.isEmpty(sTitleColor) == false) {
            	tNotificationUtil.mTitleColor = sTitleColor;
            }
            if(StringUtil.isEmpty(sBodyColor) == false) {
            	tNotificationUtil.mMessageColor = sBodyColor;
            }
            if(StringUtil.isEmpty(sBackgoundColor) == false) {
            	tNotificationUtil.mBackgoundColor = sBackgoundColor;
            }
            if(StringUtil.isEmpty(sLargeIcon_url) == false) {
            	tNotificationUtil.mLargeIcon_url = sLargeIcon_url;
            }
            if(StringUtil.isEmpty(sSmall_icon_label) == false) {
            	tNotificationUtil.mSmall_icon_label = sSmall_icon_label;
            }
            if(StringUtil.isEmpty(sSmall_icon_url) == false) {
            	tNotificationUtil.mSmall_icon_url = sSmall_icon_url;
            }
            if(StringUtil.isEmpty(sBig_picture_url) == false) {
            	tNotificationUtil.mBig_picture_url = sBig_picture_url;
            }
            if(StringUtil.isEmpty(nNotificationPriority) == false) {
            	tNotificationUtil.mNotificationPriority = nNotificationPriority;
            }
            
            // tag , id로 기존 noti제거 => 주의. notificationManager.cancel only on tag, id 
            notificationManager.cancel(sTag, NOTIFICATION_IDENTIFIER);
            

            Log.d(TAG, "Notification fire!");
            Notification dest = tNotificationUtil.build();
            Log.d(TAG, "end  Notification");
            // The earlier cancel with the same tag and id makes the new notification replace the
            // old one.
            notificationManager.notify(sTag, NOTIFICATION_IDENTIFIER, dest);

            // initialize 된 경우에만.
            if (PushAnalytics.isInitialize(context)) {
                Log.d(TAG, "PushAnalytics.onReceived()");
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same bundle that travels with the launch intent is reported as
                        // received.
                        PushAnalytics.onReceived(context, bundle);
                    }
                });
            }
        }
    }

    // push 정보를 Map에 담으면서 JSON에서 Value 추출하는 method
    private static String getValueFromJson(String key, String defaultValue, String sPushData, Map<String, Object> contentInfo) {
        // retValue holds the default until the key is found. With empty sPushData the default is
        // returned and contentInfo is left alone. A present, non-null key returns its string, or
        // the default if that string is empty, and stores it in contentInfo. An absent or
        // JSON-null key, or a parse failure, stores and returns the default.
        String retValue = defaultValue;
        
        if (StringUtil.isEmpty(sPushData) == false) {
            try {
                JSONObject jo = new JSONObject(sPushData);
                
                if (jo.isNull(key) == false) {
                  retValue = jo.getString(key);
                  Log.d(TAG, "get custom value:" + retValue);
                  if (StringUtil.isEmpty(retValue)) {
                    retValue = defaultValue;
                  }
                  contentInfo.put(key, retValue);
                  return retValue;
                }
            } catch (JSONException e) {
            }
            contentInfo.put(key, defaultValue);
        }
        return retValue;
    }
}
