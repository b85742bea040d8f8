/*
 * Exercises the More tab's money screens against a ChatServer and an HttpApiServer. The tests fill
 * and read back the server's balances, vouchers, packages, rates and products. Setup signs ME up,
 * connects BOB and sets the login flag. It reruns the application's start, listens for the login
 * result broadcast and builds Home. It then waits until Home holds the 10.00 balance and the
 * registered status. open taps a More row and builds the screen it starts, homeShows makes Home
 * fetch the balance again, and web screens are checked by the URL their WebView last loaded plus a
 * direct HTTP request to it.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calbelia.services.CACommonService;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.midero.chat.InappPurchase.InAppPurchaseActivity_New;
import com.midero.chat.activity.BalanceTransferActivity;
import com.midero.chat.activity.CurrencyActivity;
import com.midero.chat.activity.DialpadActivity;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.activity.SendMoneyActivity;
import com.midero.chat.activity.ShoppingActivity;
import com.midero.chat.activity.SubscriberPackagesActivity;
import com.midero.chat.activity.TransactionHistoryActivity;
import com.midero.chat.activity.ViewMyPromotionsActivity;
import com.midero.chat.activity.VoiceRatesWebActivity;
import com.midero.chat.activity.VoucherRechargeActivity;
import com.midero.chat.activity.WalletTopupActivity;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.data.db.MessageStore;
import app.network.ConnectionManager;
import standin.ChatServer;
import standin.HttpApiServer;
import voip.sdk.constants.BroadcastActions;

/** The money screens of Home's More tab against the stand-ins: transfer, purchase, voucher, packages, pages. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * ME starts with 10.00 and BOB with 1.00 on the API server.
     */
    private static final String ME = "+442079460000", BOB = "+15550003";
    private ChatServer chat;
    private HttpApiServer api;
    private ActivityController<HomeScreenActivity> home;
    /**
     * Set by the receiver registered in setup. It becomes true only when a login result carries
     * RESULT "success".
     */
    private boolean loggedIn;

    @Before
    public void startHome() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        api = HttpApiServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        System.setProperty("chat.api.url", api.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        new ChatPeer(chat, BOB);
        Robolectric.buildService(CACommonService.class).create();
        StartAndSignupTest.signUpAndLogIn(chat, ME);
        new ConnectionManager().disconnect();
        new PreferenceStore(RuntimeEnvironment.getApplication()).putBoolean(
                RuntimeEnvironment.getApplication().getString(R.string.splash_pref_is_already_login), true);
        api.balances.put(ME, "10.00");
        api.balances.put(BOB, "1.00");
        // The application's start is rerun with the login flag set, then the loop drains the
        // service intents queued so far.
        RuntimeEnvironment.getApplication().onCreate();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services of the earlier start
        }
        // The receiver is registered before Home is built, so it hears the login Home performs.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedIn = "success".equals(intent.getStringExtra("RESULT"));
            }
        }, new IntentFilter(BroadcastActions.LOGIN_RESULT));
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // Both conditions are polled, so every test begins with Home logged in, registered and
        // holding its fetched balance. registrationStatus is a static field.
        waitFor(() -> "10.00".equals(balanceShown()) && HomeScreenActivity.registrationStatus.equals(home.get().getString(R.string.registered)));
    }

    @After
    public void stop() {
        // BillingClient.store is static and one test swaps in a store that completes purchases. A
        // new default store is put back so later tests start without it.
        BillingClient.store = new BillingClient.Store();
        new ConnectionManager().disconnect();
        chat.stop();
        api.stop();
    }

    /** The balance Home last fetched, as it keeps it for the screens. */
    private String balanceShown() {
        return new PreferenceStore(RuntimeEnvironment.getApplication()).getString(
                RuntimeEnvironment.getApplication().getString(R.string.bal_trans_pref_avail_message));
    }

    /** Back on Home, which fetches the balance again; true once it shows this figure. */
    private void homeShows(String balance) throws Exception {
        // Pausing and resuming makes Home fetch the balance again, and the poll waits for the
        // stored value to match.
        home.pause().resume();
        waitFor(() -> balance.equals(balanceShown()));
    }

    /** Taps the More tab's row and opens the screen it starts. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        // The clock is moved on two seconds before every tap, so consecutive calls to open are
        // spaced apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ListView rows = home.get().findViewById(R.id.more_list);
        // The row positions used by the tests are 0 purchase, 1 send money, 2 shopping, 3 top-up,
        // 4 voucher, 5 packages, 6 transfer, 7 call rates, 8 history and 11 currency.
        rows.performItemClick(null, row, row);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void transferMovesCreditToTheOtherUserAndRefusesWhatItCannot() throws Exception {
        BalanceTransferActivity transfer = open(6, BalanceTransferActivity.class);
        EditText number = transfer.findViewById(R.id.et_balance_transfer_number);
        EditText amount = transfer.findViewById(R.id.et_balance_transfer_amount);
        // An amount with no number, then a number with no amount, are each refused with their own
        // toast before any request is made.
        amount.setText("2.50");
        transfer.findViewById(R.id.tv_bal_transfer).performClick();
        assertEquals(transfer.getString(R.string.bal_trans_mobile_not_empty), ShadowToast.getTextOfLatestToast());
        number.setText(BOB);
        amount.setText("");
        transfer.findViewById(R.id.tv_bal_transfer).performClick();
        assertEquals(transfer.getString(R.string.bal_trans_credits_not_empty), ShadowToast.getTextOfLatestToast());

        amount.setText("2.50");
        // The field refuses a second dot, so appending "." to 2.50 leaves 2.50.
        amount.append(".");
        assertEquals("2.50", amount.getText().toString());
        transfer.findViewById(R.id.tv_bal_transfer).performClick();
        // The success dialog's text starts with the success message. Moving 2.50 takes BOB from
        // 1.00 to 3.50 and ME from 10.00 to 7.50.
        waitFor(() -> dialogText().startsWith(transfer.getString(R.string.bal_trans_success_message1)));
        assertEquals("3.50", api.balances.get(BOB));
        homeShows("7.50");

        number.setText(BOB);
        // 8 is more than the 7.50 left, so the server answers Insufficient balance and ME keeps
        // 7.50.
        amount.setText("8");
        transfer.findViewById(R.id.tv_bal_transfer).performClick();
        waitFor(() -> dialogText().equals("Insufficient balance"));
        assertEquals("7.50", api.balances.get(ME));
    }

    @Test
    public void creditBoughtUnpaidGrantsNothingAndAPaidPurchaseIsVerified() throws Exception {
        InAppPurchaseActivity_New buy = open(0, InAppPurchaseActivity_New.class);
        ListView list = buy.findViewById(R.id.list);
        // Six products are listed, and tapping the second one's price selects it.
        assertEquals(6, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.price).performClick();
        // With the default store nothing is bought, so the top-up fails with a toast and the
        // balance stays 10.00.
        buy.findViewById(R.id.transfer).performClick();
        assertEquals("Recharge failed please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("10.00", api.balances.get(ME));
        // A token that was never issued is posted straight to verifygoogleplay and refused, and
        // the balance is still 10.00.
        String byHand = "{\"productid\":\"credit_10\",\"token\":\"made-up\",\"amount\":\"10\",\"username\":\"" + ME + "\"}";
        assertTrue(http(api.baseUrl() + "verifygoogleplay", byHand).contains("Purchase not verified"));
        assertEquals("10.00", api.balances.get(ME));

        // This store's buy returns a purchase with a token, so the same tap now completes. The
        // server verifies it and the selected product lifts 10.00 to 20.00.
        BillingClient.store = new BillingClient.Store() {
            @Override
            public Purchase buy(SkuDetails product) {
                return new Purchase(product.getSku(), "play-token-1");
            }
        };
        buy.findViewById(R.id.transfer).performClick();
        waitFor(() -> dialogText().equals("Topup Successful"));
        homeShows("20.00");
    }

    @Test
    public void voucherAcceptedRaisesTheBalanceAndIsListedInTheHistory() throws Exception {
        api.vouchers.put("V-1234", "5");
        // The voucher page's URL names the user. Posting the same voucher twice shows it is
        // accepted once and then refused.
        String voucherPage = loadedUrl(open(4, VoucherRechargeActivity.class));
        assertTrue(voucherPage, voucherPage.startsWith(api.baseUrl() + "voucherrecharge?user="));
        assertTrue(http(voucherPage, "voucher=V-1234").contains("Voucher accepted"));
        assertTrue(http(voucherPage, "voucher=V-1234").contains("Invalid voucher"));
        // The 5 credit lifts 10.00 to 15.00.
        homeShows("15.00");
        String history = loadedUrl(open(8, TransactionHistoryActivity.class));
        assertTrue(http(history, null).contains("credit 5 voucher"));
    }

    @Test
    public void packagesListedAndSubscribingPaysFromTheBalance() throws Exception {
        // The 4.00 package fits in the 10.00 balance, but the 12.00 package does not.
        api.addPackage("World 100", "4.00", "30 days", "100");
        api.addPackage("Local 500", "12.00", "30 days", "500");
        SubscriberPackagesActivity packages = open(5, SubscriberPackagesActivity.class);
        ListView list = packages.findViewById(R.id.packages_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("World 100", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // The second package is refused with Insufficient balance. The first then subscribes and
        // takes 4.00, leaving 6.00.
        list.getAdapter().getView(1, null, list).performClick();
        waitFor(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        first.performClick();
        waitFor(() -> "Package subscribed".equals(ShadowToast.getTextOfLatestToast()));
        homeShows("6.00");
    }

    @Test
    public void packagesScreenShowsItsBanner() throws Exception {
        SubscriberPackagesActivity packages = open(5, SubscriberPackagesActivity.class);
        ViewGroup footer = packages.findViewById(R.id.banner_footer);
        // The packages screen puts its banner layout as the first child of the footer.
        assertTrue(footer.getChildAt(0) instanceof IronSourceBannerLayout);
    }

    @Test
    public void promotionPushedIsNotifiedListedReadAndDeleted() throws Exception {
        // Promotions are pushed over the chat connection, so the test waits for Home's login to
        // succeed before pushing.
        waitFor(() -> loggedIn);
        chat.promote(ME, "Half-price calls");
        chat.promote(ME, "Free minutes");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Both promotions must be stored and a notification posted under the app's promotion id.
        waitFor(() -> shadowOf(notifications).getNotification(AppUtils.PROMOTION_NOTIFICATION_ID) != null
                && new MessageStore().getMessages().getCount() == 2);
        Notification shown = shadowOf(notifications).getNotification(AppUtils.PROMOTION_NOTIFICATION_ID);
        // Tapping the notification carries the PromotionalNotification extra that Home checks when
        // it opens.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("PromotionalNotification", tapped.getStringExtra("PromotionalNotification"));

        HomeScreenActivity opened = Robolectric.buildActivity(HomeScreenActivity.class,
                new Intent().putExtra("PromotionalNotification", "PromotionalNotification")).setup().get();
        Intent toPromotions = shadowOf(opened).getNextStartedActivity();
        // Home with that extra may start other screens first. The loop skips started activities
        // until the promotions screen, and throws if there is none.
        while (!ViewMyPromotionsActivity.class.getName().equals(toPromotions.getComponent().getClassName())) {
            toPromotions = shadowOf(opened).getNextStartedActivity();
        }
        ViewMyPromotionsActivity promotions = Robolectric.buildActivity(ViewMyPromotionsActivity.class, toPromotions).setup().get();
        ListView list = promotions.findViewById(R.id.lv_promotional);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping row 0 marks that message read. The store's first row is the later promotion,
        // Free minutes, and its read flag is now "1".
        list.performItemClick(null, 0, 0);
        Cursor read = new MessageStore().getMessages();
        read.moveToFirst();
        assertEquals("Free minutes", read.getString(read.getColumnIndexOrThrow("promotionalmessagemessage")));
        assertEquals("1", read.getString(read.getColumnIndexOrThrow("promotionalmessageread")));
        read.close();

        // A long press on row 0 confirmed with OK deletes one promotion. Delete all confirmed with
        // OK leaves none.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(1, list.getAdapter().getCount());
        promotions.findViewById(R.id.iv_notifications_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void callRatesAndShoppingPagesLoadFromTheServer() throws Exception {
        api.rates.put("India", "0.02");
        api.products.put("Headset", "12.00");
        // Each page loads a fixed path under the API base URL, and its body lists the entries put
        // into the rates and products maps.
        String rates = loadedUrl(open(7, VoiceRatesWebActivity.class));
        assertEquals(api.baseUrl() + "callrates", rates);
        assertTrue(http(rates, null).contains("India: 0.02"));
        String shop = loadedUrl(open(2, ShoppingActivity.class));
        assertEquals(api.baseUrl() + "shopping", shop);
        assertTrue(http(shop, null).contains("Headset: 12.00"));
    }

    @Test
    public void chosenCurrencysSymbolLeadsTheBalanceAndTransferIconUntilCleared() throws Exception {
        // Ticking the currency checkbox puts the pound sign in front of the dialpad balance and
        // the transfer icon. Ticking it again removes it, and the icon goes back to "$".
        open(11, CurrencyActivity.class).findViewById(R.id.light_checkbox).performClick();
        assertEquals("£10.00", dialpadBalance());
        api.balances.put(ME, "9.00");
        homeShows("9.00");
        // balanceText is static and is read without reopening the dialpad, so the refetched 9.00
        // must already show there with the symbol.
        assertEquals("£9.00", DialpadActivity.balanceText.getText().toString());
        assertEquals("£", currencyIcon());
        open(11, CurrencyActivity.class).findViewById(R.id.light_checkbox).performClick();
        assertEquals("9.00", dialpadBalance());
        assertEquals("$", currencyIcon());
    }

    private String dialpadBalance() {
        // Opens the dialpad from Home and reads its static balance field.
        home.get().findViewById(R.id.dialpad).performClick();
        Robolectric.buildActivity(DialpadActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        return DialpadActivity.balanceText.getText().toString();
    }

    private String currencyIcon() {
        // Each call opens a new transfer screen through the More list.
        return ((TextView) open(6, BalanceTransferActivity.class).findViewById(R.id.tv_bal_trans_currency_icon)).getText().toString();
    }

    @Test
    public void sendMoneyTakesThePickedAmountToTheTopUpPageAndAirtimeOpensItPlain() throws Exception {
        SendMoneyActivity send = open(1, SendMoneyActivity.class);
        send.findViewById(R.id.transfer).performClick();
        assertEquals(send.getString(R.string.paypal_enter_amount), ShadowToast.getTextOfLatestToast());
        // Home's permission requests are queued on this screen too, so they are drained before the
        // top-up page is expected as the next start.
        while (shadowOf(send).getNextStartedActivity() != null) {
            // Home's permission requests
        }
        send.findViewById(R.id.amount_root_layot).performClick();
        // The amount picker is a popup window, and tapping its ten option picks 10.
        shadowOf(send.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_ten).performClick();
        send.findViewById(R.id.transfer).performClick();
        Intent toPage = shadowOf(send).getNextStartedActivity();
        // Base64.DEFAULT ends its output with a newline. The expected URL is built the same way,
        // so both contain it.
        String topUp = api.baseUrl() + "topup?user=" + Base64.encodeToString(ME.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        assertEquals(topUp + "&amount=10&sendmoney=true", loadedUrl(Robolectric.buildActivity(WalletTopupActivity.class, toPage).setup().get()));
        // Cancelling the top-up page finishes the send money screen. Opening the top-up row
        // directly then loads the URL without the amount and sendmoney parameters.
        shadowOf(send).receiveResult(toPage, Activity.RESULT_CANCELED, null);
        assertTrue(send.isFinishing());
        assertEquals(topUp, loadedUrl(open(3, WalletTopupActivity.class)));
    }

    @Test
    public void topUpPageOpensOnWifiOnADeviceWithoutAMobileRadio() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network info is removed and Wi-Fi reported connected, so the top-up page must
        // open with Wi-Fi alone.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String topUp = api.baseUrl() + "topup?user=" + Base64.encodeToString(ME.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        assertEquals(topUp, loadedUrl(open(3, WalletTopupActivity.class)));
    }

    private static String loadedUrl(Activity page) {
        // The web screens used here all hold their page in the faq_web_view WebView.
        return shadowOf((WebView) page.findViewById(R.id.faq_web_view)).getLastLoadedUrl();
    }

    /** What the page's address answers, to a GET or (with a form) a POST as the WebView sends it. */
    private static String http(String url, String form) throws Exception {
        // The connection is a GET by default. setDoOutput with the form written as the body turns
        // it into a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for an error status, so a page that fails makes the test fail
        // instead of returning text.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String dialogText() {
        // Returns an empty string while no dialog is showing, so waitFor can poll before the
        // dialog appears. The message text is read from editText2.
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            return "";
        }
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.editText2);
        return text == null ? "" : text.getText().toString();
    }
}
