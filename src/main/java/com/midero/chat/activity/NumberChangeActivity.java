/*
 * Lets a signed-in user register a different phone number. On start it presets the country row
 * from the network or SIM country, and the two country rows reopen ZoneSelectActivity for new
 * picks. The next button sends countryCode plus the typed number, with the current password, to
 * ChatApiClient.verifyPhoneNumber. Replies come back as local broadcasts to SignupResultReceiver,
 * which is registered in onResume and unregistered in onPause, so it handles them only while the
 * screen is in front. countryCode is shared state: onCreate and onActivityResult write it, and the
 * next button and the receiver read it.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.PermissionUtils;
import com.midero.chat.utils.PreferenceStore;
import com.midero.chat.utils.AppUtils;

import voip.sdk.constants.BroadcastActions;
import sdk.core.config.OfflineUsersConfig;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;

import java.util.Iterator;
import java.util.Locale;

public class NumberChangeActivity extends AppCompatActivity{
    /**
     * Request code for the first country row. The second row uses 123 and PasswordActivity uses
     * 998, so all three must stay distinct for onActivityResult to route each result.
     */
    private static final int ZONE_SELECT = 999;

    /*Views*/
    ImageView arrowDownIcon;
    private TextView selectCountryView,selectCountryNewView;
    private EditText mobileNumberInput;
    private LinearLayout selectCountryLayout,selectCountryNewLayout;
    /**
     * handler, progressRunnable and progressDialog are only touched by dismissProgressBar, which
     * tolerates a null dialog.
     */
    private Handler handler = new Handler();
    private Runnable progressRunnable;
    private String logTag;
    private ProgressDialog progressDialog;
    /**
     * Dial code with a leading plus, such as "+880". The next button puts it in front of the typed
     * digits, and the receiver strips the plus before storing or parsing it.
     */
    private String countryCode = "";
    private String countryName = "";
    /**
     * Holds the two-letter ISO code only briefly in onCreate; it is then overwritten with the dial
     * digits without a plus.
     */
    private String countryIso = "";
    /**
     * The input's error is cleared on click only while this flag is true.
     */
    private boolean errorShown = false;
    /**
     * Once the second row has been used, picks from the first row still change its label but no
     * longer change countryName or countryCode.
     */
    private boolean newCountrySelected = false;

    private ChatApiClient sessionManager=new ChatApiClient();
    /**
     * Replaced with a new instance in every onResume, so onPause always unregisters the instance
     * that was registered last.
     */
    SignupResultReceiver receiver=new SignupResultReceiver();

    /**
     * Wi-Fi is checked first, so with both Wi-Fi and data up the result is the Wi-Fi string. Any
     * exception falls back to the no-internet string. onCreate compares the result against the
     * same string resources, so the values returned must stay those exact strings.
     */
    private String getNetworkType() {
        String networkType;
        String defaultType = getString(R.string.signup_network_type_no_internet);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkType = ((NetworkInfo) (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI))).isConnectedOrConnecting() ? getString(R.string.signup_network_type_wifi) : ((NetworkInfo) (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))).isConnectedOrConnecting() ? getString(R.string.signup_network_type_data) : getString(R.string.signup_network_type_no_internet);
        } catch (Exception ignoredException) {
            ignoredException.printStackTrace();
            networkType = defaultType;
        }
        return networkType;
    }

    /**
     * Scans ZoneSelectActivity.countryCodeMap and matches the key without regard to case. It
     * returns "" when nothing matches, and onCreate then builds a countryCode of just "+".
     */
    private String getIsoDialCode(String countryIso) {
        Iterator<java.util.Map.Entry<String, String>> it = ZoneSelectActivity.countryCodeMap.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<String, String> entry = it.next();
            if (entry.getKey().equalsIgnoreCase(countryIso)) {
                return entry.getValue();
            }
        }
        return "";
    }
    /**
     * The dialog's OK button opens LoginActivity and finishes this screen. An exception while
     * showing the dialog is printed and swallowed, and true is returned either way.
     */
    private boolean showRegisteredDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(NumberChangeActivity.this);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.splash_network_alert_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Intent loginIntent = new Intent(NumberChangeActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    NumberChangeActivity.this.finish();
                }
            });
            builder.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Label used when the picked name comes out empty.
        String resName = "Country";
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code ZONE_SELECT comes from the first country row and 123 from the second. 998 comes
        // from PasswordActivity, started by the receiver. Both country branches set countryName and
        // countryCode, but the first stops doing so once a country was picked in the second.
        if (requestCode == ZONE_SELECT) {
            // Only results carrying the zone extra are handled; a null intent leaves the label and
            // the country state unchanged.
            if (intent != null && intent.getExtras().containsKey(getString(R.string.zone_intent_zone))) {
                String region = intent.getStringExtra(getString(R.string.zone_intent_zone));
                // Keeps the text before the first "(", so an extra like "Name(+12)" yields "Name".
                // The dial code is then looked up again from resources by that name.
                String name = region.split("\\(")[0];
                String countryName = name;
                // getDialingCode returns "+" alone when the name is not found in the array.
                String countryCode = getDialingCode(countryName);
                if (!newCountrySelected) {
                    this.countryName = countryName;
                    this.countryCode = countryCode;
                }
                if (countryName != null && !countryName.isEmpty()) {
                    resName = countryName + "(" + countryCode + ")";
                }
                selectCountryView.setText(resName);
                if (countryCode.equalsIgnoreCase("+880")) {
                    mobileNumberInput.setHint("1XXXXXXXXX");
                } else {
                    mobileNumberInput.setHint("Mobile Number");
                }
                Log.i(logTag, "Country Code before" + countryCode);
                // Removes everything but digits, so "+880" becomes "880".
                String countryCodeSignUp = countryCode.replaceAll("[^0-9]", "");
                Log.i(logTag, "Country Code after" + countryCodeSignUp);
                // Name checks use contains, so any name that includes these words gets the fixed
                // value instead of its digits.
                if (countryName.contains("Canada")) {
                    countryCodeSignUp = "1587";
                }
                if (countryName.contains("Australia")) {
                    countryCodeSignUp = "61";
                }
                getResources().getIdentifier(getString(R.string.dialpad_flow_message) + countryCodeSignUp, getString(R.string.dialpad_drawable_message), getPackageName());
            }
        } else if (requestCode == 998) {
            if (resultCode == RESULT_OK) {
                // StatusActivity is started first and the notify screen second, so the notify
                // screen sits on top and Back returns to StatusActivity. This activity then
                // finishes.
                Intent verifyintent=new Intent(getApplicationContext(),StatusActivity.class);
                verifyintent.putExtra("isFreshLogin",true);
                startActivity(verifyintent);
                // Then whom to tell of the new number.
                startActivity(new Intent(NumberChangeActivity.this, ChangeNumberNotifyContcatsActivity.class));
                finish();
            }
        } else if (requestCode ==123 ) {
            if (intent != null && intent.getExtras().containsKey(getString(R.string.zone_intent_zone))) {
                String region = intent.getStringExtra(getString(R.string.zone_intent_zone));
                String name = region.split("\\(")[0];
                countryName = name;
                countryCode = getDialingCode(countryName);
                if (countryName != null && !countryName.isEmpty()) {
                    resName = countryName + "(" + countryCode + ")";
                }
                selectCountryNewView.setText(resName);
                newCountrySelected = true;
                if (countryCode.equalsIgnoreCase("+880")) {
                    mobileNumberInput.setHint("1XXXXXXXXX");
                } else {
                    mobileNumberInput.setHint("Mobile Number");
                }
                Log.i(logTag, "Country Code before" + countryCode);
                String countryCodeSignUp = countryCode.replaceAll("[^0-9]", "");
                Log.i(logTag, "Country Code after" + countryCodeSignUp);
                if (countryName.contains("Canada")) {
                    countryCodeSignUp = "1587";
                }
                if (countryName.contains("Australia")) {
                    countryCodeSignUp = "61";
                }
                getResources().getIdentifier(getString(R.string.dialpad_flow_message) + countryCodeSignUp, getString(R.string.dialpad_drawable_message), getPackageName());
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_change_mobilenumber);
        logTag = getString(R.string.signup_tag);
        // Runtime permission requests exist only from API 23 on, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.i(logTag, "hasPermissions: " + PermissionUtils.hasPermissions(this, PermissionUtils.PERMISSIONS));
            PermissionUtils.requestPermissions(this);
        }
        arrowDownIcon = ((ImageView) findViewById(R.id.tv_signup_arrow_down));
        selectCountryView = findViewById(R.id.tv_dialpad_select_country);
        selectCountryNewView = findViewById(R.id.tv_dialpad_select_country_new);
        mobileNumberInput = ((EditText) findViewById(R.id.et_signup_mobile_number));
        selectCountryLayout = ((LinearLayout) findViewById(R.id.ll_select_country));
        selectCountryNewLayout= findViewById(R.id.ll_select_country_new);

        Typeface typeface = AppUtils.getTypeface(getApplicationContext());
        selectCountryView.setTypeface(typeface);
        selectCountryNewView.setTypeface(typeface);
        mobileNumberInput.setTypeface(typeface);
        // The input starts with the current login id, formatted by AppUtils.
        mobileNumberInput.setText(AppUtils.formatNumber(UserSession.getLoginId()));

        AppUtils.initialize(getApplicationContext());

        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        // The serialized receiver configuration is written only once; an existing "OfflineUsers"
        // entry is left untouched.
        if (!preferenceStore.contains("OfflineUsers")) {
                OfflineUsersConfig offlineUsers = new OfflineUsersConfig(
                    "com.midero.chat.receivers.CSUserJoined",
                    "com.midero.chat.receivers.CallReceiver",
                    "com.midero.chat.receivers.ChatReceiver",
                    "com.midero.chat.receivers.CSGroupNotificationReceiver",
                    "com.midero.chat.receivers.CSCallMissed",
                    "com.midero.chat.receivers.PromotionalMessageReceiver",
                    "com.midero.chat.receivers.LoginSomeWhereElseReceiver");
            preferenceStore.putString("OfflineUsers", sessionManager.serialize(offlineUsers));
        }

        // Holds the display name of the country, not a pattern.
        String regex;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String signupNetworkType = getNetworkType();
        try {
            // Over Wi-Fi the network country is used, over mobile data the SIM country, and in
            // every other case the resource defaults.
            if (signupNetworkType.equals(getString(R.string.signup_network_type_wifi))) {
                countryIso = telephonyManager.getNetworkCountryIso();
                if (!countryIso.isEmpty()) {
                    // getDisplayCountry gives the name in the device language; for example, "DE"
                    // shows as "Germany" on an English device.
                    regex = new Locale("", countryIso).getDisplayCountry();
                    // The ISO code is upper-cased for the map lookup and replaced by the dial
                    // digits it maps to.
                    countryIso = getIsoDialCode(countryIso.toUpperCase());
                    countryCode = "+" + countryIso;
                    if (countryCode.equalsIgnoreCase("+880")) {
                        mobileNumberInput.setHint("1XXXXXXXXX");
                    }
                    Log.i(logTag, "country code signup" + countryCode);
                    selectCountryView.setText(regex + "(" + countryCode + ")");
                } else {
                    countryIso = getString(R.string.signup_default_country_code);
                    countryCode = "+" + countryIso;
                    selectCountryView.setText(getString(R.string.signup_default_country) + "(" + countryCode + ")");
                    regex = getString(R.string.signup_default_country);
                }
            } else if (signupNetworkType.equals(getString(R.string.signup_network_type_data))) {
                countryIso = telephonyManager.getSimCountryIso();
                if (!countryIso.isEmpty()) {
                    regex = new Locale("", countryIso).getDisplayCountry();
                    countryIso = getIsoDialCode(countryIso.toUpperCase());
                    countryCode = "+" + countryIso;
                    if (countryCode.equalsIgnoreCase("+880")) {
                        mobileNumberInput.setHint("1XXXXXXXXX");
                    }
                    Log.i(logTag, "country code signup" + countryCode);
                    selectCountryView.setText(regex + "(" + countryCode + ")");
                } else {
                    countryIso = getString(R.string.signup_default_country_code);
                    countryCode = "+" + countryIso;
                    selectCountryView.setText(getString(R.string.signup_default_country) + "(" + countryCode + ")");
                    regex = getString(R.string.signup_default_country);
                }
            } else {
                countryIso = getString(R.string.signup_default_country_code);
                countryCode = "+" + countryIso;
                selectCountryView.setText(getString(R.string.signup_default_country) + "(" + countryCode + ")");
                regex = getString(R.string.signup_default_country);
            }
            // Each of the three branches above sets regex, so countryName always gets a value
            // here.
            countryName = regex;
        } catch (Throwable ignoredException) {
            countryIso = getString(R.string.signup_default_country_code);
            countryCode = "+" + countryIso;
            selectCountryView.setText(getString(R.string.signup_default_country) + "(" + countryCode + ")");
            countryName = getString(R.string.signup_default_country);
            ignoredException.printStackTrace();
        }

        // Starts from the dial digits (countryIso now holds them), with the same name-based
        // overrides as in onActivityResult.
        String substring = countryIso;
        if (countryName.contains("Canada")) {
            substring = "1587";
        }
        if (countryName.contains("Australia")) {
            substring = "61";
        }
        getResources().getIdentifier(getString(R.string.dialpad_flow_message) + substring, getString(R.string.dialpad_drawable_message), getPackageName());
        // Clicking the field removes an error shown earlier on it.
        mobileNumberInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (errorShown) {
                    errorShown = false;
                    mobileNumberInput.setError(null);
                }
            }
        });

        // Both rows open the same picker and differ only in request code, which decides which
        // label and which state the result updates.
        selectCountryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent loginIntent = new Intent();
                loginIntent.setClass(getApplicationContext(), ZoneSelectActivity.class);
                startActivityForResult(loginIntent, ZONE_SELECT);
            }
        });
        selectCountryNewLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent loginIntent = new Intent();
                loginIntent.setClass(getApplicationContext(), ZoneSelectActivity.class);
                startActivityForResult(loginIntent, 123);
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The new number signs up under the same password; the replies reach SignupResultReceiver.
                AppLogger.phoneNumber = countryCode + mobileNumberInput.getText().toString().trim();
                AppLogger.password = UserSession.getPassword();
                // The number and password are stored in AppLogger's static fields because the
                // receiver reads them again for PasswordActivity and for login.
                sessionManager.verifyPhoneNumber(AppLogger.phoneNumber, AppLogger.password);
            }
        });
    }

    /**
     * One receiver handles three actions: progress end, signup reply and activation reply. Any
     * exception, such as a missing RESULT extra, is printed and swallowed, and the screen stays as
     * it is.
     */
    public class SignupResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast;
            try {
                if (intent.getAction().equals(BroadcastActions.PROGRESS_END)) {
                    dismissProgressBar();
                } else if (intent.getAction().equals(BroadcastActions.SIGNUP_RESPONSE)) {
                    // On a "success" reply, the responsecode "E_202_OK" leads to the
                    // already-registered dialog. Any other code opens PasswordActivity with the
                    // number and countryCode, and its result returns as request 998.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        dismissProgressBar();

                        PreferenceStore preferenceStore = new PreferenceStore(NumberChangeActivity.this);
                        // Stored without the plus, so "+880" is saved as "880".
                        preferenceStore.putString("userRegistredCountry", countryCode.replace("+", ""));

                        String responseCode = intent.getStringExtra("responsecode");
                        System.out.println("responsecode" + responseCode);
                        if (!responseCode.equals("E_202_OK")) {
                            Intent loginIntent = new Intent(getApplicationContext(), PasswordActivity.class);
                            loginIntent.putExtra("phoneNumber", AppLogger.phoneNumber);
                            loginIntent.putExtra("region", countryCode);
                            startActivityForResult(loginIntent, 998);
                        } else {
                            showRegisteredDialog("You have already registered. Please Login");
                        }
                    } else {
                        dismissProgressBar();
                        // A retcode of 12 shows "Invalid Number". A missing retcode defaults to 0
                        // and shows the generic failure.
                        if (intent.getIntExtra("retcode", 0) == 12) {
                            toast = Toast.makeText(NumberChangeActivity.this, "Invalid Number", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(NumberChangeActivity.this, "SignUp Failure", Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                } else if (intent.getAction().equals(BroadcastActions.ACTIVATION_RESPONSE)) {
                    // On activation success, the stripped code is parsed as an int ("880" becomes
                    // 880) and passed to setCountryCode. Login runs only if no session is active
                    // yet, using the number and password kept in AppLogger.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        Log.i(logTag, "Activation Success Values signup" + AppLogger.phoneNumber);
                        sessionManager.onActivated();
                        String code = countryCode.replace("+", "");
                        if (code != null) {
                            sessionManager.setCountryCode(true, Integer.parseInt(code));
                        }
                        if (!UserSession.isLoggedIn())
                            sessionManager.login(AppLogger.phoneNumber, AppLogger.password, false);
                    } else {
                        dismissProgressBar();
                        // A RESULTCODE of 13 shows the internet error message; anything else,
                        // including a missing value, shows the initialisation failure.
                        int errorCode = intent.getIntExtra("RESULTCODE", 0);
                        if (errorCode == 13) {
                            toast = Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(getApplicationContext(), getString(R.string.initialisation_failed), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                }
            } catch (Exception ignoredException) {
                ignoredException.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This pairs with the registration in onResume, so broadcasts that arrive while the
            // screen is paused are not handled here.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception ignoredException) {
            ignoredException.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mobileNumberInput.setError(null);
            // A fresh receiver is registered for each of the three actions, and the field is
            // updated so onPause can remove the same instance.
            receiver = new SignupResultReceiver();
            IntentFilter signUpIntentFilter = new IntentFilter(BroadcastActions.PROGRESS_END);
            IntentFilter registrationIntentFilter = new IntentFilter(BroadcastActions.SIGNUP_RESPONSE);
            IntentFilter activatorIntentFilter = new IntentFilter(BroadcastActions.ACTIVATION_RESPONSE);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, signUpIntentFilter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, registrationIntentFilter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, activatorIntentFilter);
        } catch (Exception ignoredException) {
            ignoredException.printStackTrace();
        }
    }

    /**
     * Safe to call more than once. With no dialog set, only the pending progressRunnable is
     * removed from the handler.
     */
    public void dismissProgressBar() {
        try {
            Log.i(logTag, "dismissProgressBar");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
        } catch (Exception ignoredException) {
            ignoredException.printStackTrace();
        }
    }
    /**
     * Each CountryCodes entry is split on commas, with field 2 compared as the name and field 1
     * taken as the code. For example, an entry that splits to [x, "44", "Name"] gives "+44" for
     * "Name". The first match wins, and with no match the result is "+".
     */
    public String getDialingCode(String countryName) {
        String dialCode = "";
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
        int length = countryCodes.length;
        int i = 0;
        while (i < length) {
            String[] split = countryCodes[i].split(",");
            if (split[2].trim().equalsIgnoreCase(countryName.trim())) {
                dialCode = split[1];
                break;
            }
            i++;
        }
        return "+" + dialCode;
    }

}
