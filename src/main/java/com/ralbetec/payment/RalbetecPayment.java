package com.ralbetec.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.ralbetec.payment.callback.CardPaymentCallback;
import com.ralbetec.payment.callback.SMSPaymentCallback;
import com.ralbetec.payment.callback.ShortenUrlCallback;
import com.ralbetec.payment.callback.TransactionStatusCallback;
import com.ralbetec.payment.commons.Util;
import com.ralbetec.payment.core.RalbetecPaymentBackground;
import com.ralbetec.payment.core.RalbetecPaymentException;
import com.ralbetec.payment.model.InAppPurchaseItem;
import com.ralbetec.payment.model.ListInAppPurchaseItem;
import com.ralbetec.payment.model.SMSPaymentResult;
import com.ralbetec.payment.model.TransactionResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class RalbetecPayment {
	private static RalbetecPayment api;
    private String apiKey;
    private String sandboxApiKey;
	private ProgressDialog pDialog;
	private int maxAttempt = 5;
	private boolean showLoading = true;
	private Activity context;
	private RalbetecPaymentBackground bg;

	public static RalbetecPayment getInstance() {
		if (api == null) {
			synchronized (RalbetecPayment.class) {
				if (api == null) {
					api = new RalbetecPayment();
				}
			}
		}

		return api;
	}

    /**
     * Initialize the payment module
     * @param context   activity using these methods
     * @param apiKey    AppStore Key, must not be null
     * @param sandboxApiKey AppStore Sandbox Key (for development only)
     * @param showLoading   Show loading progress dialog
     */
    public void setContext(Activity context, String apiKey, String sandboxApiKey, boolean showLoading) {
		this.context = context;
        this.apiKey = apiKey;
        this.sandboxApiKey = sandboxApiKey;
		this.showLoading = showLoading;

        bg = RalbetecPaymentBackground.getInstance().init(context, apiKey, sandboxApiKey);
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("com.ralbetec.payment.pref", Context.MODE_PRIVATE);
        boolean neverShowUpdate = sp.getBoolean("com.ralbetec.payment.neverShowUpdate", false);
        if (!neverShowUpdate) {
            bg.checkUpdate();
        }

		pDialog = new ProgressDialog(context);
		pDialog.setMessage(context.getString(R.string.com_ralbetec_loading));
	}

    /**
     * Make SMS payment in background (without opening SMS app)
     * @param amount    amount of the SMS (VND)
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param noticeUrl    callback url for IPN Notification
     * @param title Title of DialogItem to show on user's payment platform (must not be null if you
     *              want to show own item description)
     * @param description   Description of DialogItem to show on user's payment platform (must not
     *                      be null if you want to show own item description).
     */
    public void makeDirectSMSPayment(int amount, String state, String target, String noticeUrl,
                                     String title, String description) {
        if (Util.canSendSMS(context)) {
            pDialog.show();
            bg.makeSMSPayment(amount, state, target, noticeUrl, new SMSPaymentCallback() {
                @SuppressLint("NewApi")
                @Override
                public void onSMSSuccess(SMSPaymentResult result) {
                    pDialog.dismiss();
                    try {
						SmsManager smsManager = SmsManager.getDefault();
						smsManager.sendTextMessage(result.getSmsOptions().get(0).getSendNumber(), null, result.getSmsOptions().get(0).getSyntax(), null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onSMSError(e.getMessage());
                        return;
                    }

                    checkTransactionStatus(result.getTransactionId(), new TransactionStatusCallback() {
                        @Override
                        public void onTransactionSuccess(TransactionResult result) {
                            Intent data = new Intent("com.ralbetec.payment.success");
                            data.setPackage(context.getPackageName());
                            Bundle b = new Bundle();
                            b.putSerializable("result", result);
                            data.putExtras(b);
                            context.sendBroadcast(data);
                        }

                        @Override
                        public void onTransactionError(String message) {
                            if (showLoading) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            Intent data = new Intent("com.ralbetec.payment.error");
                            data.setPackage(context.getPackageName());
                            context.sendBroadcast(data);
                        }
                    });
                }

                @Override
                public void onSMSError(String message) {
                    pDialog.dismiss();
                    Intent data = new Intent("com.ralbetec.payment.error");
                    data.setPackage(context.getPackageName());
                    context.sendBroadcast(data);
                    if (showLoading) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            List<Integer> listAmount = new ArrayList<Integer>();
            listAmount.add(amount);

            Bundle bundle = new Bundle();
            bundle.putIntArray("listAmount", convertToIntArray(listAmount));
            bundle.putString("state", state);
            bundle.putString("target", target);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("title", title);
            bundle.putString("description", description);
            bundle.putString("api_key", apiKey);
            bundle.putString("sandbox_api_key", sandboxApiKey);

            Intent intent = new Intent(context, SMSPaymentActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
        }
	}

    /**
     * Make an SMS Payment with some specified value
     * @param amount    amount of the SMS (VND)
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param noticeUrl    callback url for IPN Notification
     * @param title Title of DialogItem to show on user's payment platform (must not be null if you
     *              want to show own item description)
     * @param description   Description of DialogItem to show on user's payment platform (must not
     *                      be null if you want to show own item description).
     */
    public void makeSMSPayment(int amount, String state, String target, String noticeUrl,
                               String title, String description) {
        if (Util.canSendSMS(context)) {
            pDialog.show();
            bg.makeSMSPayment(amount, state, target, noticeUrl, new SMSPaymentCallback() {
                @SuppressLint("NewApi")
                @Override
                public void onSMSSuccess(SMSPaymentResult result) {
                    pDialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse("smsto:" + Uri.encode(result.getSmsOptions().get(0).getSendNumber())));
                        sendIntent.putExtra("sms_body", result.getSmsOptions().get(0).getSyntax());
                        if (defaultSmsPackageName != null) {
                            sendIntent.setPackage(defaultSmsPackageName);
                        }

                        context.startActivity(sendIntent);
                    } else {
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                        sendIntent.setData(Uri.parse("smsto:" + Uri.encode(result.getSmsOptions().get(0).getSendNumber())));
                        sendIntent.putExtra("sms_body", result.getSmsOptions().get(0).getSyntax());
                        context.startActivity(sendIntent);
                    }

                    checkTransactionStatus(result.getTransactionId(), new TransactionStatusCallback() {
                        @Override
                        public void onTransactionSuccess(TransactionResult result) {
                            Intent data = new Intent("com.ralbetec.payment.success");
                            data.setPackage(context.getPackageName());
                            Bundle b = new Bundle();
                            b.putSerializable("result", result);
                            data.putExtras(b);
                            context.sendBroadcast(data);
                        }

                        @Override
                        public void onTransactionError(String message) {
                            if (showLoading) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            Intent data = new Intent("com.ralbetec.payment.error");
                            data.setPackage(context.getPackageName());
                            context.sendBroadcast(data);
                        }
                    });
                }

                @Override
                public void onSMSError(String message) {
                    pDialog.dismiss();
                    Intent data = new Intent("com.ralbetec.payment.error");
                    data.setPackage(context.getPackageName());
                    context.sendBroadcast(data);
                    if (showLoading) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            List<Integer> listAmount = new ArrayList<Integer>();
            listAmount.add(amount);

            Bundle bundle = new Bundle();
            bundle.putIntArray("listAmount", convertToIntArray(listAmount));
            bundle.putString("state", state);
            bundle.putString("target", target);
            bundle.putString("noticeUrl", noticeUrl);
            bundle.putString("title", title);
            bundle.putString("description", description);
            bundle.putString("api_key", apiKey);
            bundle.putString("sandbox_api_key", sandboxApiKey);

            Intent intent = new Intent(context, SMSPaymentActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
        }
	}

    /**
     * Make SMS payment via {@link com.ralbetec.payment.SMSPaymentActivity SMSPaymentActivity}
     * @param listAmount    list of available SMS amount (captions usually displayed from client)
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param noticeUrl    callback url for IPN Notification
     * @param title Title of DialogItem to show on user's payment platform
     * @param description   Description of DialogItem to show on user's payment platform
     */
    public void makeSMSPayment(int[] listAmount, String state, String target, String noticeUrl,
                               String title, String description) throws RalbetecPaymentException {
        if (!checkValidSMSAmount(listAmount)) {
            throw new RalbetecPaymentException("Invalid SMS amounts");
        }

        Bundle bundle = new Bundle();
        bundle.putIntArray("listAmount", listAmount);
        bundle.putString("state", state);
        bundle.putString("target", target);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("api_key", apiKey);
        bundle.putString("sandbox_api_key", sandboxApiKey);

        Intent intent = new Intent(context, SMSPaymentActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private boolean checkValidSMSAmount(int[] listAmount) {
		int[] standard = { 500, 1000, 2000, 3000, 4000, 5000, 10000, 15000 };
		int count = 0;
		for (int i = 0; i < standard.length; i++) {
			for (int j = 0; j < listAmount.length; j++) {
				if (standard[i] == listAmount[j]) {
					count++;
				}
			}
		}

		return count > 0 && count == listAmount.length;
	}

    /**
     * Make SMS Payment in background (without opening SMS app)
     * @param amount    amount of the SMS (VND)
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param noticeUrl    callback url for IPN Notification
     * @param callback callback after sending the SMS
     */
    public void makeSMSPayment(int amount, String state, String target, String noticeUrl, SMSPaymentCallback callback) {
		bg.makeSMSPayment(amount, state, target, noticeUrl, callback);
	}

    /**
     * Make card payment via {@link com.ralbetec.payment.CardPaymentActivity CardPaymentActivity}
     * @param title Title of DialogItem to show on user's payment platform
     * @param description   Description of DialogItem to show on user's payment platform
     * @param noticeUrl    callback url for IPN Notification
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     */
    public void makeCardPayment(String title, String description, String noticeUrl, String state, String target) {
        Intent card = new Intent(context, CardPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("state", state);
        bundle.putString("target", target);
        bundle.putString("title", title);
        bundle.putString("desc", description);
        bundle.putString("api_key", apiKey);
        bundle.putString("sandbox_api_key", sandboxApiKey);
        card.putExtras(bundle);
		context.startActivity(card);
	}

    /**
     * Make card payment in background (without opening CardPaymentActivity)
     * @param cardSerial card serial / Sequence number of card
     * @param cardCode security code / PIN cardCode of card
     * @param vendor card vendor code
     * @param noticeUrl    callback url for IPN Notification
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param callback  callback after sending the card data
     */
    public void makeCardPayment(String cardSerial, String cardCode, String vendor, String noticeUrl,
                                String state, String target, CardPaymentCallback callback)
            throws RalbetecPaymentException {
        bg.makeCardPayment(cardSerial, cardCode, vendor, noticeUrl, state, target, callback);
	}

    /**
     * Make bank payment with one amount via {@link com.ralbetec.payment.BankPaymentActivity BankPaymentActivity}
     * @param amount    amount metadata in DialogItem
     * @param noticeUrl    callback url for IPN Notification
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param title Title of DialogItem to show on user's payment platform
     * @param description   Description of DialogItem to show on user's payment platform
     */
    public void makeBankPayment(int amount, String noticeUrl, String state, String target, String title, String description) {
        Intent bank = new Intent(context, BankPaymentActivity.class);
        Bundle bundle = new Bundle();
        int[] amt = new int[1];
        amt[0] = amount;
        bundle.putIntArray("amount", amt);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("state", state);
        bundle.putString("target", target);
        bundle.putString("title", title);
        bundle.putString("desc", description);
        bundle.putString("api_key", apiKey);
        bundle.putString("sandbox_api_key", sandboxApiKey);
        bank.putExtras(bundle);
		context.startActivity(bank);
	}

    /**
     * Make bank payment with listAmount via {@link com.ralbetec.payment.BankPaymentActivity BankPaymentActivity}
     * @param listAmount    list of available amount (captions usually displayed from client)
     * @param noticeUrl    callback url for IPN Notification
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param title Title of DialogItem to show on user's payment platform
     * @param description   Description of DialogItem to show on user's payment platform
     */
    public void makeBankPayment(int[] listAmount, String noticeUrl, String state, String target, String title, String description) {
        Intent bank = new Intent(context, BankPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putIntArray("amount", listAmount);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("state", state);
        bundle.putString("target", target);
        bundle.putString("title", title);
        bundle.putString("desc", description);
        bundle.putString("api_key", apiKey);
        bundle.putString("sandbox_api_key", sandboxApiKey);
        bank.putExtras(bundle);
		context.startActivity(bank);
	}

    /**
     * Make bank payment with no specified value via {@link com.ralbetec.payment.BankPaymentActivity BankPaymentActivity}
     * @param noticeUrl    callback url for IPN Notification
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param title Title of DialogItem to show on user's payment platform
     * @param description   Description of DialogItem to show on user's payment platform
     */
    public void makeBankPayment(String noticeUrl, String state, String target, String title, String description) {
        Intent bank = new Intent(context, BankPaymentActivity.class);
        Bundle bundle = new Bundle();
        int[] amount = new int[0];
        bundle.putIntArray("amount", amount);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("state", state);
        bundle.putString("target", target);
        bundle.putString("title", title);
        bundle.putString("desc", description);
        bundle.putString("api_key", apiKey);
        bundle.putString("sandbox_api_key", sandboxApiKey);
		bank.putExtras(bundle);
		context.startActivity(bank);
	}

    /**
     * Make Google Play payment for list of in-app purchase items via {@link com.ralbetec.payment.GooglePaymentActivity GooglePaymentActivity}
     * @param items list of in-app purchase items
     * @param noticeUrl    callback url for IPN Notification
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param title Title of DialogItem to show on user's payment platform
     * @param description   Description of DialogItem to show on user's payment platform
     */
    public void makeGooglePlayPayment(List<InAppPurchaseItem> items, String noticeUrl, String state, String target, String title, String description) {
        Intent google = new Intent(context, GooglePaymentActivity.class);
        Bundle bundle = new Bundle();
        ListInAppPurchaseItem itemList = new ListInAppPurchaseItem();
        itemList.setItems(items);
        bundle.putInt("amount", 0);
        bundle.putSerializable("inapp_purchase_item", itemList);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("state", state);
        bundle.putString("target", target);
        bundle.putString("title", title);
        bundle.putString("desc", description);
        bundle.putString("api_key", apiKey);
        bundle.putString("sandbox_api_key", sandboxApiKey);
		google.putExtras(bundle);
		context.startActivity(google);
	}

    /**
     * Make Google Play payment for one single in-app purchase item via {@link com.ralbetec.payment.GooglePaymentActivity GooglePaymentActivity}
     * @param item single in-app purchase item
     * @param noticeUrl    callback url for IPN Notification
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param title Title of DialogItem to show on user's payment platform
     * @param description   Description of DialogItem to show on user's payment platform
     */
    public void makeGooglePlayPayment(InAppPurchaseItem item, String noticeUrl, String state,
                                      String target, String title, String description) {
        Intent google = new Intent(context, GooglePaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("inapp_purchase_item", item);
        bundle.putInt("amount", 1);
        bundle.putString("noticeUrl", noticeUrl);
        bundle.putString("state", state);
        bundle.putString("target", target);
        bundle.putString("title", title);
        bundle.putString("desc", description);
        bundle.putString("api_key", apiKey);
        bundle.putString("sandbox_api_key", sandboxApiKey);
		google.putExtras(bundle);
		context.startActivity(google);
	}

	private int[] convertToIntArray(List<Integer> list) {
		int[] ret = new int[list.size()];
		Iterator<Integer> iter = list.iterator();

		int i = 0;
		while(iter.hasNext()) {
		    ret[i++] = iter.next();
		}

		return ret;
	}

    /**
     * Shorten the payment callback url
     * @param url shortening url
     * @param callback callback with the shortened url or the error
     */
    public void shortenUrl(final String url, final ShortenUrlCallback callback) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			ProgressDialog dialog;

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if (TextUtils.isEmpty(result)) {
					callback.error();
				} else {
					callback.success(result);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.com_ralbetec_loading));
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				return bg.shortenUrl(url);
			}
		};

		task.execute();
	}

    /**
     * Resend the verification email
     * @param data data to send
     * @param success    handle if success
     * @param error     handle if error
     */
    public void resendVerificationEmail(String data, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        bg.resendVerificationEmail(data, success, error);
	}

    /**
     * Refund a payment transaction
     * @param data         data to process
     * @param success    handle if success
     * @param error     handle if error
     */
    public void refund(String data, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        bg.refund(data, success, error);
	}

    /**
     * Confirm a payment
     * @param provider payment provider code
     * @param data	payment data
     * @param sig payment data signature
     * @param state state to validate the response (if success), set null to ignore
     * @param target    validate the response data (if success), set null to ignore
     * @param noticeUrl callback url for IPN notification
     * @param callback callback when server sent back all data
     */
    public void confirmPayment(final String provider, final String data, final String sig,
                               String state, String target, String noticeUrl,
							   TransactionStatusCallback callback) {
        bg.confirmPayment(provider, data, sig, state, target, noticeUrl, callback);
	}

    /**
     * Check the status of transaction
     * @param transactionId check transaction by transactionId
     * @param callback  callback when server sent back all data
     */
    public void checkTransactionStatus(final String transactionId, final TransactionStatusCallback callback) {
		AsyncTask<Void, Void, TransactionResult> checkStatusTask = new AsyncTask<Void, Void, TransactionResult>() {
			ProgressDialog dialog;

			@Override
			protected void onPostExecute(TransactionResult result) {
				super.onPostExecute(result);
				if (showLoading) {
					dialog.dismiss();
				}

				if (callback != null) {
					if (result.isStatus() && result.getErrorCode() == 0) {
						callback.onTransactionSuccess(result);
					} else {
						callback.onTransactionError(result.getErrorMessage());
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(context);
				if (showLoading) {
					dialog.setMessage(context.getString(R.string.com_ralbetec_wait_payment));
					dialog.setCancelable(false);
					dialog.show();
				}
			}

			@Override
			protected TransactionResult doInBackground(Void... params) {
				TransactionResult result = null;
				boolean canSend = Util.canSendSMS(context);
                if (canSend) {
					result = bg.checkTransactionStatus(transactionId, maxAttempt);	//check status via SMS, at most maxAttempt times
				} else {
					result = bg.checkTransactionStatus(transactionId, maxAttempt + 3);	//check more via Web
				}

				return result;
			}
		};

		checkStatusTask.execute();
	}
}
