package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.Status.StatuesProgressViewActivity;
import com.midero.chat.fragment.StatusFragment;
import com.midero.chat.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.data.db.ChatDao;
import app.database.ChatDatabase;

@RunWith(RobolectricTestRunner.class)
public class StatusTabTest {

    @Test
    public void contactStatusIsListedAndTheViewerShowsItAsRead() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("session_number", "+15550001");
        ContentValues status = new ContentValues();
        status.put("chat_id", "s1");
        status.put("chattype", 2);
        status.put("groupchatsender", "+15550002");
        status.put("groupchatsendername", "Bob");
        status.put("status", 2);
        status.put("message", "{\"messageorfilepath\":\"Hello\",\"appparam1\":\"\",\"appparam2\":\"\"}");
        status.put("time", System.currentTimeMillis());
        ChatDatabase.db().insert("chats", null, status);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StatusFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        assertEquals("Tap to add status update", ((TextView) host.findViewById(R.id.time)).getText().toString());
        RecyclerView list = host.findViewById(R.id.status_layout);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(StatuesProgressViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("+15550002", viewer.getStringExtra("sender"));

        StatuesProgressViewActivity shown = Robolectric.buildActivity(StatuesProgressViewActivity.class, viewer).setup().get();
        assertEquals("Hello", ((TextView) shown.findViewById(R.id.status_view_text)).getText().toString());
        Cursor unseen = ChatDao.queryUnseenStatuses("groupchatsender", "+15550002");
        assertEquals(0, unseen.getCount());
        unseen.close();
    }
}
