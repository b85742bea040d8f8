package com.midero.chat.activity;

import com.midero.chat.R;
import com.midero.chat.utils.AppConstants;

/**
 * The screen to recharge credit with a voucher, opened from the More tab: the server's voucher
 * page (url_voucherrecharge).
 */
public class VoucherRechargeActivity extends WebPageActivity {

    @Override
    protected String pageUrl() {
        return AppConstants.voucherRechargeUrl;
    }

    @Override
    protected int titleId() {
        return R.string.more_activity_list_voucher_recharge;
    }
}
