/*
 * A mutable record of one payment's header, its current step, that step's outcome and a detail
 * message; the step and outcome stay null until PaymentUtil.updateClientStatus sets them and
 * stores the record as the last status.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;

/**
 * 결제 진행 상태
 */
public class ClientStatusData {
	private PaymentHeader header;
	private String detailMessage;
	private ClientStatus status;
	private ClientStatusCode statusCode;

	public ClientStatusData(PaymentHeader header) {
		this.header = header;
	}

	public void setHeader(PaymentHeader header) {
		this.header = header;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	public ClientStatus getStatus() {
		return status;
	}

	public void setStatus(ClientStatus status) {
		this.status = status;
	}

	public ClientStatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(ClientStatusCode statusCode) {
		this.statusCode = statusCode;
	}
}
