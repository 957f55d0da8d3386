/*
 * Turns JSON responses from the payment server into result models. Each parser reads fixed keys
 * with the throwing getters and catches JSONException itself, printing the trace instead of
 * rethrowing. What comes back on a missing key depends on when the model was created: null if the
 * failure comes first, otherwise a partly filled object, so callers must handle both.
 */
package com.ralbetec.payment.commons;

import android.content.Context;

import com.ralbetec.payment.model.BankPaymentResult;
import com.ralbetec.payment.model.SMSPaymentResult;
import com.ralbetec.payment.model.TransactionResult;
import com.ralbetec.payment.model.UpdateData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Keeps only options whose amount equals a requested amount, adding an option once per
	 * matching entry, so amount {1000, 1000} adds a 1000 option twice and an empty array keeps
	 * none. Returns null if "data" or "options" is missing, and a partly filled result if a later
	 * key fails.
	 */
	public static SMSPaymentResult parseSMS(int[] amount, JSONObject response) {
		SMSPaymentResult result = null;
		List<SMSPaymentResult.SMSOption> smsOptions = new ArrayList<SMSPaymentResult.SMSOption>();
		try {
			JSONObject data = response.getJSONObject("data");
			JSONArray smsArray = data.getJSONArray("options");
			result = new SMSPaymentResult();
			for (int i = 0; i < smsArray.length(); i++) {
				JSONObject smsObj = smsArray.getJSONObject(i);
				SMSPaymentResult.SMSOption smsOption = new SMSPaymentResult.SMSOption();
				int smsAmount = smsObj.getInt("amount");
				smsOption.setAmount(smsAmount);
				smsOption.setSendNumber(smsObj.getString("send"));
				smsOption.setSyntax(smsObj.getString("sms"));
				for (int j = 0; j < amount.length; j++) {
					if (smsAmount == amount[j]) {
						smsOptions.add(smsOption);
					}
				}
			}
			result.setSmsOptions(smsOptions);
			result.setTransactionId(data.getString("inapp_id"));
			// The error code is read from the top-level response, not from "data".
			result.setErrorCode(response.getInt("error_code"));
			result.setErrorMessage("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Null only when "data" is missing; a later missing key leaves the remaining fields unset.
	 */
	public static TransactionResult parseCardPayment(Context context, JSONObject response) {
		TransactionResult result = null;
		try {
			JSONObject data = response.getJSONObject("data");
			result = new TransactionResult();
			result.setAmount(data.getString("amount"));
			result.setCurrency(data.getString("currency"));
			result.setTime(data.getString("time"));
			result.setTransactionId(data.getString("transaction_id"));
			result.setType(data.getString("type"));
			result.setState(data.getString("state"));
			result.setTarget(data.getString("target"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * If an option fails to parse, the transaction id is already set but the option list is never
	 * assigned.
	 */
	public static BankPaymentResult parseBankPayment(JSONObject response) {
		BankPaymentResult bank = null;
		try {
			JSONObject data = response.getJSONObject("data");
			bank = new BankPaymentResult();
			bank.setTransactionId(data.getString("inapp_id"));
			JSONArray arr = data.getJSONArray("options");
			List<BankPaymentResult.BankOption> bankOpts = new ArrayList<BankPaymentResult.BankOption>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject options = arr.getJSONObject(i);
				BankPaymentResult.BankOption bo = new BankPaymentResult.BankOption();
				bo.setAmount(options.getLong("amount"));
				bo.setBank(options.getString("bank"));
				bo.setUrl(options.getString("url"));
				bo.setCurrency(options.getString("currency"));
				bankOpts.add(bo);
			}
			bank.setBankOptions(bankOpts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bank;
	}
	
	/**
	 * The result is created before any key is read, so this never returns null; filling stops at
	 * the first missing key. "transaction" is read from the body's top level, beside "data".
	 */
	public static TransactionResult parseConfirmPayment(JSONObject body) {
		TransactionResult result = null;
		try {
			result = new TransactionResult();
			// only checks that "data" is present
			body.getJSONObject("data");
			JSONObject trans = body.getJSONObject("transaction");
			result.setTransactionId(trans.getString("transaction_id"));
			result.setTime(trans.getString("time"));
			result.setType(trans.getString("type"));
			result.setStatus(trans.getBoolean("status"));
			JSONObject inApp = trans.getJSONObject("inapp");
			result.setAmount(inApp.getString("amount"));
			result.setCurrency(inApp.getString("currency"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds a two-field JSON string holding only app_id and pay_key; returns null if any step
	 * fails.
	 */
	public static String parsePaypalProof(JSONObject response) {
		JSONObject proof = null;
		try {
			JSONObject adaptive = response.getJSONObject("proof_of_payment").getJSONObject("adaptive_payment");
			String appId = adaptive.getString("app_id");
			String payKey = adaptive.getString("pay_key");
			proof = new JSONObject();
			proof.put("app_id", appId);
			proof.put("pay_key", payKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return proof == null ? null : proof.toString();
	}
	
	/**
	 * Never returns null; fields are set in order until the first missing key, so a response
	 * without "type" keeps version and changelog but no type, install URL or expiry.
	 */
	public static UpdateData parseUpdateData(JSONObject data) {
		UpdateData updateData = new UpdateData();
		try {
			updateData.setVersion(data.getString("version"));
			updateData.setChangelog(data.getString("change_log"));
			updateData.setUpdateType(data.getString("type"));
			updateData.setInstallUrl(data.getString("install_url"));
			updateData.setExpireTime(data.getString("expires_time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updateData;
	}

}
