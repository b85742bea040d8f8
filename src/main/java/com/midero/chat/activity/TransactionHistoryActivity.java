package com.midero.chat.activity;

import com.midero.chat.R;
import com.midero.chat.utils.AppConstants;

/**
 * The account's transaction history, opened from the More tab: the server's page of it
 * (url_transactionhistory).
 */
public class TransactionHistoryActivity extends WebPageActivity {

    @Override
    protected String pageUrl() {
        return AppConstants.transactionHistoryUrl;
    }

    @Override
    protected int titleId() {
        return R.string.more_activity_list_transaction_history;
    }
}
