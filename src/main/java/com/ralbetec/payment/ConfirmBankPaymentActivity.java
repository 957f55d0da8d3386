/*
 * Shows the confirmation screen for a bank payment: it picks one bank URL from the passed
 * BankPaymentResult and either opens it in an external viewer or displays a shortened form of it.
 * The confirm button then asks the RalbetecPayment singleton for the transaction's status. The
 * outcome is reported by broadcast, with the "com.ralbetec.payment.success" or
 * "com.ralbetec.payment.error" action. Back presses need a confirmation dialog.
 */
package com.ralbetec.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.payment.callback.ShortenUrlCallback;
import com.ralbetec.payment.callback.TransactionStatusCallback;
import com.ralbetec.payment.commons.AlertDialogManager;
import com.ralbetec.payment.commons.Util;
import com.ralbetec.payment.model.BankPaymentResult;
import com.ralbetec.payment.model.TransactionResult;

public class ConfirmBankPaymentActivity extends Activity {
	
	private SharedPreferences pref;
	private String lang;
	
	private RalbetecPayment ap;
	private ProgressDialog pDialog;
	private BankPaymentResult data;
	private boolean isShortUrl;
	private String bankUrl;
	private ImageView appIcon;
	private TextView textUrl, dummy;
	private AlertDialogManager am;
	private String apiKey, sandboxApiKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The saved language is read and applied before setContentView, so it is already set when
		// the layout is inflated; "en" is the default when nothing was saved.
		pref = this.getSharedPreferences("com.ralbetec.payment.pref", Context.MODE_PRIVATE);
		lang = pref.getString("com.ralbetec.payment.lang", "en");
		Util.setLanguage(this, lang);
		
		setContentView(R.layout.com_ralbetec_activity_confirm_bank);
		
		ap = RalbetecPayment.getInstance();
		appIcon = (ImageView) findViewById(R.id.com_ralbetec_app_icon);
		appIcon.setBackgroundDrawable(Util.getAppIcon(this));
		textUrl = (TextView) findViewById(R.id.com_ralbetec_short_url);
		dummy = (TextView) findViewById(R.id.com_ralbetec_dummy);
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(this.getString(R.string.com_ralbetec_wait_payment));
		am = new AlertDialogManager(this);
		
		Bundle bundle = getIntent().getExtras();
		
		data = (BankPaymentResult) bundle.getSerializable("bankResult");
		isShortUrl = bundle.getBoolean("shortUrl");
		apiKey = bundle.getString("api_key");
		sandboxApiKey = bundle.getString("sandbox_api_key");
		
		// Hands this activity and the API keys from the extras to the shared RalbetecPayment
		// instance before it makes the shortenUrl and checkTransactionStatus calls below.
		ap.setContext(this, apiKey, sandboxApiKey, true);
		
		// Option 1 wants the "smartlink" entry and any other value wants "onepay". If entry 0 is
		// not the wanted bank, entry 1 is used without checking its name. For example, with option
		// 1 and entries [onepay, smartlink], bankUrl becomes entry 1's URL.
		int opt = bundle.getInt("option");
		if (opt == 1) {
			if (data.getBankOptions().get(0).getBank().equalsIgnoreCase("smartlink")) {
				bankUrl = data.getBankOptions().get(0).getUrl();
			} else {
				bankUrl = data.getBankOptions().get(1).getUrl();
			}
		} else {
			if (data.getBankOptions().get(0).getBank().equalsIgnoreCase("onepay")) {
				bankUrl = data.getBankOptions().get(0).getUrl();
			} else {
				bankUrl = data.getBankOptions().get(1).getUrl();
			}
		}
		
		if (isShortUrl) {
			textUrl.setVisibility(View.VISIBLE);
			dummy.setVisibility(View.VISIBLE);
			// The error callback does nothing, so the short-URL text view keeps its layout text
			// when shortening fails.
			ap.shortenUrl(bankUrl, new ShortenUrlCallback() {
				
				@Override
				public void success(String url) {
					textUrl.setText(url);
				}
				
				@Override
				public void error() {
				}
			});
		} else {
			textUrl.setVisibility(View.GONE);
			dummy.setVisibility(View.GONE);
			// Without the short-URL mode, the bank page opens at once in whatever app handles
			// ACTION_VIEW for that URL, and this screen stays underneath for the later
			// confirmation.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW); 
			intent.setData(Uri.parse(bankUrl)); 
			startActivity(intent); 
		}
		
		Button btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_confirm_bank);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status is looked up by the transaction id from the bank result. On error the
				// screen stays open, so the user can tap again. On success, the broadcast and
				// finish() happen only after the user dismisses the congratulation dialog.
				ap.checkTransactionStatus(data.getTransactionId(), new TransactionStatusCallback() {
					
					@Override
					public void onTransactionError(String message) {
						Toast.makeText(ConfirmBankPaymentActivity.this, message, Toast.LENGTH_SHORT).show();
						Intent data = new Intent("com.ralbetec.payment.error");
						sendBroadcast(data);
					}

					@Override
					public void onTransactionSuccess(final TransactionResult result) {
						am.showPositiveDialog(getResources().getString(R.string.com_ralbetec_congrats),
								String.format(getResources().getString(
										R.string.com_ralbetec_pay_success), String.valueOf(result.getAmount()), result.getTransactionId()),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent data = new Intent("com.ralbetec.payment.success");
										Bundle b = new Bundle();
										b.putSerializable("result", result);
										data.putExtras(b);
										sendBroadcast(data);
										finish();
									}
								});
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Only the positive button leaves the screen, through the superclass back handling; the
		// negative button just closes the dialog.
		am.showButtonsDialog(R.string.com_ralbetec_confirm_back, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
					case AlertDialog.BUTTON_NEGATIVE:
						dialogInterface.dismiss();
						break;
					case AlertDialog.BUTTON_POSITIVE:
						ConfirmBankPaymentActivity.super.onBackPressed();
						break;
				}
			}
		});
	}
	
}
