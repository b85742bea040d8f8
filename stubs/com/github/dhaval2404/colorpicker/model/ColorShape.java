/*
 * Stand-in for the colour-picker library's ColorShape (com.github.Dhaval2404:ColorPicker), which
 * isn't served here: its two shapes, spelt as the library spells them.
 */
package com.github.dhaval2404.colorpicker.model;

public enum ColorShape {
    CIRCLE, SQAURE
}
