/*
 * Wraps a view in a RecyclerView holder that binds no child views; the view must be non-null.
 */
package app.preview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "v");
    }
}
