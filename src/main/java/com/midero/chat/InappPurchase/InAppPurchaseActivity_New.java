/*
 * Shows Google Play consumable top-up products and lets the user pick and buy one. It consumes the
 * purchase, posts it to a verification endpoint and shows an IronSource banner while all this
 * runs. onCreate starts the billing connection; on success loadSkuDetails fills skuDetailsList and
 * the price list. A row tap records selectedPosition and fills the charge summary, and the
 * transfer button launches the billing flow for that position. onPurchasesUpdated picks the
 * purchase matching selectedSku, processPurchase consumes it and builds a JSON payload, and
 * VerifyPurchaseTask sends it off the main thread. handleVerifyResponse then shows the outcome and
 * keeps failed records through AppUtils2, while the progress fields are shared by showProgress,
 * hideProgress and the timeout runnable.
 */
package com.midero.chat.InappPurchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.midero.chat.R;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.ApiClient;
import com.midero.chat.utils.AppUtils2;
import sdk.core.manager.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own purchases listener, passed to the BillingClient builder. It is also the
 * offerwall and interstitial listener, registered in initIronSource and cleared in onDestroy.
 */
public class InAppPurchaseActivity_New extends AppCompatActivity implements PurchasesUpdatedListener, OfferwallListener, InterstitialListener {
    TextView etAmount;
    TextView currencyIcon;
    TextView selectedCredit;
    TextView freeText;
    TextView totalAmount;
    LinearLayout chargeLayout;
    /**
     * Stays null until the first OK product-details response, and the transfer click returns early
     * while it is null. Its order matches skuList and therefore the adapter rows, so
     * selectedPosition indexes both.
     */
    List<SkuDetails> skuDetailsList;
    /**
     * Set on the transfer click and read by onPurchasesUpdated and the consume callback.
     * VerifyPurchaseTask sets it back to null once verification returns.
     */
    SkuDetails selectedSku;
    /**
     * Delay before the progress timeout fires: 80000 ms is 80 seconds.
     */
    int timeoutMillis = 80000;
    /**
     * Formatted price strings from SkuDetails.getPrice. The same list object backs
     * RechargeAmountAdapter, so clearing it here also empties the adapter's data.
     */
    List<String> skuList = new ArrayList<>();
    /**
     * -1 means no purchase is under way. The consume callback refuses to build a verification
     * request while it is -1.
     */
    int selectedIndex = -1;
    /**
     * The text after the underscore is sent as total_amount. Each id must also match a branch in
     * processPurchase, or the payload gets amount 0 and fee 0.
     */
    private final List<String> productIds = new ArrayList<>(Arrays.asList(
            "midero.inapp.consumable_5.75", "midero.inapp.consumable_11.5",
            "midero.inapp.consumable_17.5", "midero.inapp.consumable_28",
            "midero.inapp.consumable_34.5", "midero.inapp.consumable_50.75"
    ));
    /**
     * Starts at 0, so pressing transfer before tapping any row buys the first listed product.
     */
    int selectedPosition = 0;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    private LinearLayout amountRootLayout;
    private RechargeAmountAdapter recyclerAdapter;
    private ListView listView;
    private BillingClient billingClient;
    private ProgressDialog progressDialog;
    /**
     * Replaced on every showProgress call. hideProgress can only remove the runnable stored by the
     * latest call.
     */
    private Handler handler;
    private Runnable timeoutRunnable;
    private IronSourceBannerLayout bannerLayout;
    private FrameLayout bannerFooter;
    /**
     * Login id read once in onCreate and copied into both the payload and the PurchaseRecord.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_purchase);
        amountRootLayout = (LinearLayout) findViewById(R.id.amount_root_layot);
        etAmount = (TextView) findViewById(R.id.et_amount);
        selectedCredit = (TextView) findViewById(R.id.selected_credit);
        freeText = (TextView) findViewById(R.id.free);
        totalAmount = (TextView) findViewById(R.id.total_amount);
        currencyIcon = (TextView) findViewById(R.id.currency_icon);
        chargeLayout = (LinearLayout) findViewById(R.id.charge_layout);
        listView = (ListView) findViewById(R.id.list);
        bannerFooter = findViewById(R.id.banner_footer);
        IronSource.destroyBanner(bannerLayout);
        // IronSource is started, and the banner created, before billing begins. The banner footer
        // only becomes visible once onBannerAdLoaded fires.
        initIronSourceWithAdvertiserId();
        IronSource.getAdvertiserId(InAppPurchaseActivity_New.this);
        // Shows the progress dialog and, once connected, loads product details asynchronously. The
        // list stays empty until then.
        startBillingConnection();
        username = UserSession.getLoginId();

        // Tapping the amount header toggles the price list. Choosing a row hides it again.
        amountRootLayout.setOnClickListener(v -> {
            listView.setVisibility(listView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IronSource.destroyBanner(bannerLayout);
                finish();
            }
        });
        findViewById(R.id.transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
                anim.setDuration(10);
                v.startAnimation(anim);

                // No product details have arrived yet, either because the connection is pending or
                // because it failed, so there is nothing to buy.
                if (skuDetailsList == null) {
                    return;
                }
                // selectedPosition indexes skuDetailsList directly because skuList was built in
                // the same loop order. Copying it into selectedIndex marks the purchase as under
                // way for the consume callback.
                selectedSku = skuDetailsList.get(selectedPosition);
                Log.e("selectedSkuDetails", "selectedSkuDetails-->" + String.valueOf(skuDetailsList.get(selectedPosition)));
                selectedIndex = selectedPosition;
                if (selectedSku != null) {
                    launchBillingFlow(selectedSku);
                }
            }
        });
    }


    /**
     * Creates a banner that fills bannerFooter, inserts it as the first child and starts loading
     * it. The footer is made visible only from onBannerAdLoaded; the other callbacks only log.
     */
    private void setupBanner() {
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerFooter.addView(bannerLayout, 0, layoutParams);

        if (bannerLayout != null) {
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d("InappPurchaseActivity", "onBannerAdLoaded");
                    bannerFooter.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.d("InappPurchaseActivity", "onBannerAdLoadFailed " + error);
                }

                @Override
                public void onBannerAdClicked() {
                    Log.d("InappPurchaseActivity", "onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    Log.d("InappPurchaseActivity", "onBannerAdScreenPresented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Log.d("InappPurchaseActivity", "onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Log.d("InappPurchaseActivity", "onBannerAdLeftApplication");
                }
            });
            // The listener is attached before the load starts, so the loaded or failed callback
            // cannot be missed.
            IronSource.loadBanner(bannerLayout);

        } else {
            Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An empty response does nothing: no dialog and no stored record. Success means the text
     * parses as JSON with a data.message string. Any JSONException instead keeps the record for
     * resending and shows error.message. For example, {"error":{"message":"X"}} has no data
     * object, so getJSONObject throws, the dialog shows "X" and the record is saved.
     */
    private void handleVerifyResponse(String response, PurchaseRecord purchaseRecord) {
        String message = "";
        boolean storeRecod = false;
        if (!response.equals("")) {
            JSONObject object = null;
            try {
                object = new JSONObject(response);
                // Only this lookup decides success. The server's message is logged, but the dialog
                // shows the fixed success text.
                Log.i("InappPurchaseActivity", "deserializeResponse: message " + object.getJSONObject("data").getString("message"));
                message = "Topup Successful";
            } catch (JSONException e) {
                e.printStackTrace();
                // Topup failed: keep the record so it can be sent again
                storeRecod = true;
                try {
                    // If the response was not JSON at all, object is still null here. The call
                    // then throws and the generic text is used.
                    message = object.getJSONObject("error").getString("message");
                } catch (Exception error) {
                    error.printStackTrace();
                    message = "Something went wrong, Please try again later";
                }
            }
            showMessageDialog(message);
            if (storeRecod) {
                // Loads the whole stored list, appends this record and writes the whole list back.
                ArrayList<PurchaseRecord> purchaseRecords = AppUtils2.loadPurchaseRecords(InAppPurchaseActivity_New.this);
                purchaseRecords.add(purchaseRecord);
                AppUtils2.savePurchaseRecords(InAppPurchaseActivity_New.this, purchaseRecords);
            }
        }
    }

    /**
     * Strips the product prefix and parses an integer, returning -1 on failure. For example,
     * "midero.inapp.consumable_28" gives 28, but "midero.inapp.consumable_5.75" gives -1
     * because Integer.parseInt rejects the decimal point.
     */
    private int parseAmount(String amountString) {
        int amount = -1;
        try {
            // Remove unwanted characters
            String cleanedAmount = amountString.replace("midero.inapp.consumable_", "");
            amount = Integer.parseInt(cleanedAmount);
        } catch (NumberFormatException e) {
            Log.e("InappPurchaseActivity", "doller conversion problem ");
        }
        return amount;
    }

    /**
     * Returns the second field of an underscore split, e.g. "midero.inapp.consumable_17.5" gives
     * "17.5". "-1" is the sentinel that processPurchase checks.
     */
    private String extractSkuSuffix(String sku) {
        String cleanedAmount = "-1";
        try {
            // For "midero.inapp.consumable_17.5" the split gives the prefix and "17.5"; only the
            // second part is returned.
            String[] split = sku.split("_");
            String prefix = split[0];
            cleanedAmount = split[1];
            Log.e("InappPurchaseActivity", "doller conversion problem " + prefix);
            Log.e("InappPurchaseActivity", "doller conversion problem " + split[1]);
        } catch (NumberFormatException e) {
            Log.e("InappPurchaseActivity", "doller conversion problem ");
        }
        return cleanedAmount;
    }

    /**
     * The billing client calls this with the result of launchBillingFlow. Only the first purchase
     * whose sku equals selectedSku is processed; the loop stops after it and other purchases in
     * the list are ignored. A user cancel is silent, while ITEM_UNAVAILABLE and other errors get
     * different toasts.
     */
    @Override
    public void onPurchasesUpdated(BillingResult e2, List<Purchase> list) {
        if (e2.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (purchase.getSku().equals(selectedSku.getSku())) {
                    purchase.getPurchaseToken();
                    // This dialog is closed by VerifyPurchaseTask.onPostExecute or by the timeout
                    // runnable.
                    showProgress();
                    processPurchase(purchase);
                    break;
                }
            }
        } else if (e2.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            if (e2.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                Toast.makeText(this, "Sorry recharge not available", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "Recharge failed please try again", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Queries every id in productIds as an in-app product. On OK it replaces skuDetailsList and
     * rebuilds skuList from the returned details. The currency symbol ends up as the last
     * product's symbol. Progress is hidden only on OK; an error response only shows a toast.
     */
    private void loadSkuDetails() {
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(productIds).setType("inapp");
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.d("InappPurchaseActivity", "getRechargeAmounts==" + billingResult.getResponseCode() + "skuDetailsList===" + skuDetailsList);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    InAppPurchaseActivity_New.this.skuDetailsList = skuDetailsList;
                    // a reconnect lists the products again
                    skuList.clear();
                    String currencySymbol = "";
                    for (SkuDetails skuDetails : skuDetailsList) {
                        Log.e("skuDetails", "skuDetails->" + skuDetails.getPrice());
                        Log.e("skuDetails", "skuDetails->" + skuDetails.getTitle());
                        skuList.add(skuDetails.getPrice());
                        // Currency.getInstance takes the ISO 4217 code and getSymbol gives its
                        // symbol for the default locale, e.g. "USD" gives "$" in a US locale.
                        Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
                        currencySymbol = currency.getSymbol();
                    }
                    currencyIcon.setText(currencySymbol);
                    hideProgress();
                    if (skuList.size() > 0) {
                        // The adapter is only created when at least one price came back, so an
                        // empty OK response leaves the list unset.
                        recyclerAdapter = new RechargeAmountAdapter(InAppPurchaseActivity_New.this, R.layout.algorithm_spinner, skuList, currencySymbol);
                        listView.setAdapter(recyclerAdapter);
                    }
                } else {
                    Toast.makeText(InAppPurchaseActivity_New.this, "No Recharge amounts found try again!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both listeners and the client-side callback setting are applied before IronSource.init, so
     * they are in place when the SDK starts. The banner is set up after init.
     */
    private void initIronSource(String app_id, String userId) {
        IronSource.setOfferwallListener(this);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(userId);
        IronSource.init(this, app_id);
        setupBanner();
    }

    /**
     * The dialog cannot be dismissed except by Retry. Retry builds a brand-new BillingClient and
     * shows a new progress dialog through startBillingConnection.
     */
    private void showConnectionError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(InAppPurchaseActivity_New.this);
        builder.setTitle("Error!");
        builder.setMessage("Client not connected ");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", (dialog, which) -> {
            startBillingConnection();
            dialog.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The outcome arrives later in onPurchasesUpdated, because this activity is the client's
     * listener. The value returned by launchBillingFlow is not checked.
     */
    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams.Builder purchaseFlowParamsBuilder = BillingFlowParams.newBuilder();
        purchaseFlowParamsBuilder.setSkuDetails(skuDetails);
        BillingFlowParams purchaseFlowParams = purchaseFlowParamsBuilder.build();
        billingClient.launchBillingFlow(this, purchaseFlowParams);
    }

    private void initIronSourceWithAdvertiserId() {
        String app_id = IronSource.getAdvertiserId(InAppPurchaseActivity_New.this);
        // The advertiser id is passed as the IronSource user id; the app key comes from
        // AppConstants.
        initIronSource(AppConstants.IRONSOURCE_APP_KEY, app_id);
    }

    /**
     * Each call builds a new client and replaces billingClient. enablePendingPurchases is required
     * by the billing library before build. Setup OK leads to loadSkuDetails; a setup error or a
     * disconnect shows the retry dialog, and a disconnect also shows a toast.
     */
    private void startBillingConnection() {
        showProgress();
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("InappPurchaseActivity", "Google in-app purchase response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadSkuDetails();
                } else {
                    showConnectionError();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                showConnectionError();
                Toast.makeText(InAppPurchaseActivity_New.this, "purchase is not working ,please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Consuming the token lets the same consumable be bought again. Verification is only requested
     * from inside the consume callback, after the consume has finished.
     */
    private void processPurchase(Purchase purchase) {
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams consumePurchaseParams = consumeParams.build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // total_amount comes from the sku suffix, e.g. "midero.inapp.consumable_34.5"
                // gives "34.5".
                String dollers = extractSkuSuffix(selectedSku.getSku());
                Log.e("dollers", "dollers-->" + dollers);

                parseAmount(totalAmount.getText().toString());
                parseAmount(freeText.getText().toString());
                // All three conditions are needed: the consume succeeded, a selection is active
                // and the suffix was found.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && selectedIndex != -1 && !dollers.equalsIgnoreCase("-1")) {
                    JSONObject jPacket = new JSONObject();
                    try {
                        // Credited amount and service fee for each product
                        float fee;
                        int dollers_designed = 0;
                        // Maps each product id to its service fee and credited amount. For
                        // example, consumable_17.5 sends amount 20 and fee 3 with total_amount
                        // "17.5", and an unknown id sends amount 0 and fee 0.
                        if (selectedSku.getSku().equalsIgnoreCase("midero.inapp.consumable_5.75")) {
                            fee = 0.75f;
                            dollers_designed = 5;
                        } else if (selectedSku.getSku().equalsIgnoreCase("midero.inapp.consumable_11.5")) {
                            fee = 1.5f;
                            dollers_designed = 10;
                        } else if (selectedSku.getSku().equalsIgnoreCase("midero.inapp.consumable_17.5")) {
                            fee = 3f;
                            dollers_designed = 20;
                        } else if (selectedSku.getSku().equalsIgnoreCase("midero.inapp.consumable_28")) {
                            fee = 3.75f;
                            dollers_designed = 25;
                        } else if (selectedSku.getSku().equalsIgnoreCase("midero.inapp.consumable_34.5")) {
                            fee = 4.5f;
                            dollers_designed = 30;
                        } else if (selectedSku.getSku().equalsIgnoreCase("midero.inapp.consumable_50.75")) {
                            fee = 7.5f;
                            dollers_designed = 35;
                        } else {
                            fee = 0.0f;
                        }

                        // Keys sent to the verification endpoint, with the consume callback's
                        // purchaseToken as "token".
                        jPacket.put("productid", selectedSku.getSku());
                        jPacket.put("token", purchaseToken);
                        jPacket.put("amount", dollers_designed);
                        jPacket.put("total_amount", dollers);
                        jPacket.put("service_fee_amount", fee);
                        jPacket.put("username", username);
                        Log.e("json", "json-->" + jPacket);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // Holds the same product, token, total and user as the payload, without amount
                    // and fee. handleVerifyResponse saves it if verification fails.
                    PurchaseRecord purchaseRecord = new PurchaseRecord();
                    purchaseRecord.setProductId(selectedSku.getSku());
                    purchaseRecord.setToken(purchaseToken);
                    purchaseRecord.setTotalAmount(dollers);
                    purchaseRecord.setUsername(username);
                    // Runs on the thread pool executor, so it does not wait behind other
                    // AsyncTasks on the default serial executor.
                    new VerifyPurchaseTask("https://billing.example:4443/api/verifygoogleplay", jPacket, purchaseRecord).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(InAppPurchaseActivity_New.this, "Transaction failed... ", Toast.LENGTH_SHORT).show();
                }
            }
        };
        billingClient.consume(consumePurchaseParams, listener);
    }

    /**
     * Dismisses the current dialog and cancels its pending timeout. Exceptions are only printed.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog from the alertinfo layout with the message in editText2, so
     * only the OK button closes it, through the alertDialog field. Returns false if inflating,
     * building or showing threw.
     */
    public boolean showMessageDialog(String message) {
        boolean shown;
        try {
            LayoutInflater alertDialog_ = this.getLayoutInflater();
            alertBuilder = new AlertDialog.Builder(InAppPurchaseActivity_New.this);
            View dialogView = alertDialog_.inflate(R.layout.alertinfo, null);
            alertBuilder.setView(dialogView);
            Button ok = (Button) dialogView.findViewById(R.id.button6);
            final TextView logOutTextView = (TextView) dialogView.findViewById(R.id.editText2);
            logOutTextView.setText(message);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }
            });
            alertBuilder.setCancelable(false);
            alertDialog = alertBuilder.show();
            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
            shown = false;
        }
        return shown;
    }

    /**
     * Each call creates a new dialog and handler and overwrites the fields. If nothing calls
     * hideProgress within timeoutMillis, the runnable hides the dialog and shows the network
     * message.
     */
    public void showProgress() {

        try {
            progressDialog = new ProgressDialog(InAppPurchaseActivity_New.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

            handler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable re-posts itself first. When showProgress ran on the main
                    // thread, runOnUiThread runs inline, and hideProgress then removes that
                    // re-post straight away.
                    handler.postDelayed(this, timeoutMillis);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            Toast.makeText(InAppPurchaseActivity_New.this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            };

            handler.postDelayed(timeoutRunnable, timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Destroys the banner and finishes without calling super.
     */
    @Override
    public void onBackPressed() {
        Log.e("ondestory", "ondestory-->");
        IronSource.destroyBanner(bannerLayout);
        finish();
    }

    /**
     * Clearing both listeners stops IronSource from holding the finished activity as its callback
     * target.
     */
    @Override
    protected void onDestroy() {
        // Cleanup IronSource resources
        super.onDestroy();
        Log.e("ondestory", "ondestory-->");
        IronSource.destroyBanner(bannerLayout);
        IronSource.setOfferwallListener(null);
        IronSource.setInterstitialListener(null);
    }

    /**
     * The interstitial callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onInterstitialAdReady() {

    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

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
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onInterstitialAdClicked() {

    }

    /**
     * The offerwall callbacks are likewise empty.
     */
    @Override
    public void onOfferwallOpened() {

    }

    @Override
    public void onOfferwallShowFailed(IronSourceError error) {

    }

    /**
     * Reports false to the SDK for each credit event and does nothing else.
     */
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        return false;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError error) {

    }

    @Override
    public void onOfferwallClosed() {

    }

    @Override
    public void onOfferwallAvailable(boolean isAvailable) {

    }

    // Resume
    @Override
    public void onResume() {
        // Passes the lifecycle to IronSource, as the SDK expects for each resumed activity.
        super.onResume();
        IronSource.onResume(this);
    }

    // Pause
    @Override
    public void onPause() {
        // The matching pause call for IronSource.
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Sends one verification request off the main thread. onPostExecute runs on the main thread,
     * hides progress, clears the selection so a new purchase can start, then handles the response.
     */
    class VerifyPurchaseTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts empty, so the result handling ignores it unless verifyPurchase returns text.
         */
        String response = "";
        private String url;
        JSONObject payload;
        PurchaseRecord purchase;
        VerifyPurchaseTask(String url, JSONObject payload, PurchaseRecord purchaseRecord) {
            this.url = url;
            this.payload = payload;
            this.purchase = purchaseRecord;
        }

        @Override
        protected Void doInBackground(Void... param) {
            response = ApiClient.verifyPurchase(InAppPurchaseActivity_New.this, url, payload, true, purchase);
            return null;
        }
        @Override
        protected void onPostExecute(Void resultAPi) {
            super.onPostExecute(resultAPi);
            hideProgress();
            selectedSku = null;
            selectedIndex = -1;
            handleVerifyResponse(response, purchase);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * List adapter over skuList, the price strings. Each row shows the price minus 15%, and
     * tapping a row fills the activity's charge summary and sets selectedPosition.
     */
    public class RechargeAmountAdapter extends ArrayAdapter<String> {
        private final String tag = RechargeAmountAdapter.class.getSimpleName();
        private Activity activity;
        String currencySymbol;
        private List<String> amounts;

        public RechargeAmountAdapter(Activity activity, int algorithmSpinner, List<String> skuList, String code) {
            super(activity, algorithmSpinner, skuList);
            this.activity = activity;
            this.amounts = skuList;
            currencySymbol = code;
            Log.i(tag, "init adapter");
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View rowView = view;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;
            // Rows are inflated once and recycled later, and the ViewHolder is kept in the row tag
            // to skip repeated lookups.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.algorithm_spinner, parent, false);
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);

            } else {
                // view already defined, retrieve view holder
                holder = (ViewHolder) rowView.getTag();
            }
            String amountStr = amounts.get(position);
            // Remove any non-numeric characters from the amount string
            amountStr = amountStr.replaceAll("[^\\d.]", "");
            // Parse the amount string to a double
            double amount = Double.valueOf(amountStr);
            // A 15% charge: 10.0 gives about 1.5, so the row shows about "$8.5".
            double charge = amount * 0.15;
            // Print the total charge
            Log.e("amount", "Total charge-->" + charge);
            String price = currencySymbol + String.valueOf(amount - charge);
            Log.e("amount", "charge amount-->" + price);
            holder.priceView.setText(price);
            holder.priceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is hidden and the summary shown. etAmount and selectedCredit get
                    // the net price, freeText the charge and totalAmount the original price
                    // string.
                    selectedPosition = position;
                    listView.setVisibility(View.GONE);
                    chargeLayout.setVisibility(View.VISIBLE);
                    etAmount.setText(holder.priceView.getText());
                    selectedCredit.setText(holder.priceView.getText());
                    freeText.setText(currencySymbol + String.valueOf(charge));
                    getOwner().totalAmount.setText(amounts.get(position));
                }
            });
            return rowView;
        }

        /**
         * Returns the enclosing activity; it reaches the same field the other lines use directly.
         */
        InAppPurchaseActivity_New getOwner() {
            return InAppPurchaseActivity_New.this;
        }

        private class ViewHolder {
            private TextView priceView;

            public ViewHolder(View view) {
                priceView = (TextView) view.findViewById(R.id.price);
            }
        }
    }

}
