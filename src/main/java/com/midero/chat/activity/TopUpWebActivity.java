package com.midero.chat.activity;

import android.net.Uri;

import com.midero.chat.R;
import com.midero.chat.utils.AppConstants2;

/**
 * The web top-up and send-money page (extras "amount" and "sendmoney"), opened from the More tab
 * and from SendMoneyActivity: the server's top-up page with the extras it was given.
 */
public class TopUpWebActivity extends WebPageActivity {

    @Override
    protected String pageUrl() {
        return AppConstants2.TOPUP_URL;
    }

    @Override
    protected int titleId() {
        return "true".equals(getIntent().getStringExtra("sendmoney")) ? R.string.more_activity_list_send_money
                : R.string.more_activity_list_airtime_data;
    }

    @Override
    protected String extraQuery() {
        String query = "";
        for (String extra : new String[]{"amount", "sendmoney"}) {
            String value = getIntent().getStringExtra(extra);
            if (value != null) {
                query += "&" + extra + "=" + Uri.encode(value);
            }
        }
        return query;
    }
}
