/*
 * Shows the call-rates page in a WebView, but only after checking that a mobile or Wi-Fi
 * connection is up; when offline it shows a toast and never sets up the web view. FaqWebViewClient
 * keeps the view hidden behind a progress bar until a page finishes and keeps followed links
 * inside the same view. On a load error it checks connectivity again after a short delay and
 * closes the screen if the device is offline.
 */
package com.midero.chat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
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

public class VoiceRatesWebActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    ImageView shoppingIcon;

    TextView contentView;

    TextView headerView;
    Typeface headerTypeface;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voioce_rates_web);

        getString(R.string.faq_screen_tag);


        headerView = (TextView) findViewById(R.id.tv_faq_header);
        progressBar = (ProgressBar) findViewById(R.id.pb_faq);


        contentView = (TextView) findViewById(R.id.tv_faqs_content);



        shoppingIcon = (ImageView) findViewById(R.id.shopping_icon);


        headerTypeface = AppUtils
                .getRegularTypeface(getApplicationContext());
        headerView.setTypeface(headerTypeface);

        LinearLayout backArrowLayout = (LinearLayout) findViewById(R.id.ll_faqs_back_arrow);
        TextView backArrowTextView = (TextView) findViewById(R.id.tv_faqs_back_arrow);

        Typeface acrobaticTypeface = AppUtils
                .getArrowTypeface(getApplicationContext());
        if (backArrowTextView != null)
            backArrowTextView.setTypeface(acrobaticTypeface);
        if (backArrowLayout != null) {
            backArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        VoiceRatesWebActivity.this.finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // A network counts as available even while still connecting; onReceivedError repeats this
        // same mobile/Wi-Fi check later.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile or Wi-Fi radio return no info for that type
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(0);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(1);
        boolean isNetworkConnected = mobileInfo != null && mobileInfo
                .isConnectedOrConnecting();
        boolean isConnected = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

        if (isNetworkConnected || isConnected) {



            webView = (WebView) findViewById(R.id.faq_web_view);

            WebSettings webSettings = webView.getSettings();
            webSettings.setDefaultFontSize(18);
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            // The page stays hidden until onPageFinished, so only the progress bar shows while it
            // loads.
            webView.setVisibility(View.GONE);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


            webView.setWebViewClient(new FaqWebViewClient());

            // The rates address is built by ApiClient.address from the constant path in
            // AppConstants.
            webView.loadUrl(ApiClient.address(AppConstants.callRatesUrl));


            webView.getSettings().setSupportMultipleWindows(true);


        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.splash_network_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }


    private class FaqWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Both page callbacks null-check the progress bar, but webView needs no check here
            // because this client is installed only after webView has been assigned.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            super.onPageStarted(view, url, favicon);
        }

        /**
         * Every navigation is loaded in this same WebView and reported as handled, so followed
         * links stay inside this screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // close the screen if the error was caused by a lost connection
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs 600 ms after the error through a Handler made on the callback's thread.
                    // If either network is connected or connecting, the screen stays open with
                    // whatever the WebView is showing.
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobileInfo = conMgr.getNetworkInfo(0);
                    NetworkInfo wifiInfo = conMgr.getNetworkInfo(1);
                    boolean isNetworkConnected = mobileInfo != null && mobileInfo
                            .isConnectedOrConnecting();
                    boolean isConnected = wifiInfo != null && wifiInfo
                            .isConnectedOrConnecting();

                    if (!isNetworkConnected && !isConnected) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.splash_network_message),
                                Toast.LENGTH_LONG).show();
                        VoiceRatesWebActivity.this.finish();
                    }
                }
            }, 600);
        }
    }

}
