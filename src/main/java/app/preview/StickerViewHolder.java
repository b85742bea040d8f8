/*
 * Holds a single sticker image and reports taps on it to a listener, together with the holder's
 * stored index. The index and listener are set from outside, and StickerViewPool clears the
 * listener when the holder is pooled.
 */
package app.preview;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.sticker.listener.HolderEventListener;

import com.zenrovio.mojitokcore.MJTLogger;

import kotlin.jvm.internal.Intrinsics;

public final class StickerViewHolder extends RecyclerView.ViewHolder {
    public HolderEventListener listener;
    public int position;
    public final ImageView stickerImage;

    public StickerViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "v");
        View stickerView = view.findViewById(R.id.mjt_view_holder_sticker);
        Intrinsics.checkNotNullExpressionValue(stickerView, "v.findViewById(R.id.mjt_view_holder_sticker)");
        this.stickerImage = (ImageView) stickerView;
        // -1 marks a holder whose index has not yet been set through setIndex, and it is also what
        // a click reports then.
        this.position = -1;
        // One click handler is attached for the holder's life; it reads the listener and index at
        // click time, so updating them rebinds the holder without a new handler.
        this.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                MJTLogger.instance.debug("StickerViewHolder: index=[" + StickerViewHolder.this.getIndex() + "] clicked");
                HolderEventListener eventListener = StickerViewHolder.this.getListener();
                // A holder with no listener, such as one just taken from the pool, only logs the
                // click.
                if (eventListener != null) {
                    StickerViewHolder holder = StickerViewHolder.this;
                    eventListener.onHolderEvent(holder, holder.getStickerImage(), StickerViewHolder.this.getIndex());
                }
            }
        });
    }

    public final ImageView getStickerImage() {
        return this.stickerImage;
    }

    public final int getIndex() {
        return this.position;
    }

    /**
     * Callers set the index while binding. The holder does not check it against the adapter's item
     * range.
     */
    public final void setIndex(int i) {
        this.position = i;
    }

    public final HolderEventListener getListener() {
        return this.listener;
    }

    public final void setListener(HolderEventListener holderEventListener) {
        this.listener = holderEventListener;
    }
}
