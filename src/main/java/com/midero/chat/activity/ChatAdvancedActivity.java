package com.midero.chat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.PreferenceStore;
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo;

import app.database.ChatDatabase;

/**
 * The one-to-one chat (extras contactNumber, contactName, videoCallRunning): the group chat's
 * screen over the messages to and from one number.
 */
public class ChatAdvancedActivity extends GroupChatAdvancedActivity {

    static final AppLogger logger = AppLogger.logger;

    /** Set once a sticker has been sent from the sticker panel. */
    boolean fragmentReady;
    final Handler receiverHandler = new Handler(Looper.getMainLooper());
    /** How often the video-call timer (ElapsedTimer) ticks. */
    final long videoCallTimeoutMs = 1000;
    TextView videoCallTimerText;
    /** The call's end, as the call screens clear "CallRunning", stops and hides the video-call timer. */
    final SharedPreferences.OnSharedPreferenceChangeListener callEndListener = (prefs, key) -> {
        if ("CallRunning".equals(key) && !prefs.getBoolean(key, false)) {
            receiverHandler.removeCallbacksAndMessages(null);
            videoCallTimerText.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoCallTimerText = findViewById(R.id.video_call_timer);
        // opened from a running video call: its time shows over the chat
        if (getIntent().getBooleanExtra("videoCallRunning", false)) {
            videoCallTimerText.setVisibility(View.VISIBLE);
            receiverHandler.post(new ElapsedTimer(this));
            getSharedPreferences(PreferenceStore.PREFS_NAME, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(callEndListener);
        }
    }

    @Override
    protected void onDestroy() {
        receiverHandler.removeCallbacksAndMessages(null);
        getSharedPreferences(PreferenceStore.PREFS_NAME, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(callEndListener);
        super.onDestroy();
    }

    /** Sends the sticker chosen in the sticker panel, one each time the panel opens. */
    @Override
    public Observer<MJTStickerInfo> stickerObserver() {
        return new ZenrovioStickerObserver(this);
    }

    @Override
    void showStickers() {
        fragmentReady = false;
        super.showStickers();
    }

    /** The number from contactNumber; its name from contactName, else the phone book, else the number. */
    @Override
    void readExtras(Intent intent) {
        chatWith = intent.getStringExtra("contactNumber");
        chatName = intent.getStringExtra("contactName");
        if (chatName == null || chatName.isEmpty()) {
            chatName = ChatDatabase.getContactName(chatWith);
            if (chatName.equals("Unknown")) {
                chatName = chatWith;
            }
        }
    }

    @Override
    String chatColumn() {
        return "destination_number";
    }

    @Override
    boolean group() {
        return false;
    }

    /** A picked or sticker file sent as media to the number. */
    class ChatMediaTask extends GroupMediaTask {

        ChatMediaTask(Uri uri, String type) {
            super(uri, type);
        }
    }

    @Override
    boolean sendEdit(String text) {
        return chatService.sendChatMessage(chatWith, text, 1, chatName, editChatId, "", "", false);
    }

    @Override
    boolean deleteForEveryone(String chatId) {
        return chatService.deleteMessage(chatWith, chatId);
    }
}
