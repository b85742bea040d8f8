package app.chat.listener;

import app.chat.model.ImageItem;

/**
 * Told when a picture (type "image") or a video (type "video") is selected or unselected.
 */
public interface ImageSelectionCallback {

    void onSelectionChanged(ImageItem item, boolean selected, String type);

    void onImageSelectionChanged(ImageItem item, boolean selected, String type);
}
