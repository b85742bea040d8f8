package com.github.dhaval2404.colorpicker.h;

/**
 * Dialog Dismiss Listener
 */
public interface b {

    /**
     * Dialog Dismiss Callback
     */
    void onDismiss();
}
