/*
 * Sends the prepare request for the current payment with the Baidu user id in a JSON body, then
 * branches on the response code. On code 0 with a nonzero transaction id, it stores that id in the
 * header, marks CL200 as successful and launches the Baidu purchase screen, passing the price, the
 * product name and the billing payment sequence as the order id. Codes 655618 and 655619 report
 * DISAGREEMENT and open the returned URL in a web view. Every other outcome ends in a purchase
 * callback. The command needs an Activity for its application context and a current payment
 * header.
 */
package com.ixrorio.hsp.payment.baidu.command;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.baidu.HSPBaidu;

import org.json.JSONObject;

/**
 * prepare 요청 커맨드
 */
public class BaiduPrepareCommand implements Runnable {
	private final String TAG = "BaiduPrepareCommand";
	/**
	 * Used only to get the application context for updateClientStatus.
	 */
	private final Activity mActivity;
	
	public BaiduPrepareCommand(Activity activity){
		this.mActivity = activity;
	}
	@Override
	public void run() {
		// Fetched before the try so the catch block can report the product id.
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData conCB = new ClientStatusData(header);
		try {
			// The body has a single "uid" key, for example {"uid":"123"}; the user id is read once
			// for the body and once for the log line.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", HSPBaidu.getInstance().getUserId());
			Log.e(TAG, "uid = "+ HSPBaidu.getInstance().getUserId());
			HSPPaymentResult resp = ServerRequestManager.requestPrepare(header, jsonObj.toString());

			int httpResponseCode = resp.getCode();
			// 응답코드 528389 : 서버로부터 에러 발생
			// 응답코드 655618, 655619 : 결제약관 동의 페이지 띄어줘야 함.
			if (httpResponseCode == 528389) { // server rsp err
				conCB.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE,
						528384, conCB.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
			}
			else if (httpResponseCode == 0) { // success equals "0"
				long txId = resp.getTxId();
				// A zero txId is treated as a failed prepare even though the code is 0, and is
				// reported with 524289 and the generic exception text.
				if (txId == 0) { // prepare response isn't normal
					conCB.setDetailMessage("prepareResponse txId is zero.");
					PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
								ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
								524289, conCB.getDetailMessage(),
								ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				}
				else {
					// The txId is written into the header and the header is set on conCB again, so
					// the status update below carries it.
					header.setTxId(txId);
					Log.d(TAG, "Prepare success txId:" + txId);
					conCB.setHeader(header);
					// Prepare success, update the client status.
					conCB.setDetailMessage("Prepare success");
					// On success this updates the status instead of firing a purchase callback, so
					// the flow goes on to the purchase screen. Any failure after this point is
					// reported at the CL300 stage.
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), conCB, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

					// Prepare 성공 시 구매 화면 실행
					HSPUiUri uri = HSPUiFactory.getUiUri("payment.baidu.purchase");
					// A null URI means no screen is registered under this key, and it is reported
					// as CL300 RESPONSE_FAIL with 528387.
					if (uri == null) {
						conCB.setDetailMessage("HSP UiUri not registered");
						PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
								ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
								528387, conCB.getDetailMessage(),
								ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
					} else {
						// The cast needs the value to be a String; any other type throws a
						// ClassCastException, which the catch below reports. TextUtils.isEmpty
						// treats null and "" the same.
						String paySeq = (String) resp.getJsonInfos("billingPaymentSequence");			
						if (!TextUtils.isEmpty(paySeq)) {
							// The payment sequence is stored through HSPBip before the screen
							// launches, and the same value is passed as the "order_id" parameter.
							HSPBip.setPaySeq(paySeq);
							String price = (String)resp.getJsonInfos("price");
							String productName = (String) resp.getJsonInfos("productName");
							uri.setParameter("price", price);
							uri.setParameter("productName", productName);
							uri.setParameter("order_id", paySeq);
							HSPUiLauncher.getInstance().launch(uri);
						} else {
							Log.d(TAG, "paySeq is null");
							conCB.setDetailMessage("paySeq is null");
							PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
									ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
									528389, conCB.getDetailMessage(),
									ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
						}
					}
				} 
			} else if (httpResponseCode == 655618 || httpResponseCode == 655619 ) { // need agree
				// For 655618 and 655619 the callback gets the raw code and no user message, and
				// the web view opens only after the callback returns.
				String returnURL = resp.getReturnUrl();
				conCB.setDetailMessage("Needs Payment Agreement");
				PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT,
						httpResponseCode, conCB.getDetailMessage(),
						null, null);
				PaymentUtil.showWebView(returnURL);
			} else {
				// For any other code, the server message serves as both the detail text and the
				// user-facing text, together with the raw code.
				conCB.setDetailMessage(resp.getMessage());
				PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						httpResponseCode, conCB.getDetailMessage(),
						conCB.getDetailMessage(), null);
			}
		} catch (Exception e) {
			// Failures in building the JSON body, in the request, in the UI launch or in a
			// callback all end here with LIBRARY_EXCEPTION and code 528387.
			conCB.setDetailMessage("BaiduPrepareCommand exception");
			PaymentUtil.runPurchaseCallback(conCB, header.getProductId(),
					ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, conCB.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}
}
