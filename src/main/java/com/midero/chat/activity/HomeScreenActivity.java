/*
 * Hosts the five-page home screen (contacts, call logs, IM, status, more) in a ViewPager bound to
 * a TabLayout whose custom tab views carry an unread count and a status dot, and moves one shared
 * IronSource banner between page containers as pages change. onCreate builds the pages and resets
 * per-session preferences. It then either logs in through ChatApiClient or marks registration
 * done, loads service URLs from the database, starts a balance fetch, contact sync and services,
 * and shows one-off prompts. Two local broadcast receivers feed results back:
 * NetworkStatusReceiver is registered from onCreate to onDestroy, and LoginResultReceiver only
 * between onResume and onPause. Registration outcomes are written to preferences and to static
 * labels of the dialpad and profile screens, and failures schedule login retries with a growing
 * delay. Many views and flags are static so the static refreshBadges and other classes can reach
 * them.
 */
package com.midero.chat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import retrofit2.Call;

import com.google.android.material.tabs.TabLayout;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.midero.chat.Backup.BackupListResponse;
import com.midero.chat.Backup.ChatRestoreActivity;
import com.midero.chat.ContactsBlock.BlockedContactsActivity;
import com.midero.chat.R;
import com.midero.chat.Status.StatusSettingsActivity;
import com.midero.chat.fragment.CallLogsFragment;
import com.midero.chat.fragment.ContactsFragment;
import com.midero.chat.fragment.ImFragment;
import com.midero.chat.fragment.MoreFragment;
import com.midero.chat.fragment.ProfileFragment;
import com.midero.chat.fragment.StatusFragment;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppContextHolder;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.ApiClient;
import com.midero.chat.utils.MyService;
import com.midero.chat.utils.PermissionUtils;
import com.midero.chat.utils.PreferenceStore;

import de.hdodenhof.circleimageview.CircleImageView;

