/*
 * Takes a prepaid card's type, serial and code, asks the user to confirm, and submits them through
 * the object returned by RalbetecPaymentBackground's init. onCreate reads the extras and keys,
 * wires the description toggle and the language spinner, and registers a Form that requires both
 * text fields. onClick validates the form; the confirm dialog then maps the card spinner position
 * to a vendor name and calls makeCardPayment with this activity as the callback. Success or error
 * dismisses the progress dialog, shows a dialog and broadcasts the outcome. A language change is
 * saved to shared preferences and restarts the activity with the same intent.
 */
package com.ralbetec.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbetec.payment.callback.CardPaymentCallback;
import com.ralbetec.payment.commons.AlertDialogManager;
import com.ralbetec.payment.commons.Constants;
import com.ralbetec.payment.commons.Util;
import com.ralbetec.payment.core.RalbetecPaymentBackground;
import com.ralbetec.payment.core.RalbetecPaymentException;
import com.ralbetec.payment.model.TransactionResult;
import com.ralbetec.payment.validator.Form;
import com.ralbetec.payment.validator.Validate;
import com.ralbetec.payment.validator.validators.NotEmptyValidator;
import com.ralbetec.payment.widget.LanguageSpinnerAdapter;
import com.ralbetec.payment.widget.LanguageSpinnerAdapter.RalbetecLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment screen for prepaid cards. It acts as its own CardPaymentCallback. The result is
 * broadcast to this app's package as "com.ralbetec.payment.success" or "com.ralbetec.payment.error".
 */
public class CardPaymentActivity extends Activity implements OnClickListener, CardPaymentCallback, OnItemSelectedListener {

	private ImageView appIcon;
	private Spinner spnCardType;
	private EditText editCardSerial;
	private EditText editCardCode;
	private Button btnConfirm;
	private AlertDialogManager am;
	/**
	 * Created anew on each confirmed submission. Both callback methods dismiss it, so they rely on
	 * a submission having created it first.
	 */
	private ProgressDialog pDialog;
	/**
	 * Set from init in onCreate and used only for makeCardPayment.
	 */
	private RalbetecPaymentBackground ap;
	private String apiKey, sandboxApiKey, lang, target, state, title, desc, noticeUrl;
	private LanguageSpinnerAdapter langAdapter;
	private Form form;
	private SharedPreferences pref;
	private TextView textDesc;
	/**
	 * INFO_OPENED means the description is shown and INFO_CLOSED means it is hidden. The info header
	 * toggles it.
	 */
	private int infoState = Constants.INFO_OPENED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Same preference file and key as BankPaymentActivity; a missing value gives "en".
		pref = getSharedPreferences("com.ralbetec.payment.pref", Context.MODE_PRIVATE);
		lang = pref.getString("com.ralbetec.payment.lang", "en");

		// Applied before the layout is set on the next line.
		Util.setLanguage(this, lang);
		setContentView(R.layout.com_ralbetec_activity_card);

		Bundle b = getIntent().getExtras();
		state = b.getString("state");
		target = b.getString("target");
		noticeUrl = b.getString("noticeUrl");
		title = b.getString("title");
		desc = b.getString("desc");
		setTitle(title);
		apiKey = b.getString("api_key");
		sandboxApiKey = b.getString("sandbox_api_key");

		ap = RalbetecPaymentBackground.getInstance().init(this, apiKey, sandboxApiKey);

		// This one manager shows the confirm, success and error dialogs.
		am = new AlertDialogManager(this);

		spnCardType = (Spinner) findViewById(R.id.com_ralbetec_spn_card);
		editCardSerial = (EditText) findViewById(R.id.com_ralbetec_edit_card_serial);
		editCardCode = (EditText) findViewById(R.id.com_ralbetec_edit_card_code);
		btnConfirm = (Button) findViewById(R.id.com_ralbetec_btn_pay);

		appIcon = (ImageView) findViewById(R.id.com_ralbetec_app_icon);
		appIcon.setBackgroundDrawable(Util.getAppIcon(this));

		btnConfirm.setOnClickListener(this);

		ArrayAdapter<String> cardArrayAdapter = new ArrayAdapter<String>(this, R.layout.com_ralbetec_simple_spinner_item,
				getResources().getStringArray(R.array.com_ralbetec_card_type));
		cardArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnCardType.setAdapter(cardArrayAdapter);
		
