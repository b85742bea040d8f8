/*
 * Shows the call log as a two-line list filled from the cursor that ChatDao.getCallLogs returns.
 * The first line is the row's title. A view binder builds the second line from the direction, the
 * media, a relative time and the outcome. onResume swaps in a fresh cursor each time, so calls
 * logged while the tab was hidden appear on return.
 */
package com.midero.chat.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import com.midero.chat.R;

import app.data.db.ChatDao;

/**
 * The Call Logs tab: the calls placed and received that the app's database keeps, newest first.
 */
public class CallLogsFragment extends Fragment {

    /**
     * Built in onCreateView with no cursor and given one in onResume, so onCreateView has to run
     * first.
     */
    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        ListView list = v.findViewById(R.id.lv_items);
        TextView empty = v.findViewById(R.id.tv_empty);
        empty.setText(R.string.call_logs_empty);
        list.setEmptyView(empty);
        // Pairs "title" with text1 and "calllog_time" with text2; the flag 0 registers no content
        // observer, so new calls show only after the next onResume reload.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{"title", "calllog_time"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int column) {
                // Returning false lets the adapter write the title column itself.
                if (view.getId() != android.R.id.text2) {
                    return false;
                }
                // The stored flags are integers, and only the value 1 counts as true for both
                // direction and video.
                boolean incoming = cursor.getInt(cursor.getColumnIndexOrThrow("calllog_incoming")) == 1;
                boolean video = cursor.getInt(cursor.getColumnIndexOrThrow("calllog_video")) == 1;
                ((TextView) view).setText(getString(incoming ? R.string.call_logs_incoming : R.string.call_logs_outgoing)
                        + " " + getString(video ? R.string.call_logs_video : R.string.call_logs_audio) + ", "
                        + DateUtils.getRelativeTimeSpanString(cursor.getLong(column)) + outcome(cursor));
                // Returning true stops the adapter from overwriting the composed text with the raw
                // time value, which is read as milliseconds for getRelativeTimeSpanString.
                return true;
            }
        });
        list.setAdapter(adapter);
        return v;
    }

    /** ", mm:ss" for a call that connected, ", missed" and the like for one that did not. */
    private String outcome(Cursor cursor) {
        String status = cursor.getString(cursor.getColumnIndexOrThrow("calllog_status"));
        long seconds = cursor.getLong(cursor.getColumnIndexOrThrow("calllog_duration"));
        switch (status) {
            case "answered":
                // Splits the stored seconds into minutes and seconds: 125 gives ", 02:05". Minutes
                // are not capped at 59, so 3700 gives ", 61:40". Locale.US keeps the digits ASCII.
                return String.format(Locale.US, ", %02d:%02d", seconds / 60, seconds % 60);
            case "missed":
                return ", " + getString(R.string.call_logs_missed);
            case "rejected":
                return ", " + getString(R.string.call_logs_rejected);
            case "busy":
                return ", " + getString(R.string.call_logs_busy);
            case "noanswer":
                return ", " + getString(R.string.call_logs_noanswer);
            default:
                // Any status not listed adds nothing after the relative time.
                return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeCursor closes the previous cursor, so each resume swaps in a new query result
        // without leaving the old one open.
        adapter.changeCursor(ChatDao.getCallLogs());
    }
}
