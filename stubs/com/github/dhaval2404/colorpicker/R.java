/*
 * Stand-in for the resource class of the colour-picker library (com.github.Dhaval2404:ColorPicker),
 * which isn't served here: only the ids its pieces in src/main/java use, each pointing at the app's
 * resource of the same name.
 */
package com.github.dhaval2404.colorpicker;

public final class R {

    public static final class color {
        public static final int positiveButtonTextColor = com.midero.chat.R.color.positiveButtonTextColor;
        public static final int negativeButtonTextColor = com.midero.chat.R.color.negativeButtonTextColor;
    }

    public static final class dimen {
        public static final int color_card_square_radius = com.midero.chat.R.dimen.color_card_square_radius;
    }

    public static final class layout {
        public static final int adapter_material_color_picker = com.midero.chat.R.layout.adapter_material_color_picker;
    }
}
