/*
 * Colors an AlertDialog's positive and negative button text from the picker's color resources.
 */
package com.github.dhaval2404.colorpicker.util;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Dialog Color Extensions
 */
public final class DialogExtensionKt {

    /**
     * Set Button Text Color
     */
    public static final void setButtonTextColor(AlertDialog dialog) {
        int posColor = ContextCompat.getColor(dialog.getContext(), com.github.dhaval2404.colorpicker.R.color.positiveButtonTextColor);
        // getButton returns null until the dialog has been shown, so calling this earlier leaves
        // the buttons unchanged.
        Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (posButton != null) {
            posButton.setTextColor(posColor);
        }

        int negColor = ContextCompat.getColor(dialog.getContext(), com.github.dhaval2404.colorpicker.R.color.negativeButtonTextColor);
        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negButton != null) {
            negButton.setTextColor(negColor);
        }
    }
}
