package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the call SDK's video renderer (a device/renderer part that can't be had here): a
 * plain SurfaceView that the call screens hand to CallManager; nothing is drawn on it.
 */
public class CSSurfaceViewRenderer extends SurfaceView {

    public CSSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
