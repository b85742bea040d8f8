/*
 * Lets the user send credit to another number, then posts a chat message that tells the recipient
 * about it. submitTransfer checks the two input fields, the network and the static registration
 * status. It then builds a JSON payload and runs TransferTask on a thread pool. The progress
 * spinner opens in onPreExecute and closes in onPostExecute, which parses the server reply and
 * shows it in a dialog. A local broadcast receiver, registered in onResume and removed in onPause,
 * closes the spinner and shows a notice when a network or error action arrives. onCreate also
 * starts the IronSource SDK and loads a banner into the footer.
 */
package com.midero.chat.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import chat.core.engine.AccountSettings;
import app.core.data.MessageSender;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.midero.chat.R;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.ApiClient;
import com.midero.chat.utils.PreferenceStore;
import com.midero.chat.utils.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceTransferActivity extends AppCompatActivity implements RewardedVideoListener,
		OfferwallListener,
		InterstitialListener , ImpressionDataListener{

	/**
	 * Request code for the contact picker, and the only code onActivityResult acts on.
	 */
	private static final int CONTACT_PICKER = 999;
	private EditText mobileInput;
	private EditText amountInput;
	ProgressDialog progressDialog;
	androidx.appcompat.app.AlertDialog alertDialog;
	androidx.appcompat.app.AlertDialog.Builder alertBuilder;
	private TextView headerView;
	private TextView titleView;
	/**
	 * Handles the two local broadcast actions that onResume registers, both named by string
	 * resources. Either action closes the progress spinner and opens a result dialog with no
	 * finish flag. Any other action is ignored.
	 */
	public class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				AppLogger.logger.info("Yes Something receieved in RecentReceiver");
				if(intent.getAction().equals(getString(R.string.network_message))){
					dismissProgress();
					showResultDialog(getString(R.string.network_message),null);
				}else if(intent.getAction().equals(getString(R.string.error))){
					dismissProgress();
					showResultDialog(getString(R.string.error),null);
				}

			}catch(Exception e) {
				e.printStackTrace();
				dismissProgress();
				showResultDialog(getString(R.string.error),null);
			}
		}
	}

	/**
	 * One instance is shared by both filters in onResume, so the single unregister in onPause
	 * removes both registrations.
	 */
	StatusReceiver receiver = new StatusReceiver();
	/**
	 * Posts the payload to the given URL off the main thread and turns the reply into a dialog.
	 * The spinner shown in onPreExecute is always dismissed first in onPostExecute, before any
	 * parsing.
	 */
	class TransferTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays empty until doInBackground assigns the reply, and only onPostExecute reads it.
		 */
		String response = "";
		private String url;
		JSONObject payload;
		TransferTask(String url,JSONObject payload) {
			this.url = url;
			this.payload = payload;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			response = ApiClient.post(url,payload);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			dismissProgress();
			String message = "";
			try {
				// The reply must be a JSON array whose first element is an object. Anything else,
				// an empty string included, throws and leads to the generic failure dialog at the
				// outer catch.
				JSONObject rootObject = new JSONArray(response).getJSONObject(0);
				try {
					message = rootObject.getJSONObject(getString(R.string.bal_trans_response_message_key)).getString(getString(R.string.bal_trans_response_message_value));
				}catch(Exception e){
					e.printStackTrace();
					// If the message key is absent, the same inner field is read from the error
					// key object. If that is absent too, the outer catch shows the failure dialog.
					message = rootObject.getJSONObject(getString(R.string.bal_trans_response_error_message_key)).getString(getString(R.string.bal_trans_response_message_value));
				}
				AppLogger.logger.info("message:"+message);
				// Success is decided by a substring match of the success resource text within the
				// server message, not by a status field.
				if(message.contains(getString(R.string.bal_trans_success))&&mobileInput.getText().toString()!=null){
					PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
					// Stores the recipient as the active destination, and onDestroy later
					// overwrites it with the user's own login id.
					preferenceStore.putString("activeDestination",mobileInput.getText().toString());
					MessageSender messageSender = new MessageSender();
					// Sends the recipient number a text that names the amount still in the field,
					// so it must run before the fields are cleared.
					messageSender.sendMessage(mobileInput.getText().toString(),"I have transferred "+amountInput.getText().toString()+" $ to your account",false,"","","","",false);
					showDialog(getString(R.string.bal_trans_success_message1) +" "+mobileInput.getText().toString() +" "+
							getString(R.string.bal_trans_success_message2)+" "+amountInput.getText().toString()+" $");
							// Both fields are cleared only after the confirmation text has been
							// built from them.
							mobileInput.setText("");
							amountInput.setText("");
				}
				else {
					showDialog(message);
				}
			}catch(Exception e){
				showDialog(getString(R.string.balance_transfer_failed));
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

	}
	private String logTag;
	Runnable hideRunnable;
	Handler handler = new Handler();
	/**
	 * Keeps the amount field to a bounded number of integer digits and decimals by checking the
	 * whole would-be text, not just the typed characters.
	 */
	public class AmountInputFilter implements InputFilter{
		Pattern pattern;
		public AmountInputFilter(int digitsBefore, int digitsAfter){
			// The pattern has three alternatives: digits with an optional fraction, an empty
			// string, and a lone optional dot. The empty one lets the field be cleared, and the
			// dot one lets "." be typed first. The possessive quantifier makes "123456" fail with
			// five allowed digits.
			pattern=Pattern.compile("[0-9]{0,"+digitsBefore+"}+((\\.[0-9]{0,"+digitsAfter+"})?)||(\\.)?");
		}
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The text as it would be after the edit is matched, so "1.2." or a sixth digit is refused.
			Matcher matcher=pattern.matcher(dest.subSequence(0,dstart)+source.subSequence(start,end).toString()+dest.subSequence(dend,dest.length()));
			// Returning an empty string discards the inserted text. Returning null accepts the
			// edit unchanged.
			if(!matcher.matches())
				return "";
			return null;
		}
	}
	private ImageView contactsButton;
	private IronSourceBannerLayout banner;
	private FrameLayout bannerContainer;
	Typeface typeface,boldTypeface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_transfer);
		logTag = getString(R.string.bal_trans_tag);
		mobileInput = (EditText) findViewById(R.id.et_balance_transfer_number);
		amountInput = (EditText) findViewById(R.id.et_balance_transfer_amount);
		contactsButton = (ImageView) findViewById(R.id.iv_app_contacts);
		headerView = (TextView) findViewById(R.id.tv_bal_transfer_header);
		titleView = (TextView) findViewById(R.id.tv_bal_trans_title);
		bannerContainer = (FrameLayout) findViewById(R.id.banner_footer);

		Typeface iconTypeface = AppUtils.getIconTypeface(getApplicationContext());
		TextView backIcon = (TextView) findViewById(R.id.balance_transfer_back);
		LinearLayout backIconLayout = findViewById(R.id.ll_balance_transfer_back);
		// The back row hides the keyboard before finishing, so it does not stay open over the
		// previous screen.
		if(backIconLayout!=null) {
			backIconLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager inputManager = (InputMethodManager) BalanceTransferActivity.this.getSystemService(
                            Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
					finish();
				}

			});
		}
		TextView currencyIcon = (TextView) findViewById(R.id.tv_bal_trans_currency_icon);
		// The currency glyph is computed from the label's existing layout text and drawn with the
		// icon font.
		if(currencyIcon!=null) {currencyIcon.setTypeface(iconTypeface);currencyIcon.setText(AppUtils.currencySymbol(this, currencyIcon.getText().toString()));}
		TextView mobileIcon = (TextView) findViewById(R.id.tv_bal_trans_mobile_icon);
		if(backIcon!=null) {backIcon.setTypeface(iconTypeface);}
		if(mobileIcon!=null) {mobileIcon.setTypeface(iconTypeface);}

		typeface = AppUtils.getRegularTypeface(getApplicationContext());
		AppUtils.getSecondaryTypeface(getApplicationContext());
		boldTypeface = AppUtils.getBoldTypeface(getApplicationContext());
		headerView.setTypeface(typeface);
		mobileInput.setTypeface(typeface);
		amountInput.setTypeface(typeface);
		titleView.setTypeface(typeface);
		TextView buttonText = (TextView) findViewById(R.id.tv_bal_transfer);
		if(buttonText!=null){
			buttonText.setTypeface(boldTypeface);
		}
		if(buttonText!=null)
		buttonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitTransfer();
			}
		});
		initAds();
		IronSource.getAdvertiserId(this);
		// With (5,3) the field takes, for example, "12345" or "12345.678".
		amountInput.setFilters(new InputFilter[]{new AmountInputFilter(5,3)});
		// One builder is kept and reused by every call to showDialog.
		alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(BalanceTransferActivity.this);
