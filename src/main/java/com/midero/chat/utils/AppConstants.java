package com.midero.chat.utils;

import java.io.File;

/**
 * Where the chat's media files are kept, and flags the screens share.
 * The addresses of the app's HTTP API and pages (ApiClient sends the API ones to the server named
 * by chat.api.url), the URLs the server hands out at start, and shared call state.
 */
public class AppConstants {

    public static String appName = "";
    public static boolean contactPickerMode;

    public static String imagePath = media("Images");
    public static String videoPath = media("Videos");
    public static String documentPath = media("Documents");
    public static String audioPath = media("Audio");

    private static String media(String folder) {
        return new File(AppContextHolder.context.getFilesDir(), folder).getPath();
    }

    private static final String API = "https://system.example:4443/api/";

    public static final String IRONSOURCE_APP_KEY = "ironsource-app-key";

    public static final String SHOPPING_URL = API + "shopping";
    /** Takes the Base64 of the username appended. */
    public static final String TOPUP_URL = API + "topup?user=";
    public static final String IMAGES_FOLDER = "/Images";

    public static String inviteMessage = "Let's chat on this app: https://play.google.com/store/apps/details?id=com.midero.chat";

    /** From the URL table (MessageStore.getUrlCursor), loaded by Home; getPackagesUrl and getMyPackagesUrl take "username=...&password=..." appended. */
    public static String balanceUrl = "";
    public static String voucherRechargeUrl = "";
    public static String transactionHistoryUrl = "";
    public static String subscribePackageUrl = "";
    public static String getMyPackagesUrl = "";
    public static String callRatesUrl = "";
    public static String balanceTransferUrl = "";
    public static String getPackagesUrl = "";
    public static String paypalClientIdUrl = "";
    public static String paypalVerifyUrl = "";
    public static String getStripeKeyUrl = "";
    public static String stripePaymentUrl = "";
    public static String stripeIntentUrl = "";
    public static String dtoneUrl = "";

    public static boolean groupVideoCallActive;
    public static int callTimerStartSeconds = 0;
}
