package com.midero.chat.Status;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;

import app.chat.adapter.StatusViewsAdapter;
import app.data.db.ChatDao;

/**
 * The user's own statuses, each with its view count; a row's button lists who viewed it or offers
 * to delete it.
 */
public class StatusSelfdetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_selfdetail);
        RecyclerView statusList = findViewById(R.id.self_status_list);
        statusList.setLayoutManager(new LinearLayoutManager(this));
        statusList.setAdapter(new StatusViewsAdapter(this, ChatDao.queryChats(true)));
    }
}
