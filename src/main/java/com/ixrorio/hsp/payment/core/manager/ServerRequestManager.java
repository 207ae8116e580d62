/*
 * Sends prepare and add-item requests as JSON POSTs that carry the member number, product id and
 * transaction id plus one or two call-specific fields, and wraps each answer.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.util.Log;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 결제 서버 요청. 응답이 없거나 HTTP 오류, JSON이 아닌 응답은 코드 528389가 된다.
 */
public class ServerRequestManager {
	private static final String TAG = "ServerRequestManager";

	public static HSPPaymentResult requestPrepare(PaymentHeader header, String body) {
		return request("/payment/prepare", header, "body", body, null, null);
	}

	public static HSPPaymentResult requestAddItem(PaymentHeader header, String receipt, String signature) {
		return request("/payment/addItem", header, "receipt", receipt, "signature", signature);
	}

	private static HSPPaymentResult request(String path, PaymentHeader header, String key1, String value1, String key2, String value2) {
		try {
			JSONObject json = new JSONObject();
			// Sent as read, so a signed-out client sends 0.
			json.put("memberNo", HSPCore.getInstance().getMemberNo());
			json.put("productId", header.getProductId());
			json.put("txId", header.getTxId());
			// A null value removes the key, so a null prepare body leaves no "body" field.
			json.put(key1, value1);
			// putOpt skips a null key or value, so prepare sends no second field and a null
			// signature is left out.
			json.putOpt(key2, value2);
			return new HSPPaymentResult(HSPUtil.postJson(path, json));
		} catch (Exception e) {
			Log.d(TAG, path + " failed", e);
			return new HSPPaymentResult(new JSONObject(Collections.singletonMap("code", 528389)));
		}
	}
}
