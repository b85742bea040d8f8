package com.midero.chat.Status;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;

import org.json.JSONObject;

import java.util.UUID;

import app.database.ChatDatabase;
import sdk.core.manager.UserSession;
import voip.sdk.constants.BroadcastActions;

/**
 * New text status on a coloured background. Send stores it as the user's own status (chattype 2)
 * with status 0 (not sent yet) and tells the Status tab.
 */
public class TextStatuesActivity extends AppCompatActivity {

    private static final int[] BACKGROUNDS = {0xFF00897B, 0xFF1565C0, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00};
    private int background = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_statues);
        final EditText statusInput = findViewById(R.id.text_status_input);
        findViewById(R.id.text_status_colour).setOnClickListener(v -> {
            background = (background + 1) % BACKGROUNDS.length;
            findViewById(R.id.text_status_layout).setBackgroundColor(BACKGROUNDS[background]);
        });
        findViewById(R.id.text_status_send).setOnClickListener(v -> {
            String text = statusInput.getText().toString().trim();
            if (text.isEmpty())
                return;
            try {
                // The message JSON the status lists read: text, background colour, text colour.
                JSONObject message = new JSONObject();
                message.put("messageorfilepath", text);
                message.put("appparam1", String.valueOf(BACKGROUNDS[background]));
                message.put("appparam2", String.valueOf(Color.WHITE));
                ContentValues values = new ContentValues();
                values.put("chat_id", UUID.randomUUID().toString());
                values.put("chattype", 2);
                values.put("groupchatsender", UserSession.getLoginId());
                values.put("isSender", 1);
                values.put("status", 0);
                values.put("message", message.toString());
                values.put("message_type", 1);
                values.put("time", System.currentTimeMillis());
                ChatDatabase.db().insert("chats", null, values);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastActions.ACTION_STATUS_CHANGED));
                finish();
            } catch (Exception e) {
                AppLogger.logger.error("Text status: " + e);
            }
        });
    }
}
