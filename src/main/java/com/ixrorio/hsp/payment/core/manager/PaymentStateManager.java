/*
 * Keeps one payment at a time in static fields: its header, the game's purchase callback and the
 * last recorded status.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;

/**
 * 진행 중인 결제와 게임의 구매 콜백
 */
public class PaymentStateManager {
	private static PaymentHeader currentHeader;
	private static PurchaseCB purchaseCB;
	private static ClientStatusData lastStatus;

	public interface PurchaseCB {
		void onPurchase(HSPResult result, ClientStatusData data);
	}

	public static void setCurrentPayment(PaymentHeader header, PurchaseCB cb) {
		currentHeader = header;
		purchaseCB = cb;
		// Cleared so that a status left by an earlier purchase is not read as belonging to this
		// one.
		lastStatus = null;
	}

	public static PaymentHeader getCurrentPaymentHeader() {
		return currentHeader;
	}

	public static PurchaseCB getPurchaseCB() {
		return purchaseCB;
	}

	public static ClientStatusData getLastStatus() {
		return lastStatus;
	}

	/**
	 * Set by PaymentUtil.updateClientStatus each time a step is recorded.
	 */
	public static void setLastStatus(ClientStatusData data) {
		lastStatus = data;
	}
}
