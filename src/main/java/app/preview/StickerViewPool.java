package app.preview;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovio.mojitokcore.MJTLogger;

import kotlin.jvm.internal.Intrinsics;

public final class StickerViewPool {
    /**
     * A single static pool that any RecyclerView given it can share. It logs each holder taken out
     * or put back.
     */
    public static final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool() {
        @Override
        public RecyclerView.ViewHolder getRecycledView(int viewType) {
            RecyclerView.ViewHolder holder = super.getRecycledView(viewType);
            MJTLogger logger = MJTLogger.instance;
            StringBuilder builder = new StringBuilder().append("RecyclerViewPool: from pool: [");
            String name = holder != null ? holder.getClass().getName() : null;
            // The logged size is the count left for that view type after this holder was removed,
            // or the unchanged count when the pool had none, which logs a null name.
            logger.verbose(builder.append(name).append("], pool size=").append(getRecycledViewCount(viewType)).toString());
            return holder;
        }

        @Override
        public void putRecycledView(RecyclerView.ViewHolder scrap) {
            Intrinsics.checkNotNullParameter(scrap, "scrap");
            // The listener is cleared after the holder is offered to the pool, including when the
            // pool for that type is full and drops it.
            super.putRecycledView(scrap);
            // Pooled sticker holders must not keep their click listener
            if (scrap instanceof StickerViewHolder) {
                ((StickerViewHolder) scrap).setListener(null);
            }
            MJTLogger.instance.verbose("RecyclerViewPool: to pool: [" + scrap.getClass().getName() + "], pool size="
                    + getRecycledViewCount(scrap.getItemViewType()));
        }

        @Override
        public String toString() {
            // The hex hash code tells pool instances apart in log output.
            return "ViewPool in adapter@" + Integer.toHexString(hashCode());
        }
    };

    public static final RecyclerView.RecycledViewPool getViewPool() {
        return viewPool;
    }

    // Empties the pool and sets how many holders of each view type it keeps
    public static final void configure(int i) {
        // Clearing first drops holders pooled under an earlier limit. For example, configure(30)
        // keeps up to 30 sticker holders and one holder of each header and footer type.
        viewPool.clear();
        viewPool.setMaxRecycledViews(ItemType.STICKER.getViewType(), i);
        viewPool.setMaxRecycledViews(ItemType.TRENDING_HEADER.getViewType(), 1);
        viewPool.setMaxRecycledViews(ItemType.FEATURED_HEADER.getViewType(), 1);
        viewPool.setMaxRecycledViews(ItemType.PACK_INFO.getViewType(), 1);
        viewPool.setMaxRecycledViews(ItemType.RTS_MORE.getViewType(), 1);
    }

    /**
     * This empties the pool but keeps the per-type limits set by configure.
     */
    public static final void clear() {
        viewPool.clear();
    }
}
