/*
 * Drives the chat screen's sticker panel under Robolectric against a local StickerApiServer, whose
 * address is put into system properties once for the whole class. The tests cover the auth-fail
 * state, trending, search and emotion pages, sending a chosen sticker, the recent list, the store
 * purchase bridge, the settings sheet and analytics. Most tests first call storeUserToken, which
 * waits for the SDK's auth state to reach FAIL, stores a one-hour user token and reconnects until
 * the state is SUCCESS. openPanel then builds the chat activity and opens the panel, and tabs
 * waits for the six tabs. closeChat tears the screen down after each test, along with the chat
 * server when a test started one.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.zenrovio.mojitokcore.MJTAnalytics;
import com.zenrovio.mojitokcore.MJTAuth;
import com.zenrovio.mojitokcore.RecentStickerManager;
import com.zenrovio.mojitokcore.schema.event.MJTAnalyticsData;
import com.zenrovio.mojitokcore.schema.event.MJTAnalyticsEvent;
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentSticker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.emoji.ui.BaseFragment;
import app.emoji.ui.StoreWebBottomSheet;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.PacketType;
import app.settings.SettingsBottomSheetFragment;
import app.sticker.adapter.StickerAdapter;
import app.sticker.state.AuthFailStateFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;
import standin.ChatServer;
import standin.StickerApiServer;

/** The sticker panel in the chat screen, against the sticker API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    /**
     * ME is the account the signing-in test registers, and PEER is the contact whose chat every
     * test opens.
     */
    private static final String ME = "+15550100", PEER = "+15550200";
    /**
     * Started once in startStandIn and stopped in stopStandIn, so every test shares one server and
     * its owned-pack set.
     */
    private static StickerApiServer api;
    /**
     * Set by each openPanel call to the latest chat activity; closeChat relies on every test
     * having called openPanel.
     */
    private ActivityController<ChatAdvancedActivity> screen;
    /**
     * Only the sending test sets this, so closeChat disconnects and stops a chat server only then;
     * otherwise it stays null.
     */
    private ChatServer chat;

    /**
     * The value sticker.api.url held before this class changed it, put back into both URL
     * properties after the last test.
     */
    private static String elsewhere;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The SDK's auth state is a process singleton. Robolectric drops the main looper's queue after
        // each test, and with it a post of that state still queued from an earlier test's start; the
        // state then takes no posts any more, so the queued post is cleared here.
        Field pending = LiveData.class.getDeclaredField("mPendingData");
        // NOT_SET is static, so it is read below with a null target; both fields are private to
        // LiveData, hence the reflection.
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        pending.setAccessible(true);
        notSet.setAccessible(true);
        // Puts LiveData's "nothing pending" marker back into the auth state's pending slot, so
        // later posts of that state are delivered again.
        pending.set(MJTAuth.INSTANCE.getAuthState(), notSet.get(null));
        // Port 0 lets the server pick a free port; baseUrl carries that port into the properties
        // set next, before any test opens the panel.
        api = StickerApiServer.start(0);
        elsewhere = System.setProperty("sticker.api.url", api.baseUrl());
        // Sticker pictures come from the same server, e.g. img/cat1.png under this base URL.
        System.setProperty("sticker.image.url", api.baseUrl());
    }

    @AfterClass
    public static void stopStandIn() {
        System.setProperty("sticker.api.url", elsewhere);
        System.setProperty("sticker.image.url", elsewhere);
        api.stop();
    }

    @After
    public void closeChat() {
        // Ends the activity in lifecycle order, so the next test's openPanel starts from a new
        // activity.
        screen.pause().stop().destroy();
        if (chat != null) {
            // The app's connection is dropped first, then the server this test started is stopped.
            new ConnectionManager().disconnect();
            chat.stop();
        }
    }

    @Test
    public void panelOpenedInAChatFromTheStartShowsTheAuthFailState() throws Exception {
        // No user token is stored before this call, so the panel opens while the SDK's auth is
        // still failed.
        BaseFragment panel = openPanel();
        // The state child fragment is swapped asynchronously, so this polls until it is an
        // AuthFailStateFragment before its view is searched.
        waitFor(() -> panel.getChildFragmentManager().findFragmentByTag("STATE_FRAGMENT") instanceof AuthFailStateFragment);
        // shows walks the whole view tree for a TextView whose full text is the session-expired
        // subtitle.
        assertTrue(shows(panel.getChildFragmentManager().findFragmentByTag("STATE_FRAGMENT").requireView(),
                panel.getString(R.string.auth_session_expired_subtitle)));
    }

    @Test
    public void behindTheCheckTrendingAndSearchListAndAChosenStickerIsSentThenShowsUnderRecent() throws Exception {
        // Sending needs a signed-in chat connection, so only this test starts a ChatServer, points
        // the app at it and starts the common service before signing up.
        StartAndSignupTest.freshBroadcasts();
        chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
        // The peer connects before anything is sent, so it can read the sticker the app sends to
        // PEER.
        ChatPeer peer = new ChatPeer(chat, PEER);
        StartAndSignupTest.signUpAndLogIn(chat, ME);
        storeUserToken();
        BaseFragment panel = openPanel();
        RecyclerView tabs = tabs(panel);

        // Position 2 is trending, per the tab order given on tabs.
        openTab(tabs, 2);
        RecyclerView trending = page(panel).requireView().findViewById(app.R.id.mjt_recycler_view);
        waitFor(() -> trending.getAdapter() != null);
        assertEquals(1 + 6, trending.getAdapter().getItemCount()); // the header and the stand-in's six stickers
        // each sticker shows its own picture from the image host: cat1 leads both pages
        byte[] cat1 = new URL(api.baseUrl() + "img/cat1.png").openStream().readAllBytes();
        // The decoded cat1's corner pixel is compared with the centre pixel that shown reads, so
        // the match holds only while both share one colour.
        int colour = BitmapFactory.decodeByteArray(cat1, 0, cat1.length).getPixel(0, 0);
        // Row 0 is the header, so row 1 is the first sticker.
        waitFor(() -> shown(trending, 1) == colour);

        // Position 4 is the search page.
        openTab(tabs, 4);
        View search = page(panel).requireView();
        RecyclerView results = search.findViewById(app.R.id.mjt_search_sticker_recycler_view);
        // A word with no match must show the no-result view; the next search must hide it again
        // and list two stickers.
        search(search, "zebra");
        waitFor(() -> search.findViewById(app.R.id.noSearchResult).getVisibility() == View.VISIBLE);
        search(search, "happy");
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, search.findViewById(app.R.id.noSearchResult).getVisibility());

        // Search results have no header row, so position 0 is the first sticker itself.
        waitFor(() -> shown(results, 0) == colour);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(app.R.id.mjt_view_holder_sticker).performClick();
        // the chat fetches the sticker's image from the stand-in's image host, hides the panel and sends it
        waitFor(() -> screen.get().findViewById(R.id.fragment_container).getVisibility() == View.GONE);
        // The sticker reaches the peer as an E_VIDEO chat request whose JSON body holds the image
        // bytes, Base64-encoded under "data", identical to cat1.
        ChatMediaTypes.ChatRequest sent = peer.read(PacketType.E_CHAT_RQT).getChatRequest();
        assertEquals(ChatMediaTypes.ChatType.E_VIDEO, sent.getChatType());
        assertArrayEquals(cat1, Base64.decode(new JSONObject(sent.getBody()).getString("data"), Base64.DEFAULT));

        // Sending hid the panel, so the chat's Stickers button opens it again before recent is
        // checked.
        screen.get().findViewById(R.id.chat_sticker).performClick();
        // Position 0 is recent, which should now list exactly the one sticker sent.
        openTab(tabs, 0);
        waitFor(() -> {
            // The page is looked up again on each poll, since switching tabs replaces the
            // TAB_FRAGMENT child.
            RecyclerView recent = page(panel).requireView().findViewById(app.R.id.mjt_recycler_view);
            return recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void anEmotionTagPickedFromItsTabShowsItsStickers() throws Exception {
        storeUserToken();
        BaseFragment panel = openPanel();
        // Position 3 is the emotion page; its first tag is selected when it opens.
        openTab(tabs(panel), 3);
        View emotion = page(panel).requireView();
        TabLayout tags = emotion.findViewById(app.R.id.mjt_emotion_tag_tab_layout);
        RecyclerView stickers = emotion.findViewById(app.R.id.mjt_recycler_view);
        // Waits for all five tag tabs and the first tag's stickers together, so the count is
        // checked only once both are in.
        waitFor(() -> tags.getTabCount() == 5 && stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 2); // happy: cat1, dog3

        tags.getTabAt(1).select(); // love: cat2
        waitFor(() -> stickers.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theChatSentToTheBackgroundAsThePacksComeInStillClearsTheLoadingState() throws Exception {
        storeUserToken();
        BaseFragment panel = openPanel();
        // The six tabs mark the moment the loading state starts its 500 ms.
        tabs(panel);
        // within the 500 ms that the loading state stays after the tabs are built
        screen.pause().stop().saveInstanceState(new Bundle());
        // The state fragment must still go away while the activity is stopped with saved state,
        // when fragment commits are refused unless state loss is allowed.
        waitFor(() -> panel.getChildFragmentManager().findFragmentByTag("STATE_FRAGMENT") == null);
        // Brings the activity back to resumed, so closeChat can pause and stop it as usual.
        screen.restart().resume();
    }

    @Test
    public void recentShowsTheLatestChosenStickerFirst() throws Exception {
        storeUserToken();
        // Seeds two recent rows: cat1 at 1000 ms and dog3 at 2000 ms after the epoch, so dog3 is
        // the later choice.
        offMainThread(() -> {
            RecentStickerManager.dao.insertOrUpdate(new MJTRecentSticker("cat1", new MJTSticker("cat1", Collections.emptyList(), "pack1", null, null), new Date(1000)));
            RecentStickerManager.dao.insertOrUpdate(new MJTRecentSticker("dog3", new MJTSticker("dog3", Collections.emptyList(), "pack2", null, null), new Date(2000)));
        });
        try {
            BaseFragment panel = openPanel();
            openTab(tabs(panel), 0);
            waitFor(() -> {
                RecyclerView recent = page(panel).requireView().findViewById(app.R.id.mjt_recycler_view);
                // getStickerIds gives the shown order, which must be latest first: dog3, then
                // cat1.
                return recent.getAdapter() != null && ((StickerAdapter) recent.getAdapter()).getStickerIds().equals(Arrays.asList("dog3", "cat1"));
            });
        } finally {
            // Cleared in finally, so the seeded rows do not reach other tests that share the SDK's
            // database.
            offMainThread(RecentStickerManager.dao::deleteAll);
        }
    }

    @Test
    public void buyingAPackInTheStoreAnswersUnpaidAndASyncKeepsItUnowned() throws Exception {
        storeUserToken();
        BaseFragment panel = openPanel();
        RecyclerView tabs = tabs(panel);

        // The idle runs the queued fragment transaction, so the store sheet can be found by its
        // tag next.
        panel.requireView().findViewById(app.R.id.mjt_store_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StoreWebBottomSheet store = (StoreWebBottomSheet) screen.get().getSupportFragmentManager().findFragmentByTag("MJTStoreWebViewBottomSheetFragment");
        // the store page asks for the pack through its "android" bridge, on the WebView's own thread
        Thread page = new Thread(() -> store.getJsBridge().onPurchase("pack2"));
        page.start();
        // join makes the bridge call finish before the result is polled.
        page.join();
        // The answer comes back as a JavaScript call loaded into the WebView; String.valueOf copes
        // with no URL having been loaded yet.
        waitFor(() -> String.valueOf(shadowOf(store.getWebView()).getLastLoadedUrl()).contains("onPurchaseResult(\"8000\""));

        // Position 5 opens the settings sheet rather than a page inside the panel.
        openTab(tabs, 5);
        SettingsBottomSheetFragment settings = (SettingsBottomSheetFragment) screen.get().getSupportFragmentManager().findFragmentByTag("MJTSettingsBottomSheetFragment");
        // The sheet's first child fragment holds the settings list with the sync card.
        View sheet = settings.getChildFragmentManager().getFragments().get(0).requireView();
        sheet.findViewById(app.R.id.cardview_sync_sticker_packs).performClick();
        // The sync is over when the status text equals the sync-complete body.
        waitFor(() -> panel.getString(R.string.settings_sync_complete_body)
                .equals(((TextView) sheet.findViewById(app.R.id.textview_synchronization)).getText().toString()));
        // pack2 must not be in the server's owned set, and the strip still has six tabs, so no tab
        // was added for it.
        assertFalse(api.owned.contains("pack2"));
        assertEquals(6, tabs.getAdapter().getItemCount());
    }

    @Test
    public void theSettingsSheetOpenAsTheChatIsRecreatedShowsOneSettingsListWhoseButtonStillClosesIt() throws Exception {
        storeUserToken();
        // Opens the settings sheet and leaves it showing while the activity is recreated.
        openTab(tabs(openPanel()), 5);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsBottomSheetFragment settings = (SettingsBottomSheetFragment) screen.get().getSupportFragmentManager().findFragmentByTag("MJTSettingsBottomSheetFragment");
        // Exactly one settings list must sit in the sheet's frame after recreation.
        assertEquals(1, ((ViewGroup) settings.requireView().findViewById(app.R.id.framelayout_settings_fragment)).getChildCount());
        // The restored list's close button must still dismiss the sheet, so its tag is gone once
        // the looper idles.
        settings.getChildFragmentManager().getFragments().get(0).requireView().findViewById(app.R.id.imageview_settings_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("MJTSettingsBottomSheetFragment"));
    }

    @Test
    public void analyticsAreRefusedWithoutAValidUserTokenAndAnsweredFromTheEventsSent() throws Exception {
        storeUserToken();
        openPanel();
        // The payload is built with Gson from the SDK's own analytics classes and carries two
        // sticker ids.
        String events = new Gson().toJson(new MJTAnalyticsData("", "", "", Arrays.asList(
                new MJTAnalyticsEvent("2026-01-01T00:00:00Z", "", "", Arrays.asList("cat1", "dog3")))));
        // A token that expired 60 seconds ago is refused with 401, and so is a missing token.
        assertEquals(401, analytics(token(-60), events).code());
        assertEquals(401, analytics(null, events).code());
        // The token storeUserToken saved is accepted with 201, and the body echoes the sticker ids
        // that were sent.
        Response<List<String>> answer = analytics(MJTAuth.INSTANCE.getUserToken().getZenrovioUserAccessToken(), events);
        assertEquals(201, answer.code());
        assertEquals(Arrays.asList("cat1", "dog3"), answer.body());
    }

    /** The chat with PEER, and the sticker panel opened from its Stickers button. */
    private BaseFragment openPanel() {
        // contactNumber picks the chat that opens, here the chat with PEER.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAdvancedActivity.class).putExtra("contactNumber", PEER);
        // setup takes the activity through creation to a resumed, visible state before the
        // Stickers button is clicked.
        screen = Robolectric.buildActivity(ChatAdvancedActivity.class, intent).setup();
        screen.get().findViewById(R.id.chat_sticker).performClick();
        // The panel is whatever fragment that click placed in fragment_container.
        return (BaseFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A user token stored the way MJTAuth stores it, after the licence check refused the app, and a reconnect with it. */
    private static void storeUserToken() throws Exception {
        // The reconnect below is meant to follow the failed licence check, so this waits for FAIL
        // first.
        waitFor(() -> MJTAuth.INSTANCE.getAuthState().getValue() == MJTAuth.AuthState.FAIL);
        // The token expires an hour from now; commit writes at once, so reconnect can read both
        // values.
        RuntimeEnvironment.getApplication().getSharedPreferences("com_zenrovio_setup", Context.MODE_PRIVATE).edit()
                .putString("MJT_USER_ACCESS_TOKEN", token(3600)).putString("MJT_USER_REFRESH_TOKEN", "refresh").commit();
        // runBlocking lets Java call the suspending reconnect, passing the continuation as its
        // last argument.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> MJTAuth.INSTANCE.reconnect(cont));
        waitFor(() -> MJTAuth.INSTANCE.getAuthState().getValue() == MJTAuth.AuthState.SUCCESS);
    }

    /** Work the SDK's database takes only off the main thread. */
    private static void offMainThread(Runnable work) throws Exception {
        // A plain thread runs the work off the main thread, and join holds the caller until the
        // work is done.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /** A user access token that expires in the given seconds. */
    private static String token(int seconds) {
        // Only exp is set, in Unix seconds: with the clock at 1,000,000 s and seconds 3600, exp is
        // 1,003,600.
        String claims = "{\"exp\":" + (System.currentTimeMillis() / 1000 + seconds) + "}";
        // The first and last parts are the fixed letters h and s; the claims go in between as
        // URL-safe Base64 without padding or line breaks.
        return "h." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s";
    }

    /** Analytics events sent with the token the way MJTAnalytics sends them. */
    @SuppressWarnings("unchecked")
    private static Response<List<String>> analytics(String token, String events) throws Exception {
        // runBlocking returns Object, hence the unchecked cast to the Retrofit response.
        return (Response<List<String>>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> MJTAnalytics.INSTANCE.getAnalyticsApi().send(token, events, cont));
    }

    /** The tab strip, once the owned packs are in: recent, the owned pack, trending, emotion, search, settings. */
    private static RecyclerView tabs(BaseFragment panel) throws Exception {
        RecyclerView tabs = panel.requireView().findViewById(app.R.id.mjt_bottom_tab_recycler_view);
        // Six items means the owned packs have loaded, giving recent, one pack, trending, emotion,
        // search and settings.
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 6);
        return tabs;
    }

    private static void openTab(RecyclerView tabs, int position) throws Exception {
        // Scrolling makes the tab get a view holder; the wait below covers the layout that has to
        // happen before the click.
        tabs.scrollToPosition(position);
        waitFor(() -> tabs.findViewHolderForAdapterPosition(position) != null);
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling the main looper runs the work the tab click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment page(BaseFragment panel) {
        // The panel keeps the page of the selected tab as its child tagged TAB_FRAGMENT.
        return panel.getChildFragmentManager().findFragmentByTag("TAB_FRAGMENT");
    }

    private static void search(View page, String word) {
        EditText text = page.findViewById(app.R.id.mjt_search_edit_text);
        text.setText(word);
        // Fires the keyboard's search action on the field, as pressing search would.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The middle pixel of the picture a sticker of the list shows; 0 while it shows none. */
    private static int shown(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        Drawable shown = holder == null ? null : ((ImageView) holder.itemView.findViewById(app.R.id.mjt_view_holder_sticker)).getDrawable();
        // While a picture fades in, the ImageView holds a TransitionDrawable whose layer 1 is the
        // incoming picture.
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        // A missing view holder, an empty ImageView or a non-bitmap drawable all count as no
        // picture and give 0.
        if (!(shown instanceof BitmapDrawable)) return 0;
        Bitmap picture = ((BitmapDrawable) shown).getBitmap();
        // For a 100 by 100 bitmap this reads pixel (50, 50).
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private static boolean shows(View view, String text) {
        // Depth-first; a TextView matches only when its whole text equals the one sought.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
