/*
 * Checks the auto-download choice of the storage and data screen under Robolectric. One test opens
 * the screen from the more-settings screen, picks Wi-Fi, reopens it and checks the radio buttons
 * and the network type MessageSender reads. The other test picks Wi-Fi, has a peer send an image
 * through a local ChatServer, and checks that the picture is written only once its row's download
 * button is tapped.
 */
package com.midero.chat;

import static com.midero.chat.StartAndSignupTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.MoreSettingsActivity;
import com.midero.chat.activity.StorageAndDataActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import app.core.data.MessageSender;
import app.network.ConnectionManager;
import app.protocol.ChatMediaTypes;
import app.protocol.ChatMediaTypes.ChatMessageRoot;
import app.protocol.ChatMediaTypes.PacketType;
import core.network.NetworkType;
import sdk.core.manager.UserSession;
import standin.ChatServer;

/** The auto-download choice of the storage and data screen: kept, and followed by received media. */
@RunWith(RobolectricTestRunner.class)
public class StorageAndDataTest {

    @Test
    public void theChoiceIsShownAgainWhenTheScreenReopensFromTheSettings() {
        // fromSettings also asserts that the settings row starts this screen.
        StorageAndDataActivity first = fromSettings();
        first.findViewById(R.id.wifi_option).performClick();
        first.finish();
        // A new screen built from a fresh intent must read the stored choice back.
        StorageAndDataActivity again = fromSettings();
        assertTrue(((RadioButton) again.findViewById(R.id.wifi_radio)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.mobile_data_radio)).isChecked());
        // MessageSender reads the same stored choice, as WIFI.
        assertEquals(NetworkType.WIFI, new MessageSender().getNetworkType());
        // Picking none must clear the Wi-Fi radio, so the options act as one group.
        again.findViewById(R.id.none_option).performClick();
        assertTrue(((RadioButton) again.findViewById(R.id.none_radio)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.wifi_radio)).isChecked());
    }

    @Test
    public void receivedMediaWaitForATapOffWifiWhenWifiOnlyIsChosen() throws Exception {
        StartAndSignupTest.freshBroadcasts();
        // Same sign-in setup as the sending sticker test: fresh broadcasts, a ChatServer on a free
        // port, the app pointed at it and the common service started.
        ChatServer chat = ChatServer.start(0);
        System.setProperty("chat.server.host", "127.0.0.1");
        System.setProperty("chat.server.port", String.valueOf(chat.getPort()));
        Robolectric.buildService(CACommonService.class).create();
        ChatPeer peer = new ChatPeer(chat, "+15550200");
        StartAndSignupTest.signUpAndLogIn(chat, "+15550100");
        // The choice is made and its screen closed before the chat opens, so the chat sees the
        // stored value.
        ActivityController<StorageAndDataActivity> settings = Robolectric.buildActivity(StorageAndDataActivity.class).setup();
        settings.get().findViewById(R.id.wifi_option).performClick();
        settings.pause().stop().destroy();
        ActivityController<ChatAdvancedActivity> screen = Robolectric.buildActivity(ChatAdvancedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatAdvancedActivity.class).putExtra("contactNumber", "+15550200")).setup();
        try {
            // the test's device is on mobile data: the picture waits
            peer.send(PacketType.E_CHAT_RQT, ChatMessageRoot.newBuilder().setChatRequest(ChatMediaTypes.ChatRequest.newBuilder()
                    .setHeader(peer.header()).setDestination("+15550100").setChatType(ChatMediaTypes.ChatType.E_IMAGE)
                    .setBody(new JSONObject().put("name", "sea.jpg").put("caption", "").put("contentType", "image/jpeg")
                            .put("data", Base64.encodeToString(new byte[]{7, 8}, Base64.NO_WRAP)).toString())));
            RecyclerView list = screen.get().findViewById(R.id.chat_list);
            // row lays the list out by hand, so the first message gets a view holder.
            waitFor(() -> row(list) != null);
            // received gives the path recorded for the incoming picture; no file may be there
            // before the tap.
            File picture = new File(received());
            assertFalse(picture.exists());
            // The two sent bytes are read right after the click, so the save must finish within
            // the click itself.
            row(list).findViewById(R.id.uploaddownloadimage).performClick();
            assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(picture.toPath()));
        } finally {
            // Cleanup runs in finally, so a failed check still closes the chat and stops the
            // server.
            screen.pause().stop().destroy();
            new ConnectionManager().disconnect();
            chat.stop();
        }
    }

    private static StorageAndDataActivity fromSettings() {
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        settings.findViewById(R.id.storage_layout).performClick();
        // The intent the click started is captured without launching anything, so the screen is
        // built from it here.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(StorageAndDataActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StorageAndDataActivity.class, next).setup().get();
    }

    private static View row(RecyclerView list) {
        // measure(0, 0) and a 480 by 2000 layout give the list a size, so it binds its first row
        // in the test.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static String received() {
        // Rows with isSender 0 are received messages; in this test the first is the only one.
        Cursor cursor = UserSession.getChats("isSender", "0");
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
        // The cursor is closed before returning, once the path has been copied out.
        cursor.close();
        return path;
    }
}
