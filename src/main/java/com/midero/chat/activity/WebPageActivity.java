package com.midero.chat.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;
import com.midero.chat.utils.ApiClient;

import java.nio.charset.StandardCharsets;

import sdk.core.manager.UserSession;

/**
 * A page of the app's web server shown in a WebView, addressed to the user the way
 * WalletTopupActivity does it: the Base64 of the login id appended to the page's URL.
 */
public abstract class WebPageActivity extends AppCompatActivity {

    /** The page's URL, to which the user's Base64 is appended. */
    protected abstract String pageUrl();

    /** The header: the page's row title in the More tab. */
    protected abstract int titleId();

    /** Query text that follows the user, "" for none. */
    protected String extraQuery() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_topup);
        ((TextView) findViewById(R.id.tv_faq_header)).setText(titleId());
        findViewById(R.id.ll_faqs_back_arrow).setOnClickListener(v -> finish());
        final View progress = findViewById(R.id.pb_faq);
        WebView webView = findViewById(R.id.faq_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        String user = Base64.encodeToString(UserSession.getLoginId().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        webView.loadUrl(ApiClient.address(pageUrl() + user + extraQuery()));
    }
}
