package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the call SDK's video frame layout (renderer side, not rebuilt here): a plain
 * FrameLayout around a CSSurfaceViewRenderer.
 */
public class CSPercentFrameLayout extends FrameLayout {

    public CSPercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
