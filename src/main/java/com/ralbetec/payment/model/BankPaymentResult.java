package com.ralbetec.payment.model;

import java.io.Serializable;
import java.util.List;

/**
 * The bank pages the server offers for one transaction; travels to ConfirmBankPaymentActivity.
 */
public class BankPaymentResult implements Serializable {

	private String transactionId;
	private List<BankOption> bankOptions;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public List<BankOption> getBankOptions() {
		return bankOptions;
	}

	public void setBankOptions(List<BankOption> bankOptions) {
		this.bankOptions = bankOptions;
	}

	/**
	 * One payment gateway ("smartlink" or "onepay") and the page the user opens to pay.
	 */
	public static class BankOption implements Serializable {

		private long amount;
		private String bank;
		private String url;
		private String currency;

		public void setAmount(long amount) {
			this.amount = amount;
		}

		public String getBank() {
			return bank;
		}

		public void setBank(String bank) {
			this.bank = bank;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}
	}
}
