package com.ixrorio.hsp.payment.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

/**
 * 결제 상태 기록과 구매 콜백
 */
public class PaymentUtil {
	private static final String TAG = "PaymentUtil";

	public static void updateClientStatus(Context context, ClientStatusData data, ClientStatus status, ClientStatusCode statusCode) {
		data.setStatus(status);
		data.setStatusCode(statusCode);
		PaymentStateManager.setLastStatus(data);
	}

	/**
	 * Records the status, shows a non-null user message, logs a non-null exception and calls the
	 * game's purchase callback with a PAYMENT result of the code and detail message.
	 */
	public static void runPurchaseCallback(ClientStatusData data, String productId, ClientStatus status,
			ClientStatusCode statusCode, int code, String detailMessage, String userMessage, Exception exception) {
		Activity activity = HSPCore.getInstance().getGameActivity();
		updateClientStatus(activity, data, status, statusCode);
		Log.d(TAG, "purchase " + productId + " " + status + " " + statusCode + " " + code + " " + detailMessage);
		if (userMessage != null) {
			HSPUtil.showToastMessage(activity, userMessage, Toast.LENGTH_LONG);
		}
		if (exception != null) {
			Log.d(TAG, detailMessage, exception);
		}
		PaymentStateManager.PurchaseCB cb = PaymentStateManager.getPurchaseCB();
		if (cb != null) {
			cb.onPurchase(HSPResult.getResult("PAYMENT", code, detailMessage), data);
		}
	}

	/**
	 * Opens the page in a WebView dialog over the game activity.
	 */
	public static void showWebView(final String url) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = HSPCore.getInstance().getGameActivity();
				WebView webView = new WebView(activity);
				webView.loadUrl(url);
				Dialog dialog = new Dialog(activity);
				dialog.setContentView(webView);
				dialog.show();
			}
		});
	}
}
