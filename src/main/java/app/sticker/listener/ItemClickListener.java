/*
 * Receives sticker clicks that StickerAdapter forwards from its holders' events.
 */
package app.sticker.listener;

import android.view.View;

import app.preview.StickerViewHolder;

import org.jetbrains.annotations.NotNull;

public interface ItemClickListener {
    void onItemClick(@NotNull StickerViewHolder holder, @NotNull View view, int position);
}
