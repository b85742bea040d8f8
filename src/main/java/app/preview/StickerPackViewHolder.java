/*
 * Holds the views of one sticker pack row: thumbnail, pack name, creator name, a text divider, a
 * discover label and a purchase button. It looks all six up once, in the constructor, so binding
 * code can reach them through the getters without searching the layout again.
 */
package app.preview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;

import kotlin.jvm.internal.Intrinsics;

public final class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public final TextView creatorName;
    public final TextView discover;
    public final TextView packName;
    public final Button purchaseButton;
    public final ImageView thumbnail;
    public final TextView textDivider;

    public StickerPackViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "v");
        // Each lookup is checked for null and then cast. A layout that lacks one of these ids
        // makes the constructor throw, and a view of another type makes the cast throw
        // ClassCastException.
        View thumbnailView = view.findViewById(R.id.mjt_sticker_pack_thumbnail);
        Intrinsics.checkNotNullExpressionValue(thumbnailView, "v.findViewById(R.id.mjt_sticker_pack_thumbnail)");
        // Fields are final and set only here, so every getter returns the same view instance for
        // the life of the holder.
        this.thumbnail = (ImageView) thumbnailView;
        View packNameView = view.findViewById(R.id.mjt_sticker_pack_name);
        Intrinsics.checkNotNullExpressionValue(packNameView, "v.findViewById(R.id.mjt_sticker_pack_name)");
        this.packName = (TextView) packNameView;
        View creatorNameView = view.findViewById(R.id.mjt_sticker_pack_creator_name);
        Intrinsics.checkNotNullExpressionValue(creatorNameView, "v.findViewById(R.id.mjt_sticker_pack_creator_name)");
        this.creatorName = (TextView) creatorNameView;
        View discoverView = view.findViewById(R.id.mjt_sticker_pack_discover);
        Intrinsics.checkNotNullExpressionValue(discoverView, "v.findViewById(R.id.mjt_sticker_pack_discover)");
        this.discover = (TextView) discoverView;
        View purchaseButtonView = view.findViewById(R.id.mjt_sticker_pack_purchase_button);
        Intrinsics.checkNotNullExpressionValue(purchaseButtonView, "v.findViewById(R.id.mjt_…ker_pack_purchase_button)");
        this.purchaseButton = (Button) purchaseButtonView;
        View textDividerView = view.findViewById(R.id.mjt_sticker_pack_text_divider);
        Intrinsics.checkNotNullExpressionValue(textDividerView, "v.findViewById(R.id.mjt_sticker_pack_text_divider)");
        this.textDivider = (TextView) textDividerView;
    }

    /**
     * Read-only accessors for the views found in the constructor, kept so that binding code does
     * not search the layout again.
     */
    public final ImageView getThumbnail() {
        return this.thumbnail;
    }

    public final TextView getPackName() {
        return this.packName;
    }

    public final TextView getCreatorName() {
        return this.creatorName;
    }

    public final TextView getTextDivider() {
        return this.textDivider;
    }

    public final TextView getDiscover() {
        return this.discover;
    }

    public final Button getPurchaseButton() {
        return this.purchaseButton;
    }
}
