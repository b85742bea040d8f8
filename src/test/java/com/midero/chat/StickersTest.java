package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.activity.ChatAdvancedActivity;
import com.zenrovio.mojitokcore.MJTAuth;
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.emoji.model.StickerChoiceViewModel;
import app.emoji.ui.BaseFragment;
import app.emoji.ui.StoreWebBottomSheet;
import app.settings.SettingsBottomSheetFragment;
import app.sticker.state.AuthFailStateFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import standin.StickerApiServer;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    private static StickerApiServer api;

    /** Hosts the sticker panel the way a chat screen does, and keeps the stickers handed to it. */
    public static class PanelHost extends AppCompatActivity {
        final List<String> chosen = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
            getSupportFragmentManager().beginTransaction().add(container.getId(), BaseFragment.Companion.newInstance(1200)).commitNow();
            new ViewModelProvider(this).get(StickerChoiceViewModel.class).getStickerInfo()
                    .observe(this, (MJTStickerInfo info) -> chosen.add(info.getUrl()));
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        api = StickerApiServer.start(0);
        System.setProperty("sticker.api.url", api.baseUrl());
    }

    @AfterClass
    public static void stopStandIn() {
        System.clearProperty("sticker.api.url");
        api.stop();
    }

    @Test
    public void panelOpenedInAChatFromTheStartShowsTheAuthFailState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAdvancedActivity.class).putExtra("contactNumber", "+15550200");
        ChatAdvancedActivity chat = Robolectric.buildActivity(ChatAdvancedActivity.class, intent).setup().get();
        chat.findViewById(R.id.chat_sticker).performClick();
        BaseFragment panel = (BaseFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> stateFragment(panel) instanceof AuthFailStateFragment);
        assertTrue(shows(stateFragment(panel).requireView(), chat.getString(R.string.auth_session_expired_subtitle)));
    }

    @Test
    public void behindTheCheckTrendingSearchAndAChosenStickerThatShowsUnderRecent() throws Exception {
        storeUserToken();
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        RecyclerView tabs = panel(host).requireView().findViewById(app.R.id.mjt_bottom_tab_recycler_view);
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 6); // recent, the owned pack, trending, emotion, search, settings

        openTab(tabs, 2);
        RecyclerView trending = page(host).requireView().findViewById(app.R.id.mjt_recycler_view);
        waitFor(() -> trending.getAdapter() != null);
        assertEquals(1 + 6, trending.getAdapter().getItemCount()); // the header and the stand-in's six stickers

        openTab(tabs, 4);
        View search = page(host).requireView();
        RecyclerView results = search.findViewById(app.R.id.mjt_search_sticker_recycler_view);
        search(search, "zebra");
        waitFor(() -> search.findViewById(app.R.id.noSearchResult).getVisibility() == View.VISIBLE);
        search(search, "happy");
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, search.findViewById(app.R.id.noSearchResult).getVisibility());

        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(app.R.id.mjt_view_holder_sticker).performClick();
        waitFor(() -> host.chosen.size() == 1);
        assertEquals(api.baseUrl() + "img/cat1.png", host.chosen.get(0));

        openTab(tabs, 0);
        waitFor(() -> {
            RecyclerView recent = page(host).requireView().findViewById(app.R.id.mjt_recycler_view);
            return recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void buyingAPackInTheStoreAnswersUnpaidAndASyncKeepsItUnowned() throws Exception {
        storeUserToken();
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        RecyclerView tabs = panel(host).requireView().findViewById(app.R.id.mjt_bottom_tab_recycler_view);
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 6);

        panel(host).requireView().findViewById(app.R.id.mjt_store_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StoreWebBottomSheet store = (StoreWebBottomSheet) host.getSupportFragmentManager().findFragmentByTag("MJTStoreWebViewBottomSheetFragment");
        // the store page asks for the pack through its "android" bridge, on the WebView's own thread
        Thread page = new Thread(() -> store.getJsBridge().onPurchase("pack2"));
        page.start();
        page.join();
        waitFor(() -> String.valueOf(shadowOf(store.getWebView()).getLastLoadedUrl()).contains("onPurchaseResult(\"8000\""));

        openTab(tabs, 5);
        SettingsBottomSheetFragment settings = (SettingsBottomSheetFragment) host.getSupportFragmentManager().findFragmentByTag("MJTSettingsBottomSheetFragment");
        View sheet = settings.getChildFragmentManager().getFragments().get(0).requireView();
        sheet.findViewById(app.R.id.cardview_sync_sticker_packs).performClick();
        waitFor(() -> host.getString(R.string.settings_sync_complete_body)
                .equals(((TextView) sheet.findViewById(app.R.id.textview_synchronization)).getText().toString()));
        assertFalse(api.owned.contains("pack2"));
        assertEquals(6, tabs.getAdapter().getItemCount());
    }

    /** A user token stored the way MJTAuth stores it, after the licence check refused the app, and a reconnect with it. */
    private static void storeUserToken() throws Exception {
        waitFor(() -> MJTAuth.INSTANCE.getAuthState().getValue() == MJTAuth.AuthState.FAIL);
        String claims = "{\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "h." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s";
        RuntimeEnvironment.getApplication().getSharedPreferences("com_zenrovio_setup", Context.MODE_PRIVATE).edit()
                .putString("MJT_USER_ACCESS_TOKEN", token).putString("MJT_USER_REFRESH_TOKEN", "refresh").commit();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> MJTAuth.INSTANCE.reconnect(cont));
        waitFor(() -> MJTAuth.INSTANCE.getAuthState().getValue() == MJTAuth.AuthState.SUCCESS);
    }

    private static void openTab(RecyclerView tabs, int position) throws Exception {
        tabs.scrollToPosition(position);
        waitFor(() -> tabs.findViewHolderForAdapterPosition(position) != null);
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment page(PanelHost host) {
        return panel(host).getChildFragmentManager().findFragmentByTag("TAB_FRAGMENT");
    }

    private static void search(View page, String word) {
        EditText text = page.findViewById(app.R.id.mjt_search_edit_text);
        text.setText(word);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static Fragment stateFragment(BaseFragment panel) {
        return panel.getChildFragmentManager().findFragmentByTag("STATE_FRAGMENT");
    }

    private static BaseFragment panel(PanelHost host) {
        return (BaseFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
