/*
 * Created by the UI launcher with an HSPUiUri carrying price, order_id and productName, it does
 * all its work in the constructor: it shows a progress dialog, builds a Baidu order for the
 * current payment header and starts the payment. On success, item granting is handed to
 * BaiduAddItemCommand on the pool; on failure or cancel, the game's purchase callback is told and
 * the view closes. Only one open view is tracked at a time.
 */
package com.ixrorio.hsp.payment.baidu;

import android.app.ProgressDialog;

import com.baidu.platformsdk.PayOrderInfo;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.baidu.command.BaiduAddItemCommand;
import com.ixrorio.hsp.payment.baidu.service.BaiduPaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.math.BigDecimal;

/**
 * 바이두 결제 화면. 준비된 주문을 바이두로 결제하고, 성공하면 아이템 지급을 요청한다.
 */
public class BaiduIAPView {
	/**
	 * The most recently constructed view; a newer one replaces it, so closing dismisses only the
	 * newest progress dialog.
	 */
	private static BaiduIAPView openView = null;
	private final ProgressDialog progress;

	public BaiduIAPView(HSPUiUri uri) {
		progress = new ProgressDialog(HSPCore.getInstance().getGameActivity());
		progress.show();
		openView = this;

		// Captured once, so the pay callbacks report on this header even if the current payment
		// changes later; setCurrentPayment must have run before the view opens.
		final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		// price is yuan text: "6.00" is 600 cents
		long cents = new BigDecimal(uri.getParameter("price")).movePointRight(2).longValue();
		BaiduPaymentService service = BaiduPaymentService.getInstance();
		// Fractional cents are dropped by longValue, e.g. "6.005" gives 600; the header's
		// transaction id is passed as decimal text.
		PayOrderInfo order = service.buildOrderInfo(uri.getParameter("order_id"), uri.getParameter("productName"),
				cents, 0, String.valueOf(header.getTxId()));
		service.pay(order, null, new BaiduPaymentService.BaiduPayCB() {
			@Override
			public void onBaiduPaySuccess(int resultCode) {
				// The view stays open here; the add-item command runs off the UI thread.
				HSPThreadPoolManager.execute(new BaiduAddItemCommand());
			}

			@Override
			public void onBaiduPayFailed(int resultCode, String resultDesc) {
				// Failure shows the localized purchase-failed toast; cancel passes no user
				// message, so no toast appears.
				payEnded(header, ClientStatusCode.RESPONSE_FAIL, resultCode, resultDesc,
						ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"));
			}

			@Override
			public void onBaiduPayCancel(int resultCode, String resultDesc) {
				payEnded(header, ClientStatusCode.USER_CANCEL, resultCode, resultDesc, null);
			}
		});
	}

	/**
	 * Records CL300 with the given outcome through PaymentUtil, which also calls the game's
	 * callback, and only after that closes the view.
	 */
	private static void payEnded(PaymentHeader header, ClientStatusCode statusCode, int code, String desc, String userMessage) {
		ClientStatusData data = new ClientStatusData(header);
		data.setDetailMessage(desc);
		PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE,
				statusCode, code, desc, userMessage, null);
		closeIAPView();
	}

	/**
	 * Dismisses the open purchase screen, if any, on the UI thread.
	 */
	public static void closeIAPView() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, so a second close finds null and does nothing.
				if (openView != null) {
					openView.progress.dismiss();
					openView = null;
				}
			}
		});
	}
}
