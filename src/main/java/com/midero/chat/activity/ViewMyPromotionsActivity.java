/*
 * Shows the stored promotional messages in a list backed by a cursor from MessageStore. Tapping a
 * row marks it read and shows its text in a dialog, while a long press deletes that row and a
 * header icon deletes all rows, each after a confirmation dialog. Each change queries MessageStore
 * again and gives the new cursor to the adapter, and the delete-all icon is shown only while rows
 * exist. While the activity is resumed, PromotionReceiver listens for network and new-promotion
 * broadcasts and refreshes the list on the latter. onCreate also starts the IronSource SDK and a
 * footer banner with this activity as its listener, and onDestroy removes those listeners and
 * destroys the banner.
 */
package com.midero.chat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.midero.chat.R;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppContextHolder;
import com.midero.chat.utils.AppUtils;

import app.data.db.MessageStore;
import app.chat.adapter.PromotionCursorAdapter;

public class ViewMyPromotionsActivity extends AppCompatActivity implements OfferwallListener, InterstitialListener, ImpressionDataListener {
    /**
     * Confirmation dialog currently shown by showDeleteDialog, or null when none is open; null is
     * what allows a new one to be built, so both of its buttons reset it.
     */
    public Dialog alertDialog = null;
    ListView promotionsList;
    PromotionCursorAdapter promotionsAdapter;
    MessageStore messageStore = new MessageStore();
    /**
     * Replaced with a fresh instance on each onResume; onPause unregisters whichever instance is
     * current at that point.
     */
    PromotionReceiver promotionReceiver = new PromotionReceiver();
    private String logTag;
    private ImageView deleteAllIcon;
    /**
     * Footer container for the banner; this code makes it visible only after a banner ad has
     * loaded.
     */
    private FrameLayout bannerFooter;


    private IronSourceBannerLayout bannerLayout;


