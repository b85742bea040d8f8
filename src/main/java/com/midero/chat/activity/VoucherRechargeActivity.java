package com.midero.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen to recharge credit with a voucher, opened from the More tab.
 */
public class VoucherRechargeActivity extends AppCompatActivity {
}
