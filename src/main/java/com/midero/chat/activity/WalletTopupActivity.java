/*
 * Shows a wallet top-up web page for the logged-in user inside a WebView. onCreate first checks
 * whether a mobile or Wi-Fi network is connected or connecting. If neither is, it only shows a
 * toast. Otherwise it builds the page address from the Base64 form of the login id plus the
 * optional amount and sendmoney extras, and loads it. The inner WebViewClient shows the progress
 * bar while a page loads, reveals the WebView once a page finishes and keeps link navigation
 * inside the same WebView. On a load error it closes the screen if the device turns out to be
 * offline.
 */
package com.midero.chat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;
import com.midero.chat.utils.ApiClient;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppUtils;
import sdk.core.manager.UserSession;

import java.nio.charset.StandardCharsets;

/**
 * Purpose - WalletTopupActivity class consists the implementation of WalletTopupActivity screen.
 */

public class WalletTopupActivity extends AppCompatActivity {

    TextView headerText;
    ProgressBar progressBar;
    Typeface typeface;
    TextView contentText;
    WebView webView;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_topup);
        this.getString(R.string.faq_screen_tag);
        this.headerText = findViewById(R.id.tv_faq_header);

        this.progressBar = findViewById(R.id.pb_faq);
        typeface = AppUtils.getHeaderTypeface(getApplicationContext());
        headerText.setTypeface(typeface);

        contentText = findViewById(R.id.tv_faqs_content);
        AppUtils.getContentTypeface(getApplicationContext());

        LinearLayout llArrowBackWrapper = findViewById(R.id.ll_faqs_back_arrow);
        ImageView imgBackArrow = findViewById(R.id.tv_faqs_back_arrow);

        // The back handler is attached only when both the arrow image and its wrapper exist in the
        // layout; clicking the wrapper finishes the activity.
        if (imgBackArrow != null) {
            if (llArrowBackWrapper != null) {
                llArrowBackWrapper.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramAnonymousView) {
                        try {

                            finish();
                        } catch (Throwable localThrowable) {
                            localThrowable.printStackTrace();
                        }
                    }
                });
            }
        }

        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        // getNetworkInfo returns null for a network type the device does not support, so each
        // check tests for null before asking about the connection state.
        boolean is3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean isWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        // Without any network the WebView is never looked up or loaded, so webView stays null in
        // this case.
        if ((!is3g) && (!isWifi)) {

            Toast networkerror = Toast.makeText(this.getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_LONG);
            networkerror.show();
        } else {
            this.webView = findViewById(R.id.faq_web_view);
            // The view stays hidden until onPageFinished makes it visible, so a partly loaded page
            // is not shown.
            webView.setVisibility(View.GONE);
            webView.setWebViewClient(new TopupWebViewClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The login id is encoded as UTF-8 bytes and then Base64, and the result is appended
            // straight after the TOPUP_URL constant.
            String username64 = Base64.encodeToString(UserSession.getLoginId().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            System.out.println("username64" + username64);
            // The "amount" and "sendmoney" extras, where given, follow as query parameters.
            String extras = "";
            // With amount "10 50" and no sendmoney extra, the loop yields "&amount=10%2050".
            // Uri.encode escapes the value, so spaces or ampersands in it cannot split the query.
            for (String extra : new String[]{"amount", "sendmoney"}) {
                if (getIntent().getStringExtra(extra) != null) {
                    extras += "&" + extra + "=" + Uri.encode(getIntent().getStringExtra(extra));
                }
            }
            // ApiClient.address receives the whole path: the constant prefix, the encoded login id
            // and the extras. Its result is the URL the WebView loads.
            webView.loadUrl(ApiClient.address(AppConstants.TOPUP_URL + username64 + extras));
            System.out.println("topup" + AppConstants.TOPUP_URL + username64);
            webSettings.setSupportMultipleWindows(true);

        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a layout without the progress bar.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private class TopupWebViewClient extends WebViewClient {
        public void onPageFinished(WebView webView, String url) {

            // Runs after every finished page, including pages reached through links, so the
            // spinner is hidden and the WebView shown each time.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            WalletTopupActivity.this.webView.setVisibility(View.VISIBLE);
            super.onPageFinished(webView, url);
        }

        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(webView, url, favicon);
        }

        /**
         * Every link is loaded into this same WebView and true is returned, so the WebView handles
         * the navigation itself instead of handing the URL to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {


            webView.loadUrl(url);
            return true;
        }

        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Connectivity is checked again 600 ms after the error. If mobile or Wi-Fi is still
            // up, nothing happens and the page stays as it is; otherwise the network toast is
            // shown and the activity closes.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ConnectivityManager manager = (ConnectivityManager) WalletTopupActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                    boolean wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                    if ((!mobile) && (!wifi)) {
                        Toast networkerror = Toast.makeText(WalletTopupActivity.this.getApplicationContext(), WalletTopupActivity.this.getString(R.string.splash_network_message), Toast.LENGTH_LONG);
                        networkerror.show();
                        WalletTopupActivity.this.finish();
                    }
                }
            }, 600);
        }
    }
}
