/*
 * Runs a purchase of in-app items through the Android in-app billing service and then confirms it
 * with the RalbetecPayment backend. An amount extra of 1 buys the single passed item after a short
 * delay. Any other value shows a spinner of items and a pay button, plus a language picker and a
 * collapsible description. The buy intent returns to onActivityResult, which passes the purchase
 * data and signature to confirmPayment. On success the user dismisses a dialog, the purchase is
 * consumed in the background, a success broadcast carries the TransactionResult, and the activity
 * finishes. Failures broadcast an error or show the billing response code.
 */
package com.ralbetec.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.ralbetec.payment.callback.TransactionStatusCallback;
import com.ralbetec.payment.commons.AlertDialogManager;
import com.ralbetec.payment.commons.Constants;
import com.ralbetec.payment.commons.Util;
import com.ralbetec.payment.model.InAppPurchaseItem;
import com.ralbetec.payment.model.ListInAppPurchaseItem;
import com.ralbetec.payment.model.TransactionResult;
import com.ralbetec.payment.widget.RalbetecButton;
import com.ralbetec.payment.widget.RalbetecTextView;
import com.ralbetec.payment.widget.LanguageSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GooglePaymentActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Only the ordinal is kept, in paymentType, and it is compared later to decide whether the
	 * language spinner is set up.
	 */
	public static enum GooglePaymentType {
		ONE_ITEM,
		LIST_ITEM
	};
	
	private SharedPreferences pref;
	private String lang;
	private LanguageSpinnerAdapter langAdapter;
	
	/**
	 * Stays null until the billing service connection arrives and is reset to null on disconnect;
	 * pay() checks it before every call.
	 */
	private IInAppBillingService mService;
	private RalbetecPayment ap;
	private InAppPurchaseItem item;
	private ListInAppPurchaseItem items;
	private String title;
	private int amount; 	// > 1: paying with a list of price, = 1: paying with a single price
	private String state;
	private String target;
	private String noticeUrl;
	private String apiKey, sandboxApiKey;
	private String desc;
	private int paymentType;
	
	private Spinner spnAmount;
	private RalbetecButton btnPay;
	private ProgressDialog dialog;
	private ImageView appIcon;
	// INFO_OPENED: description shown, INFO_CLOSED: description hidden
	private int infoState = Constants.INFO_OPENED;
	private RalbetecTextView textDesc;
	
	/**
	 * Both callbacks run asynchronously after bindService, so mService can still be null when
	 * onCreate returns.
	 */
	private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, 
           IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		pref = this.getSharedPreferences("com.ralbetec.payment.pref", Context.MODE_PRIVATE);
		lang = pref.getString("com.ralbetec.payment.lang", "en");
		Util.setLanguage(this, lang);
		
		ap = RalbetecPayment.getInstance();
		
		Bundle extras = getIntent().getExtras();
		
		amount = extras.getInt("amount") ;
		state = extras.getString("state");
		target = extras.getString("target");
		noticeUrl = extras.getString("noticeUrl");
		title = extras.getString("title");
		desc = extras.getString("desc");
        setTitle(title);
        
        apiKey = extras.getString("api_key");
        sandboxApiKey = extras.getString("sandbox_api_key");
        ap.setContext(this, apiKey, sandboxApiKey, true);
		
		// The bind is issued before either layout branch, because the single-item branch calls
		// pay(), which needs the service connected.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Since Android 5 a service intent must be explicit: the billing service is Play's.
		serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		
		if (amount == 1) {
			paymentType = GooglePaymentType.ONE_ITEM.ordinal();
			setContentView(R.layout.com_ralbetec_activity_google_one_amount);
			item = (InAppPurchaseItem) extras.getSerializable("inapp_purchase_item");
			// doInBackground only sleeps 2000 ms, and then onPostExecute calls pay() on the UI
			// thread. If the service connection has not arrived by then, pay() only logs and no
			// purchase starts.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = new ProgressDialog(GooglePaymentActivity.this);
					dialog.setMessage(GooglePaymentActivity.this.getString(R.string.com_ralbetec_loading));
					dialog.show();
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dialog.dismiss();
			    	pay(item);
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {e.printStackTrace();}
					return null;
				}
			}.execute();
		}
		else {
			paymentType = GooglePaymentType.LIST_ITEM.ordinal();
			setContentView(R.layout.com_ralbetec_activity_google_list_amount);
			spnAmount = (Spinner) findViewById(R.id.com_ralbetec_spn_amount);
			btnPay = (RalbetecButton) findViewById(R.id.com_ralbetec_pay_google);
			btnPay.setOnClickListener(this);
			// The same "inapp_purchase_item" extra key holds a ListInAppPurchaseItem here, but a
			// single InAppPurchaseItem in the one-item branch.
			items = (ListInAppPurchaseItem) extras.getSerializable("inapp_purchase_item");
			
	        appIcon = (ImageView) findViewById(R.id.com_ralbetec_app_icon);
	        appIcon.setBackgroundDrawable(Util.getAppIcon(this));
	        
	        List<InAppPurchaseItem> listItem = items.getItems();
	        // Inserts a placeholder at position 0 of the list returned by items.getItems();
	        // onClick treats position 0 as "nothing selected" and refuses to pay.
	        listItem.add(0, new InAppPurchaseItem("", getString(R.string.com_ralbetec_select_item)));
	        
	        ArrayAdapter<InAppPurchaseItem> spinnerArrayAdapter = new ArrayAdapter<InAppPurchaseItem>(this, 
	        		R.layout.com_ralbetec_simple_spinner_item, listItem);
	        spinnerArrayAdapter.setDropDownViewResource(R.layout.com_ralbetec_simple_spinner_dropdown_item);
	        spnAmount.setAdapter(spinnerArrayAdapter);
		}
		if (!TextUtils.isEmpty(desc) || desc != null)
			if (amount != 1) {
				View info = findViewById(R.id.com_ralbetec_layout_info);
				
				RelativeLayout btnInfo = (RelativeLayout) info.findViewById(R.id.com_ralbetec_btn_show_info);
		        final ImageView triangle = (ImageView) info.findViewById(R.id.com_ralbetec_triangle);
		        textDesc = (RalbetecTextView) info.findViewById(R.id.com_ralbetec_text_desc);
		
		        textDesc.setText(desc);
		        
		        btnInfo.setOnClickListener(new View.OnClickListener() {
		
		           @Override
		           public void onClick(View v) {
		              // infoState starts at INFO_OPENED because the description starts visible; each
		              // tap flips the arrow, the visibility and the state together.
		              if (infoState == Constants.INFO_CLOSED) {
		            	  triangle.setImageResource(R.drawable.com_ralbetec_ic_down);
		            	  textDesc.setVisibility(View.VISIBLE);
		            	  infoState = Constants.INFO_OPENED;
		              }
		              else {
		            	  triangle.setImageResource(R.drawable.com_ralbetec_ic_triangle);
		            	  textDesc.setVisibility(View.GONE);
		            	  infoState = Constants.INFO_CLOSED;
		              }
		           }
		
		        });
			}
		
		// The language spinner exists only in the list layout, so the single-item screen skips
		// this block.
		if (paymentType != GooglePaymentType.ONE_ITEM.ordinal()) {
			View logo = findViewById(R.id.com_ralbetec_logo);
			Spinner spnLang = (Spinner) logo.findViewById(R.id.com_ralbetec_spn_lang);
			
			List<LanguageSpinnerAdapter.RalbetecLanguage> langs = new ArrayList<LanguageSpinnerAdapter.RalbetecLanguage>();
			langs.add(new LanguageSpinnerAdapter.RalbetecLanguage(getString(R.string.com_ralbetec_lang_en), R.drawable.ic_flag_us));
			langs.add(new LanguageSpinnerAdapter.RalbetecLanguage(getString(R.string.com_ralbetec_lang_vn), R.drawable.ic_flag_vn));
			
			langAdapter = new LanguageSpinnerAdapter(this, R.layout.com_ralbetec_icon_spinner_item, langs);
			spnLang.setAdapter(langAdapter);
	
			// The initial selection matches the saved language. This lets onItemSelected ignore
			// the callback for it, which keeps the activity from restarting itself right after
			// being created. A language other than "en" or "vi" sets no selection.
			if (TextUtils.equals(lang, "en")) {
				spnLang.setSelection(0);
			}
			else if (TextUtils.equals(lang, "vi")) {
				spnLang.setSelection(1);
			}
			
			spnLang.setOnItemSelectedListener(this);
		}
	}
	
	private void pay(InAppPurchaseItem item) {
		// Without a bound service the purchase is silently skipped apart from a log line, and the
		// activity stays open.
		if (mService == null) {
			System.err.println("Service is not binded");
		}
		else {
			try {
				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), item.getProductId(), "inapp", "");
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				
				if (pendingIntent != null) {
		    		// Request code 1001 is the only one onActivityResult handles; any other code
		    		// ends the activity.
		    		startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 
    		        Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		    	}
		    	else {
		    		System.err.println("PendingIntent = null");
		    	}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		SharedPreferences.Editor editor = pref.edit();
		
		if (TextUtils.equals(lang, "en") && pos == 0) {
			return;
		}
		else if (TextUtils.equals(lang, "vi") && pos == 1) {
			return;
		}
		
		switch (pos) {
			case 0:
				editor.putString("com.ralbetec.payment.lang", "en");
				editor.commit();
				Util.setLanguage(this, "en");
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

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.com_ralbetec_pay_google) {
			// Position 0 is the placeholder inserted in onCreate.
			if (spnAmount.getSelectedItemPosition() == 0) {
				Toast.makeText(this, R.string.com_ralbetec_please_select_item, Toast.LENGTH_SHORT).show();
			} 
			else {
				final InAppPurchaseItem item = (InAppPurchaseItem) spnAmount.getSelectedItem();
				pay(item);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	    if (requestCode == 1001) {
	      if (resultCode == RESULT_OK) {
			    int responseCode = getResponseCodeFromIntent(data);
				if (responseCode == 0) {
					final String responseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

					// Stores the purchase JSON and its signature joined by "|||" in the file
					// "IABdata.txt" through Util.writeToFile.
					Util.writeToFile(responseData + "|||" + signature, "IABdata.txt");

					dialog = new ProgressDialog(this);
					dialog.setMessage(this.getString(R.string.com_ralbetec_loading));
					dialog.show();

					// The backend receives the provider name "google", the purchase data, the
					// signature, and the state, target and noticeUrl extras taken in onCreate.
					ap.confirmPayment("google", responseData, signature, state, target, noticeUrl, new TransactionStatusCallback() {
						
						@Override
						public void onTransactionSuccess(final TransactionResult result) {
							dialog.dismiss();
							AlertDialogManager am = new AlertDialogManager(GooglePaymentActivity.this);
							am.showPositiveDialog(getResources().getString(R.string.com_ralbetec_congrats), 
									String.format(getResources().getString(
											R.string.com_ralbetec_pay_success), String.valueOf(result.getAmount()), result.getTransactionId()), 
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
				                                        	// The purchase is consumed only after the user
				                                        	// dismisses the success dialog. onPostExecute
				                                        	// broadcasts success and finishes whatever code
				                                        	// consumePurchase returned.
				                                        	new AsyncTask<Void, Void, Integer>() {
				                                        		ProgressDialog dialog;

																@Override
																protected void onPreExecute() {
																	super.onPreExecute();
																	dialog = new ProgressDialog(GooglePaymentActivity.this);
																	dialog.setMessage(GooglePaymentActivity.this.getString(R.string.com_ralbetec_loading));
																	dialog.show();
																}
				                                        		
																@Override
																protected void onPostExecute(Integer in) {
																	super.onPostExecute(in);
																	dialog.dismiss();
																	Intent data = new Intent("com.ralbetec.payment.success");
																	Bundle b = new Bundle();
																	b.putSerializable("result", result);
																	data.putExtras(b);
																	sendBroadcast(data);
																	finish();
																}
				                                        		
																@Override
																protected Integer doInBackground(Void... params) {
																	int response = 0;
				                                                    try {
				                                                        // The purchase token is taken from the purchase JSON
				                                                        // by Util.getPurchaseToken. A RemoteException leaves
				                                                        // response at 0.
				                                                        response = mService.consumePurchase(3, getPackageName(), Util.getPurchaseToken(responseData));
																	} catch (RemoteException e) {
																		e.printStackTrace();
																	}
				                                                    return response;
																}
															}.execute();
														}
													});				
						}
						
						@Override
						public void onTransactionError(String message) {
							// On a backend error the activity does not finish, so the user stays
							// on the payment screen after the error broadcast.
							dialog.dismiss();
							Toast.makeText(GooglePaymentActivity.this, message, Toast.LENGTH_SHORT).show();
							Intent data = new Intent("com.ralbetec.payment.error");
							sendBroadcast(data);
						}
					});
				} 
				else {
					showResponseCode(responseCode);
					finish();
				}
			} 
	      else {
					finish();
		  }
	    }
		else {
			finish();
		}
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mServiceConn is assigned at construction and never cleared, so this always unbinds the
        // connection that onCreate bound.
        if (mServiceConn != null) {
            unbindService(mServiceConn);
        }
    }
    
    /**
     * Maps billing response codes to their constant names for a toast; for example, 1 gives
     * BILLING_RESPONSE_RESULT_USER_CANCELED. Codes not listed, such as 2, show an empty toast.
     */
    private void showResponseCode(int responseCode) {
    	String message = "";
    	switch (responseCode) {
    		case 6:
    			message = "BILLING_RESPONSE_RESULT_ERROR";
    			break;
    		case 1:
    			message = "BILLING_RESPONSE_RESULT_USER_CANCELED";
    			break;
    		case 4:
    			message = "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
    			break;
    		case 5:
    			message = "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR";
    			break;
    		case 3:
    			message = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
    			break;
    		case 7:
    			message = "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED";
    			break;
    		case 8:
    			message = "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED";
    			break;
    	}
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Reads RESPONSE_CODE from the result extras. A missing value counts as 0, the success code.
	 * An Integer is returned as is and a Long is narrowed to int. Any other type throws a
	 * RuntimeException. The intent must carry extras, or getExtras() returns null before any of
	 * these checks.
	 */
	private int getResponseCodeFromIntent(Intent i) {
        Object responseCode = i.getExtras().get("RESPONSE_CODE");
        if (responseCode == null) {
            Log.e("IAB", "Intent with no response code, assuming OK (known issue)");
            return 0;
        }
        else if (responseCode instanceof Integer) {
            return ((Integer)responseCode).intValue();
        }
        else if (responseCode instanceof Long) {
            return (int)((Long)responseCode).longValue();
        }
        else {
            Log.e("IAB", "Unexpected type for intent response code.");
            Log.e("IAB", responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
        }
    }
}
