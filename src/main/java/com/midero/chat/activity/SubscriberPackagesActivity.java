/*
 * Lists the subscriber packages the server offers to the logged-in user and shows IronSource
 * advertising on the same screen. onCreate initialises IronSource with a rewarded-video listener
 * and a footer banner, and plays a rewarded video if one is ready. It then builds a request URL
 * from the login id and a hash of the login id plus password. PackagesFetchTask fetches that URL
 * on a background thread and passes the text to onPackagesLoaded on the main thread.
 * onPackagesLoaded parses each entry into a PackageItem and binds the list through
 * PackagesAdapter. onDestroy clears the rewarded listener and destroys the banner.
 */
package com.midero.chat.activity;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.midero.chat.R;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.ApiClient;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;

import app.chat.adapter.PackagesAdapter;
import app.model.PackageItem;

import sdk.core.manager.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class SubscriberPackagesActivity extends AppCompatActivity  implements RewardedVideoListener {
    private TextView headerText;
    private TextView emptyView;
    private String username = "";
    private String logTag;
    /**
     * Created in loadBanner and destroyed in onDestroy; it is null when creation failed or after
     * destroy.
     */
    private IronSourceBannerLayout bannerLayout;
    Typeface titleTypeface, bodyTypeface;
    /**
     * Filled by onPackagesLoaded and handed to PackagesAdapter; items parsed before an error are
     * kept.
     */
    List<PackageItem> packages = new ArrayList<>();
    ProgressBar progressBar;
    ListView packagesList;

    public static boolean isActive = false;

    public SubscriberPackagesActivity() {
        new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_packages);
        logTag = getString(R.string.subscribe_package_tag);
        headerText = (TextView) findViewById(R.id.tv_subscribe_package_header);
        progressBar = (ProgressBar) findViewById(R.id.pb_subscribe_history);
        Typeface backArrowTypeface = AppUtils.getIconTypeface(getApplicationContext());
        LinearLayout backArrowLayout = (LinearLayout) findViewById(R.id.ll_subscribe_package_back_arrow);
        TextView backArrow = (TextView) findViewById(R.id.tv_subscribe_package_back_arrow);
        if (backArrow != null)
            backArrow.setTypeface(backArrowTypeface);
        if (backArrowLayout != null) {
            backArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Ads are initialised before the rewarded check. The check only finds a video that is
        // already loaded; otherwise nothing plays at this point.
        initAdvertising();
        IronSource.getAdvertiserId(this);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
        packagesList = findViewById(R.id.packages_list);
        emptyView = (TextView) findViewById(R.id.emptyView);
        // The empty label stays hidden until the response shows there are no packages.
        emptyView.setVisibility(View.GONE);
        titleTypeface = AppUtils.getBodyTypeface(getApplicationContext());
        bodyTypeface = AppUtils.getSecondaryTypeface(getApplicationContext());
        if(emptyView!=null){emptyView.setTypeface(bodyTypeface);}
        headerText.setTypeface(titleTypeface);
        username = UserSession.getLoginId();
        // The plus sign is stripped here and sent as %2B in the URL, so a login id of +123 becomes
        // username=%2B123.
        username = username.replace("+", "");
        UserSession.getPassword();
        // The hashed text is the login id joined to the password. If hashing throws, an empty hash
        // is sent.
        String hashText = UserSession.getLoginId() + UserSession.getPassword();
        String passwordHash = "";
        try {
            passwordHash = AppUtils.hash(hashText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks for the first 50 packages from offset 0, with packagename set to the literal NULL.
        String url = AppConstants.getPackagesUrl + "username=%2B" + username + "&password=" + passwordHash+"&packagename=NULL&offset=0&size=50";
        PackagesFetchTask task = new PackagesFetchTask(url, getString(R.string.more_activity_get_packages_api_value));
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // queue behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops IronSource from calling back into this destroyed activity.
        IronSource.setRewardedVideoListener(null);
        if (bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
            bannerLayout = null;
        }
        super.onDestroy();
    }

    /**
     * The rewarded-video callbacks are empty; the listener interface requires them, and
     * initIronSource registers this activity as the listener.
     */
    @Override
    public void onRewardedVideoAdStarted() {

    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {

    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {

    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {

    }

    /**
     * A one-shot request. onPreExecute and onPostExecute run on the main thread and doInBackground
     * runs on a worker, and the response text passes between them through result.
     */
    class PackagesFetchTask extends AsyncTask<Void, Void, Void> {
        String result = "";
        String requestType;
        private String url;

        PackagesFetchTask(String url, String requestType) {
            this.url = url;
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Whatever ApiClient.fetch returns is stored; text that can't be parsed ends in the
            // catch block of onPackagesLoaded.
            result = ApiClient.fetch(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onPackagesLoaded(requestType, result);
        }
    }

    /**
     * Handles only the packages request type; any other type leaves the list and the progress bar
     * as they are.
     */
    private void onPackagesLoaded(String requestType, String apiResponse) {
        if (requestType.equals(getString(R.string.more_activity_get_packages_api_value))) {
            try {
                JSONObject jsonObject = new JSONObject(apiResponse);
                JSONArray usersData = jsonObject.getJSONArray(getString(R.string.voucher_http_api_data_key));
                // An empty data array shows the empty label, and the adapter is still set with no
                // items.
                if (usersData.length() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                for (int index = 0; index < usersData.length(); index++) {
                    PackageItem packageItem = new PackageItem();
                    AppLogger.logger.info("id:"+usersData.getJSONObject(index).getString(getString(R.string.subscribe_package_buy_package_json_array_key_id)));
                    AppLogger.logger.info("packagename:"+usersData.getJSONObject(index).getString(getString(R.string.subscribe_package_buy_package_json_array_key_pkgname)));
                    AppLogger.logger.info("cost:"+usersData.getJSONObject(index).getString(getString(R.string.subscribe_package_buy_package_json_array_key_cost)));
                    AppLogger.logger.info("validity:"+usersData.getJSONObject(index).getString(getString(R.string.more_activity_json_key_validity)));
                    AppLogger.logger.info("maxminutes:"+usersData.getJSONObject(index).getString(getString(R.string.more_activity_json_key_max_minutes)));
                    AppLogger.logger.info("creationdate:"+usersData.getJSONObject(index).getString(getString(R.string.transaction_json_array_key_creation_date)));
                    // Each field is read with getString, which throws on a missing key. That jumps
                    // to the catch block and ends the loop, keeping the entries already added.
                    String id = usersData.getJSONObject(index).getString(getString(R.string.subscribe_package_buy_package_json_array_key_id));
                    String pkgname = usersData.getJSONObject(index).getString(getString(R.string.subscribe_package_buy_package_json_array_key_pkgname));
                    String cost = usersData.getJSONObject(index).getString(getString(R.string.subscribe_package_buy_package_json_array_key_cost));
                    String validity = usersData.getJSONObject(index).getString(getString(R.string.more_activity_json_key_validity));
                    String maxminutes = usersData.getJSONObject(index).getString(getString(R.string.more_activity_json_key_max_minutes));
                    String creationdate = usersData.getJSONObject(index).getString(getString(R.string.transaction_json_array_key_creation_date));
                    if (id == null)
                        id = "";
                    if (pkgname == null)
                        pkgname = "";
                    if (cost == null)
                        cost = "";
                    if (validity == null)
                        validity = "";
                    if (maxminutes == null)
                        maxminutes = "";
                    if (creationdate == null)
                        creationdate = "";
                    packageItem.setId(id);
                    packageItem.setCost(cost);
                    packageItem.setCreationDate(creationdate);
                    packageItem.setMaxMinutes(maxminutes);
                    packageItem.setPackageName(pkgname);
                    packageItem.setValidity(validity);
                    packages.add(packageItem);
                }
            } catch (Exception e) {
                // On a parse failure the spinner is hidden, and the empty label appears only if
                // nothing was parsed; the code after the catch block still binds the adapter.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if(packages.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                }
                e.printStackTrace();
            }
            // Binding happens after both the success and the failure path, so a partial list from
            // a failed parse is still shown.
            PackagesAdapter myPckAdapter = new PackagesAdapter(SubscriberPackagesActivity.this, packages, 0);
            if (packagesList!=null){
                packagesList.setAdapter(myPckAdapter);
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Creates a standard banner, inserts it first in the banner_footer frame so it fills the
     * frame, and starts loading it; the listener only logs. If IronSource returns null, a toast
     * reports it and nothing is loaded.
     */
    private void loadBanner() {
        bannerLayout = IronSource.createBanner(this,ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // check if the banner not null.
        if (bannerLayout != null) {
            ((FrameLayout) findViewById(R.id.banner_footer)).addView(bannerLayout, 0, layoutParams);
            // set banner listener
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {

                    Log.d(logTag, "onBannerAdLoaded");
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.d(logTag, "onBannerAdLoadFailed " + error);
                }

                @Override
                public void onBannerAdClicked() {
                    Log.d(logTag, "onBannerAdClicked");

                }

                @Override
                public void onBannerAdScreenPresented() {
                    Log.d(logTag, "onBannerAdScreenPresented");

                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Log.d(logTag, "onBannerAdScreenDismissed");
                }


                @Override
                public void onBannerAdLeftApplication() {
                    Log.d(logTag, "onBannerAdLeftApplication");

                }
            });
            IronSource.loadBanner(bannerLayout);
        }
        else
        {
            Toast.makeText(this, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    private void initIronSource(String appKey, String userId) {
        //Be sure to set listeners before calling the init function
        IronSource.setRewardedVideoListener(this);
        // Client-side rewarded callbacks and the user id are set before init, and the banner is
        // loaded after init.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.setUserId(userId);
        IronSource.init(this, appKey);
        loadBanner();
    }

    private void initAdvertising() {
        // The advertiser id is passed as the IronSource user id.
        String advertiserId = IronSource.getAdvertiserId(this);
        initIronSource(AppConstants.IRONSOURCE_APP_KEY, advertiserId);
    }

}
