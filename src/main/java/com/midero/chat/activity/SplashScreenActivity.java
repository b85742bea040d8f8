/*
 * Shows the launch screen with the app version and theme, then sends the user on. A logged-in user
 * goes to the home screen, carrying any notification extras from the launching intent, and anyone
 * else goes to the terms screen. For a logged-in user, onCreate first runs checkAppVersion, which
 * asks the server for a minimum version code and then either calls openNextScreen or shows an
 * update prompt through showUpdateDialog. Other users wait 500 ms and go on. The prompt lives in
 * the static alertDialog, so every instance of this screen shares it, and onDestroy releases it
 * only when this instance owns it.
 */
package com.midero.chat.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.net.ApiClientFactory;
import app.net.ApiService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.PreferenceStore;

import sdk.core.manager.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity
{
    private TextView versionView;
    private TextView infoView;
    /**
     * Installed version name shown on screen; it falls back to a string resource when package info
     * can't be read.
     */
    private String versionName = "";
    private PreferenceStore prefs;
    String themeName;
     /**
      * Static, so a live prompt is seen by every splash instance. showUpdateDialog builds a new
      * one only while this is null, and the cancel button and onDestroy reset it to null.
      */
     public static Dialog alertDialog;

    /**
     * Asks the server for the minimum Android version code. A network failure, an answer other
     * than 200 or without an android_version entry, or an error while reading the response,
     * continues to openNextScreen.
     */
    private void checkAppVersion()
    {
        PackageManager pm = SplashScreenActivity.this.getPackageManager();
        PackageInfo pInfo = null;
        try
        {
            pInfo = pm.getPackageInfo(SplashScreenActivity.this.getPackageName(), 1);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Stays "0" when package info can't be read, so the comparison below then passes only if
        // the server's minimum is 0 or less.
        String finalVersionCode="0";
        if (pInfo != null)
        {
            finalVersionCode = String.valueOf(pInfo.versionCode);
        }
        // Left empty if hashing the login id plus password throws; the request is still sent with
        // the empty value.
        String hashCode = "";
        try
        {
            hashCode = AppUtils.hash(UserSession.getLoginId() + UserSession.getPassword());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        Call<JsonObject> call;
        call = ApiClientFactory.createRetrofit().create(ApiService.class).getAppVersion(UserSession.getLoginId(),hashCode);

        // Copied into an effectively final variable so the anonymous callback can read it.
        final String finalVersionCode1 = finalVersionCode;
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                openNextScreen();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response!=null & response.isSuccessful() & response.code()== 200)
                {
                    JSONObject jsonObject;
                    JSONArray userProfileJsonObj;
                    try
                    {
                        Gson gson=new Gson();
                        // The Gson body is turned back into text and reparsed with org.json. The
                        // expected shape is an object whose data object holds a message array of
                        // name/value entries.
                        jsonObject = new JSONObject(gson.toJson(response.body()));
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        userProfileJsonObj = jsonObject1.getJSONArray("message");
                        Log.e("finalVersionCode","finalVersionCode-->"+finalVersionCode1);
                        boolean versionFound = false;
                        for (int i = 0; i < userProfileJsonObj.length(); i++)
                        {
                            String versionName= userProfileJsonObj.getJSONObject(i).getString("name");
                            if (versionName.equalsIgnoreCase("android_version"))
                            {
                                versionFound = true;
                                int value = userProfileJsonObj.getJSONObject(i).getInt("value");
                                Log.e("value","value-->"+value+"---"+finalVersionCode1);
                                // Worked case: installed code 41 against a server value of 42 is
                                // outdated and reaches the prompt branch, while a server value of
                                // 41 or 40 goes straight on.
                                if (Integer.parseInt(finalVersionCode1) >= value){
                                    openNextScreen();
                                }else
                                {
                                    Log.d("DATA_CHECK", "isLatestVersionUpdateDialogAlreadyShown========>"+prefs.getBoolean("isLatestVersionUpdateDialogAlreadyShown"));
                                    // The flag is stored before the prompt appears, so this branch
                                    // shows it at most once while the preference stays true; later
                                    // outdated launches go straight to openNextScreen.
                                    if (!prefs.getBoolean("isLatestVersionUpdateDialogAlreadyShown")) {
                                        prefs.putBoolean("isLatestVersionUpdateDialogAlreadyShown", true);
                                        showUpdateDialog("Please download the latest version of Example Chat");

                                    }
                                    else
                                        openNextScreen();
                                }
                            }
                        }
                        // Covers an empty message array or one without an android_version entry,
                        // so the splash still moves on.
                        if (!versionFound)
                            openNextScreen();
                    }
                    catch (Exception e)
                    {
                        // Any parse error, such as a missing data or message key or a non-integer
                        // value, also moves on instead of stopping at the splash.
                        e.printStackTrace();
                        openNextScreen();
                    }
                }
                else
                    openNextScreen();
            }
        });
    }


    /**
     * Builds and shows the update prompt only if no prompt exists yet; a second call while one is
     * alive does nothing. The prompt is not cancelable, so back cannot close it and the user must
     * pick OK or cancel.
     */
    private void showUpdateDialog(String dialogMessage) {
        if (alertDialog == null) {
            try {
                alertDialog = new Dialog(this);
                alertDialog.setOwnerActivity(this);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.alertdialog_close);
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                TextView ok_btn = alertDialog.findViewById(R.id.btn_alert_ok);
                TextView cancel_btn = alertDialog.findViewById(R.id.btn_alert_cancel);
                TextView titletxt = alertDialog.findViewById(R.id.tv_alert_title);
                TextView alertMessage = alertDialog.findViewById(R.id.tv_alert_message);
                alertMessage.setText(dialogMessage);
                Typeface titleTypeface = AppUtils.getTitleTypeface(getApplicationContext());
                Typeface bodyTypeface = AppUtils.getBodyTypeface(getApplicationContext());
                titletxt.setTypeface(titleTypeface);
                alertMessage.setTypeface(bodyTypeface);
                ok_btn.setTypeface(bodyTypeface);
                cancel_btn.setTypeface(bodyTypeface);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // Tries the store app's market scheme first; if no activity handles
                            // it, the ActivityNotFoundException branch opens the web page instead.
                            // The prompt stays open and this screen is not finished.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the static field before openNextScreen lets a later check build
                        // a fresh prompt.
                        alertDialog.dismiss();
                        alertDialog = null;
                        openNextScreen();
                    }
                });
                if (alertDialog != null) {
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes by the stored already-logged-in flag, then finishes the splash so that back does not
     * return to it.
     */
    private void openNextScreen()
    {
        try
        {
            if (prefs.getBoolean(getString(R.string.splash_pref_is_already_login))) {
                // NIDscreenlogin is reset to false on every logged-in launch.
                prefs.putBoolean("NIDscreenlogin", false);
                Intent intent = new Intent(SplashScreenActivity.this.getApplicationContext(), HomeScreenActivity.class);
                Intent fromIntent = getIntent();
                if (fromIntent != null) {
                    String notificationFlag = fromIntent.getStringExtra("Notification");
                    String notificationNum = fromIntent.getStringExtra("Sender");
                    boolean isGroup = fromIntent.getBooleanExtra("IS_GROUP", false);
                    AppLogger.logger.info("Notification Testing Splash1");
                    // Notification extras are forwarded only when both the Notification flag and
                    // Sender are present, with IS_GROUP defaulting to false.
                    // FLAG_ACTIVITY_CLEAR_TOP reuses a home screen already in the task and removes
                    // any activities above it.
                    if (notificationFlag != null && !notificationFlag.isEmpty() && notificationNum != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("Sender", notificationNum);
                        intent.putExtra("IS_GROUP", isGroup);
                        intent.putExtra("Notification", "Notification");
                    }
                    String promotionalNotification = fromIntent.getStringExtra("PromotionalNotification");
                    AppLogger.logger.info("Notification Testing Splash");
                    // Promotional notifications are checked separately, so one intent can carry
                    // both kinds of extras.
                    if (promotionalNotification != null && !promotionalNotification.isEmpty()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("PromotionalNotification", "PromotionalNotification");
                    }
                }
                startActivity(intent);
            } else {
                startActivity(new Intent(SplashScreenActivity.this.getApplicationContext(), TermsConditionsActivity.class));
            }
            // Reached only if startActivity did not throw; on an exception the splash stays open.
            finish();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Placed after the try block, so it runs even when routing failed.
        String countryCode = getResources().getConfiguration().locale.getCountry();
        AppLogger.logger.info("Country code" + countryCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Closes at once unless this is the first activity in its task, so a splash started inside
        // a running task does not restart the flow.
        if (!isTaskRoot())
        {
            finish();
            return;
        }
        // Portrait is locked on every release except Android 8.0 (API 26).
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_splash_screen);
        prefs = new PreferenceStore(getApplicationContext());
        themeName = prefs.getString("ThemeName");
        // Any stored theme other than DarkTheme, ignoring case, selects light mode;
        // setDefaultNightMode applies to the whole app.
        if(themeName.equalsIgnoreCase("DarkTheme")){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        infoView = (TextView) findViewById(R.id.tv_info);
        versionView = (TextView) findViewById(R.id.tv_splash_version);
        // The country selection is cleared on each launch.
        prefs.putString("selectCountryCode","");
        prefs.putString("selectCountryName","");
        try {
            versionName = SplashScreenActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback label when the package manager lookup fails.
            versionName = getString(R.string.splash_version_number);
        }
        versionView.setText(getString(R.string.splash_version_number_single) + versionName);
        infoView.setText(getString(R.string.splash_version_name));
        Typeface bodyTypeface = AppUtils.getBodyTypeface(getApplicationContext());
        AppUtils.getSecondaryTypeface(getApplicationContext());
        Typeface versionTypeface = AppUtils.getVersionTypeface(getApplicationContext());
        infoView.setTypeface(bodyTypeface);
        versionView.setTypeface(versionTypeface);
        // Only logged-in users wait on the network version check; others move on after a fixed 500
        // ms on the main thread's Handler.
        if (prefs.getBoolean(getString(R.string.splash_pref_is_already_login)))
        {
            checkAppVersion();
        }
        else
            {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    openNextScreen();
                }
            }, 500L);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Only this screen's own prompt: a second splash that closes at once must not take it.
        if (alertDialog != null && alertDialog.getOwnerActivity() == this) {
            // Dismissing and clearing the field together lets the next splash build its own
            // prompt.
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

}
