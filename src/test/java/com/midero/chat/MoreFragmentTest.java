/*
 * Drives the More tab's list inside a Robolectric host activity and checks where each row leads.
 * openTheMoreTab runs before every test: it marks the account logged in and registered before the
 * fragment is created, then keeps the host and the list for the tests. Each test taps rows through
 * tap, which clicks a position and returns the next activity the host started, so the assertions
 * read started intents rather than shown screens. The sign-out test then builds a fresh splash
 * screen to check that it now leads to the terms screen.
 */
package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.InappPurchase.InAppPurchaseActivity_New;
import com.midero.chat.activity.BalanceTransferActivity;
import com.midero.chat.activity.CurrencyActivity;
import com.midero.chat.activity.FontsizeActivity;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.activity.LanguageSupportActivity;
import com.midero.chat.activity.LoginActivity;
import com.midero.chat.activity.NotificationsActivity;
import com.midero.chat.activity.ResetPasswordActivity;
import com.midero.chat.activity.SendMoneyActivity;
import com.midero.chat.activity.ShoppingActivity;
import com.midero.chat.activity.SubscriberPackagesActivity;
import com.midero.chat.activity.SupportActivity;
import com.midero.chat.activity.TransactionHistoryActivity;
import com.midero.chat.activity.VoiceRatesWebActivity;
import com.midero.chat.activity.VoucherRechargeActivity;
import com.midero.chat.activity.WalletTopupActivity;
import com.midero.chat.fragment.MoreFragment;
import com.midero.chat.utils.PreferenceStore;

import org.junit.Before;
import android.os.Looper;
import com.midero.chat.activity.SplashScreenActivity;
import com.midero.chat.activity.TermsConditionsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.database.ChatDatabase;
import sdk.core.manager.UserSession;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * Activity the fragment is attached to; each row's navigation is read from this activity's
     * started-activity queue.
     */
    private AppCompatActivity host;
    private ListView rows;

    @Before
    public void openTheMoreTab() {
        // Set before the fragment is created, so the fragment starts in the logged-in, registered
        // state.
        ChatDatabase.saveSetting("setings_loginstatus", "1");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setContentView(R.layout.home_screen_activity);
        HomeScreenActivity.registrationStatus = host.getString(R.string.registered);
        MoreFragment fragment = new MoreFragment();
        // commitNow adds the fragment synchronously, so getView already returns its view on the
        // next line. No container id is given, so the view is created but not placed in the host's
        // layout.
        host.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        rows = fragment.getView().findViewById(R.id.more_list);
    }

    /**
     * Moves the Robolectric clock two seconds ahead before each click, so taps made back to back
     * in a loop are spaced apart in time. Position and id both get the row index. Returns null
     * when the tap started no activity.
     */
    private Intent tap(int row) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        rows.performItemClick(null, row, row);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Expected screen for each list position, with the array index equal to the position.
        // Position 14 is null because that row opens a share chooser, which the invite test
        // checks. Positions past 15 are not tapped here.
        Class<?>[] screens = {InAppPurchaseActivity_New.class, SendMoneyActivity.class, ShoppingActivity.class,
                WalletTopupActivity.class, VoucherRechargeActivity.class, SubscriberPackagesActivity.class,
                BalanceTransferActivity.class, VoiceRatesWebActivity.class, TransactionHistoryActivity.class,
                FontsizeActivity.class, LanguageSupportActivity.class, CurrencyActivity.class, SupportActivity.class,
                NotificationsActivity.class, null, ResetPasswordActivity.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] != null) {
                assertEquals("row " + row, screens[row].getName(), tap(row).getComponent().getClassName());
            }
        }
    }

    @Test
    public void inviteSharesTheAppThroughAnInstalledMessenger() {
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.whatsapp";
        messenger.activityInfo.name = "com.whatsapp.ContactPicker";
        // Registers one activity for plain-text ACTION_SEND with the package manager, so the
        // invite has an installed messenger to target.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        Intent chooser = tap(14);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT, and that intent's package
        // must be the registered messenger's.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
    }

    @Test
    public void signOutLogsOutAndOpensLogin() {
        PreferenceStore prefs = new PreferenceStore(host);
        // Starts from a stored logged-in flag, so the assertion below shows that sign-out cleared
        // it.
        prefs.putBoolean(host.getString(R.string.splash_pref_is_already_login), true);
        tap(16);
        // Row 16 only opens a confirmation dialog; nothing happens until the dialog's OK button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertFalse(prefs.getBoolean(host.getString(R.string.splash_pref_is_already_login)));
        assertFalse(UserSession.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        SplashScreenActivity next = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Runs the splash screen's delayed work, up to 500 ms, so it starts its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(TermsConditionsActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
