/* Stand-in for the IronSource ad SDK (an ad service, not rebuilt here): it shows no ads and reports none. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    public static void init(Activity activity, String appKey) {
    }

    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setUserId(String userId) {
    }

    public static void setOfferwallListener(OfferwallListener listener) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
    }

    /**
     * The listener is dropped here, so no rewarded-video callback ever fires.
     */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }

    public static boolean isRewardedVideoAvailable() {
        // Always false in this stub, unlike the IronSource SDK, which returns true once a rewarded
        // video has loaded.
        return false;
    }

    public static void showRewardedVideo() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
