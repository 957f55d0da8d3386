/*
 * Shows the SMS payment options for one purchase and reports the outcome to the host app. On
 * creation it applies the stored language, reads the payment parameters from the launching
 * intent's extras and requests SMS options in the background. It adds one tappable row per option
 * to the screen. Tapping a row opens an SMS composer pre-filled with that option's number and
 * syntax, then checks the transaction status through the shared RalbetecPayment instance. Success
 * and error are announced with "com.ralbetec.payment.success" and "com.ralbetec.payment.error"
 * broadcasts. The refresh button clears the rows and requests again, and picking another language
 * stores it and restarts the activity with the same intent.
 */
package com.ralbetec.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.payment.callback.SMSPaymentCallback;
import com.ralbetec.payment.callback.TransactionStatusCallback;
import com.ralbetec.payment.commons.AlertDialogManager;
import com.ralbetec.payment.commons.Constants;
import com.ralbetec.payment.commons.Util;
import com.ralbetec.payment.core.RalbetecPaymentBackground;
import com.ralbetec.payment.model.SMSPaymentResult;
import com.ralbetec.payment.model.TransactionResult;
import com.ralbetec.payment.widget.LanguageSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the refresh and back buttons and as the language spinner's
 * selection listener.
 */
public class SMSPaymentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private ProgressBar loading;
	private ImageButton btnRefresh;
	private Activity context;
	/**
	 * state, target and noticeUrl come from the extras and are passed to makeSMSPayment unchanged.
	 */
	private String state;
	private String target;
	private String noticeUrl;
	/**
	 * Amounts from the "listAmount" extra, forwarded as the list of amounts to request options
	 * for.
	 */
	private int[] amounts;
	private ImageView appIcon;
	private RelativeLayout logo;
	private LinearLayout smsContainer;
	private String apiKey;
	private ScrollView layoutSMS;
	private TextView smsSyntax;
	private RelativeLayout layoutSyntax;
	private String desc;
	private String title;
	private TextView textDesc;
	private String sandboxApiKey;
	/**
	 * Shared payment singleton, configured in onCreate and later used for transaction status
	 * checks.
	 */
	private RalbetecPayment ap;
	private SharedPreferences pref;
	private String lang;
	private LanguageSpinnerAdapter langAdapter;
	/**
	 * INFO_OPENED means the description is shown. Each tap on the info button flips it between
	 * INFO_OPENED and INFO_CLOSED.
	 */
	private int infoState = Constants.INFO_OPENED;
	/**
	 * Holds the most recently inflated option row; it is reassigned on each loop pass, and each
	 * click listener belongs to the row it was set on.
	 */
	private View view;
	private AlertDialogManager am;
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this must
		// stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The language is stored as "en" or "vi" and defaults to "en". It is applied before the
		// layout is inflated so the inflated strings use that locale.
		pref = getSharedPreferences("com.ralbetec.payment.pref", Context.MODE_PRIVATE);
		lang = pref.getString("com.ralbetec.payment.lang", "en");
		Util.setLanguage(this, lang);

		setContentView(R.layout.com_ralbetec_activity_sms);

		context = this;
		ap = RalbetecPayment.getInstance();

		// The launching intent must carry extras; if it has none, extras is null and the reads
		// below throw.
		extras = getIntent().getExtras();

		// Get data from extras
		amounts = extras.getIntArray("listAmount");
		state = extras.getString("state");
		target = extras.getString("target");
		noticeUrl = extras.getString("noticeUrl");
		title = extras.getString("title");
		desc = extras.getString("description");
		setTitle(title);
		apiKey = extras.getString("api_key");
		sandboxApiKey = extras.getString("sandbox_api_key");
		
		// Configures the shared instance with this activity and both keys before any status check
		// can run.
		ap.setContext(this, apiKey, sandboxApiKey, true);

		// Link with xml
		loading = (ProgressBar) findViewById(R.id.com_ralbetec_loading);
		btnRefresh = (ImageButton) findViewById(R.id.com_ralbetec_btn_refresh);
		appIcon = (ImageView) findViewById(R.id.com_ralbetec_app_icon);
		smsContainer = (LinearLayout) findViewById(R.id.com_ralbetec_sms_container);
		layoutSMS = (ScrollView) findViewById(R.id.com_ralbetec_layout_sms);
		layoutSyntax = (RelativeLayout) findViewById(R.id.com_ralbetec_layout_syntax);
		smsSyntax = (TextView) layoutSyntax
				.findViewById(R.id.com_ralbetec_sms_syntax);
		logo = (RelativeLayout) findViewById(R.id.com_ralbetec_logo);

		btnRefresh.setOnClickListener(this);

		appIcon.setBackgroundDrawable(Util.getAppIcon(this));

		// Language Spinner

		Spinner spnLang = (Spinner) logo.findViewById(R.id.com_ralbetec_spn_lang);
		List<LanguageSpinnerAdapter.RalbetecLanguage> langs = new ArrayList<LanguageSpinnerAdapter.RalbetecLanguage>();

		// List order matters: index 0 is English and index 1 is Vietnamese, matching setSelection
		// below and the switch in onItemSelected.
		langs.add(new LanguageSpinnerAdapter.RalbetecLanguage(getString(R.string.com_ralbetec_lang_en),
				R.drawable.ic_flag_us));
		langs.add(new LanguageSpinnerAdapter.RalbetecLanguage(getString(R.string.com_ralbetec_lang_vn),
				R.drawable.ic_flag_vn));
		langAdapter = new LanguageSpinnerAdapter(this,
				R.layout.com_ralbetec_icon_spinner_item, langs);

		spnLang.setAdapter(langAdapter);

		// Any other stored value leaves the spinner at its default position.
		if (TextUtils.equals(lang, "en")) {
			spnLang.setSelection(0);
		} else if (TextUtils.equals(lang, "vi")) {
			spnLang.setSelection(1);
		}

		// The listener is attached after the initial selection. onItemSelected ignores a position
		// that already matches lang, so the spinner's first report does not restart the activity.
		spnLang.setOnItemSelectedListener(this);

		am = new AlertDialogManager(context);

		// Get SMS Payment
		getSMS();

	}

	@SuppressLint("NewApi")
	private void getSMS() {
		// Called from onCreate and from refresh. The callbacks only change views; the option rows
		// are appended, so callers must clear the container first.
		RalbetecPaymentBackground.getInstance()
				.init(context, apiKey, sandboxApiKey)
				.makeSMSPayment(amounts, state, target, noticeUrl,
						new SMSPaymentCallback() {

					@Override
					public void onSMSSuccess(final SMSPaymentResult result) {
						loading.setVisibility(View.GONE);
						layoutSMS.setVisibility(View.VISIBLE);
						layoutSyntax.setVisibility(View.VISIBLE);
						logo.setVisibility(View.VISIBLE);

						// Show smsSyntax
						smsSyntax.setText(result.getSmsOptions().get(0)
								.getSyntax());

						// Create and add buttons
						for (final SMSPaymentResult.SMSOption sms : result.getSmsOptions()) {
							view = getLayoutInflater().inflate(
									R.layout.com_ralbetec_sms_button, null);

							TextView sendButton = (TextView) view
									.findViewById(R.id.com_ralbetec_text_number);
							TextView priceButton = (TextView) view
									.findViewById(R.id.com_ralbetec_text_amount);

							sendButton.setText(
									String.format(
											getString(R.string.com_ralbetec_send_format),
											sms.getSendNumber()));
							// The amount is cast to int before formatting, so a fractional part is
							// dropped; for example, 15000.9 shows as 15000.
							priceButton.setText(
									String.format(
											getString(R.string.com_ralbetec_price_format),
											(int) sms.getAmount()));

							// Send SMS button click listener
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// When the device cannot send SMS, the else branch shows an
									// error dialog instead of opening a composer.
									if (Util.canSendSMS(context)) {
										// Open an intent for user to send sms
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
											// On KitKat and later, the intent is pinned to the
											// default SMS app when one is set; otherwise the
											// system chooses the handler.
											String defaultSmsPackageName = Telephony.Sms
													.getDefaultSmsPackage(context);

											Intent sendIntent = new Intent(
													Intent.ACTION_SENDTO);
											// Uri.encode escapes characters in the number that are
											// not valid in a URI.
											sendIntent.setData(Uri.parse("smsto:"
													+ Uri.encode(sms.getSendNumber())));
											sendIntent.putExtra("sms_body", sms.getSyntax());
											if (defaultSmsPackageName != null) {
												sendIntent
														.setPackage(defaultSmsPackageName);
											}

											context.startActivity(sendIntent);
										} else {
											Intent sendIntent = new Intent(
													Intent.ACTION_SENDTO);
											sendIntent.setData(Uri.parse("smsto:"
													+ Uri.encode(sms.getSendNumber())));
											sendIntent.putExtra("sms_body", sms.getSyntax());
											context.startActivity(sendIntent);
										}

										// Check status for transaction
										ap.checkTransactionStatus(
												result.getTransactionId(),
												new TransactionStatusCallback() {

													@Override
													public void onTransactionSuccess(final TransactionResult result) {
														// The success broadcast is sent only after the user
														// confirms the dialog, and then the activity closes.
														am.showPositiveDialog(getResources().getString(R.string.com_ralbetec_congrats), 
																String.format(getResources().getString(R.string.com_ralbetec_pay_success), String.valueOf(result.getAmount()), result.getTransactionId()), 
																new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																Intent data = new Intent(
																		"com.ralbetec.payment.success");
																// setPackage limits the success broadcast to
																// receivers in this app's own package.
																data.setPackage(getPackageName());
																Bundle bundle = new Bundle();
																bundle.putSerializable("result", result);
																data.putExtras(bundle);
																sendBroadcast(data);
																finish();
															}
														});
													}

													@Override
													public void onTransactionError(
															String message) {
														// The error broadcast carries no extras; the message
														// is shown only in the toast.
														Intent data = new Intent(
																"com.ralbetec.payment.error");
														sendBroadcast(data);
														Toast.makeText(
																context,
																message,
																Toast.LENGTH_SHORT)
																.show();
													}
												});
									} else {
										// Dismissing the dialog still checks the transaction
										// status, so a transaction that has already succeeded
										// sends the success broadcast and closes the activity.
										am.showPositiveDialog(context.getString(R.string.com_ralbetec_error),
												context.getString(R.string.com_ralbetec_cant_send_sms),
												new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// check for status if transaction is still pending
												ap.checkTransactionStatus(result.getTransactionId(), new TransactionStatusCallback() {
													
													@Override
													public void onTransactionSuccess(
															final TransactionResult result) {
														Intent data = new Intent(
																"com.ralbetec.payment.success");
														data.setPackage(getPackageName());
														Bundle bundle = new Bundle();
														bundle.putSerializable("result", result);
														data.putExtras(bundle);
														sendBroadcast(data);
														finish();
													}
													
													@Override
													public void onTransactionError(String message) {
														Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
														// send action to app
														Intent data = new Intent("com.ralbetec.payment.error");
														sendBroadcast(data);
													}
												});
												
												dialog.dismiss();
											}
										});
									}
								}
							});

							// Rows accumulate in smsContainer, which is why refresh calls
							// removeAllViews before requesting again.
							smsContainer.addView(view);
						}

						// Set description
						if (!TextUtils.isEmpty(desc) || desc != null) {
							View info = findViewById(R.id.com_ralbetec_layout_info);
							final RelativeLayout btnInfo = (RelativeLayout) info
									.findViewById(R.id.com_ralbetec_btn_show_info);
							final ImageView triangle = (ImageView) info
									.findViewById(R.id.com_ralbetec_triangle);
							textDesc = (TextView) info
									.findViewById(R.id.com_ralbetec_text_desc);
							textDesc.setText(desc);

							// infoState starts at INFO_OPENED, so the first tap hides the
							// description.
							btnInfo.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (infoState == Constants.INFO_CLOSED) {
										triangle.setImageResource(R.drawable.com_ralbetec_ic_down);
										textDesc.setVisibility(View.VISIBLE);
										infoState = Constants.INFO_OPENED;
									} else {
										triangle.setImageResource(R.drawable.com_ralbetec_ic_triangle);
										textDesc.setVisibility(View.GONE);
										infoState = Constants.INFO_CLOSED;
									}
								}
							});
						}

					}

					@Override
					public void onSMSError(String message) {
						// The loading indicator is hidden too, so the user has nothing to wait on
						// until refresh starts a new request.
						loading.setVisibility(View.GONE);
						layoutSMS.setVisibility(View.GONE);
						layoutSyntax.setVisibility(View.GONE);
						logo.setVisibility(View.GONE);

						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.com_ralbetec_btn_refresh) {
			// Removes the previous rows, because onSMSSuccess appends a fresh row for each option.
			smsContainer.removeAllViews();
			loading.setVisibility(View.VISIBLE);
			layoutSMS.setVisibility(View.GONE);
			layoutSyntax.setVisibility(View.GONE);
			logo.setVisibility(View.GONE);
			// Get SMS Payment
			getSMS();
		} else if (id == R.id.com_ralbetec_btn_back) {
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Selecting the language already in use does nothing; this is what stops the initial
		// spinner callback from causing an endless restart.
		SharedPreferences.Editor editor = pref.edit();
		if ((TextUtils.equals(lang, "en") && position == 0)
				|| (TextUtils.equals(lang, "vi") && position == 1)) {
		} else {
			switch (position) {
			case 0:
				editor.putString("com.ralbetec.payment.lang", "en");
				// commit writes synchronously, so the restarted activity reads the new value in
				// its onCreate.
				editor.commit();
				Util.setLanguage(this, "en");
				// Restarting with the same intent reuses its extras, so the payment parameters
				// carry over to the new instance.
				startActivity(getIntent());
				finish();
				break;
			case 1:
				editor.putString("com.ralbetec.payment.lang", "vi");
				editor.commit();
				Util.setLanguage(this, "vi");
				startActivity(getIntent());
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

}
