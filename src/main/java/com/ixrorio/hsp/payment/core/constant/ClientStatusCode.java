/*
 * Lists the outcomes a payment step can report alongside its ClientStatus.
 */
package com.ixrorio.hsp.payment.core.constant;

/**
 * 결제 단계의 결과
 */
public enum ClientStatusCode {
	SUCCESS,
	NO_RESPONSE,
	RESPONSE_FAIL,
	LIBRARY_EXCEPTION,
	DISAGREEMENT,
	USER_CANCEL
}
