package com.midero.chat.activity;

/**
 * The support screen, opened from the More tab: the support contact of ContactSupportActivity
 * (hotline and chat with support).
 */
public class SupportActivity extends ContactSupportActivity {
}
