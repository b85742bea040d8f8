package com.github.dhaval2404.colorpicker.listener;

/**
 * Dialog Dismiss Listener
 */
public interface DismissListener {

    /**
     * Dialog Dismiss Callback
     */
    void onDismiss();
}
