/*
 * Shows video files as a grid of thumbnails with their durations and lets the user toggle which
 * ones are selected. Each bind loads the thumbnail from the item's file path with Glide and shows
 * or hides the selection overlay from the item's flag. A tap flips the flag on the shared
 * ImageItem and adjusts a local count, with at most five selected at once. It reports the change
 * to the hosting context as an ImageSelectionCallback and shows ShowImagesActivity's static
 * indicator while the count is above zero.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;
import com.midero.chat.activity.ShowImagesActivity;

import app.chat.listener.ImageSelectionCallback;
import app.chat.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    ArrayList<ImageItem> items = new ArrayList<>();
    ImageSelectionCallback listener;
    /**
     * Counts only the selections made by taps here; it starts at zero whatever flags the items
     * already carry.
     */
    int selectedCount = 0;

    public VideoGridAdapter(Context context, ArrayList<ImageItem> items)
    {
        this.context = context;
        // The list is stored, not copied, so selection flags are set on the same ImageItem objects
        // the caller holds.
        this.items = items;
        // The context must implement ImageSelectionCallback; otherwise construction fails with a
        // ClassCastException.
        this.listener = (ImageSelectionCallback) context;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        // onCreateViewHolder returns only VideoViewHolder, so this check passes for every row.
        if (holder instanceof VideoViewHolder)
        {
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;

            final ImageItem item = items.get(position);

            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.Glide.with(context).load(new File(item.getPath())).into(viewHolder.thumbnail);
            viewHolder.durationText.setText(item.getDuration());

            // Overlay visibility is set on every bind because holders are reused and may still
            // show a previous item's state.
            if (item.isSelected())
            {
                viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
            } else
            {
                viewHolder.selectedOverlay.setVisibility(View.GONE);
            }

            // The listener captures this bind's item and holder; rebinding the holder replaces it,
            // so taps always act on the item now shown.
            viewHolder.imageParentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap selects only while fewer than five are selected, but always deselects.
                    // With five selected, tapping an unselected item shows the toast, and tapping
                    // a selected one drops the count to four.
                    if (selectedCount < 5 || item.isSelected())
                    {

                        if (!item.isSelected())
                        {
                            viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                            item.setSelected(true);
                            item.setType("video");
                            selectedCount++;
                            listener.onImageSelectionChanged(item, true, "video");
                        } else
                        {
                            viewHolder.selectedOverlay.setVisibility(View.GONE);
                            item.setSelected(false);
                            item.setType("video");
                            selectedCount--;
                            listener.onImageSelectionChanged(item, false, "video");
                        }

                        // Runs after either toggle, so the indicator hides again as soon as the
                        // last item is deselected.
                        if (selectedCount > 0)
                        {
                            ShowImagesActivity.selectedIndicator.setVisibility(View.VISIBLE);
                        } else
                        {
                            ShowImagesActivity.selectedIndicator.setVisibility(View.GONE);
                        }
                    } else
                    {
                        Toast.makeText(context, "You can not send more than 10 files at a time", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_display, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Caches the row's views once, so binding does not search the layout each time.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnail;
        RelativeLayout imageParentLayout;
        TextView durationText;
        RelativeLayout selectedOverlay;

        public VideoViewHolder(@NonNull View itemView)
        {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.display_img);
            imageParentLayout = itemView.findViewById(R.id.image_parent_layout);
            durationText = itemView.findViewById(R.id.duration_tv);
            selectedOverlay = itemView.findViewById(R.id.selected_img);
        }
    }
}
