/*
 * Shows the user's contacts as a searchable, sectioned list with two tabs, all contacts and
 * favourites, and hosts an IronSource banner ad beneath it. Rows come from UserSession cursors.
 * queryContacts turns them into ContactItem lists and keeps a separate cached copy for each tab,
 * and loadContacts builds fresh adapters over the current list. Broadcasts feed in from two
 * places: a global "LoadContacts" broadcast starts a server contact sync when the list is empty,
 * and local broadcasts send data-change actions to refreshForAction, which re-queries rows and
 * updates the empty-state text. onAttach must store the activity before onCreateView runs, because
 * view setup, adapter creation and receiver registration all read that field, and onDetach clears
 * it so that late broadcasts are ignored.
 */
package com.midero.chat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.midero.chat.R;
import com.midero.chat.activity.CreateGroupActivity;
import com.midero.chat.activity.DialpadActivity;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.PermissionUtils;
import com.midero.chat.utils.PreferenceStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import voip.sdk.constants.BroadcastActions;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;
import app.text.phone.number.PhoneNumberHelper;
import app.chat.adapter.ContactsDataAdapter;
import app.chat.adapter.SectionedListAdapter;
import app.chat.ui.model.ContactItem;

import java.util.ArrayList;

/**
 * The fragment is registered as the offerwall and interstitial listener in initIronSource. Every
 * callback from those two interfaces does nothing, and onOfferwallAdCredited returns false.
 */
public class ContactsFragment extends Fragment implements OfferwallListener, InterstitialListener {

    private TextView searchLabel;
    private TextView allContactsTab;
    private TextView flowContactsTab;
    private ImageView addButton;
    private ImageView dialpadButton;
    private ImageView cancelFab;
    private TextView noContactsView;
    public static boolean contactsLoaded = false;
    /**
     * Its text decides whether queryContacts and refreshForAction run a search query or load the
     * full list for the current tab.
     */
    public EditText searchInput;
    private TextView searchCancel;
    private ListView contactsList;
    private LinearLayout moreOptionsLayout, groupAddLayout, contactAddLayout, dialpadLayout;
    /**
     * False means the all-contacts tab and true means the favourites tab. It picks which
     * UserSession query runs, which column names are read, and which cache list is written or
     * reused.
     */
    private boolean favouritesMode = false;

    private ContactsDataAdapter contactsAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Holds the rows the adapter is built over. A fresh load clears and refills this same list
     * object, but a cached load replaces it with a new copy.
     */
    private ArrayList<ContactItem> currentContacts = new ArrayList<>();

    /**
     * Per-tab caches. Each is replaced by a copy of currentContacts after a fresh load for its
     * tab, and it is read back when the tab is reopened without a fresh query.
     */
    private ArrayList<ContactItem> allContactsList = new ArrayList<>();
    private ArrayList<ContactItem> favouriteContactsList = new ArrayList<>();
    /**
     * Holds one name per entry of currentContacts, in the same order, and is handed to
     * SectionedListAdapter together with the contacts adapter.
     */
    private ArrayList<String> contactIds = new ArrayList<String>();
    private Typeface typeface;
    private FragmentActivity activity;
    private String logTag = "ContactsFragment";
    private View rootView;
    /**
     * Passed to startActivityForResult when the group-creation screen is opened.
     */
    private int createGroupRequestCode = 11;
    /**
     * Static, so it always points at the container from the most recently built view.
     * queryContacts and the search watcher hide or show it, and initBanner puts the ad inside it.
     */
    public static FrameLayout bannerContainer;
    View fabContactLayout;

    private IronSourceBannerLayout banner;

    /**
     * Shown only while a search has matched at least one favourite row, and hidden otherwise, as
     * decided in queryContacts and the search watcher.
     */
    public static TextView favouritesLabel;






