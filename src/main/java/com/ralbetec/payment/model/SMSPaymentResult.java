/*
 * Holds the server's answer to an SMS payment request: a transaction id, the list of SMS choices,
 * and an error code and message. Apart from the error fields, which only have setters, it has
 * plain getters and setters.
 */
package com.ralbetec.payment.model;

import java.util.List;

/**
 * The SMS options the server offers for one transaction.
 */
public class SMSPaymentResult {

	/**
	 * Null until setSmsOptions is called, since nothing here creates a list; check it before
	 * indexing.
	 */
	private List<SMSOption> smsOptions;
	private String transactionId;
	private int errorCode;
	private String errorMessage;

	public List<SMSOption> getSmsOptions() {
		return smsOptions;
	}

	public void setSmsOptions(List<SMSOption> smsOptions) {
		this.smsOptions = smsOptions;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * One SMS to send: the short code, the message text and its price.
	 */
	public static class SMSOption {

		/**
		 * The amount is a double here, whereas BankOption keeps its amount as a long.
		 */
		private double amount;
		private String sendNumber;
		private String syntax;

		public double getAmount() {
			return amount;
		}

		public void setAmount(double amount) {
			this.amount = amount;
		}

		public String getSendNumber() {
			return sendNumber;
		}

		public void setSendNumber(String sendNumber) {
			this.sendNumber = sendNumber;
		}

		public String getSyntax() {
			return syntax;
		}

		public void setSyntax(String syntax) {
			this.syntax = syntax;
		}
	}
}
