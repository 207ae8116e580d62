package com.ixrorio.hsp.payment.core.model;

import org.json.JSONObject;

/**
 * 결제 서버의 JSON 응답
 */
public class HSPPaymentResult {
	private final JSONObject json;

	public HSPPaymentResult(JSONObject json) {
		this.json = json;
	}

	public int getCode() {
		return json.optInt("code");
	}

	public String getMessage() {
		return json.optString("message", null);
	}

	public String getPaymentStatus() {
		return json.optString("paymentStatus", null);
	}

	public long getTxId() {
		return json.optLong("txId");
	}

	public String getReturnUrl() {
		return json.optString("returnUrl", null);
	}

	/**
	 * The raw value, or null when the answer has none.
	 */
	public Object getJsonInfos(String key) {
		return json.opt(key);
	}
}