import sdk.core.config.OfflineUsersConfig;
import sdk.core.config.SipCallConfig;
import voip.sdk.constants.BroadcastActions;
import sdk.core.constants.ConnectionActions;
import sdk.core.constants.ContactType;
import app.data.db.MessageStore;
import sdk.core.manager.ChatApiClient;
import app.data.db.ChatDao;
import background.SyncService;
import sdk.core.manager.SdkSettings;
import sdk.core.manager.UserSession;
import app.net.ApiClientFactory;
import app.net.ApiService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeScreenActivity extends ThemeActivity implements OfferwallListener, InterstitialListener {

    /**
     * Static so the static refreshBadges and other classes can reach the tab strip and the pager;
     * onCreate and setupTabIcons reassign them, so they refer to the most recently created home
     * screen.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Point at the badge views inside the most recently built IM and Status tab views; every
     * setupTabIcons call inflates new tab views and replaces these references.
     */
    public static TextView chatCountText, statusUpdateText;
    public static Context appContext;
    public static boolean registrationRunning;
    /**
     * Text shown on the profile and dialpad status labels; onRegistrationSuccess sets it to the
     * registered string and NetworkStatusReceiver to a not-registered, no-internet or
     * internet-error message depending on the event and on connectivity.
     */
    public static String registrationStatus = "Not Registered";
    /**
     * Doubles as a guard: while it is non-null, showPermissionDialog does nothing, and both dialog
     * buttons dismiss the dialog and set this back to null.
     */
    public static Dialog permissionDialog;
    public static String emptyText = "";
    public static String packageName;
    public static CircleImageView profileImage;
    public static RelativeLayout selectionLayout;
    public static TextView logoText, selectedCountText;
    public static ImageView backIcon, deleteIcon;
    /**
     * The single banner view shared by the pages; loadBanner replaces it with a new one each time,
     * and every placement first detaches it from all three page containers.
     */
    public static IronSourceBannerLayout bannerLayout;
    /**
     * The login retry last posted by scheduleBalanceRetry; each call replaces it with a new
     * runnable.
     */
    private Runnable retryRunnable;
    private String phoneNumber = "";
    /**
     * Created while the activity is constructed on the main thread, so posted login retries run
     * there; onDestroy removes every pending one.
     */
    private Handler retryHandler = new Handler();
    private NotificationManager notificationManager;
    /**
     * True until the first registration success after creation or after a network error;
     * onRegistrationSuccess clears it and the NETWORK_ERROR branch of NetworkStatusReceiver sets
     * it again.
     */
    private boolean firstLaunch = true;

    private ContactsFragment contactsFragment;
    private CallLogsFragment callLogsFragment;
    private ImFragment imFragment;
    private ProfileFragment profileFragment;
    private MoreFragment moreFragment;
    private StatusFragment statusFragment;
    ImageView settingsIcon;
    private TelephonyManager telephonyManager;
    private HomeScreenActivity.CallStateListener callStateListener;
    private ImageView moreIcon;
    private String logTag;
    /**
     * The client used for login, enabling calls, offline-user registration and the password
     * change; the failure path of LoginResultReceiver logs out through a separate new instance
     * instead.
     */
    private ChatApiClient sipManager = new ChatApiClient();
    private FrameLayout bannerFooter;
    /**
     * Elapsed-realtime moment of the last accepted tap on the More layout, used for a one-second
     * debounce; it starts at 0.
     */
    private long lastClickTime;

    /**
     * Replaced and registered in onCreate for six filters and unregistered only in onDestroy, so
     * these events are handled even while another screen is in front.
     */
    private HomeScreenActivity.NetworkStatusReceiver networkReceiver = new NetworkStatusReceiver();
    private LinearLayout topUpLayout,moreLayout;
    /**
     * Replaced and registered in every onResume and unregistered in onPause, so login results are
     * handled only while this screen is in front.
     */
    private HomeScreenActivity.LoginResultReceiver loginReceiver = new LoginResultReceiver();
    PopupMenu settingsPopup;
    PreferenceStore prefs2;
    /**
     * Index of the selected page, written by onPageSelected and reset to 0 in onDestroy; the
     * delayed banner placement in onResume reads it to choose a container.
     */
    int currentPosition = 0;
    /**
     * The popup settings menu built in onCreate; onPageSelected toggles its items 0, 1 and 2 by
     * index, so the menu resource must hold at least three items.
     */
    public Menu optionsMenu;
    List<TabPagerAdapter> tabAdapterList = new ArrayList<TabPagerAdapter>();
    /**
     * Set by the first back press and cleared by a timer two seconds later; a second press while
     * it is set finishes the activity.
     */
    boolean backPressedOnce = false;

    /**
     * Each tab helper picks the hover drawable when given any position other than -1 and the
     * normal drawable for -1; setupTabIcons passes the selected index for the chosen tab and -1
     * for all others.
     */
    private View contactsTab(int tabPosition) {
        Drawable drawable;
        if (tabPosition != -1)
            drawable = getResources().getDrawable(R.drawable.ic_contacts_hover);
        else
            drawable = getResources().getDrawable(R.drawable.ic_contacts_normal);

        return this.buildCountTab(this, "Contacts", drawable, tabPosition);
    }

    private View callLogsTab(int tabPosition) {
        Drawable drawable;
        if (tabPosition != -1)
            drawable = getResources().getDrawable(R.drawable.ic_call_logs_hover);
        else
            drawable = getResources().getDrawable(R.drawable.ic_call_logs_normal);
        return this.buildCountTab(this, "Call Logs", drawable, tabPosition);
    }

    private View imTab(int tabPosition) {
        Drawable drawable;
        if (tabPosition != -1)
            drawable = getResources().getDrawable(R.drawable.ic_im_hover);
        else
            drawable = getResources().getDrawable(R.drawable.ic_im_normal);
        return this.buildCountTab(this, "IM", drawable, tabPosition);
    }
    /**
     * Goes through buildStatusTab rather than buildCountTab, so this tab gets the status dot
     * instead of an unread count.
     */
    private View statusTab(int tabPosition) {
        Drawable drawable;
        if (tabPosition != -1)
            drawable = getResources().getDrawable(R.drawable.ic_status_hover);
        else
            drawable = getResources().getDrawable(R.drawable.ic_status_normal_1);
        return this.buildStatusTab(this, "Status", drawable, tabPosition);
    }

    private View moreTab(int tabPosition) {
        Drawable drawable;
        if (tabPosition != -1)
            drawable = getResources().getDrawable(R.drawable.ic_settings_hover);
        else
            drawable = getResources().getDrawable(R.drawable.ic_settings_normal);
        return this.buildCountTab(this, "More", drawable, tabPosition);
    }



    /**
     * Inflates the shared tab layout with icon, icon font and title. For a title equal to Status
     * ignoring case it also stores the badge view in statusUpdateText and shows it, with empty
     * text as a plain dot, when the chat table has at least one row whose chattype is 2; with no
     * such row the badge keeps the layout's own visibility. The cursor is closed in both cases.
     */
    private View buildStatusTab(Context context, String tabName, Drawable tabIcon, int tabPosition) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.tab_custom, null, false);
        TextView tabTitleText = rootView.findViewById(R.id.tabTitleText);
        TextView tv = rootView.findViewById(R.id.tv_icon);
        ImageView tabIconImage = rootView.findViewById(R.id.iv_tab);
        tabIconImage.setImageDrawable(tabIcon);
        tv.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
        tv.setTextColor(getResources().getColor(R.color.white));
        tabTitleText.setText(tabName);
        if (tabName != null && tabName.equalsIgnoreCase("Status")) {
            statusUpdateText = rootView.findViewById(R.id.statusupdate);
            Cursor cursor = ChatDao.query("chattype","2");
            if(cursor.getCount()>0){
                statusUpdateText.setText("");
                statusUpdateText.setVisibility(View.VISIBLE);}
            cursor.close();
        }
        return rootView;
    }

    /**
     * Same layout as buildStatusTab, but only the tab whose title matches the IM string resource
     * ignoring case fills the count badge. The count is the number of rows in the unread cursor:
     * three rows show 3 and make the badge visible, while zero writes 0 and leaves the layout's
     * own visibility.
     */
    private View buildCountTab(Context context, String tabName, Drawable tabIcon, int tabPosition) {
        int unreadCount = 0;
        View rootView = LayoutInflater.from(context).inflate(R.layout.tab_custom, null, false);
        TextView tabTitleText = rootView.findViewById(R.id.tabTitleText);
        TextView tv = rootView.findViewById(R.id.tv_icon);
        ImageView tabIconImage = rootView.findViewById(R.id.iv_tab);
        tabIconImage.setImageDrawable(tabIcon);
        tv.setTypeface(AppUtils.getIconTypeface(getApplicationContext()));
        tv.setTextColor(getResources().getColor(R.color.white));
        tabTitleText.setText(tabName);
        if (tabName != null && tabName.equalsIgnoreCase(getString(R.string.home_activity_tab_im))) {
            chatCountText = rootView.findViewById(R.id.count);
            Integer number = Integer.valueOf(unreadCount = getUnreadCount());
            chatCountText.setText("" + number);
            chatCountText.invalidate();
            if(unreadCount > 0) {
                chatCountText.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /**
     * Counts the rows of the unread cursor and closes it before returning; static so the static
     * refreshBadges can use it.
     */
    private static int getUnreadCount() {
        Cursor unreadCursor = UserSession.getUnreadCursor();
        AppLogger.logger.info("kthn: unread count:" + unreadCursor.getCount());
        int count = unreadCursor.getCount();
        unreadCursor.close();
        return count;
    }

    /**
     * Asks the backup service whether cloud backups exist for this account, sending the login id
     * and a hash of login id plus password; if hashing throws, an empty hash is sent. Only a 200
     * response with a non-empty data list opens ChatRestoreActivity; a network failure or any
     * other response does nothing. onCreate calls it once, guarded by the restorebackup
     * preference, which the login-failure path resets so the check runs again after the next
     * login.
     */
    private void restoreBackupIfNeeded() {

        String calcHashCode = "";

        try {
            calcHashCode = AppUtils.hash(UserSession.getLoginId() + UserSession.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClientFactory.createRetrofit().create(ApiService.class)
                .getCloudInformation(UserSession.getLoginId(), calcHashCode)
                .enqueue(new retrofit2.Callback<BackupListResponse>() {
                    @Override
                    public void onResponse(Call<BackupListResponse> call, retrofit2.Response<BackupListResponse> response) {
                        boolean isSuccessful = (response != null) & response.isSuccessful();
                        if (response.code() == 200 & isSuccessful) {
                            try {
                                // A missing body or data list throws into the catch below and is
                                // treated as no backup.
                                if (response.body().getData().size() > 0) {
                                    Intent intent = new Intent(HomeScreenActivity.this, ChatRestoreActivity.class);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BackupListResponse> call, Throwable t) {

                    }
                });

    }

    /**
     * Handles a launch intent that carries data, such as a dial request from another app. The
     * first four characters are cut off, which for a tel: URI is the scheme, so tel:%2B4420
     * becomes +4420 after decoding. The number is handed to DialpadActivity under the
     * DialNumberFromAnotherApp extra; an intent without data does nothing.
     */
    private void handleDialIntent() {
        Intent dialIntent = getIntent();
        String phoneNumber = "";
        if ((dialIntent != null) && (dialIntent.getData() != null)) {
            phoneNumber = Uri.decode(dialIntent.getData().toString().substring(4));
            Log.e(logTag, "phoneNumber from 3rd paty app " + phoneNumber);
            Intent intent = new Intent(this, DialpadActivity.class);
            intent.putExtra("DialNumberFromAnotherApp", phoneNumber);
            startActivity(intent);
        }

    }

    /**
     * Builds and shows a non-cancelable, untitled dialog with a fixed HTML explanation of the
     * device permissions needed for incoming calls and messages. Only one dialog exists at a time
     * through the static permissionDialog, and the whole build runs in a try so a failure only
     * prints its stack trace.
     */
    private void showPermissionDialog(String message, Intent intent) {
        if (permissionDialog == null) {
            try {
                permissionDialog = new Dialog(HomeScreenActivity.this);
                permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                permissionDialog.setContentView(R.layout.alertdialog_close);
                permissionDialog.setCancelable(false);
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                Button alertOkBtn = permissionDialog.findViewById(R.id.btn_alert_ok);
                Button alertCancel = permissionDialog.findViewById(R.id.btn_alert_cancel);
                TextView alertHeader = permissionDialog.findViewById(R.id.tv_alert_title);
                TextView alertMessage = permissionDialog.findViewById(R.id.tv_alert_message);

                alertMessage.setText(Html.fromHtml("Chatwell needs following permissions in order to receive incoming calls and messages through push notifications." +
                        "These permissions may vary per device model i.e different devices may show up different options to enable push notifications.\n" +
                        "Also, Along push notifications, Certain device models may need to enable Lock screen notifications.\n" +
                        "<br/>Essentially All or Most of below permissions are needed to properly receive incoming calls and messages.<br/><br/>" +
                        "<b>1.Auto start permissions<br/>" +
                        "2.Exempting from battery optimization<br/>" +
                        "3.Enable Lock screen permissions(Show on Lock screen)<br/>" +
                        "4.Notifications<br/>" +
                        "5.Regular App Permissions <br/>" +
                        "6.Allow Run in background Permission" +
                        "</b><br/><br/>" +
                        "Please Enable above mentioned permissions from App info By clicking 'YES' to receive incoming calls and messages.<br/>" +
                        "Ex:<br/>" +
                        "For Xiaomi/MI device tap on Yes then enable below options<br/>" +
                        "1.Enable Auto start<br/>" +
                        "2.Other Permissions => Allow all permissions<br/>" +
                        "3.Notification => Enable Lock screen notification <br/><br/>" +

                        "For Huawei/Honor Device tap on Yes button " +
                        "<br/>1.Permission => Allow all permissions<br/>" +
                        "2.Notification => Lock screen notification=> show <br/>" +
                        "3.Battery usage details => App launch => Enable manage all automatically<br/>"));

                Typeface typeface = AppUtils.getTitleTypeface(getApplicationContext());
                Typeface T_Bold = AppUtils.getBoldTypeface(getApplicationContext());
                alertHeader.setTypeface(typeface);
                alertMessage.setTypeface(T_Bold);
                alertOkBtn.setTypeface(T_Bold);
                alertCancel.setTypeface(T_Bold);
                alertOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // YES opens this package's system app details page; if starting it
                            // throws, the general settings screen opens instead. Dismissing and
                            // clearing the field lets a later call build a fresh dialog.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);

                        } catch (Exception e) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                            e.printStackTrace();
                        }
                        permissionDialog.dismiss();
                        permissionDialog = null;
                    }
                });
                alertCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                    }
                });
                if (permissionDialog != null)
                    permissionDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when label equals the balance API message string. The response is read as an
     * object whose message key holds an array, and each element's balance key overwrites the
     * previous value, so the last element wins: elements holding 5.00 and 7.50 give 7.50. Any JSON
     * error is swallowed, and then nothing is stored or shown.
     */
    private void handleBalanceResponse(String label, String response) {
        if (label.equals(getString(R.string.dialpad_balance_api_message))) {
            String balance = "";
            try {
                JSONObject jsonObj = new JSONObject(response);
                JSONObject messageObj = jsonObj.getJSONObject(getString(R.string.dialpad_response_message_key));
                JSONArray resultArray = messageObj.getJSONArray(getString(R.string.dialpad_response_message_value));
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject object = resultArray.getJSONObject(i);
                    balance = object
                            .getString(getString(R.string.home_activity_response_balance_key));
                }
                AppLogger.logger.info("Balance " + balance);
                final String finalBalance = balance;
                // Called from onPostExecute, which already runs on the UI thread, so this runnable
                // runs at once; a missing or empty balance is shown and stored as 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String showBalance = "";
                        if (finalBalance.equals("")) {
                            showBalance = "0";
                        } else {
                            showBalance = finalBalance;
                        }

                        AppLogger.logger.info("chatwell balance is $" + showBalance);
                        // Other screens read the stored value. The dialpad label, led by the chosen
                        // currency's symbol, is updated only if that screen's static view exists.
                        new PreferenceStore(getApplicationContext()).putString(getString(R.string.bal_trans_pref_avail_message),showBalance);
                        if (DialpadActivity.balanceText != null) {
                            DialpadActivity.balanceText.setText(AppUtils.currencySymbol(getApplicationContext(), "") + showBalance);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Loads a profile picture into profileView. For ownProfile the picture id comes from the
     * user's own profile row, otherwise from the app contact row whose number column matches
     * number; the id becomes a file path through UserSession.getProfilePicPath. An existing file
     * is loaded with Glide, an empty path shows the default avatar, and a non-empty path with no
     * file falls back to the device contact photo for number. Any exception is only printed.
     */
    private void loadProfileImage(boolean ownProfile, String number, CircleImageView profileView) {
        try {
            String filepath = "";
            Cursor cursor = null;
            if (ownProfile) {
                cursor = UserSession.getProfileCursor();
                // Only the first row is used; with no row filepath stays empty and the default
                // avatar is shown.
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    String picId = cursor.getString(cursor.getColumnIndexOrThrow("sProfilePicId"));
                    filepath = UserSession.getProfilePicPath(picId);
                    AppLogger.logger.info("setProfile filepath:" + filepath);
                }
            } else {
                cursor = UserSession.getContactCursor("allsmobilenumber", number);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    String picId = "";
                    picId = cursor.getString(cursor.getColumnIndexOrThrow("allsProfilePicId"));
                    filepath = UserSession.getProfilePicPath(picId);
                    AppLogger.logger.info("getProfile filepath:" + filepath);
                }
            }

            cursor.close();

            com.bumptech.glide.request.RequestOptions options;
            long localContactId = 0;
            if (new File(filepath).exists()) {
                options = new com.bumptech.glide.request.RequestOptions();
                // The cache signature is the file length plus its last-modified time as a string,
                // for example 2048 plus 5000 gives 7048, so rewriting the picture changes the key
                // and Glide reloads it instead of showing the cached copy.
                com.bumptech.glide.Glide.with(this)
                        .load(Uri.fromFile(new File(filepath)))
                        .apply(options.signature(new com.bumptech.glide.signature.ObjectKey(String.valueOf(new File(filepath).length() + new File(filepath).lastModified())))).into(profileView);
            } else if (filepath.isEmpty() || filepath == null) {
                profileView.setImageResource(R.drawable.ic_contact_profile_avatar);
            } else {

                // Looks up the device contact id for number; with no match it stays 0 and the
                // photo step below is skipped.
                Cursor cursor1 = UserSession.findContactByNumber(number);
                if (cursor1.getCount() > 0) {
                    cursor1.moveToNext();
                    localContactId = cursor1.getLong(cursor1.getColumnIndex("contact_id"));
                }
                cursor1.close();
            }
            // Reads the device contact's photo, asking for the high-resolution one since the last
            // argument is true; a null stream or undecodable data leaves the current image in
            // place.
            if (localContactId != 0) {
                Uri contactPhotoUri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, localContactId);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(appContext.getContentResolver(),
                        contactPhotoUri, true);
                Bitmap photo = BitmapFactory.decodeStream(input);
                if (input != null)
                    input.close();
                if (photo != null)
                    profileView.setImageBitmap(photo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the badges on the existing tab views at indices 2 and 3, which must match the IM and
     * Status positions in setupViewPager. An unread count of 0 or less hides the IM badge,
     * otherwise it shows the number; the status dot shows when any chattype 2 row exists.
     * Exceptions, for example when the tab views are not built yet, are only printed.
     */
    public static void refreshBadges() {
        try {
            int unread = 0;
            unread = getUnreadCount();
            View chatCountView = tabLayout.getTabAt(2).getCustomView();
            View statusUpdateView = tabLayout.getTabAt(3).getCustomView();

            TextView badgeText = chatCountView.findViewById(R.id.count);
            TextView statusUpdateCount = statusUpdateView.findViewById(R.id.statusupdate);
            if(unread<=0){
                badgeText.setVisibility(View.GONE);
            }
            else {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(String.valueOf(unread));
            }

            Cursor cursor = ChatDao.query("chattype","2");

            if(cursor.getCount()<=0) {
                statusUpdateCount.setVisibility(View.GONE);
            }
            else{
                statusUpdateCount.setText("");
                statusUpdateCount.setVisibility(View.VISIBLE);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order of the addFragment calls fixes the page indices 0 to 4 that onPageSelected,
     * setupTabIcons and refreshBadges rely on; profileFragment is not a page here.
     */
    private void setupViewPager(final ViewPager viewPager) {
        HomeScreenActivity.TabPagerAdapter adapter = new HomeScreenActivity.TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(contactsFragment, "Contacts");

        adapter.addFragment(callLogsFragment, "Call Logs");
        adapter.addFragment(imFragment, "IM");
        adapter.addFragment(statusFragment, "Status");
        adapter.addFragment(moreFragment, "More");

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageScrollStateChanged(final int position) {

            }

            // Called when a page is selected
            @Override
            public void onPageSelected(int position) {
                // Every selection rebuilds all tab views so only the selected tab shows its hover
                // icon, which also refreshes both badges.
                currentPosition = position;
                System.out.println("position:---"+position);
                setupTabIcons(position);
                // Layout parameters that make the banner fill whichever page container it is added
                // to.
                FrameLayout.LayoutParams resetLayouts = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

                // Pages 0, 1, 2 and 4 break out to the menu update after the switch, which shows
                // items 0 and 1 and hides item 2; page 3 sets the reverse and returns, and any
                // other index returns without touching the menu.
                switch (position) {
                    case 0:
                        logoText.setText(R.string.app_name);
                        findViewById(R.id.iv_profile).setVisibility(View.VISIBLE);
                        findViewById(R.id.home_setting).setVisibility(View.VISIBLE);
                        findViewById(R.id.msg_delete).setVisibility(View.GONE);
                        findViewById(R.id.back_end).setVisibility(View.GONE);
                        findViewById(R.id.chat_pin).setVisibility(View.GONE);
                        // A new banner is loaded and then moved into this page's container;
                        // removing it from all three containers first keeps it with a single
                        // parent, since addView throws for a view that already has one.
                        loadBanner();
                        if(bannerLayout!=null && ContactsFragment.bannerContainer!=null) {
                            ContactsFragment.bannerContainer.removeView(bannerLayout);
                            ImFragment.bannerContainer.removeView(bannerLayout);
                            MoreFragment.bannerFooter.removeView(bannerLayout);
                            ContactsFragment.bannerContainer.setVisibility(View.VISIBLE);
                            ContactsFragment.bannerContainer.addView(bannerLayout, 0, resetLayouts);
                        }
                        break;
                    // The call logs page shows its call_log_block control, hides msg_block and
                    // loads no banner.
                    case 1:
                        logoText.setText(R.string.app_name);
                        findViewById(R.id.iv_profile).setVisibility(View.VISIBLE);
                        findViewById(R.id.home_setting).setVisibility(View.VISIBLE);
                        findViewById(R.id.msg_delete).setVisibility(View.GONE);
                        findViewById(R.id.back_end).setVisibility(View.GONE);
                        findViewById(R.id.chat_pin).setVisibility(View.GONE);
                        findViewById(R.id.call_log_block).setVisibility(View.VISIBLE);
                        findViewById(R.id.msg_block).setVisibility(View.GONE);
                        findViewById(R.id.chat_pin).setVisibility(View.GONE);
                        break;
                    case 2:
                        logoText.setText(R.string.app_name);
                        findViewById(R.id.iv_profile).setVisibility(View.VISIBLE);
                        findViewById(R.id.home_setting).setVisibility(View.VISIBLE);
                        findViewById(R.id.msg_delete).setVisibility(View.GONE);
                        findViewById(R.id.back_end).setVisibility(View.GONE);
                        findViewById(R.id.call_log_block).setVisibility(View.GONE);
                        findViewById(R.id.msg_block).setVisibility(View.GONE);
                        findViewById(R.id.chat_pin).setVisibility(View.GONE);
                        loadBanner();
                        if(bannerLayout!=null && ImFragment.bannerContainer!=null) {
                            ImFragment.bannerContainer.removeView(bannerLayout);
                            ContactsFragment.bannerContainer.removeView(bannerLayout);
                            MoreFragment.bannerFooter.removeView(bannerLayout);
                            ImFragment.bannerContainer.setVisibility(View.VISIBLE);
                            ImFragment.bannerContainer.addView(bannerLayout, 0, resetLayouts);
                        }
                        break;
                    case 3:
                        logoText.setText(R.string.app_name);
                        findViewById(R.id.iv_profile).setVisibility(View.VISIBLE);
                        findViewById(R.id.home_setting).setVisibility(View.VISIBLE);
                        findViewById(R.id.msg_delete).setVisibility(View.GONE);
                        findViewById(R.id.back_end).setVisibility(View.GONE);
                        findViewById(R.id.chat_pin).setVisibility(View.GONE);
                        // On the status page only the third menu item is visible; returning here
                        // skips the reset that follows the switch.
                        optionsMenu.getItem(0).setVisible(false);
                        optionsMenu.getItem(1).setVisible(false);
                        optionsMenu.getItem(2).setVisible(true);
                        return;
                    case 4:
                        logoText.setText(R.string.app_name);
                        findViewById(R.id.iv_profile).setVisibility(View.VISIBLE);
                        findViewById(R.id.home_setting).setVisibility(View.VISIBLE);
                        findViewById(R.id.call_log_delete).setVisibility(View.GONE);
                        findViewById(R.id.msg_delete).setVisibility(View.GONE);
                        findViewById(R.id.back_end).setVisibility(View.GONE);
                        findViewById(R.id.chat_pin).setVisibility(View.GONE);
                        loadBanner();
                        if(bannerLayout!=null && MoreFragment.bannerFooter!=null) {
                            ContactsFragment.bannerContainer.removeView(bannerLayout);
                            ImFragment.bannerContainer.removeView(bannerLayout);
                            MoreFragment.bannerFooter.removeView(bannerLayout);
                            MoreFragment.bannerFooter.setVisibility(View.VISIBLE);
                            MoreFragment.bannerFooter.addView(bannerLayout, 0, resetLayouts);
                        }
                        break;
                    case 5:
                        // Closes the soft keyboard that the contacts search field may have opened;
                        // the search field is checked for null first.
                        InputMethodManager imm = (InputMethodManager) HomeScreenActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if(imm!=null) {
                            if(contactsFragment.searchInput!=null){
                                imm.hideSoftInputFromWindow(contactsFragment.searchInput.getWindowToken(), 0);
                            }
                        }
                        return;
                    default:
                        return;

                }
                ;
               optionsMenu.getItem(0).setVisible(true);
               optionsMenu.getItem(1).setVisible(true);
               optionsMenu.getItem(2).setVisible(false);
            }

        });

    }



    /**
     * Tears down the previous banner, initialises IronSource with this activity as offerwall and
     * interstitial listener and the advertiser id as user id, then creates and loads a new
     * standard-size banner into the static bannerLayout. The teardown sits in a try because the
     * banner or the page containers may still be null. Callers attach bannerLayout to a page
     * container afterwards.
     */
    private void loadBanner() {
        try {
            IronSource.destroyBanner(bannerLayout);
            ImFragment.bannerContainer.removeView(bannerLayout);
            ContactsFragment.bannerContainer.removeView(bannerLayout);
            MoreFragment.bannerFooter.removeView(bannerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userID = IronSource.getAdvertiserId(HomeScreenActivity.this);
        IronSource.shouldTrackNetworkState(HomeScreenActivity.this, true);

        String userId = IronSource.getAdvertiserId(HomeScreenActivity.this);
        // An empty advertiser id is replaced by a fixed string before it is passed to setUserId.
        if(userId.length()==0){
            userId = "YOUR_DEFAULT_USER_ID";
        }

        Log.e("userID", "userID-->" + userId);

        IronSource.setOfferwallListener(this);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(userId);
        IronSource.init(this, AppConstants.IRONSOURCE_APP_KEY);

        AppLogger.logger.info("MoreFragment createAndloadBanner from Home screen");
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        IronSource.loadBanner(bannerLayout);
    }



    /**
     * Marks the user registered in preferences and on every status label that currently exists,
     * then broadcasts com.midero.chat.RegistrationStatus. It is called from onCreate when a
     * session already exists, and from both receivers on success.
     */
    private void onRegistrationSuccess() {
        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        prefs.putBoolean("RegistrationSuccess", true);
        registrationStatus = getString(R.string.registered);
        boolean isInCallRunning = new PreferenceStore(getApplicationContext())
                .getBoolean("CallRunning");
        // Entered once per stretch: on the first success after creation or after a network error,
        // and only when no app call is running.
        if (firstLaunch && !isInCallRunning) {
            firstLaunch = false;
            AppLogger.logger.info("notification called and status " + registrationStatus);
        }
        if (this.profileFragment.registrationText != null) {
            this.profileFragment.registrationText
                    .setText(getString(R.string.registered));
        }
        if (DialpadActivity.balanceText != null) {
            DialpadActivity.balanceText.setVisibility(View.VISIBLE);
        }
        if (DialpadActivity.statusText != null) {
            DialpadActivity.statusText.setText(getString(R.string.registered));
        }
        AppLogger.logger.info("Profile Cursor Called Home");
        prefs.putBoolean(getString(R.string.subscribe_package_buy_package_pref_my_packages), true);
        Intent intent = new Intent("com.midero.chat.RegistrationStatus");
        sendBroadcast(intent);
    }


    /**
     * Rebinding the tab strip to the pager recreates its tabs from the adapter titles, so a custom
     * view is then set on each of the five, with the hover icon on the tab at tabPosition. Each
     * call inflates new views, so the static badge fields end up pointing at the newest ones.
     */
    private void setupTabIcons(int tabPosition) {

        HomeScreenActivity.tabLayout = (TabLayout) findViewById(R.id.tabs);
        HomeScreenActivity.tabLayout.setupWithViewPager(HomeScreenActivity.viewPager);

        tabLayout.setSelectedTabIndicatorHeight(0);


        switch (tabPosition) {
            case 0:
                tabLayout.getTabAt(0).setCustomView(contactsTab(tabPosition));
                tabLayout.getTabAt(1).setCustomView(callLogsTab(-1));
                tabLayout.getTabAt(2).setCustomView(imTab(-1));
                tabLayout.getTabAt(3).setCustomView(statusTab(-1));
                tabLayout.getTabAt(4).setCustomView(moreTab(-1));
                break;

            case 1:
                tabLayout.getTabAt(0).setCustomView(contactsTab(-1));
                tabLayout.getTabAt(1).setCustomView(callLogsTab(tabPosition));
                tabLayout.getTabAt(2).setCustomView(imTab(-1));
                tabLayout.getTabAt(3).setCustomView(statusTab(-1));
                tabLayout.getTabAt(4).setCustomView(moreTab(-1));
                break;

            case 2:
                tabLayout.getTabAt(0).setCustomView(contactsTab(-1));
                tabLayout.getTabAt(1).setCustomView(callLogsTab(-1));
                tabLayout.getTabAt(2).setCustomView(imTab(tabPosition));
                tabLayout.getTabAt(3).setCustomView(statusTab(-1));
                tabLayout.getTabAt(4).setCustomView(moreTab(-1));
                break;
            case 3:
                tabLayout.getTabAt(0).setCustomView(contactsTab(-1));
                tabLayout.getTabAt(1).setCustomView(callLogsTab(-1));
                tabLayout.getTabAt(2).setCustomView(imTab(-1));
                tabLayout.getTabAt(3).setCustomView(statusTab(tabPosition));
                tabLayout.getTabAt(4).setCustomView(moreTab(-1));
                break;

            case 4:
                tabLayout.getTabAt(0).setCustomView(contactsTab(-1));
                tabLayout.getTabAt(1).setCustomView(callLogsTab(-1));
                tabLayout.getTabAt(2).setCustomView(imTab(-1));
                tabLayout.getTabAt(3).setCustomView(statusTab(-1));
                tabLayout.getTabAt(4).setCustomView(moreTab(tabPosition));
                break;
            // Any index outside 0 to 4 highlights the first tab.
            default:
                tabLayout.getTabAt(0).setCustomView(contactsTab(tabPosition));
                tabLayout.getTabAt(1).setCustomView(callLogsTab(-1));
                tabLayout.getTabAt(2).setCustomView(imTab(-1));
                tabLayout.getTabAt(3).setCustomView(statusTab(-1));
                tabLayout.getTabAt(3).setCustomView(moreTab(-1));
                break;
        }

    }

    /**
     * Returns true below API 23 or when read-storage access is granted. Otherwise it asks for the
     * permission with request code 123 only when no rationale is due, and returns false either
     * way; the user's answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Activity activity = (Activity) context;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                }
                return false;
            }
        }
        return true;
    }


    /**
     * Frees the banner and detaches it from all three page containers; onDestroy calls it, and
     * exceptions from null containers are only printed.
     */
    public void destroyBanner() {
        try {
            IronSource.destroyBanner(bannerLayout);
            ContactsFragment.bannerContainer.removeView(bannerLayout);
            ImFragment.bannerContainer.removeView(bannerLayout);
            MoreFragment.bannerFooter.removeView(bannerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while the dontshowagain preference is unset. For several manufacturers it targets
     * the vendor's auto-start or battery settings screen with an explicit component, checks
     * whether any activity resolves it, and calls showPermissionDialog in both cases. The flag is
     * set after the dialog is requested, so the prompt appears at most once unless the preference
     * is cleared or an exception skips the write.
     */
    public void showAutoStartPrompt() {
        try {
            boolean dontShowAgain = new PreferenceStore(getApplicationContext()).getBoolean("dontshowagain");
            if (!dontShowAgain) {
                String manufacturer = android.os.Build.MANUFACTURER;
                int apiLevel = android.os.Build.VERSION.SDK_INT;
                AppLogger.logger.info("manufacturer:" + manufacturer);
                AppLogger.logger.info("apilevel:" + apiLevel);
                Intent intent = new Intent();
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                } else if ("oneplus".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListAct\u200c\u200bivity"));
                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                } else if ("samsung".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"));
                } else if ("asus".equalsIgnoreCase(manufacturer)) {

                } else if ("sony".equalsIgnoreCase(manufacturer)) {

                } else if ("htc".equalsIgnoreCase(manufacturer)) {

                } else if ("lenovo".equalsIgnoreCase(manufacturer)) {

                }
                List<ResolveInfo> list = appContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() <= 0) {
                    showPermissionDialog("Enable autostart permission to receive notifications", null);
                } else {
                    showPermissionDialog("Enable autostart permission to receive notifications", intent);
                }
                new PreferenceStore(getApplicationContext()).putBoolean("dontshowagain", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Schedules a SIP login attempt with the server, port and credentials held in AppLogger.
     * AppLogger.retryCount counts attempts; onCreate and a successful login reset it to 0, and
     * past 5000 attempts nothing is posted. It is triggered by network errors and by failed
     * registration errors.
     */
    public void scheduleBalanceRetry() {
        try {
            AppLogger.retryCount++;
            if (AppLogger.retryCount <= 5000) {
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        SipCallConfig callkitConfig = new SipCallConfig(AppLogger.sipServer, AppLogger.sipPort);
                        sipManager.login(AppLogger.sipUsername, AppLogger.sipPassword, callkitConfig);

                        // Removes this runnable from the handler after it has run; the next
                        // attempt is posted only when another failure calls this method again.
                        retryHandler.removeCallbacks(retryRunnable);
                    }
                };
                // Back off the retry delay as the attempts grow
                if (AppLogger.retryCount == 1) {
                    // Delays by attempt: attempt 1 waits 1 s, attempts 2 to 10 wait 3 s each,
                    // attempt 11 waits 10 s, attempt 12 waits 15 s and attempt 13 onward wait 30
                    // s, so the first ten attempts span 28 s.
                    retryHandler.postDelayed(retryRunnable, 1000);
                } else if (AppLogger.retryCount <= 10) {
                    retryHandler.postDelayed(retryRunnable, 3000);
                } else if (AppLogger.retryCount == 11) {
                    retryHandler.postDelayed(retryRunnable, 10000);
                } else if (AppLogger.retryCount == 12) {
                    retryHandler.postDelayed(retryRunnable, 15000);
                } else if (AppLogger.retryCount >= 13) {
                    retryHandler.postDelayed(retryRunnable, 30000);
                } else {
                    retryHandler.postDelayed(retryRunnable, 30000);
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies a font scale by setting it on config and deriving scaledDensity as fontScale times
     * density, then updating the base context's resources. With density 2.0 and fontScale 1.15,
     * scaledDensity becomes 2.3, so 14sp text draws at 32.2 px.
     */
    @Override
    public void applyFontScale(Configuration config, float fontScale) {
        config.fontScale = fontScale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = config.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(config, metrics);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result is forwarded to the base class before the contacts check below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A contacts permission granted only here still copies the phone book and checks its numbers.
        if (PermissionUtils.isContactPermissionGranted(this)) {
            new ChatDao().syncContacts(ContactType.ALLAPPCONTACTS, new ArrayList<String>());
            startService(new Intent(this, SyncService.class));
        }
    }

    /**
     * While CallRunning is set, back only shows a message. Otherwise the first press shows a hint
     * and arms backPressedOnce for two seconds: pressing again 1.5 s later finishes the activity,
     * while waiting 2.5 s lets the timer clear the flag so the next press only shows the hint
     * again.
     */
    @Override
    public void onBackPressed() {
        if (new PreferenceStore(getApplicationContext()).getBoolean("CallRunning")) {
            Toast.makeText(getApplicationContext(),"Call is in Progress. Please disconnect the call",Toast.LENGTH_SHORT).show();
        } else if (backPressedOnce) {
            finish();
        } else {
            Toast.makeText(this,"Press back again to exit",Toast.LENGTH_SHORT).show();
            backPressedOnce = true;

            new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }

                    }
                    ,2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_screen_activity);
        logTag = getString(R.string.home_activity_tag);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of five keeps every other page of the five-page pager alive, so fragments are
        // not torn down when the user swipes away.
        this.viewPager.setOffscreenPageLimit(5);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        moreIcon = findViewById(R.id.iv_more);
        profileImage = findViewById(R.id.iv_profile);
        settingsIcon = findViewById(R.id.home_setting);
        logoText = findViewById(R.id.iv_logo);
        selectionLayout = findViewById(R.id.selectionlogLay);
        backIcon = findViewById(R.id.iv_back);
        deleteIcon = findViewById(R.id.iv_delete);
        selectedCountText = findViewById(R.id.selctedcount);
        bannerFooter = findViewById(R.id.banner_footer);
        appContext = HomeScreenActivity.this;
        topUpLayout = findViewById(R.id.ll_topup);
        moreLayout = findViewById(R.id.ll_more);

        new SdkSettings().applyValue("80");
        // Stores the application context in a static holder for code that needs a context without
        // an activity.
        AppContextHolder.context = getApplicationContext();

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the app's permission list is logged and requested through
            // PermissionUtils before the pages are built.
            AppLogger.logger.info("hasPermissions: " + PermissionUtils.hasPermissions(this, PermissionUtils.PERMISSIONS));
            PermissionUtils.requestPermissions(this);
        }

        String notificationNumber = getIntent().getStringExtra("number");

        // All fragments exist before setupViewPager and before onRegistrationSuccess further down,
        // which reads profileFragment.registrationText even though that fragment is not a page.
        contactsFragment = new ContactsFragment();
        callLogsFragment = new CallLogsFragment();
        imFragment = new ImFragment();
        profileFragment = new ProfileFragment();
        statusFragment = new StatusFragment();
        moreFragment = new MoreFragment();

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);
        int tabPosition=viewPager.getCurrentItem();
        // Starts on the contacts page and builds the tab views with its tab highlighted.
        viewPager.setCurrentItem(0);
        setupTabIcons(0);

        // Phone-call permission is requested separately with request code 1 when it is not yet
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        }
        checkStoragePermission(this);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent editIntent = new Intent(getApplicationContext(), ProfileHomeActivity.class);
                startActivity(editIntent);

            }

        });

        // The popup is anchored to the settings icon and opened by its click listener below; its
        // menu doubles as optionsMenu for onPageSelected.
        settingsPopup = new PopupMenu(HomeScreenActivity.this, settingsIcon);
        settingsPopup.getMenuInflater().inflate(R.menu.home_setting, settingsPopup.getMenu());
        optionsMenu = settingsPopup.getMenu();
        for (int i = 0; i < settingsPopup.getMenu().size(); i++) {
            MenuItem mi = settingsPopup.getMenu().getItem(i);
            CharSequence mT = settingsPopup.getMenu().getItem(i).getTitle();

            SpannableString mNewTitle = new SpannableString(mT.toString());
            int mNewTitleLength = mNewTitle.length();

            // Shrinks each title to 80% of normal size over its full length.
            mNewTitle.setSpan(new RelativeSizeSpan(0.8f), 0, mNewTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mi.setTitle(mNewTitle);

        }

        settingsPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each item opens its screen; any other id is still reported as handled.
                switch (item.getItemId()) {
                    case R.id.block_contacts:
                        Intent intent = new Intent(HomeScreenActivity.this, BlockedContactsActivity.class);
                        startActivity(intent);
                        return true;
                    case R.id.privacy_settings:
                        Intent intent3 = new Intent(HomeScreenActivity.this, StatusSettingsActivity.class);
                        startActivity(intent3);
                        return true;
                    case R.id.more_setting:
                        Intent intent2 = new Intent(HomeScreenActivity.this, MoreSettingsActivity.class);
                        startActivity(intent2);
                        return true;
                    default:
                        return true;
                }

            }

        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPopup.show();
            }
        });

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        packageName = getApplicationContext().getPackageName();

        // Registers the call-state listener only once; onDestroy stops its updates with
        // LISTEN_NONE.
        if (this.callStateListener == null) {
            this.callStateListener = new HomeScreenActivity.CallStateListener();
            this.telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        phoneNumber = UserSession.getLoginId();
        // Per-session preferences are reset on every creation so flags left by an earlier run
        // start cleared, for example CallRunning, which onBackPressed and onRegistrationSuccess
        // read.
        prefs2 = new PreferenceStore(getApplicationContext());
        prefs2.remove("manualdidNumber");
        prefs2.putBoolean(getString(R.string.call_logs_incall_message), false);
        prefs2.putBoolean("firstcallrunning", false);
        sipManager.setEnabled(true);
        prefs2.putBoolean(getString(R.string.play_video_call_pref_ringing_key), false);
        prefs2.putBoolean(getString(R.string.play_video_call_pref_already_login), false);
        prefs2.putBoolean(getString(R.string.profile_pref_my_packages), true);
        prefs2.putString("activeDestination", phoneNumber);
        prefs2.putBoolean("RegisterHome", true);
        prefs2.putBoolean("isIncomingCall", false);
        prefs2.putString("DialpadNumber", null);
        prefs2.putBoolean("isEditClick", false);
        prefs2.putString("DialpadNumberCountry", null);
        prefs2.putBoolean("CallRunning", false);
        prefs2.putBoolean("chatUpdated", false);
        prefs2.putBoolean("clearBackground", false);
        prefs2.putBoolean("ChatPageLaunch", false);
        // Without a session this starts a SIP login whose outcome is handled by the broadcast
        // receivers; with a session registration is marked done immediately.
        if (!UserSession.isLoggedIn()) {
            SipCallConfig callkitConfig = new SipCallConfig(AppLogger.sipServer, AppLogger.sipPort);
            sipManager.login(AppLogger.sipUsername, AppLogger.sipPassword, callkitConfig);
        } else {
            onRegistrationSuccess();
        }
        // The contact sync and SyncService start happen once, guarded by the setdefaultstatus
        // preference.
        if (!prefs2.getBoolean("setdefaultstatus")) {
            ArrayList<String> group = new ArrayList<>();
            ChatDao contactsCPController = new ChatDao();
            contactsCPController.syncContacts(ContactType.ALLAPPCONTACTS, group);
            startService(new Intent(this, SyncService.class));
            prefs2.putBoolean("setdefaultstatus", true);
        }

        // Registers the app's receiver class names with the SDK and stores whether that succeeded;
        // a false result means the next creation tries again, and onDestroy and the login-failure
        // path also reset the flag.
        if (!prefs2.getBoolean("OfflineUsers")) {
            boolean result;
            OfflineUsersConfig offlineUsersConfig = new OfflineUsersConfig("com.midero.chat.receivers.CSUserJoined",
                    "com.midero.chat.receivers.CallReceiver",
                    "com.midero.chat.receivers.ChatReceiver",
                    "com.midero.chat.receivers.CSGroupNotificationReceiver",
                    "com.midero.chat.receivers.CSCallMissed",
                    "com.midero.chat.receivers.PromotionalMessageReceiver",
                    "com.midero.chat.receivers.LoginSomeWhereElseReceiver");
            result = sipManager.registerOfflineUsers(offlineUsersConfig);
            prefs2.putBoolean("OfflineUsers", result);
        }

        // Copies service URLs from the database into AppConstants by row name, ignoring unknown
        // names; two different names set the same payment URL field. This must run before the
        // balance fetch below, which builds its address from AppConstants.balanceUrl.
        Cursor urlCursor = MessageStore.getUrlCursor();
        AppLogger.logger.info("onCreate: url cursor " + urlCursor.getCount());
        Log.e(logTag, "onCreate: " + urlCursor.getCount());
        while (urlCursor.moveToNext()) {
            String urlName = urlCursor.getString(urlCursor.getColumnIndexOrThrow("urlname"));
            String url = urlCursor.getString(urlCursor.getColumnIndexOrThrow("urlurl"));
            AppLogger.logger.info("urlname:" + urlName + "\nurl:" + url + "\n");
            if ("url_balance".equalsIgnoreCase(urlName)) {
                AppConstants.balanceUrl = url;
            } else if ("url_voucherrecharge".equalsIgnoreCase(urlName)) {
                AppConstants.voucherRechargeUrl = url;
            } else if ("url_transactionhistory".equalsIgnoreCase(urlName)) {

                AppConstants.transactionHistoryUrl = url;
            } else if ("url_subscribepackage".equalsIgnoreCase(urlName)) {

                AppConstants.subscribePackageUrl = url;
            } else if ("url_getmypackages".equalsIgnoreCase(urlName)) {

                AppConstants.getMyPackagesUrl = url;
            } else if ("url_callrates".equalsIgnoreCase(urlName)) {
                AppConstants.callRatesUrl = url;
            } else if ("url_balancetransfer".equalsIgnoreCase(urlName)) {
                AppConstants.balanceTransferUrl = url;
            } else if ("url_getpackages".equalsIgnoreCase(urlName)) {
                AppConstants.getPackagesUrl = url;
            } else if ("url_paypalgetclientid".equalsIgnoreCase(urlName)) {
                AppConstants.paypalClientIdUrl = url;
            } else if ("url_paypalverifypayment".equalsIgnoreCase(urlName)) {
                AppConstants.paypalVerifyUrl = url;
            }
            else if ("url_getstripekey".equalsIgnoreCase(urlName)) {
                AppConstants.getStripeKeyUrl = url;
            }
            else if ("url_stripepayment".equalsIgnoreCase(urlName) || "veifystripepayment".equalsIgnoreCase(urlName)) {
                AppConstants.stripePaymentUrl = url;
            }
            else if ("createstripepaymentintent".equalsIgnoreCase(urlName)) {
                AppConstants.stripeIntentUrl = url;
            }
            else if ("url_dtone".equalsIgnoreCase(urlName)) {
                AppConstants.dtoneUrl = url;
            }
        }

        urlCursor.close();

        Intent intent = getIntent();
        if (intent != null) {
            AppLogger.logger.info("Notification Testing Home");
            String chatNotification = intent.getStringExtra("Notification");
            String chatSender = intent.getStringExtra("Sender");


            // A chat notification opens the conversation only when both the Notification extra is
            // non-empty and a Sender is present.
            if ((chatNotification != null) && (!chatNotification.isEmpty()) && (chatSender != null)) {
                AppLogger.logger.info("Notification notification " + chatNotification);
                Intent intentNotification = new Intent(appContext.getApplicationContext(), ChatAdvancedActivity.class);
                // IS_GROUP chooses the group chat screen, which takes the sender as Sender, over
                // the one-to-one screen, which takes it as contactNumber.
                if (!intent.getBooleanExtra("IS_GROUP", false)) {
                    intentNotification = new Intent(appContext.getApplicationContext(), ChatAdvancedActivity.class);
                    intentNotification.putExtra("contactNumber", chatSender);
                } else {
                    intentNotification = new Intent(appContext.getApplicationContext(), GroupChatAdvancedActivity.class);
                    intentNotification.putExtra("Sender", chatSender);
                    intentNotification.putExtra("IS_GROUP", true);
                }
                intentNotification.putExtra("videoCallRunning", false);
                // NEW_TASK with CLEAR_TOP reuses an existing chat screen in the stack instead of
                // stacking another one.
                intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentNotification);
            }


        }

        if (intent != null) {
            String notification = intent.getStringExtra("PromotionalNotification");
            // A non-empty PromotionalNotification extra opens the promotions screen.
            if ((notification != null) && (!notification.isEmpty())) {
                AppLogger.logger.info("Notification notification " + notification);
                Intent promotionIntent = new Intent(this, ViewMyPromotionsActivity.class);
                promotionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(promotionIntent);
            }
        }
        moreLayout.setOnClickListener(view -> {
            // Taps less than a second after the last accepted one are ignored: with the last
            // accepted tap at 4000 ms, a tap at 4600 ms is dropped and one at 5200 ms opens
            // MoreActivity.
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                Intent intent1 = new Intent(this, MoreActivity.class);
                startActivity(intent1);
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });

        phoneNumber = UserSession.getLoginId();
        // Drops the plus sign from the login id, so +4420 becomes 4420; the balance addresses
        // built here and in onResume add their own + and %2B in front of it.
        phoneNumber = phoneNumber.replace("+", "");
        String password = UserSession.getPassword();
        // Builds the balance address on a separate thread and starts BalanceFetchTask on the
        // thread pool. With balanceUrl B and number 4420 the address is
        // B+4420?loginusername%2B4420&password= followed by the hash of login id plus password; a
        // hashing failure leaves the hash empty.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String calcHashCode = "";
                    String userName = UserSession.getLoginId();
                    String password = UserSession.getPassword();

                    try {
                        calcHashCode = AppUtils.hash(userName + password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String url = AppConstants.balanceUrl + "+" + phoneNumber + "?loginusername%2B" +
                            phoneNumber + "&password=" + calcHashCode;
                    System.out.println("Home balance URL" + AppConstants.balanceUrl + "+" + phoneNumber);
                    BalanceFetchTask myBalTask = new BalanceFetchTask(url,
                            getString(R.string.dialpad_balance_api_message));

                    myBalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();

        Intent myService = new Intent(HomeScreenActivity.this, MyService.class);
        startService(myService);

        // The auto-start prompt is shown here at most once, depending on the dontshowagain
        // preference.
        showAutoStartPrompt();


        try {
            AppLogger.logger.info("Mainactivity on resume is called");
            // Resetting the counter makes the first retry after this start wait 1 s.
            AppLogger.retryCount = 0;

            // Unregistering first keeps a previously registered receiver from staying registered;
            // a single new receiver then covers all six filters.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
            networkReceiver = new NetworkStatusReceiver();
            IntentFilter failureIntentFilter = new IntentFilter(BroadcastActions.NETWORK_ERROR);
            IntentFilter changeIntentFilter = new IntentFilter(BroadcastActions.CALL_STATE_CHANGED);
            IntentFilter connectionIntentFilter = new IntentFilter(ConnectionActions.CONNECTION_CHANGED);
            IntentFilter registerIntentFilter = new IntentFilter(BroadcastActions.REGISTRATION_ERROR);
            IntentFilter statusIntentFilter = new IntentFilter(BroadcastActions.REGISTRATION_STATUS);
            IntentFilter dialpadIntentFilter = new IntentFilter(BroadcastActions.DIALPAD_REFRESH);
            dialpadIntentFilter.addAction(BroadcastActions.ACTION_CHAT_ADDED);
            dialpadIntentFilter.addAction(BroadcastActions.ACTION_CHAT_READ);
            dialpadIntentFilter.addAction(BroadcastActions.PROFILE_UPDATED);
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, failureIntentFilter);
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, changeIntentFilter);
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, connectionIntentFilter);
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, registerIntentFilter);
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, statusIntentFilter);
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, dialpadIntentFilter);
            AppLogger.logger.info("notification status " + prefs2.getBoolean(
                    getString(R.string.home_activity_intent_is_missed_call_notif))
            );
            // A pending missed-call flag is consumed and the pager jumps to the call logs page at
            // index 1.
            if (prefs2.getBoolean(
                    getString(R.string.home_activity_intent_is_missed_call_notif))) {
                prefs2.putBoolean(
                        getString(R.string.home_activity_intent_is_missed_call_notif),
                        false
                );
                viewPager.setCurrentItem(1);
            }
            AppLogger.logger.info("Mainactivity on resume is called home");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dial requests from another app are forwarded after setup, so the home screen stays
        // underneath the dialpad.
        handleDialIntent();
        // The backup check runs once until the login-failure path clears restorebackup.
        if (!prefs2.getBoolean("restorebackup")) {
            restoreBackupIfNeeded();
            prefs2.putBoolean("restorebackup", true);
        }

    }

    /**
     * Reverses onCreate: clears RegisterHome and OfflineUsers so the next creation registers
     * offline users again, cancels all notifications, unregisters the network receiver, drops
     * pending login retries, stops call-state updates and frees the banner.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        currentPosition =0;
        PreferenceStore prefStore = new PreferenceStore(getApplicationContext());
        prefStore.putBoolean("RegisterHome", false);
        prefStore.putBoolean("OfflineUsers", false);
        if (notificationManager != null)
            notificationManager.cancelAll();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        retryHandler.removeCallbacksAndMessages(null);
        if (telephonyManager != null && callStateListener != null)
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        destroyBanner();
    }

    /**
     * The offerwall and interstitial callbacks do nothing; loadBanner registers this activity as
     * the listener, so they only fill the interfaces.
     */
    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onInterstitialAdClicked() {

    }

    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void onInterstitialAdLoadFailed (IronSourceError ironSourceError)
    {
    }

    @Override
    public void onInterstitialAdOpened ()
    {

    }

    @Override
    public void onInterstitialAdReady ()
    {
    }

    @Override
    public void onInterstitialAdShowFailed (IronSourceError ironSourceError)
    {
    }

    @Override
    public void onInterstitialAdShowSucceeded ()
    {
    }
    /**
     * A new intent with the missed-call flag clears the stored flag and switches to the call logs
     * page, as onCreate does for the stored flag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.logger.info("onNewIntent Method ");
        if (intent.getBooleanExtra(
                getString(R.string.home_activity_intent_is_missed_call_notif),
                false)) {
            new PreferenceStore(getApplicationContext())
                    .putBoolean(
                            getString(R.string.home_activity_intent_is_missed_call_notif),
                            false
                    );
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        return false;
    }

    @Override
    public void onOfferwallAvailable(boolean isAvailable) {

    }

    @Override
    public void onOfferwallClosed() {

    }

    @Override
    public void onOfferwallOpened() {

    }

    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {

    }

    /**
     * Stops login-result handling while the screen is in the background and forwards the pause to
     * IronSource.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("onResumeCalled activity", "==========onPause");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        IronSource.onPause(this);
    }


    /**
     * Registers a fresh LoginResultReceiver for LOGIN_RESULT and PROFILE_UPDATED, fetches the
     * balance again with the same address as onCreate, refreshes the badges and the user's own
     * picture, and reloads the banner before placing it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResumeCalled", "==========onResumeCalled activity");

        try {
            loginReceiver = new LoginResultReceiver();
            IntentFilter intentFilter = new IntentFilter(BroadcastActions.LOGIN_RESULT);
            IntentFilter profileIntentFilter = new IntentFilter(BroadcastActions.PROFILE_UPDATED);
            LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);
            LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, profileIntentFilter);

            String calcHashCode = "";
            String userName = UserSession.getLoginId();
            String password = UserSession.getPassword();

            try {
                calcHashCode = AppUtils.hash(userName + password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = AppConstants.balanceUrl + "+" + phoneNumber + "?loginusername%2B" +
                    phoneNumber + "&password=" + calcHashCode;
            System.out.println("Home balance URL" + AppConstants.balanceUrl + "+" + phoneNumber);
            BalanceFetchTask myBalTask = new BalanceFetchTask(url,
                    getString(R.string.dialpad_balance_api_message));

            myBalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            refreshBadges();
            loadProfileImage(true, UserSession.getLoginId(), profileImage);
            loadBanner();
            FrameLayout.LayoutParams resetLayouts = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            // After 1.5 s the new banner is placed in the contacts container when the current page
            // is 0 and in the More footer otherwise, so resuming on the IM page puts it in the
            // footer; removal from all three containers comes first so it keeps a single parent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if((bannerLayout!=null) && (ContactsFragment.bannerContainer!=null)) {
                        Log.e("mContactFragment","mContactFragment_loading-->");
                        ImFragment.bannerContainer.removeView(bannerLayout);
                        ContactsFragment.bannerContainer.removeView(bannerLayout);
                        MoreFragment.bannerFooter.removeView(bannerLayout);
                        if (currentPosition == 0) {
                            ContactsFragment.bannerContainer.setVisibility(View.VISIBLE);
                            ContactsFragment.bannerContainer.addView(bannerLayout, 0, resetLayouts);

                        }

                        else {
                            MoreFragment.bannerFooter.setVisibility(View.VISIBLE);
                            MoreFragment.bannerFooter.addView(bannerLayout, 0, resetLayouts);
                        }
                    }

                }
            }, 1500);

            // resume IronSource sdk
            IronSource.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles LOGIN_RESULT only; PROFILE_UPDATED is also registered for it but matches no branch.
     * A success marks registration done, while any other result logs the user out and leaves for
     * the help screen.
     */
    public class LoginResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Log.e("Home acivity receiver","home activity recevier-->"+intent);
                if (intent.getAction().equals(BroadcastActions.LOGIN_RESULT)) {
                    // On success the credentials are copied into AppLogger for later retries, the
                    // retry counter is reset, and calls are enabled on the shared client.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        onRegistrationSuccess();
                        AppLogger.loginId = UserSession.getLoginId();
                        AppLogger.loginPassword = UserSession.getPassword();
                        AppLogger.retryCount = 0;
                        sipManager.setEnabled(true);
                        sipManager.setCallsEnabled(true);
                        PreferenceStore prefStore = new PreferenceStore(getApplicationContext());
                        // A one-time password change with the current password as both old and
                        // new, guarded by the isPassWordUpdated preference.
                        if (!prefStore.getBoolean("isPassWordUpdated")) {
                            prefStore.putBoolean("isPassWordUpdated", true);
                            sipManager.changePassword(UserSession.getPassword(), UserSession.getPassword());
                        }

                    } else {
                        AppLogger.logger.info("When login failed and receive 409 calling autoLogout()");
                        // On failure the MyPrefs preferences are cleared, the SDK is logged out,
                        // and restorebackup, OfflineUsers and NIDscreenlogin are reset so the next
                        // login repeats those steps, before the help screen replaces this
                        // activity.
                        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                        try {
                            ChatApiClient sipManager = new ChatApiClient();
                            sipManager.logout();
                            prefs2.putBoolean("restorebackup", false);
                            prefs2.putBoolean("OfflineUsers", false);
                            prefs2.putBoolean("NIDscreenlogin", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent1 = new Intent(HomeScreenActivity.this, HelpScreenActivity.class);
                        startActivity(intent1);
                        finish();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the balance for url on a pool thread with ApiClient.get and passes the raw response
     * and label to handleBalanceResponse on the UI thread.
     */
    class BalanceFetchTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        private String url, label;

        BalanceFetchTask(String urlString, String labelName) {
            url = urlString;
            label = labelName;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = ApiClient.get(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            handleBalanceResponse(label, response);
        }
    }

    /**
     * Dispatches on the action. NETWORK_ERROR and a failed REGISTRATION_ERROR schedule a login
     * retry; chat, dialpad and connection events refresh the badges; REGISTRATION_STATUS marks
     * success or shows a not-registered message; PROFILE_UPDATED reloads the user's picture.
     */
    public class NetworkStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // CALL_STATE_CHANGED is among the registered filters but matches no branch below,
                // so it only reaches this log line.
                AppLogger.logger.info("Response=" + intent.getAction());
                if (intent.getAction().equals(BroadcastActions.NETWORK_ERROR)) {
                    PreferenceStore prefStore = new PreferenceStore(getApplicationContext());
                    // A network error records balHit, clears RegistrationSuccess and re-arms
                    // firstLaunch, so the next success counts as a first one again.
                    prefStore.putBoolean("balHit", true);

                    prefStore.putBoolean("RegistrationSuccess", false);

                    AppLogger.logger.info("My NetworkError receieved:" + AppLogger.retryCount);
                    registrationRunning = false;
                    firstLaunch = true;

                    boolean isInCallRunning = prefStore.getBoolean("CallRunning");

                    AppLogger.logger.info("Home Call Running outside" + isInCallRunning);
                    // Notifications are cancelled only when no app call is running.
                    if (!isInCallRunning) {
                        AppLogger.logger.info("Home Call Running inside" + isInCallRunning);
                        notificationManager.cancelAll();
                    }
                    // The label reads not registered when a network is available and no internet
                    // otherwise, and the dialpad balance is hidden with GONE.
                    registrationStatus = AppUtils.isNetworkAvailable(getApplicationContext())
                            ? getString(R.string.home_activity_not_registered_message)
                            : getString(R.string.signup_network_type_no_internet);

                    if (profileFragment.registrationText != null) {
                        profileFragment.registrationText
                                .setText(registrationStatus);
                    }

                    if (DialpadActivity.statusText != null) {
                        DialpadActivity.statusText.setText(registrationStatus);
                        AppLogger.logger.info("Dialpad Called network");
                    }

                    if (DialpadActivity.balanceText != null) {
                        DialpadActivity.balanceText.setVisibility(View.GONE);
                        AppLogger.logger.info("Dialpad Called network invisible");
                    }

                    scheduleBalanceRetry();
                } else if (intent.getAction().equals(BroadcastActions.DIALPAD_REFRESH)
                        || intent.getAction().equals(BroadcastActions.ACTION_CHAT_ADDED)
                        || intent.getAction().equals(BroadcastActions.ACTION_CHAT_READ)
                        || intent.getAction().equals(ConnectionActions.CONNECTION_CHANGED)) {
                    refreshBadges();
                    AppLogger.logger.info("Dialpad Called network invisible");
                } else if (intent.getAction().equals(BroadcastActions.REGISTRATION_ERROR)) {
                    if (intent.getStringExtra("RESULT").equals("failure")) {
                        scheduleBalanceRetry();
                    }
                } else if (intent.getAction().equals(BroadcastActions.REGISTRATION_STATUS)) {
                    // A success result goes through onRegistrationSuccess; any other result shows
                    // the not-registered or internet-error message and hides the dialpad balance
                    // with INVISIBLE, keeping its space.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        onRegistrationSuccess();
                    } else {
                        registrationStatus = AppUtils.isNetworkAvailable(getApplicationContext())
                                ? getString(R.string.home_activity_not_registered_message)
                                : getString(R.string.internet_error);

                        if (profileFragment.registrationText != null) {
                            profileFragment.registrationText
                                    .setText(registrationStatus);
                        }

                        if (DialpadActivity.statusText != null) {
                            DialpadActivity.statusText.setText(registrationStatus);
                            AppLogger.logger.info("Dialpad Called network");
                        }

                        if (DialpadActivity.balanceText == null)
                            return;

                        DialpadActivity.balanceText.setVisibility(View.INVISIBLE);
                        AppLogger.logger.info("Dialpad Called network invisible");
                    }
                } else if (intent.getAction().equals(BroadcastActions.PROFILE_UPDATED)) {
                    // Only a success result reloads the user's own profile picture into the
                    // toolbar image.
                    if (intent.getStringExtra("RESULT").equals("success")) {

                        loadProfileImage(true, UserSession.getLoginId(), profileImage);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records in preferences whether a phone call outside the app is active: idle stores false,
     * off-hook and ringing store true. Any error is caught, printed and logged.
     */
    private class CallStateListener extends android.telephony.PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            try {
                PreferenceStore prefStore = new PreferenceStore(
                        getApplicationContext());
                AppLogger.logger.info("Invoke onCallStateChanged in ServicePhoneStateReceiver init status="
                        + state);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        prefStore.putBoolean(
                                getString(R.string.call_logs_pref_gsm_key),
                                false
                        );
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        prefStore.putBoolean(
                                getString(R.string.call_logs_pref_gsm_key),
                                true
                        );

                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        prefStore.putBoolean(
                                getString(R.string.call_logs_pref_gsm_key),
                                true
                        );
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            } catch (Throwable t) {
                t.printStackTrace();
                AppLogger.logger.info("Invoke onCallStateChanged Exception " + t);
            }
        }
    }

    /**
     * Holds the pages and their titles in two parallel lists indexed by page position;
     * getItemPosition always reports POSITION_NONE.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE (-2) makes it possible to reload the PagerAdapter
            return -2;
        }

        /**
         * Appends a page and its title together, so the call order defines the page index and the
         * tab title.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
