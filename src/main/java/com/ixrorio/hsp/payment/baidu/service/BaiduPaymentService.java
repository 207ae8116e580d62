/*
 * Wraps the Baidu game SDK payment call behind one shared instance that is created on first use.
 * buildOrderInfo fills a PayOrderInfo from the caller's order data plus the logged-in Baidu uid,
 * and pay passes that object to BDGameSDK.pay on the game activity. The SDK result code is turned
 * into a call to one of the three BaiduPayCB methods. The callback is kept in a field, so each pay
 * call replaces the callback that an earlier call's SDK response will use.
 */
package com.ixrorio.hsp.payment.baidu.service;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.util.Log;

public class BaiduPaymentService {
	private static final String TAG = "BaiduPaymentService";
	/**
	 * Reported to onBaiduPayFailed when pay receives null order info; it is kept apart from the
	 * SDK codes handled in the switch.
	 */
	private static final int ERROR_HSP_BAIDU_PAYERROR = -100;
	private BaiduPayCB payCB;
	
	/**
	 * Success receives only the code, while failure and cancel also receive the SDK's description.
	 */
	public interface BaiduPayCB {
		void onBaiduPaySuccess(int resultCode);
		
		void onBaiduPayFailed(int resultCode, String resultDesc);
		
		void onBaiduPayCancel(int resultCode, String resultDesc);
	}
	
	private static BaiduPaymentService instance = null;
    
	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static BaiduPaymentService getInstance() {
		if (instance == null)
			instance = new BaiduPaymentService();
		
		return instance;
	}

	
    /**
     * The price is given in cents, for example 600 for 6.00. ratio and extInfo are set unchanged,
     * and the cp uid is read from BDGameSDK.getLoginUid when the order is built.
     */
    public PayOrderInfo buildOrderInfo(String orderId, String productName, long totalPriceCents, int ratio, String extInfo) {
    	Log.d(TAG, "PayOrderInfo");
    	
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(orderId);
        payOrderInfo.setProductName(productName);
        payOrderInfo.setTotalPriceCent(totalPriceCents);
        payOrderInfo.setRatio(ratio);
        payOrderInfo.setExtInfo(extInfo);
        payOrderInfo.setCpUid(BDGameSDK.getLoginUid());

        return payOrderInfo;
    }
    
    public void pay(PayOrderInfo payOrderInfo, String debugUrl, BaiduPayCB cb) {
    
    	// The callback is stored before the null check so that the null-order failure also reaches
    	// cb; a null cb means nothing is reported.
    	this.payCB = cb;
    	if (payOrderInfo == null) {
			if( null != this.payCB)
				this.payCB.onBaiduPayFailed(ERROR_HSP_BAIDU_PAYERROR, "payOrderInfo null!!");
    	} else {
	        BDGameSDK.pay(HSPCore.getInstance().getGameActivity(), payOrderInfo, debugUrl, new IResponse<PayOrderInfo>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
					// 0 maps to success, -31 and -32 map to failed, and -30 maps to cancel.
					switch(resultCode) {
		            case 0: // success
			                	if( null != payCB) {
			                		payCB.onBaiduPaySuccess(resultCode);
			                	}
			                    break;
		            case -32:
			                case -31:
			                	if( null != payCB)
			                		payCB.onBaiduPayFailed(resultCode, resultDesc);
			                    break;
		            case -30: // cancel
			                	if( null != payCB)
			                		payCB.onBaiduPayCancel(resultCode, resultDesc);
			                    break;
			                // Any other result code reaches no callback method.
			                default:
			                    break;
		        }
			}});
    	}
    }
}
