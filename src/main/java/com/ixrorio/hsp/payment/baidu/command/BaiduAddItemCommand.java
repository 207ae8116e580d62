/*
 * Runs as a Runnable that takes the current payment header from PaymentStateManager, asks the
 * server to grant the purchased item, and reports the outcome through
 * PaymentUtil.runPurchaseCallback at the CL500_ADD_ITEM stage. Each of the four outcomes
 * (incorrect response, success, failure, exception) ends by closing the Baidu IAP view. A current
 * payment header must exist before run is called.
 */
package com.ixrorio.hsp.payment.baidu.command;

import com.ixrorio.hsp.payment.baidu.BaiduIAPView;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * 아이템 지급 요청 커맨드
 */
public class BaiduAddItemCommand implements Runnable {		
	private final String TAG = "BaiduAddItemCommand";

	public BaiduAddItemCommand() {
	}

	@Override
	public void run() {
		// The header is fetched outside the try so that the catch block can still use
		// header.getProductId() in its report.
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData conCB = new ClientStatusData(header);
		try {
			// do item adding request
			HSPPaymentResult resp = ServerRequestManager.requestAddItem(header, "", "");
			String paymentStatus = resp.getPaymentStatus();
			int httpResponseCode = resp.getCode();
			String message = resp.getMessage();

			Log.d(TAG, "status : " + paymentStatus);
			Log.d(TAG, "code : " + httpResponseCode);
			Log.d(TAG, "message : " + message);

			// The code 528389 is not forwarded as is: the callback reports 528384 with NO_RESPONSE
			// and the network-timeout text for the user.
			if (httpResponseCode == 528389) { // server response incorrect
				Log.d(TAG, "storegateway responded incorrectly");
				conCB.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
						ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE,
						528384, conCB.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
				BaiduIAPView.closeIAPView();
			} else {
				// Only 0 counts as success, and no user error message is passed.
				if (httpResponseCode == 0) { // add success
					Log.d(TAG, "storegateway AddItem success");
					conCB.setDetailMessage(message);
					PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
							ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS,
							httpResponseCode, message, null, null);
					BaiduIAPView.closeIAPView();
				} else { // add fail
					Log.d(TAG, "storegateway AddItem fail");
					// The parts are joined without separators, so status "X", code 5 and message
					// "m" give "AddItem fail. status : Xcode : 5message : m".
					conCB.setDetailMessage("AddItem fail. status : " + paymentStatus + "code : " + httpResponseCode + "message : " + message);
					// Unlike the incorrect-response branch, this branch passes the server's own
					// code through with RESPONSE_FAIL.
					PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
							ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL,
							httpResponseCode, conCB.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
					BaiduIAPView.closeIAPView();
				}
			}
		} catch (Exception e) { // exception
			// An exception from the request, or from a callback in the branches above, lands here
			// and is reported with LIBRARY_EXCEPTION and code 528387, with the exception as the
			// last argument.
			conCB.setDetailMessage("BaiduAddItemCommand exception");
			PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
					ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					conCB.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
			BaiduIAPView.closeIAPView();
		}
	}
}
