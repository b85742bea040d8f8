/*
 * Callback through which a sticker holder reports an event with its view and position;
 * StickerAdapter implements it.
 */
package app.sticker.listener;

import android.view.View;

import app.preview.StickerViewHolder;

import org.jetbrains.annotations.NotNull;

public interface HolderEventListener {
    void onHolderEvent(@NotNull StickerViewHolder holder, @NotNull View view, int position);
}
