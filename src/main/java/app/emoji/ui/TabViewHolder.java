/*
 * Binds one tab item in a `RecyclerView`: it holds the tab's image view and an index assigned by
 * the caller. A click on the item's root view logs the index and then hands the holder, its image
 * and its index to the listener, if one is set. The index and listener are mutable, so a holder
 * reused for another tab must get both updated before it is clicked.
 */
package app.emoji.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.sticker.listener.ItemActionListener;
import com.zenrovio.mojitokcore.MJTLogger;
import kotlin.jvm.internal.Intrinsics;

public final class TabViewHolder extends RecyclerView.ViewHolder {
    public ItemActionListener listener;
    public int position;
    public final ImageView tabImage;

    public TabViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "v");
        View tabImageView = view.findViewById(R.id.mjt_tab_image);
        // The layout passed in must contain a view with id `mjt_tab_image`, or construction throws
        // here.
        Intrinsics.checkNotNullExpressionValue(tabImageView, "v.findViewById(R.id.mjt_tab_image)");
        this.tabImage = (ImageView) tabImageView;
        // The index starts at -1, so a click before `setTabIndex` reports -1 to the listener and
        // the log.
        this.position = -1;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The index and listener are read at click time, not captured at construction.
                // Later calls to `setTabIndex` and `setListener` are therefore seen by this click
                // handler.
                MJTLogger.instance.debug("TabViewHolder: Tab index=[" + TabViewHolder.this.getTabIndex() + "] clicked");
                ItemActionListener listener = TabViewHolder.this.getListener();
                if (listener != null) {
                    listener.onItemAction(TabViewHolder.this, TabViewHolder.this.getTabImage(), TabViewHolder.this.getTabIndex());
                }
            }
        });
    }

    public final ItemActionListener getListener() {
        return this.listener;
    }

    public final int getTabIndex() {
        return this.position;
    }

    public final ImageView getTabImage() {
        return this.tabImage;
    }

    public final void setListener(ItemActionListener itemActionListener) {
        this.listener = itemActionListener;
    }

    public final void setTabIndex(int position) {
        this.position = position;
    }

    // Intentionally a no-op.
    public final void setSelected(boolean selected) {
    }
}
