/*
 * Maps a boolean to VISIBLE or GONE, so hidden views take no layout space.
 */
package com.github.dhaval2404.colorpicker.util;

import android.view.View;

/**
 * View Extensions
 */
public final class ViewExtensionKt {

    public static final void setVisibility(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