    /**
     * Creates a banner view and inserts it as the footer's first child so that it fills the
     * footer. It then attaches a listener that only logs events, except that a successful load
     * shows the footer, and asks IronSource to load an ad into it. The banner is kept in
     * bannerLayout so onDestroy can destroy it.
     */
    private void loadBanner() {
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bannerFooter.addView(bannerLayout, 0, layoutParams);
        if (bannerLayout != null) {
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdClicked() {
                    // called after a banner has been clicked.
                    Log.d(logTag, "onBannerAdClicked");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    // called when a user would be taken out of the application context.
                    Log.d(logTag, "onBannerAdLeftApplication");
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    // Called after a banner has attempted to load an ad but failed.
                    Log.d(logTag, "onBannerAdLoadFailed "+error);
                }

                @Override
                public void onBannerAdLoaded() {
                    // called after a banner ad has been successfully loaded
                    Log.d(logTag, "onBannerAdLoaded");
                    // The footer is shown only on success, so a failed load never reveals it from
                    // here.
                    bannerFooter.setVisibility(View.VISIBLE);
                }


                @Override
                public void onBannerAdScreenDismissed() {
                    // called after a full screen content has been dismissed
                    Log.d(logTag,"onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    // called when a full screen content is about to be presented.
                    Log.d(logTag,"onBannerAdScreenPresented");
                }
            });

            IronSource.loadBanner(bannerLayout);

        }else{
            Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Sets this activity as offerwall, interstitial and impression-data listener and sets the user
     * id before calling init with the app key. The banner is built only after init has been
     * requested.
     */
    private void initIronSource(String appKey, String userId) {
        IronSource.setOfferwallListener(this);
        // Enabling IronSource SDK Client Side Callbacks
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.setInterstitialListener(this);
        IronSource.addImpressionDataListener(this);

        IronSource.setUserId(userId);

        IronSource.init(this, appKey);
        loadBanner();
    }

    /**
     * Builds and shows a non-cancelable dialog that confirms deleting either every promotion or
     * the one at a list position. alertType is matched case-insensitively against the "all" string
     * resource, and null or any other value counts as a single delete, the only case that uses
     * position. If a dialog is already open, the call does nothing, so repeated long presses never
     * stack dialogs. Any exception while building the dialog is printed and swallowed.
     */
    private void showDeleteDialog(final String alertType, final int position) {
        if (alertDialog == null) {
            try {
                alertDialog = new Dialog(this);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.alertdialog_close);
                alertDialog.setCancelable(false);
                // A color of zero is fully transparent, so only the custom layout's own background
                // shows.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                Button btnOk = (Button) alertDialog.findViewById(R.id.btn_alert_ok);
                Button btnCancel = (Button) alertDialog.findViewById(R.id.btn_alert_cancel);

                TextView alert_title_textview = (TextView) alertDialog.findViewById(R.id.tv_alert_title);
                TextView alert_message_textview = (TextView) alertDialog
                        .findViewById(R.id.tv_alert_message);
                String alertMessage = "";
                if (alertType != null && (alertType.equalsIgnoreCase(getString(R.string.promotional_alert_type_all)))) {
                    alertMessage = getString(R.string.promotional_delete_all_notification_alert_message);
                } else {
                    alertMessage = getString(R.string.promotional_delete_single_notification_alert_message);
                }

                alert_message_textview.setText(alertMessage);


                Typeface acrobaticBoldType = AppUtils
                        .getTitleTypeface(getApplicationContext());
                Typeface avenirNextRegularType = AppUtils
                        .getRegularTypeface(getApplicationContext());


                alert_title_textview.setTypeface(acrobaticBoldType);
                alert_message_textview.setTypeface(avenirNextRegularType);

                btnOk.setTypeface(avenirNextRegularType);
                btnCancel.setTypeface(avenirNextRegularType);

                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The same type test as above picks the action. Delete-all hides the
                        // delete-all icon outright. A single delete queries again and keeps the
                        // icon only if rows remain; for example, deleting the only row leaves a
                        // count of 0 and hides it.
                        if (alertType != null && (alertType.equalsIgnoreCase(getString(R.string.promotional_alert_type_all)))) {
                            messageStore.deleteAllMessages();
                            promotionsAdapter.changeCursor(messageStore.getMessages());
                            promotionsAdapter.notifyDataSetChanged();
                            deleteAllIcon.setVisibility(View.GONE);
                        } else {
                            // position is the list row index captured when the long press
                            // happened.
                            messageStore.deleteMessageAt(position);
                            promotionsAdapter.changeCursor(messageStore.getMessages());
                            promotionsAdapter.notifyDataSetChanged();
                            if (promotionsAdapter.getCount() != 0)
                                deleteAllIcon.setVisibility(View.VISIBLE);
                            else
                                deleteAllIcon.setVisibility(View.GONE);
                        }
                        // Clearing the field after dismissing lets the next long press or
                        // delete-all tap open a new dialog.
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                });
                if (alertDialog != null)
                    alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Uses the device advertising id obtained from IronSource as the user id for SDK init.
     */
    private  void initAdvertiserSdk(){
        final String advertiserId = IronSource.getAdvertiserId(this);
        String key = AppConstants.IRONSOURCE_APP_KEY;
        initIronSource(key, advertiserId );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_promotional);
        try {

            logTag = getString(R.string.promotional_tag);

            // Publishes the application context through the static AppContextHolder field.
            AppContextHolder.context = getApplicationContext();
            promotionsList = (ListView) findViewById(R.id.lv_promotional);
            deleteAllIcon = (ImageView) findViewById(R.id.iv_notifications_delete_all);


            bannerFooter = (FrameLayout) findViewById(R.id.banner_footer);



            TextView emptyView = (TextView) findViewById(R.id.nodata);

            // ListView shows this empty view in place of the rows whenever the adapter reports no
            // items.
            promotionsList.setEmptyView(emptyView);
            Typeface acrobaticTypeface = AppUtils
                    .getArrowTypeface(getApplicationContext());

            LinearLayout backArrowLayout = (LinearLayout) findViewById(R.id.ll_promotional_back_arrow);
            TextView backArrowTextView = (TextView) findViewById(R.id.tv_promotional_back_arrow);
            // The back arrow only finishes the activity; the listener and typeface are applied
            // only when the layout contains the arrow container.
            if (backArrowLayout != null) {
                backArrowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewMyPromotionsActivity.this.finish();
                    }
                });
                backArrowTextView.setTypeface(acrobaticTypeface);
            }

            Cursor cursor = null;

            // This first cursor becomes the adapter's cursor below, and its row count decides
            // whether the delete-all icon starts visible.
            cursor = messageStore.getMessages();
            if (cursor.getCount() > 0) {
                deleteAllIcon.setVisibility(View.VISIBLE);

            } else
                deleteAllIcon.setVisibility(View.GONE);

            IntegrationHelper.validateIntegration(this);


            // Starts IronSource with the advertising id and loads the footer banner before the
            // list adapter is attached.
            initAdvertiserSdk();
            IronSource.getAdvertiserId(this);

            promotionsAdapter = new PromotionCursorAdapter(
                    getApplicationContext(), cursor, 0);

            promotionsList.setAdapter(promotionsAdapter);


            // A long press asks to delete only the pressed row; returning true consumes the event,
            // so no click follows it.
            promotionsList.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapter,
                                               View view, int position, long id) {
                    showDeleteDialog(getString(R.string.promotional_alert_type_single), position);
                    return true;
                }
            });
            promotionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // Opens a separate cursor instead of reading the adapter's and moves it to
                        // the clicked position. For example, tapping the third row moves to
                        // position 2 and reads that row's message text and _id.
                        Cursor cursor = messageStore.getMessages();
                        cursor.moveToPosition(position);
                        String messageToCall = cursor.getString(cursor
                                .getColumnIndexOrThrow("promotionalmessagemessage"));
                        String messageId = cursor.getString(cursor
                                .getColumnIndexOrThrow("_id"));
                        AppLogger.logger.info("promotionalmessagemessage to call:"
                                + messageToCall);
                        // mark the tapped promotion as read
                        messageStore.updateMessageField(messageId,
                                "promotionalmessageread", "1");
                        // The reading cursor is closed and a fresh query is taken, so the new
                        // adapter reflects the updated read flag.
                        cursor.close();
                        cursor = messageStore.getMessages();

                        // The old adapter's cursor is closed only after the new adapter has
                        // replaced it in the list, so the list never holds a closed cursor.
                        Cursor oldCursor = promotionsAdapter.getCursor();
                        promotionsAdapter = new PromotionCursorAdapter(
                                getApplicationContext(), cursor, 0);

                        promotionsList.setAdapter(promotionsAdapter);
                        if (oldCursor != null)
                            oldCursor.close();
                        // The message text is shown only after the list has been refreshed.
                        showMessageDialog(messageToCall);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            deleteAllIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position 0 is a placeholder; the delete-all branch of the dialog ignores
                    // position.
                    showDeleteDialog(getString(R.string.promotional_alert_type_all), 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        IronSource.setOfferwallListener(null);
        IronSource.setInterstitialListener(null);
        IronSource.removeImpressionDataListener(this);
        if (bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
            bannerLayout = null;
        }
        super.onDestroy();
    }

    /**
     * The offerwall, interstitial and impression callbacks from here on have empty bodies and
     * exist only to satisfy the listener interfaces this activity registers under.
     */
    @Override
    public void onOfferwallAvailable(boolean isAvailable) {

    }

    @Override
    public void onOfferwallOpened() {

    }

    @Override
    public void onOfferwallShowFailed(IronSourceError error) {

    }

    @Override
    public boolean onOfferwallAdCredited(int i, int i1, boolean b) {
        return false;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError error) {

    }

    @Override
    public void onOfferwallClosed() {

    }

    @Override
    public void onInterstitialAdReady() {

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {

    }

    @Override
    public void onInterstitialAdOpened() {

    }

    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void onInterstitialAdShowSucceeded() {

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {

    }

    @Override
    public void onInterstitialAdClicked() {

    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
    }

    /**
     * Forwards the pause to IronSource and unregisters the receiver from both the local broadcast
     * manager and the application context, matching the two registrations in onResume. A failure
     * from either is printed and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(promotionReceiver);

            getApplicationContext().unregisterReceiver(promotionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Forwards the resume to IronSource and registers a new receiver through
        // LocalBroadcastManager for network broadcasts and on the application context for
        // new-promotion broadcasts. It then refreshes the promotion state through AppUtils.
        super.onResume();
        IronSource.onResume(this);
        try {
            promotionReceiver = new PromotionReceiver();
            IntentFilter promotionFilter = new IntentFilter(
                    getString(R.string.network_message));
            IntentFilter promotionMessageFilter = new IntentFilter(
                    getString(R.string.promotional_intent_message_received));
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(promotionReceiver,
                    promotionFilter);
            getApplicationContext().registerReceiver(promotionReceiver,

                    promotionMessageFilter);
            AppUtils.refreshPromotionState(ViewMyPromotionsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given text in a plain alert with one OK button; the empty click handler relies on
     * the default dismissal of alert buttons. Returns true once the alert is shown, or false if
     * building or showing it throws.
     */
    public boolean showMessageDialog(String data) {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ViewMyPromotionsActivity.this);
            alert.setMessage(data);
            alert.setPositiveButton(getString(R.string.splash_network_alert_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alert.show();
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Network broadcasts are only logged. A new-promotion broadcast refreshes the promotion state
     * and swaps a newly queried cursor into the adapter so the new message appears. Any other
     * value does nothing, and a null argument throws inside the try and is printed.
     */
    public void onNotificationReceived(String intentToProcess) {
        try {
            if (intentToProcess.equals(getString(R.string.network_message))) {
                AppLogger.logger.info("NetworkError receieved");
            } else if (intentToProcess
                    .equals(getString(R.string.promotional_intent_message_received))) {
                AppLogger.logger.info("PromotionalMessageReceieved receieved");
                AppUtils.refreshPromotionState(ViewMyPromotionsActivity.this);
                promotionsAdapter.changeCursor(messageStore.getMessages());
                promotionsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each broadcast action to onNotificationReceived; as a non-static inner class it calls
     * the activity's methods directly. An intent without an action throws on equals and is caught.
     */
    public class PromotionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            try {
                AppLogger.logger.info("Yes Something receieved in RecentReceiver");
                if (intent.getAction()
                        .equals(getString(R.string.network_message))) {
                    onNotificationReceived(getString(R.string.network_message));
                } else if (intent.getAction().equals(
                        getString(R.string.promotional_intent_message_received))) {
                    onNotificationReceived(getString(R.string.promotional_intent_message_received));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
