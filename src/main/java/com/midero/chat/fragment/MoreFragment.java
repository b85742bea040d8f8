/*
 * Shows the "More" tab as a list of seventeen menu entries and turns each tapped position into an
 * action: opening another screen, signing out or sharing an invite. Titles and icons sit in two
 * arrays matched by index, and the click listener's switch uses that same index, so all three must
 * keep the same order. Many entries first check network access and the registration status read
 * from HomeScreenActivity. Every entry also passes a one-second tap guard that all entries share
 * through lastClickTime. Sign-out uses a static dialog that is built only when none exists, and
 * the invite entry builds a share chooser limited to matching apps.
 */
package com.midero.chat.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.midero.chat.InappPurchase.InAppPurchaseActivity_New;
import com.midero.chat.R;
import com.midero.chat.activity.BalanceTransferActivity;
import com.midero.chat.activity.CurrencyActivity;
import com.midero.chat.activity.DialpadActivity;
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
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.PreferenceStore;

import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends Fragment {
    /**
     * Filled in onCreateView from string resources, in the same order as menuIcons; index i of
     * both arrays describes list position i.
     */
    private String[] menuTitles;
    /**
     * Seventeen icons, positions 0 to 16, matching menuTitles and the cases of the click switch;
     * adding or moving an entry means changing all three together.
     */
    private int[] menuIcons = {R.drawable.ic_add_credit, R.drawable.ic_send_money,
            R.drawable.ic_shopping, R.drawable.ic_buy_airtime_data, R.drawable.ic_voucher_recharge,
            R.drawable.ic_subscribe_packages, R.drawable.ic_balance_transfer,
            R.drawable.ic_call_rates, R.drawable.ic_transaction_history, R.drawable.ic_font_size,
            R.drawable.ic_language_support, R.drawable.ic_change_currency, R.drawable.ic_support,
            R.drawable.ic_notifications, R.drawable.ic_invite_friend, R.drawable.ic_reset_password, R.drawable.ic_sign_out};
    private MenuAdapter menuAdapter;
    private Typeface typeface;
    Handler handler = new Handler();
    private View rootView;
    /**
     * Holds the session login id with every "+" removed, for example "+4912345" becomes "4912345".
     */
    private String loginId = "";
    private IronSourceBannerLayout bannerLayout;
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds; all menu entries share it,
     * so an accepted tap on one entry blocks taps on every entry for the next second.
     */
    private long lastClickTime = 0L;
    /**
     * Static, so one sign-out dialog is shared by all instances of this fragment; it is non-null
     * while a dialog is open, and both dialog buttons set it back to null.
     */
    public static Dialog logoutDialog = null;
    /**
     * Static reference to this layout's banner container, so code outside this fragment can reach
     * it.
     */
    public static FrameLayout bannerFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired only on the first call; later calls return the cached
        // rootView, so the adapter and listeners are set only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_more, container, false);

            // Adjusts the hosting activity's shared action bar for this tab: the app name as
            // title, the profile icon shown, the delete and back controls hidden.
            View actionbar = getActivity().findViewById(R.id.home_layout);
            ((TextView) actionbar.findViewById(R.id.iv_logo)).setText(R.string.app_name);
            actionbar.findViewById(R.id.iv_profile).setVisibility(View.VISIBLE);
            actionbar.findViewById(R.id.msg_delete).setVisibility(View.GONE);
            actionbar.findViewById(R.id.back_end).setVisibility(View.GONE);

            //IronSource Declaration
            bannerFooter = rootView.findViewById(R.id.banner_footer);
            bannerLayout = HomeScreenActivity.bannerLayout;
            FrameLayout.LayoutParams rlBannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            String className = getString(R.string.more_activity_tag);
            // The order here sets the list positions used by the click switch below, for example
            // position 6 is balance transfer and position 16 is sign out.
            menuTitles = new String[]{getString(R.string.more_activity_list_add_credit),
                    getString(R.string.more_activity_list_send_money),
                    getString(R.string.more_activity_list_shopping),
                    getString(R.string.more_activity_list_airtime_data),
                    getString(R.string.more_activity_list_voucher_recharge),
                    getString(R.string.more_activity_list_subscribe_package),
                    getString(R.string.more_activity_list_balance_transfer),
                    getString(R.string.more_activity_list_call_rates),
                    getString(R.string.more_activity_list_transaction_history),
                    getString(R.string.more_activity_list_fontsize),
                    getString(R.string.more_activity_list_language_support),
                    getString(R.string.more_activity_list_currency),
                    getString(R.string.more_activity_list_support),
                    getString(R.string.more_activity_list_notifications),
                    getString(R.string.more_activity_list_invite_friend),
                    getString(R.string.more_activity_list_reset_password),
                    getString(R.string.more_activity_list_logout)
            };
            final ListView moreList = (ListView) rootView.findViewById(R.id.more_list);
            ImageView dialPad = (ImageView) rootView.findViewById(R.id.dialpad);
            // The typeface must be loaded before the adapter renders rows, because
            // MenuAdapter.getView reads this field for the arrow text.
            typeface = AppUtils.getRegularTypeface(getActivity());
            menuAdapter = new MenuAdapter(menuTitles, menuIcons);
            moreList.setAdapter(menuAdapter);

            // Assumes the session returns a login id here, because replace is called on the result
            // straight away.
            this.loginId = UserSession.getLoginId();
            this.loginId = this.loginId.replace("+", "");
            UserSession.refreshSession();
            final InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);


            // Picks the action from the tapped position alone; the view and id arguments are not
            // used.
            moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                    // Cases are not in numeric order, but positions 0 through 16 each have a case.
                    // Where a network or registration check fails, a toast is shown and
                    // lastClickTime is left unchanged, so the user can tap again at once.
                    switch (pos) {
                        case 0:
                            // Item 0 requires network access, then a registration status equal to
                            // the registered string (case ignored), and only then applies the
                            // one-second tap guard.
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    // Tap guard, for example a tap accepted at 5000 ms stores
                                    // 5000; a tap at 5600 gives 600 < 1000 and is ignored, while a
                                    // tap at 6100 gives 1100 and is accepted.
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    // Destroys the home screen's IronSource banner before the
                                    // purchase screen opens; items 6, 7 and 13 do the same, while
                                    // the other launches leave it in place.
                                    IronSource.destroyBanner(HomeScreenActivity.bannerLayout);
                                    startActivity(new Intent(getActivity(), InAppPurchaseActivity_New.class));

                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // no break: continues into the next item's checks
                        case 1:
                            // Reached either by a tap on item 1 or by falling through from item 0.
                            // In the fall-through path, lastClickTime was just set, so this case's
                            // one-second guard returns, unless its network or UserSession
                            // registration check returns first and shows a toast.
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                // Registration here comes from UserSession.isRegistered(), while
                                // the other gated items compare
                                // HomeScreenActivity.registrationStatus with the registered
                                // string.
                                if (UserSession.isRegistered()) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    Intent intent = new Intent(getActivity(), SendMoneyActivity.class);
                                    // SendMoneyActivity has the amount picked, then opens the
                                    // WalletTopupActivity of item 3 with it.
                                    // The "sendmoney" string "true" is what sets this entry apart.
                                    intent.putExtra("sendmoney", "true");
                                    // Starts the activity through the host activity rather than
                                    // through the fragment, unlike the other entries.
                                    getActivity().startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // no break: continues into the next item's checks
                        case 2:
                            // Item 2, or fall-through from item 1; after a launch in item 1, the
                            // fresh lastClickTime makes this case's guard return.
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    startActivity(new Intent(getActivity(), ShoppingActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // no break: continues into the next item's checks
                        case 3:
                            // Item 3, whose title is the airtime and data entry, opens
                            // WalletTopupActivity; after fall-through from item 2, the guard here
                            // returns.
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    startActivity(new Intent(getActivity(), WalletTopupActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // no break: continues into the next item's checks
                        case 4:
                            // Item 4 is the last case in the fall-through run, and its failure
                            // branches rely on the break below instead of returning.
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    startActivity(new Intent(getActivity(), VoucherRechargeActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                            }
                            // Stops the fall-through that runs from item 0 through item 4.
                            break;
                        // Balance transfer needs neither network access nor registration, only the
                        // tap guard.
                        case 6:
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            IronSource.destroyBanner(HomeScreenActivity.bannerLayout);
                            startActivity(new Intent(getActivity(), BalanceTransferActivity.class));
                            break;
                        case 7:
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            IronSource.destroyBanner(HomeScreenActivity.bannerLayout);
                            startActivity(new Intent(getActivity(), VoiceRatesWebActivity.class));
                            break;
                        // Font size is gated by network access and registration like the payment
                        // entries, although it only opens a settings screen.
                        case 9:
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    startActivity(new Intent(getActivity(), FontsizeActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                            }
                            break;
                        // Transaction history requires both network access and the registered
                        // status before the tap guard.
                        case 8:
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    startActivity(new Intent(getActivity(), TransactionHistoryActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                            }
                            break;
                        // Notifications skip the network and registration checks and destroy the
                        // banner before opening.
                        case 13:
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            IronSource.destroyBanner(HomeScreenActivity.bannerLayout);
                            startActivity(new Intent(getActivity(), NotificationsActivity.class));
                            break;
                        case 10:
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            startActivity(new Intent(getActivity(), LanguageSupportActivity.class));
                            break;
                        case 5:
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                        return;
                                    }
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    startActivity(new Intent(getActivity(), SubscriberPackagesActivity.class));
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 16:
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            // The prompt text is a fixed English literal, not a string resource,
                            // so it is not translated.
                            showLogoutDialog("Do you really want to SignOut");
                            break;
                        case 11:
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            startActivity(new Intent(getActivity(), CurrencyActivity.class));
                            break;
                        case 15:
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
                            break;
                        case 12:
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            startActivity(new Intent(getActivity(), SupportActivity.class));
                            break;
                        // Invite needs network access but not registration, and its error toast
                        // uses the internet_error string rather than network_unavail_message.
                        case 14:
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                shareApp();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                            }
                            break;

                    }

                }
            });


            // The dial pad button has no tap guard and no network or registration check.
            dialPad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), DialpadActivity.class));
                }
            });

        }
        // Logged on every call, including the calls that reuse the cached view.
        AppLogger.logger.info("MoreFragment OncreateView");
        return rootView;
    }

    /**
     * Does nothing while logoutDialog is non-null, so repeated sign-out taps cannot stack dialogs.
     */
    private void showLogoutDialog(String msg) {

        if (logoutDialog == null) {
            try {
                // Built on the host activity with a custom layout and a transparent window
                // background so that only the layout's own shape shows.
                logoutDialog = new Dialog(getActivity());

                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                logoutDialog.setContentView(R.layout.alertdialog_close);
                // Not cancelable, so Back or an outside touch does not close it; only the OK and
                // cancel buttons dismiss it and reset the static reference.
                logoutDialog.setCancelable(false);
                logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                final TextView btnOk = (TextView) logoutDialog.findViewById(R.id.btn_alert_ok);
                final TextView btncancel = (TextView) logoutDialog.findViewById(R.id.btn_alert_cancel);
                final TextView title = (TextView) logoutDialog.findViewById(R.id.tv_alert_title);
                final TextView text = (TextView) logoutDialog.findViewById(R.id.tv_alert_message);
                text.setText(msg);

                Typeface titletf = AppUtils.getTitleTypeface(getActivity());
                Typeface text32 = AppUtils.getBodyTypeface(getActivity());
                title.setTypeface(titletf);
                text.setTypeface(text32);
                btnOk.setTypeface(text32);
                btncancel.setTypeface(text32);
                // Sign-out sequence: store the current login id, call the API logout, clear the
                // session flags, then go to the login screen and finish the host activity.
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        System.out.println("check loginid" + UserSession.getLoginId());

                        PreferenceStore preferences = new PreferenceStore(getActivity());
                        // Saves the login id under "loginUsername" before logout, so the login
                        // screen can offer it again.
                        preferences.putString("loginUsername", UserSession.getLoginId());
                        // The three flags are cleared only if api.logout() returns without
                        // throwing; if it throws, the exception is printed and the steps below
                        // still run.
                        try {
                            ChatApiClient api = new ChatApiClient();
                            api.logout();
                            preferences.putBoolean("restorebackup", false);
                            preferences.putBoolean("OfflineUsers", false);
                            preferences.putBoolean("NIDscreenlogin", false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Clearing this flag happens whatever the logout call did, so the next
                        // start is treated as not logged in.
                        preferences.putBoolean(getString(R.string.splash_pref_is_already_login), false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // Passes the same login id to LoginActivity as the "loginuser" extra.
                        intent.putExtra("loginuser", UserSession.getLoginId());
                        startActivity(intent);
                        getActivity().finish();
                        // Dismissed after finish() so the dialog does not outlive its window
                        // unnoticed; nulling the static field lets a later sign-out build a new
                        // dialog.
                        logoutDialog.dismiss();
                        logoutDialog = null;
                    }
                });
                // Cancel only closes the dialog and clears the static field; no preferences or
                // session state change.
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        logoutDialog.dismiss();
                        logoutDialog = null;

                    }
                });

                if (logoutDialog != null) {
                    logoutDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a chooser limited to installed apps that accept plain-text ACTION_SEND and whose
     * package name contains one of a fixed set of substrings; if none match, nothing is started.
     */
    public void shareApp() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Lists every activity that can handle a plain-text send intent; the flags value 0 applies
        // no extra filtering.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                Log.i("Package Name", packageName);
                // Matching uses contains, so a bare substring such as "twitter" accepts any
                // package whose name includes it, and one app can add several intents if it has
                // several matching activities.
                if (packageName.contains("com.whatsapp") || packageName.contains("com.microsoft.teams") || packageName.contains("com.twitter.androids") || packageName.contains("com.facebook.katana") || packageName.contains("twitter") || packageName.contains("com.viber.voip") || packageName.contains("com.skype.raider") || packageName.contains("com.instagram.android") || packageName.contains("com.facebook.orca")) {
                    Intent targetedShare = new Intent();
                    // Each intent is pinned to the exact activity found, with setComponent and
                    // with setPackage, so the chooser lists that target and no other handler.
                    targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    targetedShare.setAction(Intent.ACTION_SEND);
                    targetedShare.setType("text/plain");
                    // The text sent is AppConstants.inviteMessage, and the subject is the literal
                    // "Subject".
                    targetedShare.putExtra(Intent.EXTRA_TEXT, AppConstants.inviteMessage);
                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    targetedShare.setPackage(packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                System.out.println("Have Intent");
                // The first matching intent becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS; for example, three matches give one main intent plus two
                // initial intents.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

                startActivity(chooserIntent);
            } else {
                // With no match the method only prints to the console; the user sees no toast.
                System.out.println("Do not Have Intent");
            }
        }
    }

    /**
     * ArrayAdapter that draws each row from the paired arrays; it reads the enclosing fragment's
     * typeface field and its getActivity(), so it is only used while the fragment is attached.
     */
    class MenuAdapter extends ArrayAdapter<String> {
        private int[] icons;
        private String[] titles;

        /**
         * Passes titles to ArrayAdapter so the row count equals titles.length; icons must be at
         * least as long, or getView fails at higher positions.
         */
        public MenuAdapter(String[] titles, int[] icons) {
            super(getActivity(), R.layout.more_list_item, titles);
            this.titles = titles;
            this.icons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only when convertView
            // is null; inflating with a null parent means the layout's root layout parameters are
            // not applied.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.more_list_item, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView next = (TextView) convertView.findViewById(R.id.next);
            // The title typeface is fetched again on every bind, while the arrow text uses the
            // typeface cached in onCreateView.
            title.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            next.setTypeface(typeface);
            // Icon and title are both taken by the same position, which is why the two arrays must
            // stay aligned.
            icon.setImageResource(icons[position]);
            title.setText(titles[position]);
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logger.info("MoreFragment onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logger.info("MoreFragment onpause");
    }

    /**
     * When a pager-style host marks this fragment visible after it is already resumed, onResume is
     * called by hand so its visible-only work runs again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A hint of false, or a fragment not yet resumed, does nothing here; the normal lifecycle
        // call to onResume covers the second case.
        if (isVisibleToUser) {
            if (isResumed()) {
                onResume();
            }
        }

    }

    /**
     * Runs both from the lifecycle and from setUserVisibleHint, so anything added here can run
     * more than once per resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logger.info("MoreFragment onresume");
        try {
            // Returns early while the fragment is not the visible page, so only the first log line
            // is written in that case.
            if (!getUserVisibleHint()) {
                return;
            }
            AppLogger.logger.info("Mainactivity on resume is called More");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
