/*
 * Extends the platform `WebView` so that each scroll-position change is also passed to one
 * optional listener. The listener is stored in a public mutable field that the setter replaces,
 * and it is called after the base class has handled the change.
 */
package app.emoji.ui;

import android.content.Context;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollWebView extends WebView {
    public ScrollListener onScrollChangedCallback;

    public ScrollWebView(Context context) {
        super(context);
        // A null context is rejected here by throwing, but only after `super(context)` has already
        // received it.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final ScrollListener getOnScrollChangedCallback() {
        return this.onScrollChangedCallback;
    }

    /**
     * The base handler runs first, and only then is the listener invoked with the same four
     * coordinates. With no listener set, the change is simply not forwarded.
     */
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        ScrollListener onScrollChangedCallback = getOnScrollChangedCallback();
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(left, top, oldLeft, oldTop);
        }
    }

    public final void setOnScrollChangedCallback(ScrollListener scrollListener) {
        this.onScrollChangedCallback = scrollListener;
    }

    public interface ScrollListener {
        void onScroll(int left, int top, int oldLeft, int oldTop);
    }
}
