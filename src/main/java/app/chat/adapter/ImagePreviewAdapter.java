/*
 * Shows image files as a grid of thumbnails and lets the user toggle which ones are picked, up to
 * 10 at a time. onCreateViewHolder inflates a cell holding the image, a selection overlay and a
 * clickable parent. onBindViewHolder loads the file with Glide, mirrors the item's selected flag
 * in the overlay, and sets a click handler. That handler flips the flag on the ImageItem, updates
 * selectedCount, reports the change to the hosting context through ImageSelectionCallback, and
 * shows or hides ShowImagesActivity's static selection bar.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.listener.ImageSelectionCallback;
import app.chat.model.ImageItem;

import com.bumptech.glide.Glide;
import com.midero.chat.R;
import com.midero.chat.activity.ShowImagesActivity;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * Running count of items selected through clicks in this adapter; it is compared against 10 to
     * refuse another pick, and decides whether the selection bar is visible.
     */
    int selectedCount = 0;
    ImageSelectionCallback callback;

    public ImagePreviewAdapter(Context context, ArrayList<ImageItem> items) {

        this.context = context;
        // The caller's list itself is kept, not a copy, so selection flags written in the click
        // handler change the same ImageItem objects the caller holds.
        this.items = items;
        // The context must implement ImageSelectionCallback; otherwise this cast throws
        // ClassCastException while the adapter is being built.
        callback = (ImageSelectionCallback) context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            final ImageItem item = items.get(position);
            imageViewHolder.displayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(new File(item.getPath())).into(imageViewHolder.displayImage);
            // Both branches are needed because holders are recycled: without the GONE branch a
            // reused cell would keep the overlay of the item it showed before.
            if (item.isSelected()) {
                imageViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.selectedOverlay.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, capturing this position's item and holder and
            // replacing the one left from the holder's previous item.
            imageViewHolder.imageParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit only blocks adding: at a count of 10, tapping a selected image
                    // still deselects it (count becomes 9), while tapping an unselected one only
                    // shows the toast.
                    if(selectedCount >= 10 && !item.isSelected())
                    {
                        Toast.makeText(context, "You can not send more than 10 files at a time",Toast.LENGTH_SHORT).show();
                    } else {
                        if (item.isSelected()) {
                            imageViewHolder.selectedOverlay.setVisibility(View.GONE);
                            item.setSelected(false);
                            item.setType("image");
                            selectedCount--;
                            callback.onSelectionChanged(item, false, "image");
                        } else {
                            imageViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                            item.setSelected(true);
                            item.setType("image");
                            selectedCount++;
                            callback.onSelectionChanged(item, true, "image");
                        }
                        // Visibility follows the count after the toggle, so deselecting the last
                        // pick (1 to 0) hides the bar and the first pick (0 to 1) shows it.
                        if(selectedCount > 0)
                        {
                            // selectionView is a static field of ShowImagesActivity and must
                            // already hold a view when the user clicks, or this call throws
                            // NullPointerException.
                            ShowImagesActivity.selectionView.setVisibility(View.VISIBLE);
                        } else {
                            ShowImagesActivity.selectionView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so its layout params apply, with attachToRoot false because the
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_display, parent, false);
        return new ImageViewHolder(view);
    }


    /**
     * Looks up the three cell views once per inflated cell, so each bind reuses them instead of
     * calling findViewById again.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView displayImage;
        RelativeLayout selectedOverlay, imageParent;

        public ImageViewHolder(View itemView) {
            super(itemView);
            displayImage = itemView.findViewById(R.id.display_img);
            selectedOverlay = itemView.findViewById(R.id.selected_img);
            imageParent = itemView.findViewById(R.id.image_parent_layout);
        }
    }

}
