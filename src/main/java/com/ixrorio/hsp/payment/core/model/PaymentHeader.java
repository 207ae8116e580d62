/*
 * Pairs a fixed product id with a transaction id that starts at 0 and is set later.
 */
package com.ixrorio.hsp.payment.core.model;

/**
 * 결제 한 건의 상품과 트랜잭션
 */
public class PaymentHeader {
	private final String productId;
	private long txId = 0;

	public PaymentHeader(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public long getTxId() {
		return txId;
	}

	public void setTxId(long txId) {
		this.txId = txId;
	}
}