		// The toggle is wired only when this condition holds; infoState starts open, so the first
		// tap hides textDesc.
		if (!(TextUtils.isEmpty(desc)) || desc != null) {
			View info = findViewById(R.id.com_ralbetec_layout_info);
			RelativeLayout btnInfo = (RelativeLayout) info.findViewById(R.id.com_ralbetec_btn_show_info);
			final ImageView triangle = (ImageView) info.findViewById(R.id.com_ralbetec_triangle);
			textDesc = (TextView) info.findViewById(R.id.com_ralbetec_text_desc);
			textDesc.setText(desc);
			btnInfo.setOnClickListener(new OnClickListener() {
				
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
				
		View logo = findViewById(R.id.com_ralbetec_logo);
		Spinner spnLang = (Spinner) logo.findViewById(R.id.com_ralbetec_spn_lang);
		List<RalbetecLanguage> langs = new ArrayList<LanguageSpinnerAdapter.RalbetecLanguage>();
		langs.add(new RalbetecLanguage(getString(R.string.com_ralbetec_lang_en), R.drawable.ic_flag_us));
		langs.add(new RalbetecLanguage(getString(R.string.com_ralbetec_lang_vn), R.drawable.ic_flag_vn));
		langAdapter = new LanguageSpinnerAdapter(this, R.layout.com_ralbetec_icon_spinner_item, langs);
		spnLang.setAdapter(langAdapter);
		// Languages were added English then Vietnamese, so "en" maps to position 0 and "vi" to 1;
		// any other code stays at position 0.
		if(TextUtils.equals(lang, "en")) {
			spnLang.setSelection(0);
		} else if(TextUtils.equals(lang, "vi")) {
			spnLang.setSelection(1);
		}
		// Attached after the selection is set, and onItemSelected skips a position matching the
		// saved language, so the initial callback does not restart the screen.
		spnLang.setOnItemSelectedListener(this);

		// In onClick, form.validate() checks both fields with NotEmptyValidator, and the confirm
		// dialog opens only when it returns true.
		form = new Form();
		Validate serialValid = new Validate(editCardSerial);
		serialValid.addValidator(new NotEmptyValidator(this));

		Validate codeValid = new Validate(editCardCode);
		codeValid.addValidator(new NotEmptyValidator(this));

		form.addValidates(serialValid);
		form.addValidates(codeValid);		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_btn_back) {
			finish();
		} else {
			if (form.validate()) {
				// One listener handles both dialog buttons. The vendor, serial and code are read
				// when a button is pressed, not when the dialog opens.
				am.showButtonsDialog(R.string.com_ralbetec_confirm_card, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stays empty if the spinner position falls outside 0 to 4.
						String vendorStr = "";
						// Vendor names are picked by spinner position. This switch must follow the
						// order of the com_ralbetec_card_type array resource.
						switch (spnCardType.getSelectedItemPosition()) {
						case 0:
							vendorStr = "vinaphone";
							break;

						case 1:
							vendorStr = "mobifone";
							break;

						case 2:
							vendorStr = "viettel";
							break;

						case 3:
							vendorStr = "fpt";
							break;

						case 4:
							vendorStr = "mega";
							break;
						}
						String card_serial = editCardSerial.getText().toString();
						String card_code = editCardCode.getText().toString();
						switch (which) {
						// Cancel only closes the dialog; nothing is sent.
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;

						case DialogInterface.BUTTON_POSITIVE:
							// Created here, before makeCardPayment, so both callbacks can dismiss
							// it.
							pDialog = new ProgressDialog(CardPaymentActivity.this);
							pDialog.setMessage(getString(R.string.com_ralbetec_loading));
							pDialog.show();
							try {
								ap.makeCardPayment(card_serial, card_code, vendorStr, noticeUrl, state, target, CardPaymentActivity.this);
							} catch (RalbetecPaymentException e) {
								e.printStackTrace();
								onCardPaymentError(e.getMessage());
							}
							break;
						}
					}
				});
			}
		}
	}

	@Override
	public void onCardPaymentSuccess(final TransactionResult result) {
		// The broadcast and finish wait until the user taps the success dialog's button. The
		// message fills the amount and transaction id into the pay_success format.
		pDialog.dismiss();
		am.showPositiveDialog(getResources().getString(R.string.com_ralbetec_congrats),
				String.format(getResources().getString(R.string.com_ralbetec_pay_success), String.valueOf(result.getAmount()), result.getTransactionId()), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent data = new Intent("com.ralbetec.payment.success");
						data.setPackage(getPackageName());
						Bundle bundle = new Bundle();
						// Receivers get the TransactionResult as a serializable extra under
						// "result".
						bundle.putSerializable("result", result);
						data.putExtras(bundle);
						sendBroadcast(data);
						CardPaymentActivity.this.finish();
					}
				});
	}

	@Override
	public void onCardPaymentError(String message) {
		pDialog.dismiss();
		am.showPositiveDialog(getResources().getString(R.string.com_ralbetec_error), message, null);
		// The error broadcast carries no extras and goes out at once, while the activity stays
		// open behind the error dialog.
		Intent data = new Intent("com.ralbetec.payment.error");
		data.setPackage(getPackageName());
		sendBroadcast(data);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Editor editor = pref.edit();
		// Acts only when the position differs from the saved language: with lang "en", position 0
		// is ignored and position 1 saves "vi" and restarts.
		if(!(TextUtils.equals(lang, "en") && position == 0)  && !(TextUtils.equals(lang, "vi") && position == 1)) {
			switch (position) {
			case 0:
				editor.putString("com.ralbetec.payment.lang", "en");
				// commit writes synchronously, so the restarted instance reads the new value in
				// onCreate.
				editor.commit();
				Util.setLanguage(this, "en");
				// Relaunching the same intent keeps every extra, so the payment details survive
				// the restart.
				Intent intent = getIntent();
				startActivity(intent);
				finish();
				break;
	
			case 1:
				editor.putString("com.ralbetec.payment.lang", "vi");
				editor.commit();
				Util.setLanguage(this, "vi");
				intent = getIntent();
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {	}
}
