/*
 * Collects an amount and a bank for a bank-transfer payment, submits it and passes the server's
 * result to ConfirmBankPaymentActivity. onCreate reads the amounts and keys from the launching
 * intent's extras. It picks one of three layouts by how many amounts there are, and that choice is
 * kept in bankPaymentType to decide how onClick later reads the amount. Both pay buttons go
 * through the same bank and amount checks and differ only in the shortUrl flag they forward.
 * Choosing another language in the header spinner saves it to shared preferences and restarts the
 * activity with the same intent, so onCreate applies the new language.
 */
package com.ralbetec.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.payment.callback.BankPaymentCallback;
import com.ralbetec.payment.commons.AlertDialogManager;
import com.ralbetec.payment.commons.Constants;
import com.ralbetec.payment.commons.Util;
import com.ralbetec.payment.core.RalbetecPaymentBackground;
import com.ralbetec.payment.model.BankPaymentResult;
import com.ralbetec.payment.widget.RalbetecButton;
import com.ralbetec.payment.widget.LanguageSpinnerAdapter;
import com.ralbetec.payment.widget.LanguageSpinnerAdapter.RalbetecLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both pay buttons and as the item listener for the language
 * spinner only; the bank and amount spinners are read on demand in onClick.
 */
public class BankPaymentActivity extends Activity implements OnClickListener, OnItemSelectedListener {

	private ImageView appIcon;
	/**
	 * Amounts offered by the caller, taken from the "amount" extra. Its length picks the layout: 0
	 * lets the user type an amount, 1 fixes it, and 2 or more fill spnAmount.
	 */
	private int[] amounts;
	private Spinner spnAmount, spnBank;
	private RalbetecButton btnPayMobile, btnPayOther;
	private EditText editAmount;
	/**
	 * Copied from the extras in onCreate. The two keys are forwarded to the confirm screen, and
	 * noticeUrl, state and target go to makeBankPayment.
	 */
	private String apiKey, sandboxApiKey, lang, target, state, noticeUrl, desc;
	private AlertDialogManager am;
	private ProgressDialog dialog;
	private RalbetecPaymentBackground bg;
	private LanguageSpinnerAdapter langAdapter;
	private SharedPreferences pref;
	private TextView textAmount, textDesc;	
	/**
	 * infoState INFO_OPENED means the description is shown and INFO_CLOSED means it is hidden. It
	 * starts at INFO_OPENED and the info header flips it on each tap.
	 */
	private int bankPaymentType, infoState = Constants.INFO_OPENED;

	/**
	 * Layout variants; bankPaymentType holds the ordinal of one of these, and onClick compares
	 * against the same ordinals.
	 */
	private static enum BankPaymentType {
		NO_AMOUNT,
		ONE_AMOUNT,
		LIST_AMOUNT;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The preference file and key are the same ones CardPaymentActivity uses, so a language
		// picked on either screen applies to both; "en" is the default when nothing is saved.
		pref = getSharedPreferences("com.ralbetec.payment.pref", Context.MODE_PRIVATE);
		lang = pref.getString("com.ralbetec.payment.lang", "en");

		// Runs before any layout is set or any string resource is read below.
		Util.setLanguage(this, lang);

		Bundle data = getIntent().getExtras();
		// The launching intent must carry an int array under "amount", since its length is read
		// without a null check below.
		amounts = data.getIntArray("amount");
		apiKey = data.getString("api_key");
		sandboxApiKey = data.getString("sandbox_api_key");

