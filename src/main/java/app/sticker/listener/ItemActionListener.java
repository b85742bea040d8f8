/*
 * Callback for a single action on a tab row, given the holder, the view and its position.
 */
package app.sticker.listener;

import android.view.View;

import app.emoji.ui.TabViewHolder;

import org.jetbrains.annotations.NotNull;

public interface ItemActionListener {
    void onItemAction(@NotNull TabViewHolder holder, @NotNull View view, int position);
}
