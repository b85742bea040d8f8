/*
 * Shows the shopping web page in a WebView, reusing the FAQ screen layout with a shopping icon and
 * title. Connectivity is checked once in onCreate: if neither mobile nor Wi-Fi is connected or
 * connecting, only a toast appears and the WebView is never set up or loaded. Otherwise the page
 * loads while the WebView is hidden. FaqWebViewClient then toggles the progress bar, reveals the
 * page when loading finishes and keeps every link inside the WebView. After a load error it checks
 * the network again and closes the screen if the connection is gone.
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

public class ShoppingActivity extends AppCompatActivity {

    TextView headerText;
    Typeface headerTypeface;
    /**
     * Assigned only in the connected branch of onCreate, so it stays null when the screen opens
     * without a network; FaqWebViewClient is attached only in that same branch.
     */
    WebView faqWebView;
    ProgressBar progressBar;
    TextView faqsContent;
    ImageView shoppingIcon;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        getString(R.string.faq_screen_tag);
        headerText = (TextView) findViewById(R.id.tv_faq_header);
        progressBar = findViewById(R.id.pb_faq);
        faqsContent = findViewById(R.id.tv_faqs_content);

        shoppingIcon=findViewById(R.id.shopping_icon);

        headerTypeface = AppUtils.getHeaderTypeface(getApplicationContext());
        shoppingIcon.setImageResource(R.drawable.ic_shopping);
        headerText.setTypeface(headerTypeface);

        headerText.setText(R.string.more_activity_list_shopping);

        Typeface interMedium = AppUtils.getIconTypeface(getApplicationContext());

        LinearLayout faqsBackArrowLayout = (LinearLayout) findViewById(R.id.ll_faqs_back_arrow);
        TextView faqsBackArrowText = (TextView) findViewById(R.id.tv_faqs_back_arrow);

        // The back views are null-checked, so a layout without them still opens but has no back
        // handling.
        if (faqsBackArrowText != null) {
            faqsBackArrowText.setTypeface(interMedium);
        }

        if (faqsBackArrowLayout != null) {
            faqsBackArrowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A network counts as available when either the mobile or the Wi-Fi type reports connected
        // or connecting; no other network types are checked.
        boolean mobileNetWorkInfo = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiNetWorkInfo = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

        if (!(mobileNetWorkInfo || wifiNetWorkInfo)) {
            Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_LONG).show();
        } else {
            faqWebView = (WebView) findViewById(R.id.faq_web_view);
            // Set TextSize
            WebSettings webSettings = faqWebView.getSettings();
            // A default font size of 18 with NORMAL text scaling sets the base text size for the
            // page.
            webSettings.setDefaultFontSize(18);
            webSettings.setTextSize(
                    WebSettings.TextSize.NORMAL);
            // Kept hidden until onPageFinished makes it visible, so a partly loaded page is never
            // shown.
            faqWebView.setVisibility(View.GONE);

            faqWebView.getSettings().setLoadsImagesAutomatically(true);
            faqWebView.getSettings().setJavaScriptEnabled(true);
            faqWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            faqWebView.setWebViewClient(new FaqWebViewClient());
            // The address comes from ApiClient.address applied to the SHOPPING_URL constant.
            faqWebView.loadUrl(ApiClient.address(AppConstants.SHOPPING_URL));
            faqWebView.getSettings().setSupportMultipleWindows(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * WebViewClient callbacks run on the UI thread, so these methods change views directly.
     */
    private class FaqWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // faqWebView is non-null here, because this client is set only after faqWebView has
            // been assigned.
            faqWebView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Waits 600 ms on the current thread's looper and then checks mobile and Wi-Fi again; if
         * neither is up, it shows the network toast and finishes, and otherwise the WebView is
         * left showing whatever the failed load produced.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Handler handler = new Handler();
            // Close the screen if the error was caused by a lost connection
            handler.postDelayed(new Runnable() {
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    boolean mobileNetWorkInfo = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean wifiNetWorkInfo = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

                    if (!(mobileNetWorkInfo || wifiNetWorkInfo)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }, 600);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }


    }

}
