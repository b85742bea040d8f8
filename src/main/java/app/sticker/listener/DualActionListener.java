/*
 * Callback for two separate actions on a tab row, each given the holder, the tapped view and its
 * position.
 */
package app.sticker.listener;

import android.view.View;

import app.emoji.ui.TabViewHolder;

import org.jetbrains.annotations.NotNull;

public interface DualActionListener {
    void onPrimaryAction(@NotNull TabViewHolder holder, @NotNull View view, int position);

    void onSecondaryAction(@NotNull TabViewHolder holder, @NotNull View view, int position);
}
