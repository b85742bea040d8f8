/*
 * Steps through one sender's statuses using a database cursor. onCreate queries the sender's
 * statuses, sets the progress bar's maximum to their count and calls showNext; each tap on the
 * layout calls showNext again. showNext moves the cursor one row, reports a qualifying received
 * status as read, and shows either text with its stored colours or a picture with its caption. All
 * these calls share the cursor, which onDestroy closes.
 */
package com.midero.chat.Status;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;

import app.core.data.MessageSender;
import app.data.db.ChatDao;

import java.io.File;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * Shows the statuses of one sender (extra "sender"), oldest first, reporting received ones read;
 * a tap moves to the next one and the screen closes after the last.
 */
public class StatuesProgressViewActivity extends AppCompatActivity {

    /**
     * The cursor stays open for the activity's whole life, and each showNext moves it one row.
     */
    private Cursor statusCursor;
    private ProgressBar progressBar;
    private TextView nameText, timeText, statusText, captionText;
    private ImageView statusImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statues_progress_view);
        progressBar = findViewById(R.id.status_progress);
        nameText = findViewById(R.id.status_view_name);
        timeText = findViewById(R.id.status_view_time);
        statusText = findViewById(R.id.status_view_text);
        statusImage = findViewById(R.id.status_view_image);
        captionText = findViewById(R.id.status_view_caption);

        // Rows are filtered on groupchatsender equal to the "sender" extra.
        statusCursor = ChatDao.queryStatuses("groupchatsender", getIntent().getStringExtra("sender"));
        // With 3 statuses the maximum is 3, and showNext sets the progress to 1, 2 and 3 as each
        // status appears.
        progressBar.setMax(statusCursor.getCount());
        findViewById(R.id.status_view_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
        showNext();
    }

    private void showNext() {
        // moveToNext returns false after the last row, and also on the first call when the sender
        // has no statuses, so the screen closes.
        if (!statusCursor.moveToNext()) {
            finish();
            return;
        }
        // getPosition is zero-based, hence the +1.
        progressBar.setProgress(statusCursor.getPosition() + 1);
        // A received status seen for the first time is reported read to its sender, who counts the view.
        int readStatus = statusCursor.getInt(statusCursor.getColumnIndexOrThrow("status"));
        // Only rows with isSender 0 and a status of 2 or 3 are reported, identified by their
        // chat_id.
        if (statusCursor.getInt(statusCursor.getColumnIndexOrThrow("isSender")) == 0 && (readStatus == 2 || readStatus == 3))
            new MessageSender().updateReadStatus(statusCursor.getString(statusCursor.getColumnIndexOrThrow("chat_id")));
        nameText.setText(statusCursor.getString(statusCursor.getColumnIndexOrThrow("groupchatsendername")));
        long time = statusCursor.getLong(statusCursor.getColumnIndexOrThrow("time"));
        // Today's statuses show as "today at" plus a 12-hour time. Older ones show day-month-year
        // and the time, formatted in the default locale and time zone.
        timeText.setText(DateUtils.isToday(time) ? "today at " + new SimpleDateFormat("hh:mm a").format(time)
                : new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(time));
        int messageType = statusCursor.getInt(statusCursor.getColumnIndexOrThrow("message_type"));
        // Cleared first, so a text status does not keep the previous item's caption.
        captionText.setText("");
        // Type 1 is a text status; every other type goes to the picture branch.
        if (messageType == 1) {
            statusImage.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            try {
                // The same JSON as the list shows: text, background colour, text colour.
                JSONObject status = new JSONObject(statusCursor.getString(statusCursor.getColumnIndexOrThrow("message")));
                statusText.setText(status.getString("messageorfilepath"));
                // mutate gives this view its own copy of the drawable's state, so the colour
                // filter does not tint other places that use round_tv1.
                Drawable background = getResources().getDrawable(R.drawable.round_tv1).mutate();
                // An empty appparam1 keeps the drawable's own colour. Otherwise it is parsed as
                // the signed decimal int TextStatuesActivity writes, such as "-16742021" for
                // 0xFF00897B.
                if (!status.getString("appparam1").equals(""))
                    background.setColorFilter(Integer.parseInt(status.getString("appparam1")), PorterDuff.Mode.SRC_IN);
                statusText.setBackground(background);
                if (!status.getString("appparam2").equals(""))
                    statusText.setTextColor(Integer.parseInt(status.getString("appparam2")));
            } catch (Exception e) {
                // Malformed JSON or a bad colour leaves whatever was set before the error and is
                // only logged.
                AppLogger.logger.error("Status text: " + e);
            }
        } else {
            statusText.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            // An image shows the file itself, a video its thumbnail.
            String path = statusCursor.getString(statusCursor.getColumnIndexOrThrow(messageType == 4 ? "upload_file_path" : "thumbfilepath"));
            // A missing or unreadable file shows the contact avatar instead.
            Glide.with(this).load(Uri.fromFile(new File(path))).error(R.drawable.ic_contact_avatar).into(statusImage);
            // a picture's or video's caption, in the same JSON as a text status
            try {
                captionText.setText(new JSONObject(statusCursor.getString(statusCursor.getColumnIndexOrThrow("message"))).getString("messageorfilepath"));
            } catch (Exception e) {
                AppLogger.logger.error("Status caption: " + e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here matches the cursor being opened in onCreate.
        statusCursor.close();
    }
}
