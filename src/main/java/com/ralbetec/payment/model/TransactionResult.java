/*
 * Carries a payment's outcome as plain fields. Being Serializable lets it travel as an Intent
 * extra, and every field is a String or a primitive, so the whole object serializes.
 */
package com.ralbetec.payment.model;

import java.io.Serializable;

/**
 * The outcome of a payment, sent to the host app as the "result" extra of the success broadcast.
 */
public class TransactionResult implements Serializable {

	/**
	 * The amount is kept as text, so it is passed on as given, with no parsing or rounding here.
	 */
	private String amount;
	private String currency;
	private String time;
	private String transactionId;
	private String type;
	private String state;
	private String target;
	/**
	 * Defaults to false, so a result whose status is never set reads as a failure.
	 */
	private boolean status;
	/**
	 * Stays 0 until setErrorCode is called; nothing in this class ties errorCode to status.
	 */
	private int errorCode;
	private String errorMessage;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