		// The object returned by init is kept in bg and issues the payment request in onClick.
		bg = RalbetecPaymentBackground.getInstance().init(this, apiKey, sandboxApiKey);

		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.com_ralbetec_loading));

		if (amounts.length == 0) {
			bankPaymentType = BankPaymentType.NO_AMOUNT.ordinal();
			setContentView(R.layout.com_ralbetec_activity_bank_no_amount);

			editAmount = (EditText) findViewById(R.id.com_ralbetec_edit_amount);
		} else if (amounts.length == 1) {
			bankPaymentType = BankPaymentType.ONE_AMOUNT.ordinal();
			setContentView(R.layout.com_ralbetec_activity_bank_one_amount);
			textAmount = (TextView) findViewById(R.id.com_ralbetec_text_amount);
			textAmount.setText(String.format(getString(R.string.com_ralbetec_pay_bank_amount), String.valueOf(amounts[0])));
		} else {
			bankPaymentType = BankPaymentType.LIST_AMOUNT.ordinal();
			setContentView(R.layout.com_ralbetec_activity_bank_list_amount);
			spnAmount = (Spinner) findViewById(R.id.com_ralbetec_spn_amount);
			List<String> listAmount = new ArrayList<String>();
			// Index 0 is a prompt, so spinner position p maps to amounts[p - 1]. With amounts
			// {10000, 20000} the list is the prompt, "10000 VND", "20000 VND", and position 2
			// gives amounts[1] = 20000.
			listAmount.add(getString(R.string.com_ralbetec_select_amount));
			for (int i = 0; i < amounts.length; i++) {
				listAmount.add(String.valueOf(amounts[i]) + " VND");
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, R.layout.com_ralbetec_simple_spinner_item, listAmount);
			spinnerArrayAdapter
					.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
			spnAmount.setAdapter(spinnerArrayAdapter);
		}
		
		// These lookups run after whichever setContentView was chosen above, so every layout
		// variant must contain these views.
		appIcon = (ImageView) findViewById(R.id.com_ralbetec_app_icon);
		appIcon.setBackgroundDrawable(Util.getAppIcon(this));
		
		spnBank = (Spinner) findViewById(R.id.com_ralbetec_spn_bank);
		ArrayAdapter<String> bankArrayAdapter = new ArrayAdapter<String>(this, R.layout.com_ralbetec_simple_spinner_item,
				getResources().getStringArray(R.array.com_ralbetec_banks));
		bankArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
		spnBank.setAdapter(bankArrayAdapter);

		setTitle(data.getString("title"));
		desc = data.getString("desc");
		state = data.getString("state");
		target = data.getString("target");
		noticeUrl = data.getString("noticeUrl");
		
		// The info toggle is wired only when this condition holds; infoState starts open, so the
		// first tap hides textDesc and shows the triangle icon.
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
		// Languages were added English first and Vietnamese second, so positions 0 and 1 stand for
		// "en" and "vi"; any other saved code leaves the spinner at its default position 0.
		if(TextUtils.equals(lang, "en")) {
			spnLang.setSelection(0);
		} else if(TextUtils.equals(lang, "vi")) {
			spnLang.setSelection(1);
		}
		// Attached after the selection is set. onItemSelected ignores a position that matches the
		// saved language, so the spinner's initial callback does not restart the screen.
		spnLang.setOnItemSelectedListener(this);
		
		btnPayMobile = (RalbetecButton) findViewById(R.id.com_ralbetec_pay_mobile);
		btnPayOther = (RalbetecButton) findViewById(R.id.com_ralbetec_pay_other);
		btnPayMobile.setOnClickListener(this);
		btnPayOther.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// amount stays 0 unless a branch below finds a value; 0 is the one marker for no usable
		// amount.
		int amount = 0;

		if (id == R.id.com_ralbetec_btn_back) {
			finish();
		} else {
			// Bank position 0 is treated as no bank chosen. This check runs before either pay
			// button reads an amount.
			if (spnBank.getSelectedItemPosition() == 0) {
				Toast.makeText(this,
						getString(R.string.com_ralbetec_please_select_bank),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (id == R.id.com_ralbetec_pay_mobile) {
				if (bankPaymentType == BankPaymentType.NO_AMOUNT.ordinal()) {
					String text = editAmount.getText().toString();
					if (!(TextUtils.isEmpty(text))) {
						// Text that is not a valid int throws and is ignored, leaving amount at 0.
						// For example, "12a" falls through to the invalid-amount toast.
						try {
							amount = Integer.valueOf(text);
						} catch (NumberFormatException e) {
						}
					}
				} else if (bankPaymentType == BankPaymentType.ONE_AMOUNT.ordinal()) {
					amount = amounts[0];
				} else {
					// Position 0 is the prompt entry, so no amount was picked.
					if (spnAmount.getSelectedItemPosition() == 0) {
						amount = 0;
					} else {
						amount = amounts[spnAmount.getSelectedItemPosition() -1];
					}
				}
				if (amount == 0) {
					Toast.makeText(this, R.string.com_ralbetec_invalid_amount,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The progress dialog stays up until one of the two callback methods dismisses it.
				dialog.show();
				bg.makeBankPayment(amount, noticeUrl, state, target, new BankPaymentCallback() {

					@Override
					public void onBankPaymentSuccess(BankPaymentResult result) {
						dialog.dismiss();
						Intent confirm = new Intent(BankPaymentActivity.this,
								ConfirmBankPaymentActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("bankResult", result);
						// The bank spinner position is forwarded as "option"; it is never 0 here
						// because of the bank check above.
						b.putInt("option", spnBank.getSelectedItemPosition());
						// shortUrl is the only extra that differs between the two buttons: false
						// here, true for the other button.
						b.putBoolean("shortUrl", false);
						b.putString("api_key", apiKey);
						b.putString("sandbox_api_key", sandboxApiKey);
						confirm.putExtras(b);
						startActivity(confirm);
					}

					@Override
					public void onBankPaymentError(String message) {
						dialog.dismiss();
						// The callback's message is shown as is, under the error title.
						am = new AlertDialogManager(BankPaymentActivity.this);
						am.showPositiveDialog(getString(R.string.com_ralbetec_error), message, null);
					}
				});
			} else if (id == R.id.com_ralbetec_pay_other) {
				if (bankPaymentType == BankPaymentType.NO_AMOUNT.ordinal()) {
					String text = editAmount.getText().toString();
					// An empty field shows a prompt to enter the amount instead of being parsed.
					if (TextUtils.isEmpty(text)) {
						Toast.makeText(this, getString(R.string.com_ralbetec_input_bank_amount), Toast.LENGTH_SHORT).show();
					} else {
						try {
							amount = Integer.valueOf(text);
						} catch (NumberFormatException e) {
						}
					}
				} else if (bankPaymentType == BankPaymentType.ONE_AMOUNT.ordinal()) {
					amount = amounts[0];
				} else {
					if (spnAmount.getSelectedItemPosition() == 0) {
						amount = 0;
					} else {
						amount = amounts[spnAmount.getSelectedItemPosition() - 1];
					}
				}
				// Same rule as for the mobile button: an unparsed, zero or prompt-position amount
				// stops here before any request is made.
				if (amount == 0) {
					Toast.makeText(this, R.string.com_ralbetec_invalid_amount,
							Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.show();
				bg.makeBankPayment(amount, noticeUrl, state, target, new BankPaymentCallback() {

					@Override
					public void onBankPaymentSuccess(BankPaymentResult result) {
						dialog.dismiss();
						Intent confirm = new Intent(BankPaymentActivity.this, ConfirmBankPaymentActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("bankResult", result);
						b.putInt("option", spnBank.getSelectedItemPosition());
						b.putBoolean("shortUrl", true);
						b.putString("api_key", apiKey);
						b.putString("sandbox_api_key", sandboxApiKey);
						confirm.putExtras(b);
						startActivity(confirm);
					}

					@Override
					public void onBankPaymentError(String message) {
						dialog.dismiss();
						am = new AlertDialogManager(BankPaymentActivity.this);
						am.showPositiveDialog(getString(R.string.com_ralbetec_error), message, null);
					}
				});
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Editor editor = pref.edit();
		// Acts only when the position differs from the saved language. With lang "vi", position 1
		// does nothing, while position 0 saves "en", applies it and restarts.
		if(!(TextUtils.equals(lang, "en") && position == 0)  && !(TextUtils.equals(lang, "vi") && position == 1)) {
			switch (position) {
			case 0:
				editor.putString("com.ralbetec.payment.lang", "en");
				// commit writes synchronously, so the new value is stored before the restarted
				// instance reads it in onCreate.
				editor.commit();
				Util.setLanguage(this, "en");
				// Starting the current intent and then finishing recreates the screen with the
				// same extras, and the new instance picks up the saved language.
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
	public void onNothingSelected(AdapterView<?> parent) {}
}
