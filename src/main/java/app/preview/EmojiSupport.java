/*
 * Judges whether the device font can draw an emoji string. Above API 23 it asks Paint.hasGlyph; at
 * API 23 and below it compares measured text widths against two reference widths taken at class
 * load.
 */
package app.preview;

import android.graphics.Paint;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiSupport {
    public static final float emojiMinWidth;
    public static final float missingGlyphWidth;
    public static final Paint paint = new Paint();

    static {
        missingGlyphWidth = paint.measureText("\ufffe");
        emojiMinWidth = paint.measureText("m") * 2;
    }

    public static final boolean isEmojiSupported(String emoji) {
        Intrinsics.checkNotNullParameter(emoji, "emoji");
        float width = paint.measureText(emoji);
        if (Build.VERSION.SDK_INT > 23) {
            return paint.hasGlyph(emoji);
        }
        // Without hasGlyph, a missing glyph shows as a box or as a wide fallback rendering
        return !(width >= emojiMinWidth || width == missingGlyphWidth);
    }
}