// Opens the contact screen with a boolean extra set to true; the chosen number comes back through
// onActivityResult.
contactsButton.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getApplicationContext(), AppContactsActivity.class);
		intent.putExtra(getString(R.string.bal_trans_pref_balance),true);
		startActivityForResult(intent, CONTACT_PICKER);
	}
});

	}
	private void initAds(){
		// The advertiser id is passed on as the SDK user id.
		final String advertisingId = IronSource.getAdvertiserId(this);
		initIronSource(AppConstants.IRONSOURCE_APP_KEY,advertisingId);

	}
	/**
	 * Registers this activity as the rewarded video, offerwall, interstitial and impression
	 * listener. It then sets the user id, initialises the SDK with the app key and builds the
	 * banner.
	 */
	private void initIronSource(String appKey, String userId) {
		/** Rewarded Video */
		//LISTENERS
		IronSource.setRewardedVideoListener(this);

		/** OfferWall */
		IronSource.setOfferwallListener(this);

		// Set the Client Side Callbacks config flag:
		SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

		/** Interstitial */
		//LISTENER
		IronSource.setInterstitialListener(this);
        IronSource.addImpressionDataListener(this);
		IronSource.setUserId(userId);


		IronSource.init(this, appKey);
		initBanner();
	}
	private void initBanner(){
		//Banner


		banner = IronSource.createBanner(this, ISBannerSize.BANNER);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Adds the banner as the container's first child, sized to fill it.
		bannerContainer.addView(banner, 0, layoutParams);

		if (banner != null) {
			banner.setBannerListener(new BannerListener() {
				@Override
				public void onBannerAdLoaded() {
					Log.d(logTag, "onBannerAdLoaded");
					// The footer is made visible only once a banner has actually loaded.
					bannerContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onBannerAdLoadFailed(IronSourceError error) {
					Log.d(logTag, "onBannerAdLoadFailed " + error);
				}

				@Override
				public void onBannerAdClicked() {
					Log.d(logTag, "onBannerAdClicked");
				}

				@Override
				public void onBannerAdScreenPresented() {
					Log.d(logTag, "onBannerAdScreenPresented");
				}

				@Override
				public void onBannerAdScreenDismissed() {
					Log.d(logTag, "onBannerAdScreenDismissed");
				}

				@Override
				public void onBannerAdLeftApplication() {
					Log.d(logTag, "onBannerAdLeftApplication");
				}
			});
			IronSource.loadBanner(banner);
		} else {
			Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Runs the checks in order and stops at the first failure with a toast. Empty fields are
	 * caught before Float.parseFloat, but "." passes the filter and reaches parseFloat. That
	 * throws NumberFormatException, which the outer catch turns into the generic error toast. An
	 * amount of "0.000" parses to 0 and gets the invalid credits toast.
	 */
	private void submitTransfer(){
		try {

			InputMethodManager inputManager = (InputMethodManager) BalanceTransferActivity.this.getSystemService(
					Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
			if (mobileInput.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), getString(R.string.bal_trans_mobile_not_empty), Toast.LENGTH_SHORT).show();
			} else if (amountInput.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), getString(R.string.bal_trans_credits_not_empty), Toast.LENGTH_SHORT).show();
			} else if (mobileInput.getText().toString().contains("\n")) {
				Toast.makeText(getApplicationContext(), getString(R.string.bal_trans_mobile_valid), Toast.LENGTH_SHORT).show();
			} else if (amountInput.getText().toString().contains("\n")) {
				Toast.makeText(getApplicationContext(), getString(R.string.bal_trans_credits_valid), Toast.LENGTH_SHORT).show();
			} else if (Float.parseFloat(amountInput.getText().toString()) <=0) {
				Toast.makeText(getApplicationContext(), getString(R.string.bal_trans_credits_valid), Toast.LENGTH_SHORT).show();
			}
			else {
				if (!AppUtils.isNetworkAvailable(BalanceTransferActivity.this)) {
					Toast.makeText(BalanceTransferActivity.this, getString(R.string.bal_trans_network_unavail), Toast.LENGTH_LONG).show();
				} else if (!HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
					Toast.makeText(BalanceTransferActivity.this, getString(R.string.registered_message), Toast.LENGTH_LONG).show();
				} else {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					String to = mobileInput.getText().toString();
					String amt = amountInput.getText().toString();

					String fromSS = AccountSettings.getLoginId();
					// The login id and the password are joined with no separator before hashing.
					String k = fromSS + AccountSettings.getPassword();
					String p = "";
					try {
						// If hashing throws, the payload still goes out with an empty password.
						p = AppUtils.hash(k);

					} catch (Exception e) {
						e.printStackTrace();
					}
					JSONObject payload = new JSONObject();
					payload.put("username", fromSS);
					payload.put("password", p);
					payload.put("tousername", to);
					payload.put("credit", amt);
					TransferTask task = new TransferTask(AppConstants.balanceTransferUrl,payload);
					// Runs on the thread pool executor, so the request does not wait behind tasks
					// on AsyncTask's default serial executor.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other requests leave the mobile field untouched.
		if (requestCode == CONTACT_PICKER && resultCode == RESULT_OK) {
			// Show the selected mobile number
			String mobile = data.getStringExtra(getString(R.string.bal_trans_pref_app_compat));
			mobileInput.setText(mobile);
			// Moves the cursor to the end of the inserted number.
			mobileInput.setSelection(mobileInput.getText().toString().length());
		}
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Tears down the banner and clears every SDK listener this activity registered.
		IronSource.destroyBanner(banner);
		IronSource.setRewardedVideoListener(null);
		IronSource.setOfferwallListener(null);
		IronSource.setInterstitialListener(null);
		IronSource.removeImpressionDataListener(this);
		String fromSS = AccountSettings.getLoginId();
		PreferenceStore preferenceStore =
				new PreferenceStore(getApplicationContext());
		// Sets the active destination back to the user's own login id, replacing any recipient
		// stored after a transfer.
		preferenceStore.putString("activeDestination", fromSS);
		if(progressDialog!=null)progressDialog.dismiss();
	}

	/**
	 * Shows the server or status message in a custom non-cancelable layout. It returns true only
	 * if the dialog was shown without an exception. alertDialog always points to the latest
	 * dialog, which the OK button cancels.
	 */
	public boolean showDialog(String message) {
		boolean result = false;
		try {
			View view = getLayoutInflater().inflate(R.layout.alertinfo, null);
			// setView replaces any view set by an earlier call on the shared builder.
			alertBuilder.setView(view);
			final Button okButton = (Button) view.findViewById(R.id.button6);
			TextView alertText = (TextView) view.findViewById(R.id.editText2);
			alertText.setText(message);
			okButton.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												if (alertDialog != null)
													alertDialog.cancel();

											}
										}
			);
			alertBuilder.setCancelable(false);
			alertDialog = alertBuilder
					.show();
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Shows a platform alert whose OK button clears both fields and starts a four-second timer.
	 * When the timer fires it dismisses the dialog and finishes the activity only if activityFlag
	 * is non-null. Returns true once the dialog has been shown.
	 */
	public boolean showResultDialog(String message, final String activityFlag) {
		boolean result = false;
		try {


			// setup the alert builder
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);

			// add a button
			builder.setPositiveButton(getString(R.string.bal_trans_ok_message), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mobileInput.setText("");
					amountInput.setText("");
					final Timer timer = new Timer();
					// The task runs on the Timer's own thread and cancels that timer when it is
					// done, so the thread ends after one run.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {

							try {
								PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());


								if (dialog != null) {

									dialog.dismiss();
								}

								if(activityFlag!=null){
									finish();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							timer.cancel();
						}
					}, 4000);
				}
			});

			// create and show the alert dialog
			builder.show();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Creates a new non-cancelable spinner on each call and replaces the field, so dismissProgress
	 * closes only the latest one.
	 */
	public void showProgress(){
		try {
			progressDialog = new ProgressDialog(BalanceTransferActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void dismissProgress(){
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Also removes any pending callbacks for hideRunnable from the handler.
			if(handler!=null) handler.removeCallbacks(hideRunnable);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The ad listener callbacks from here to the end of the interfaces have empty bodies. They
	 * exist because initIronSource registers this activity as the listener.
	 */
	@Override
	public void onImpressionSuccess(ImpressionData impressionData) {

	}

	@Override
	public void onRewardedVideoAdOpened() {

	}

	@Override
	public void onRewardedVideoAdClosed() {

	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean b) {

	}

	@Override
	public void onRewardedVideoAdStarted() {

	}

	@Override
	public void onRewardedVideoAdEnded() {

	}

	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {

	}

	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

	}

	@Override
	public void onRewardedVideoAdClicked(Placement placement) {

	}

	@Override
	public void onOfferwallOpened() {

	}

	@Override
	public void onOfferwallShowFailed(IronSourceError ironSourceError) {

	}

	@Override
	public boolean onOfferwallAdCredited(int i, int i1, boolean b) {
		// Returns false for every offerwall credit notification.
		return false;
	}

	@Override
	public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

	}

	@Override
	public void onOfferwallAvailable(boolean b) {

	}

	@Override
	public void onOfferwallClosed() {

	}

	@Override
	public void onInterstitialAdReady() {

	}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

	}

	@Override
	public void onInterstitialAdOpened() {

	}

	@Override
	public void onInterstitialAdClosed() {

	}

	@Override
	public void onInterstitialAdShowSucceeded() {

	}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

	}

	@Override
	public void onInterstitialAdClicked() {

	}
	@Override
	protected void onPause() {
		super.onPause();
		IronSource.onPause(this);
		try {
			// An unregister without a prior register throws, and the exception is caught here.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		IronSource.onResume(this);
		super.onResume();
		try {
			IntentFilter fltr = new IntentFilter(getString(R.string.network_message));
			IntentFilter errorFltr = new IntentFilter(getString(R.string.error));
			// Both filters are registered with the application context's manager, the same
			// instance onPause unregisters from.
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, fltr);
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, errorFltr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
