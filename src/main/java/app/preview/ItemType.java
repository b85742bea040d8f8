/*
 * Maps each list item kind to the integer view type, 0 to 4, that StickerViewPool uses to size its
 * pools.
 */
package app.preview;

public enum ItemType {
    STICKER(0),
    TRENDING_HEADER(1),
    FEATURED_HEADER(2),
    PACK_INFO(3),
    RTS_MORE(4);

    public final int viewType;

    ItemType(int vt) {
        viewType = vt;
    }

    public final int getViewType() {
        return viewType;
    }
}
