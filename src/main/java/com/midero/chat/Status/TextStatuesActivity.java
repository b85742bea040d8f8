/*
 * Composes a text status. The background cycles through five fixed colours, and Send posts the
 * trimmed text as a type-1 JSON message holding the background colour and white as the text
 * colour.
 */
package com.midero.chat.Status;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;

import org.json.JSONObject;

import app.chat.StatusUpdates;

/**
 * New text status on a coloured background. Send posts it to the user's contacts (StatusUpdates);
 * an empty text is not sent.
 */
public class TextStatuesActivity extends AppCompatActivity {

    /**
     * Opaque ARGB colours; background holds the index of the one in use.
     */
    private static final int[] BACKGROUNDS = {0xFF00897B, 0xFF1565C0, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00};
    private int background = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_statues);
        final EditText statusInput = findViewById(R.id.text_status_input);
        findViewById(R.id.text_status_layout).setBackgroundColor(BACKGROUNDS[background]);
        findViewById(R.id.text_status_colour).setOnClickListener(v -> {
            // Wraps from the last colour back to the first: index 4 + 1 gives 5 % 5 = 0.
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
                // Colours are stored as signed decimal ints, for example 0xFF00897B as
                // "-16742021", which the status viewer reads back with Integer.parseInt.
                message.put("appparam1", String.valueOf(BACKGROUNDS[background]));
                message.put("appparam2", String.valueOf(Color.WHITE));
                StatusUpdates.post(message.toString(), 1, "");
                // The screen closes only if posting did not throw; after an error it stays open
                // with the text still in place.
                finish();
            } catch (Exception e) {
                AppLogger.logger.error("Text status: " + e);
            }
        });
    }
}
