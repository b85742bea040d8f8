/*
 * Lists pictures or videos from MediaStore, newest first, in a three-column grid whose adapters
 * report each tap through the ImageSelectionCallback methods. Those calls add or remove paths in
 * selectedPaths and record the type, and the send button returns them. Switching between pictures
 * and videos clears the selection and hides the send button, which the adapters reach through the
 * static selectionView.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;

import app.chat.adapter.ImagePreviewAdapter;
import app.chat.adapter.VideoGridAdapter;
import app.chat.listener.ImageSelectionCallback;
import app.chat.model.ImageItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks pictures or videos from the device. Send returns "isImageData"=true, the chosen paths in
 * "selectedList" and "type" ("image" or "video").
 */
public class ShowImagesActivity extends AppCompatActivity implements ImageSelectionCallback {

    /** The send button: the grids show it while something is selected. */
    public static View selectionView;
    /**
     * Points at the same view as selectionView and is cleared together with it.
     */
    public static View selectedIndicator;

    private RecyclerView mediaGrid;
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private String selectedType = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        mediaGrid = findViewById(R.id.media_grid);
        mediaGrid.setLayoutManager(new GridLayoutManager(this, 3));
        selectionView = findViewById(R.id.media_send);
        selectedIndicator = selectionView;
        findViewById(R.id.media_images).setOnClickListener(v -> showMedia(false));
        findViewById(R.id.media_videos).setOnClickListener(v -> showMedia(true));
        selectionView.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("isImageData", true)
                    .putStringArrayListExtra("selectedList", selectedPaths).putExtra("type", selectedType));
            finish();
        });
        showMedia(false);
    }

    /**
     * Rebuilds the grid for one media kind, clearing the selection first so picture and video
     * paths are not mixed in one result.
     */
    private void showMedia(boolean videos) {
        selectedPaths.clear();
        selectionView.setVisibility(View.GONE);
        ArrayList<ImageItem> items = new ArrayList<>();
        Cursor cursor = getContentResolver().query(videos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                videos ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION} : new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // The null check covers a query that gives no cursor, which leaves the grid empty.
        while (cursor != null && cursor.moveToNext()) {
            // DURATION is in milliseconds: 125000 becomes 125 seconds and is shown as 2:05 by the
            // format below, while pictures get an empty label.
            long seconds = videos ? cursor.getLong(1) / 1000 : 0;
            items.add(new ImageItem(cursor.getString(0), videos ? String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60) : ""));
        }
        if (cursor != null)
            cursor.close();
        mediaGrid.setAdapter(videos ? new VideoGridAdapter(this, items) : new ImagePreviewAdapter(this, items));
    }

    @Override
    protected void onDestroy() {
        // Clears the static views only while they still hold this screen's button, so a newer
        // instance that has already set them keeps its own.
        if (selectionView != null && selectionView == findViewById(R.id.media_send)) {
            selectionView = null;
            selectedIndicator = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSelectionChanged(ImageItem item, boolean selected, String type) {
        if (selected) {
            selectedPaths.add(item.getPath());
        } else {
            selectedPaths.remove(item.getPath());
        }
        // The type of the latest change is the one that send reports.
        selectedType = type;
    }

    @Override
    public void onImageSelectionChanged(ImageItem item, boolean selected, String type) {
        // Both callback methods take the same path into selectedPaths.
        onSelectionChanged(item, selected, type);
    }
}
