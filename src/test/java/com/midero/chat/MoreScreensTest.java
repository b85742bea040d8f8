package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midero.chat.InappPurchase.InAppPurchaseActivity_New;
import com.midero.chat.activity.FontsizeActivity;
import com.midero.chat.activity.MoreActivity;
import com.midero.chat.activity.NotificationsActivity;
import com.midero.chat.activity.ResetPasswordActivity;
import com.midero.chat.activity.SendMoneyActivity;
import com.midero.chat.activity.TopUpWebActivity;

import android.provider.Settings;

import com.midero.chat.activity.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Test
    public void addCreditListsTheAmountsAndAPurchaseComesBackUnpaid() {
        InAppPurchaseActivity_New activity = Robolectric.buildActivity(InAppPurchaseActivity_New.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.price).performClick();
        activity.findViewById(R.id.transfer).performClick();
        assertEquals("Recharge failed please try again", ShadowToast.getTextOfLatestToast());
    }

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
    }

    @Test
    public void moreFromHomesPopupListsTheMoreRowsAndNotificationsOpenTheSystemSettings() {
        HomeScreenActivity.registrationStatus = "";
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView rows = more.findViewById(R.id.more_list);
        assertEquals(more.getString(R.string.more_activity_list_add_credit), ((android.widget.TextView)
                rows.getAdapter().getView(0, null, rows).findViewById(R.id.title)).getText().toString());

        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        Intent next = shadowOf(notifications).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        assertEquals(notifications.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void largerFontAppliesToTheScreensThatFollow() {
        ActivityController<FontsizeActivity> font = Robolectric.buildActivity(FontsizeActivity.class).setup();
        font.get().findViewById(R.id.check_14).performClick();
        font.pause().stop().destroy();
        ResetPasswordActivity next = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        assertEquals(1.4f, next.getResources().getConfiguration().fontScale, 0.01f);
    }
}