    /**
     * Builds the view once and caches it in rootView, so a later call returns the same view and
     * skips listener setup, the initial load and the registration of both receivers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

            searchLabel = rootView.findViewById(R.id.tv_contacts_search);
            searchInput = rootView.findViewById(R.id.et_contacts_search);
            noContactsView = rootView.findViewById(R.id.tv_nocontacts);


            allContactsTab = rootView.findViewById(R.id.tv_all_contacts);
            flowContactsTab = rootView.findViewById(R.id.tv_flow_contacts);


            addButton = rootView.findViewById(R.id.iv_contacts_add);
            dialpadButton = rootView.findViewById(R.id.iv_dialpad);
            fabContactLayout = rootView.findViewById(R.id.fab_contact_layout);
            moreOptionsLayout = rootView.findViewById(R.id.ic_contacts_more);
            groupAddLayout = rootView.findViewById(R.id.group_contact_add);
            contactAddLayout = rootView.findViewById(R.id.contact_add);

            favouritesLabel = rootView.findViewById(R.id.tv_favourites);

            dialpadLayout = rootView.findViewById(R.id.dialpad);
            cancelFab = rootView.findViewById(R.id.cancel_fab);
            contactsList = rootView.findViewById(R.id.lv_contacts);
            searchCancel = rootView.findViewById(R.id.tv_contacts_search_cancel);

            bannerContainer = rootView.findViewById(R.id.banner_footer);

            MoreFragment moreFragment = new MoreFragment();

            // Unregistered in onDestroy. It is registered only when the view is first built.
            getActivity().registerReceiver(this.loadContactsReceiver, new IntentFilter("LoadContacts"));
            // activity stays null when onAttach got a context that is not an Activity. In that
            // case the keyboard manager is never set, and onResume checks for that before hiding
            // the keyboard.
            if (activity != null) {
                this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



                // This local variable hides the field of the same name. The label font goes to the
                // search label and cancel button, while the field gets the text font that the
                // search input and the two tabs use below.
                Typeface typeface = AppUtils.getLabelTypeface(activity.getApplicationContext());


                this.searchLabel.setTypeface(typeface);
                this.allContactsTab.setSelected(true);
                this.searchCancel.setTypeface(typeface);


                this.typeface = AppUtils.getTextTypeface(activity.getApplicationContext());
                AppUtils.loadFonts(activity.getApplicationContext());



            }
            IntegrationHelper.validateIntegration(activity);

            // initAdvertiserId also runs from onStart, so the SDK is initialised and a banner is
            // created again there. initBanner destroys the previous banner each time.
            initAdvertiserId();
            String advertiserId = IronSource.getAdvertiserId(activity);

            this.noContactsView.setVisibility(View.INVISIBLE);
            this.searchInput.setTypeface(typeface);

            this.allContactsTab.setTypeface(typeface);
            this.flowContactsTab.setTypeface(typeface);


            AppLogger.logger.info("Load Contacts repeate");
            // A fresh query for the default all-contacts tab, since favouritesMode starts out
            // false.
            loadContacts(true);


            // Re-checks the empty-state message two seconds after the view is built. If the
            // fragment has been detached by then, getString throws, and the catch absorbs it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {

                        refreshForAction(getString(R.string.contact_update_no_logs));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 2000);



            // Collapses the add menu back to the plain add and dialpad buttons. The contact-add
            // and group-add handlers repeat these four steps before they launch their screens.
            this.cancelFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreOptionsLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    dialpadButton.setVisibility(View.VISIBLE);
                    fabContactLayout.setVisibility(View.GONE);

                }
            });

            // Expands the add menu and hides the add and dialpad buttons until the menu is
            // cancelled or an option is picked.
            this.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreOptionsLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    dialpadButton.setVisibility(View.GONE);
                    fabContactLayout.setVisibility(View.VISIBLE);
                }
            });
            // Opens the platform's insert-contact screen through an ACTION_INSERT intent that
            // carries the contacts content type.
            this.contactAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreOptionsLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    dialpadButton.setVisibility(View.VISIBLE);
                    fabContactLayout.setVisibility(View.GONE);

                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    startActivity(intent);
                }
            });
            this.dialpadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent dialpadIntent = new Intent(getActivity(), DialpadActivity.class);
                    startActivity(dialpadIntent);
                }
            });


            this.groupAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreOptionsLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    dialpadButton.setVisibility(View.VISIBLE);
                    fabContactLayout.setVisibility(View.GONE);

                    if (activity != null) {
                        Intent createGroupIntent = new Intent(getActivity(), CreateGroupActivity.class);
                        startActivityForResult(createGroupIntent, createGroupRequestCode);
                    }
                }
            });

            // Switching to the all-contacts tab reloads only when favourites was showing, so
            // tapping the tab that is already active only re-selects it. Without contact
            // permission it shows the permission message and loads nothing.
            this.allContactsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    allContactsTab.setSelected(true);
                    flowContactsTab.setSelected(false);

                    if (!PermissionUtils.isContactPermissionGranted(getActivity())) {
                        noContactsView.setVisibility(View.VISIBLE);
                        noContactsView.setText(getString(R.string.contacts_permission_not_available));
                    } else {
                        if (favouritesMode) {
                            // The mode is flipped before the search text is cleared. setText runs
                            // the search watcher, which calls loadContacts(true) and therefore
                            // queries for the new tab.
                            favouritesMode = false;
                            searchInput.setText("");
                            // Reuses the cached rows when the tab was loaded before. An empty
                            // cache forces a fresh query, so a tab whose last result was empty is
                            // always queried again.
                            if (allContactsList != null && allContactsList.size() > 0) {

                                loadContacts(false);
                            } else {

                                loadContacts(true);
                            }
                        }
                    }

                }
            });

            // Mirror of the all-contacts handler. Switching to favourites reloads only when
            // leaving the all-contacts tab, and it flips the mode before clearing the search text.
            this.flowContactsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flowContactsTab.setSelected(true);
                    allContactsTab.setSelected(false);

                    if (!PermissionUtils.isContactPermissionGranted(getActivity())) {
                        noContactsView.setVisibility(View.VISIBLE);
                        noContactsView.setText(getString(R.string.contacts_permission_not_available));
                    } else {
                        if (!favouritesMode) {
                            favouritesMode = true;
                            searchInput.setText("");
                            if (favouriteContactsList != null && favouriteContactsList.size() > 0) {

                                loadContacts(false);
                            } else {
                                loadContacts(true);

                            }
                        }
                    }

                }
            });

            this.searchCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text runs the search watcher, which reloads the unfiltered list
                    // for the current tab.
                    searchInput.getText().clear();
                }
            });

            this.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The cancel button appears only while there is search text. Emptying the
                    // field also hides the favourites label and shows the banner again, whatever
                    // the previous query found.
                    if (s.length() > 0) {
                        searchCancel.setVisibility(View.VISIBLE);
                    } else {
                        searchCancel.setVisibility(View.INVISIBLE);
                        favouritesLabel.setVisibility(View.GONE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                    AppLogger.logger.info("Search TextChangeListener search text:" + searchInput.getText().toString());
                    // Each keystroke runs a fresh database query and builds new adapters.
                    loadContacts(true);
                    if (contactsAdapter != null) {
                        contactsAdapter.notifyDataSetChanged();
                    }

                    // Updates the empty-state text with a separate count query for the same tab
                    // and search text.
                    refreshForAction(getString(R.string.contact_update_no_logs));

                }

                @Override
                public void afterTextChanged(Editable s) {

                }


            });

        // Replaces the instance created by the field initializer, so the receiver unregistered in
        // onDestroy is this one.
        this.uiUpdateReceiver = new ContactUpdateReceiver();
        IntentFilter mapIntentFilter = new IntentFilter(BroadcastActions.ACTION_MAP);
        IntentFilter isAppContacts = new IntentFilter(BroadcastActions.ACTION_IS_APP_CONTACT_RESULT);
        IntentFilter imagesDbupdateFilter = new IntentFilter(BroadcastActions.ACTION_IMAGES_DB_UPDATED);
        IntentFilter contactsUpdate = new IntentFilter(BroadcastActions.ACTION_CONTACTS_UPDATED);
        IntentFilter notfifyDatasetGroupMember = new IntentFilter(BroadcastActions.ACTION_GROUP_MEMBER_UPDATE);
        IntentFilter notfifyDatasetGroupWindow = new IntentFilter(BroadcastActions.ACTION_GROUP_WINDOW_UPDATE);

        // The one receiver listens for all six actions. Registration is skipped when activity is
        // null, and onDestroy applies the same null check before unregistering.
        if (activity != null) {

            LocalBroadcastManager.getInstance(activity).registerReceiver(this.uiUpdateReceiver, mapIntentFilter);
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.uiUpdateReceiver, isAppContacts);
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.uiUpdateReceiver, imagesDbupdateFilter);
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.uiUpdateReceiver, contactsUpdate);
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.uiUpdateReceiver, notfifyDatasetGroupMember);
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.uiUpdateReceiver, notfifyDatasetGroupWindow);
        }}

        return rootView;
    }

    /**
     * Keeps at most one banner inside bannerContainer, at index 0. The old banner is destroyed and
     * removed before a new one is created, because onResume and each SDK init call this
     * repeatedly.
     */
    private void initBanner() {
        if (banner != null) {
            IronSource.destroyBanner(banner);
            bannerContainer.removeView(banner);
        }
        banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // add IronSource banner to you view.
        bannerContainer.addView(banner, 0, layoutParams);
        if (banner != null) {
            // The container is made visible only when an ad actually loads. A failed load is only
            // logged and changes no visibility.
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d(logTag, "onBannerAdLoaded");
                    bannerContainer.setVisibility(View.VISIBLE);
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
            // call this for start banner
            IronSource.loadBanner(banner);
        } else {
            Toast.makeText(activity, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses the login id as a phone number with an empty default region and returns its country
     * calling code as decimal text. For example, a number carrying calling code 44 yields "44".
     * Any parse failure is printed and the method returns "".
     */
    private String getUserCountry() {
        String userCountry = "";
        PhoneNumberHelper phoneNumberUtil = PhoneNumberHelper.getInstance();
        try {
            userCountry = "" + phoneNumberUtil.parse(UserSession.getLoginId(), "").getCountryCode();
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        return userCountry;
    }

    /**
     * Both listeners are set before IronSource.init runs, and the advertiser id is set as the SDK
     * user id. The banner is then created from the activity stored by onAttach.
     */
    private void initIronSource(String appKey, String advertiserId) {
        //init offerwall
        IronSource.setOfferwallListener(this);
        //optional - Set the client side callbacks for the offerwall
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        //init the interstitial
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(advertiserId);
        IronSource.init(activity, appKey);
        initBanner();


    }


    /**
     * Fills currentContacts through queryContacts and then always builds a new
     * ContactsDataAdapter, wrapped in a SectionedListAdapter with the name list, so the list view
     * drops any old adapter. Any exception, including a null activity, is printed and leaves the
     * old adapter in place.
     */
    private void loadContacts(boolean loadFreshData) {

        queryContacts(loadFreshData);

        AppLogger.logger.info("loadContacts, loadFreshData: " + loadFreshData);


        try {

            contactsAdapter = new ContactsDataAdapter(this.activity, currentContacts, 0, favouritesMode);
            SectionedListAdapter sectionAdapter = new SectionedListAdapter(this.activity.getApplicationContext(), this.activity.getLayoutInflater(),
                 contactsAdapter, contactIds);


            contactsList.setAdapter(sectionAdapter);

                // An empty result shows "no contacts found" when permission is granted and the
                // permission message when it is not. Any rows hide the empty view.
                if (currentContacts.size() > 0) {
                    noContactsView.setVisibility(View.GONE);
                } else {
                    noContactsView.setVisibility(View.VISIBLE);
                    if (PermissionUtils.isContactPermissionGranted(getActivity())) {
                        noContactsView.setText(getString(R.string.contact_no_contacts_found));
                    } else {
                        noContactsView.setText(getString(R.string.contacts_permission_not_available));
                    }
                }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOfferwallAdCredited(int i, int i1, boolean b) {
        return false;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError obj) {

    }

    @Override
    public void onOfferwallShowFailed(IronSourceError obj) {

    }

    @Override
    public void onOfferwallClosed() {

    }

    @Override
    public void onOfferwallOpened() {

    }

    @Override
    public void onOfferwallAvailable(boolean b) {

    }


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
     * Receives the local broadcasts registered in onCreateView and passes each known action to
     * refreshForAction under the same action name.
     */
    public class ContactUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // activity is set to null in onDetach, so broadcasts arriving after that are ignored.
                if (!isAdded() || activity == null)
                    return;
                AppLogger.logger.info("We got callBack to update contacts UI,  Action:" + intent.getAction());
                if (intent.getAction().equals(BroadcastActions.ACTION_MAP)) {
                    refreshForAction(BroadcastActions.ACTION_MAP);
                } else if (intent.getAction().equals(BroadcastActions.ACTION_IMAGES_DB_UPDATED)) {
                    refreshForAction(BroadcastActions.ACTION_IMAGES_DB_UPDATED);
                } else if (intent.getAction().equals(BroadcastActions.ACTION_IS_APP_CONTACT_RESULT)) {

                    // Refreshes only when the "RESULT" extra equals "success". If the extra is
                    // missing, calling equals on null throws, and the outer catch prints it.
                    String contactName = intent.getStringExtra("RESULT");
                    if (contactName.equals("success")) {
                        refreshForAction(BroadcastActions.ACTION_IS_APP_CONTACT_RESULT);
                    } else {
                        return;
                    }
                } else if (intent.getAction().equals(BroadcastActions.ACTION_GROUP_WINDOW_UPDATE)) {
                    // refreshForAction has no branch for this action, so this call changes
                    // nothing.
                    refreshForAction(BroadcastActions.ACTION_GROUP_WINDOW_UPDATE);
                } else if (intent.getAction().equals(BroadcastActions.ACTION_CONTACTS_UPDATED)) {
                    refreshForAction(BroadcastActions.ACTION_CONTACTS_UPDATED);
                } else if (intent.getAction().equals(BroadcastActions.ACTION_GROUP_MEMBER_UPDATE)) {
                    refreshForAction(BroadcastActions.ACTION_GROUP_MEMBER_UPDATE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    ContactUpdateReceiver uiUpdateReceiver = new ContactUpdateReceiver();

    /**
     * Starts a server contact sync only when contact permission is granted and the list is still
     * empty. Without permission it hides the list and shows the permission message instead.
     */
    BroadcastReceiver loadContactsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("LoadContacts")) {
                if (PermissionUtils.isContactPermissionGranted(getActivity())) {

                    if (currentContacts.size() == 0) {
                        PreferenceStore store = new PreferenceStore(getActivity());
                        // The stored country is used as is. When it is stored as "", the code is
                        // taken from the login number; for example, "" becomes "91", which leads
                        // to syncContacts(true, 91). When the stored value is null, neither the
                        // fallback nor the sync runs.
                        String userRegisteredCountry = store.getString("userRegistredCountry");
                        if (userRegisteredCountry != null && userRegisteredCountry.length() == 0)
                            userRegisteredCountry = ContactsFragment.this.getUserCountry();
                        if (userRegisteredCountry != null && userRegisteredCountry.length() > 0) {

                            // Integer.parseInt throws on text that is not a number, and the catch
                            // prints it, so no sync is sent.
                            try {
                                new ChatApiClient().syncContacts(true, Integer.parseInt(userRegisteredCountry));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }


                } else {
                    contactsList.setVisibility(View.GONE);
                    noContactsView.setVisibility(View.VISIBLE);
                    noContactsView.setText(getString(R.string.contacts_permission_not_available));
                }
            }
        }
    };


    /**
     * Runs before onDetach in the fragment lifecycle, so activity is normally still set here for
     * the local unregister. The global receiver is unregistered through getActivity(), and any
     * exception from either call is printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logger.info("contacts onDetach Called");
        IronSource.destroyBanner(banner);
        try {


            if (activity != null)
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.uiUpdateReceiver);
            if (this.loadContactsReceiver != null)
                getActivity().unregisterReceiver(loadContactsReceiver);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Clearing activity makes ContactUpdateReceiver ignore later broadcasts and makes loadContacts
     * fail inside its catch. The banner is destroyed here too, although onDestroy has already done
     * so.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        AppLogger.logger.info("contacts onDetach Called");

        activity = null;
        IronSource.destroyBanner(banner);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the SDK using the activity stored in onAttach.
        IronSource.onPause(activity);
    }

    /**
     * Re-runs onResume directly when the fragment becomes visible while isResumed() holds.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * The banner is rebuilt before the visibility check. Past that check, the method only hides
     * the keyboard when a keyboard manager was obtained in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(activity);
        // A new banner is created on every run of onResume, before the getUserVisibleHint() check.
        initBanner();
        if (!getUserVisibleHint())
            return;
        AppLogger.logger.info("onResume Called");
        PreferenceStore pStore = new PreferenceStore(getActivity());
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        initAdvertiserId();
        IronSource.getAdvertiserId(activity);
    }

    /**
     * The activity is stored before super.onAttach and the SDK resume call, so later lifecycle
     * methods can use it. A context that is not an Activity leaves the field unchanged.
     */
    @Override
    public void onAttach(Context context) {
        if (context instanceof Activity){
            this.activity = (FragmentActivity) context;
        }
        super.onAttach(context);
        IronSource.onResume(activity);
        AppLogger.logger.info("Attached ContactsFragment");
    }


    /**
     * With loadFreshData true, it clears currentContacts, queries the current tab (a search when
     * the field has text), maps each row into a ContactItem and copies the result into that tab's
     * cache. With false, it copies the cache back instead. contactIds is rebuilt in both branches
     * so that it matches currentContacts.
     */
    void queryContacts(boolean loadFreshData) {
        AppLogger.logger.info("loadContacts, loadFreshData: " + loadFreshData);
        int favourites = 0;
        try {
            this.contactIds.clear();

            String searchName = searchInput.getText().toString();
            Cursor contactCursor;
            if (loadFreshData) {
                currentContacts.clear();
                if (favouritesMode) {
                    if (searchName.length() > 0)
                        contactCursor = UserSession.searchFavourites(searchName, true);
                    else
                        contactCursor = UserSession.getFavourites();

                } else {
                    if (searchName.length() > 0) {
                        contactCursor = UserSession.searchContacts(searchName, true);
                    } else {
                        contactCursor = UserSession.getContacts(true);
                    }
                }

                try {
                    // The cursor starts before the first row, so calling moveToNext once per
                    // counted row visits every row exactly once.
                    for (int i = 0; i < contactCursor.getCount(); i++) {
                        contactCursor.moveToNext();
                        ContactItem contactItem = new ContactItem();

                        // Favourite rows can be contacts or groups. Only the text "Group" marks a
                        // group, and every favourite is treated as an app contact with "1".
                        String isGroup = "";
                        if (favouritesMode)
                            isGroup = contactCursor.getString(contactCursor.getColumnIndex("iscontactorgroup"));

                        if (favouritesMode) {
                            contactItem.setId(contactCursor.getString(contactCursor.getColumnIndex("congroupid")));
                            contactItem.setName(contactCursor.getString(contactCursor.getColumnIndexOrThrow("contactorgroup_name")));
                            contactItem.setSubtitle(contactCursor.getString(contactCursor.getColumnIndexOrThrow("contactorgroup_desc")));
                            if (isGroup.equals("Group"))
                                contactItem.setGroup(true);
                            contactItem.setAppContact("1");

                            if (contactCursor.getInt(contactCursor.getColumnIndex("contactorgroup_isfavorite")) == 1) {
                                favourites++;
                            }

                        } else {
                            // All-contacts rows use different column names and keep the
                            // app-contact flag stored in the row. They are never groups.
                            contactItem.setId(contactCursor.getString(contactCursor.getColumnIndex("contact_id")));
                            contactItem.setName(contactCursor.getString(contactCursor.getColumnIndexOrThrow("contact_name")));
                            contactItem.setSubtitle(contactCursor.getString(contactCursor.getColumnIndexOrThrow("contact_number")));
                            contactItem.setAppContact(contactCursor.getString(contactCursor.getColumnIndex("isAppContact")));
                            contactItem.setGroup(false);

                            if (contactCursor.getInt(contactCursor.getColumnIndex("contact_isfavorite")) == 1) {
                                favourites++;
                            }
                        }
                        currentContacts.add(contactItem);
                        this.contactIds.add(contactItem.getName());

                    }
                    // Only two cases change the label and banner. No search text and no favourite
                    // rows hides the label and shows the banner. Search text with at least one
                    // favourite row does the reverse; for example, a search for "an" matching 2
                    // favourite rows shows the label. Every other combination leaves both views as
                    // they were.
                    if(searchName.length() == 0 && favourites == 0) {
                        favouritesLabel.setVisibility(View.GONE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }else if ( searchName.length() > 0 && favourites > 0) {
                        favouritesLabel.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "Exception--->" + e);
                }
                if (contactCursor != null)
                    contactCursor.close();

                // A copy is stored here, so the cached list for the current mode is separate from
                // currentContacts and from the other mode's cache.
                if (favouritesMode)
                    this.favouriteContactsList = new ArrayList<>(this.currentContacts);
                else
                    this.allContactsList = new ArrayList<>(this.currentContacts);

            } else {

                // Copies the cache, so later fresh loads that clear currentContacts cannot empty
                // the cached list.
                currentContacts = new ArrayList<>(favouritesMode ? favouriteContactsList : allContactsList);

                for (int i = 0; i < currentContacts.size(); i++) {
                    this.contactIds.add(currentContacts.get(i).getName());
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * ACTION_MAP is ignored. The contact_update_no_logs string, also passed in as an action, only
     * updates the empty-state view. The four data-change actions re-query the list and then call
     * this method again with that string to update the empty state.
     */
    public void refreshForAction(String action) {
        try {
            if (action.equals(BroadcastActions.ACTION_MAP)) {

                return;

            }
            // This branch only updates the empty-state view. It counts rows from the query for the
            // current mode, and never touches the list itself.
            if (action.equals(getString(R.string.contact_update_no_logs))) {
                Cursor cursor = null;
                try {
                    AppLogger.logger.info(getString(R.string.contact_update_no_logs));
                    if (!this.searchInput.getText().toString().equals(""))
                        cursor = favouritesMode ? UserSession.searchFavourites(searchInput.getText().toString(), true) : UserSession.searchContacts(searchInput.getText().toString(), true);
                    else
                        cursor = favouritesMode ? UserSession.getFavourites() : UserSession.getContacts(true);
                    // There are four outcomes. With no rows, the empty view shows either "no
                    // contacts found" or, without permission, the permission message. With rows,
                    // the view is hidden when permission is granted, and the permission message is
                    // still shown when it is not.
                    if (cursor.getCount() <= 0) {
                        noContactsView.setVisibility(View.VISIBLE);
                        if (PermissionUtils.isContactPermissionGranted(getActivity())) {
                            noContactsView.setText(getString(R.string.contact_no_contacts_found));
                        } else {
                            noContactsView.setText(getString(R.string.contacts_permission_not_available));
                        }
                    } else {
                        if (PermissionUtils.isContactPermissionGranted(getActivity())) {
                            noContactsView.setVisibility(View.INVISIBLE);
                        } else {
                            noContactsView.setVisibility(View.VISIBLE);
                            noContactsView.setText(getString(R.string.contacts_permission_not_available));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } else if (action.equals(BroadcastActions.ACTION_IS_APP_CONTACT_RESULT) || action.equals(BroadcastActions.ACTION_CONTACTS_UPDATED) || action.equals(BroadcastActions.ACTION_IMAGES_DB_UPDATED) || action.equals(BroadcastActions.ACTION_GROUP_MEMBER_UPDATE)) {
                AppLogger.logger.info("isAppContactRessuccess or imagesdbupdated or contactsupdated");
                // When an adapter already exists, a fresh query refills the same currentContacts
                // list in place before notifyDataSetChanged runs. Without an adapter, loadContacts
                // builds one.
                if (this.contactsAdapter != null) {
                    this.queryContacts(true);
                    contactsAdapter.notifyDataSetChanged();
                } else {
                    this.loadContacts(true);
                }
                refreshForAction(getString(R.string.contact_update_no_logs));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs from onCreateView and onStart, and each run re-initialises the SDK and creates a banner.
     */
    private void initAdvertiserId() {


        // The advertiser id read here becomes the SDK user id inside initIronSource.
        String advertiserId = IronSource.getAdvertiserId(activity);
        //init offerwall and interstitial

        //init the SDK
        initIronSource(AppConstants.IRONSOURCE_APP_KEY, advertiserId);
    }

}
