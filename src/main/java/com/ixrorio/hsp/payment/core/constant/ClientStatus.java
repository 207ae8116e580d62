package com.ixrorio.hsp.payment.core.constant;

/**
 * 결제 진행 단계
 */
public enum ClientStatus {
	CL200_PREPARE_PURCHASE,
	CL300_REQUEST_PURCHASE,
	CL500_ADD_ITEM
}
