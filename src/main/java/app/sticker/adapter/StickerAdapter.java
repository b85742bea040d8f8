/*
 * Shows a list of stickers in a RecyclerView, optionally preceded by one header row at adapter
 * position 0. getItemCount adds one row for the header, and both getSticker and onBindViewHolder
 * subtract one from the position, so in header mode positions and list indices stay one apart.
 * getItemViewType and onCreateViewHolder split rows into header and sticker views.
 * onBindViewHolder picks a webp image suited to the API level and starts its preview load in the
 * fragment's view lifecycle scope. Sticker holders report events back through onHolderEvent, which
 * forwards them to the optional ItemClickListener.
 */
package app.sticker.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovio.mojitokcore.MJTLogger;
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker;
import com.zenrovio.mojitokcore.schema.response.data.inner.MJTImage;

import app.R;
import app.preview.ItemType;
import app.preview.PlaceholderViewHolder;
import app.preview.PreviewLoaderUtilKt;
import app.preview.StickerViewHolder;
import app.sticker.listener.HolderEventListener;
import app.sticker.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin._Assertions;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HolderEventListener {

    /**
     * Receives clicks forwarded from sticker holders; while it is null, events are logged and
     * dropped.
     */
    @Nullable
    public ItemClickListener listener;

    /**
     * Supplies the context for inflating rows and the view lifecycle scope that image loads are
     * handed.
     */
    public final Fragment fragment;
    /**
     * When true, adapter position 0 is a header row and the sticker at list index i sits at
     * position i + 1.
     */
    public final boolean withHeader;
    /**
     * The adapter only reads this list, so the item count and bindings follow whatever it holds
     * when they run.
     */
    public final List<MJTSticker> stickers;

    public StickerAdapter(
            @NotNull Fragment fragment,
            @NotNull List<MJTSticker> stickerList,
            boolean withHeader
    ) {
        this.fragment = fragment;
        this.stickers = stickerList;
        this.withHeader = withHeader;
    }

    // Kotlin default-argument constructor: bit 4 of the mask means withHeader was omitted
    public StickerAdapter(Fragment fragment, List<MJTSticker> stickerList, boolean withHeader, int mask, DefaultConstructorMarker marker) {
        // Example: mask 4 gives (4 & 4) != 0, so withHeader becomes false whatever value was
        // passed; mask 0 keeps the passed value.
        this(fragment, stickerList, (mask & 4) != 0 ? false : withHeader);
    }

    /**
     * Converts an adapter position to a list index; with a header, position 3 reads
     * stickers.get(2), while position 0 gives index -1, which the list rejects with
     * IndexOutOfBoundsException.
     */
    public final MJTSticker getSticker(int position) {
        return this.stickers.get(this.withHeader ? position - 1 : position);
    }

    public final void setListener(@Nullable ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Collects ids in list order with no entry for the header row; since a List is a Collection,
     * collectionSizeOrDefault presizes the result to the list's size rather than to 10.
     */
    @NotNull
    public final List<String> getStickerIds() {
        List<MJTSticker> stickers = this.stickers;
        ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stickers, 10));
        for (MJTSticker sticker : stickers) {
            ids.add(sticker.getId());
        }
        return ids;
    }

    @Override
    public void onHolderEvent(@NotNull StickerViewHolder holder, @NotNull View view, int position) {
        // Logs true when no listener is set, which marks a click that is about to be dropped.
        MJTLogger.instance.debug("MJTStickerAdapter: " + (this.listener == null));
        ItemClickListener listener = this.listener;
        if (listener != null) {
            listener.onItemClick(holder, view, position);
        }

    }

    @Override
    public int getItemCount() {
        // Example: three stickers with a header give four rows; without a header, three.
        return this.stickers.size() + (this.withHeader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        ItemType itemType;
        // Only position 0 in header mode is a header; every other position is a sticker row.
        if (this.withHeader && position == 0) {
            itemType = ItemType.TRENDING_HEADER;
        } else {
            itemType = ItemType.STICKER;
        }

        return itemType.getViewType();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // The header row gets no binding beyond what its inflated layout already shows.
        if (!this.withHeader || position != 0) {
            String url;
            if (!(holder instanceof StickerViewHolder) && _Assertions.ENABLED) {
                throw new AssertionError("Should never be here");
            } else {
                StickerViewHolder stickerHolder = (StickerViewHolder) holder;
                // Stores the adapter position, which includes the header offset, not the list
                // index.
                stickerHolder.setIndex(position);
                // Registers the adapter so that this holder's events reach onHolderEvent.
                stickerHolder.setListener(this);
                MJTImage found;
                // API 24 and below load the w180_lte variant instead of w180
                if (Build.VERSION.SDK_INT <= 24) {
                    // Takes the first image whose spec and fmt both match; areEqual is null-safe,
                    // so an image with a null spec or fmt is simply skipped.
                    Iterator<MJTImage> images = this.stickers.get(this.withHeader ? position - 1 : position).getImages().iterator();

                    while (true) {
                        if (!images.hasNext()) {
                            found = null;
                            break;
                        }

                        MJTImage image = images.next();
                        if (Intrinsics.areEqual(image.getSpec(), "w180_lte") && Intrinsics.areEqual(image.getFmt(), "webp")) {
                            found = image;
                            break;
                        }
                    }

                    // When no image matches, url stays null and is still passed on to loadPreview.
                    url = found != null ? found.getUrl() : null;
                } else {
                    // Same first-match scan as the branch above, but looking for the w180 spec.
                    Iterator<MJTImage> images = this.stickers.get(this.withHeader ? position - 1 : position).getImages().iterator();

                    while (true) {
                        if (!images.hasNext()) {
                            found = null;
                            break;
                        }

                        MJTImage image = images.next();
                        if (Intrinsics.areEqual(image.getSpec(), "w180") && Intrinsics.areEqual(image.getFmt(), "webp")) {
                            found = image;
                            break;
                        }
                    }

                    url = found != null ? found.getUrl() : null;
                }

                // Hands loadPreview the coroutine scope of the fragment's view lifecycle, which is
                // cancelled when that view is destroyed; getViewLifecycleOwner throws if the
                // fragment has no view at this point.
                PreviewLoaderUtilKt.loadPreview(LifecycleOwnerKt.getLifecycleScope(this.fragment.getViewLifecycleOwner()), stickerHolder.getStickerImage(), url, null);
            }
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches item views itself;
        // requireContext throws if the fragment is not attached.
        if (viewType == ItemType.TRENDING_HEADER.getViewType()) {
            View itemView = LayoutInflater.from(this.fragment.requireContext()).inflate(R.layout.view_holder_m_j_t_trending_header, parent, false);
            return new PlaceholderViewHolder(itemView);
        } else if (viewType == ItemType.STICKER.getViewType()) {
            View itemView = LayoutInflater.from(this.fragment.requireContext()).inflate(R.layout.view_holder_m_j_t_sticker, parent, false);
            return new StickerViewHolder(itemView);
        } else if (_Assertions.ENABLED) {
            throw new AssertionError("Should never be here");
        } else {
            View itemView = LayoutInflater.from(this.fragment.requireContext()).inflate(R.layout.view_holder_m_j_t_sticker, parent, false);
            return new StickerViewHolder(itemView);
        }
    }
}
