/*
 * Previews the first picked item and returns all picked items with one caption. onCreate reads the
 * "URL" list and "type". A video plays in a VideoView, and anything else is loaded into an
 * ImageView with Glide. Send pairs each URI with the caption text in a SharedItem and returns the
 * list.
 */
package com.midero.chat.Status;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.midero.chat.R;

import app.chat.core.model.SharedItem;

import java.util.ArrayList;

/**
 * Caption screen of a new photo or video status: shows the first picked item (extras "URL", a
 * list of URIs, and "type", "video" for videos) and returns every item with the caption under
 * "URL", with the same "type".
 */
public class StatuesImageAndVideoCaptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statues_caption);
        // Only the first URI is shown, so the list must hold at least one item or urls.get(0)
        // throws.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("URL");
        final String type = getIntent().getStringExtra("type");
        final EditText captionText = findViewById(R.id.status_caption);
        // Any type other than "video", including a missing one, is shown as an image.
        if ("video".equals(type)) {
            VideoView videoView = findViewById(R.id.status_caption_video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(urls.get(0)));
            // Playback starts at once, and no media controller is attached.
            videoView.start();
        } else {
            ImageView imageView = findViewById(R.id.status_caption_image);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(Uri.parse(urls.get(0))).into(imageView);
        }
        findViewById(R.id.status_caption_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SharedItem> items = new ArrayList<>();
                for (String url : urls) {
                    // The caption is read when Send is tapped, so every item gets the same text.
                    items.add(new SharedItem(url, captionText.getText().toString()));
                }
                // type is returned unchanged next to the items so the caller can tell videos from
                // images.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("URL", items).putExtra("type", type));
                finish();
            }
        });
    }
}
