package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.midero.chat.activity.SendMoneyActivity;
import com.midero.chat.activity.TopUpWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Test
    public void sendMoneyHandsTheChosenAmountToTheTopUpPage() {
        SendMoneyActivity activity = Robolectric.buildActivity(SendMoneyActivity.class).setup().get();
        activity.findViewById(R.id.amount_root_layot).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_ten).performClick();
        activity.findViewById(R.id.transfer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopUpWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("amount"));
        assertEquals("true", next.getStringExtra("sendmoney"));
        TopUpWebActivity page = Robolectric.buildActivity(TopUpWebActivity.class, next).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.faq_web_view)).getLastLoadedUrl().endsWith("&amount=10&sendmoney=true"));
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
