/*
 * Callback that receives the id of a selected item as a string.
 */
package app.sticker.listener;

import org.jetbrains.annotations.NotNull;

public interface SelectionListener {
    void onSelected(@NotNull String id);
}
