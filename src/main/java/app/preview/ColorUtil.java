/*
 * Applies one app color to views and grays out image views. The color is read as a color string
 * from MJTManager. Image views and progress spinners get the shared filters from the static block.
 * For an edit text, tintEditText first tints the drawables the platform getters return. If those
 * getters throw, it falls back to tintCursor and tintSelectHandles, which reach private TextView
 * and editor fields by reflection and log failures instead of throwing them.
 */
package app.preview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrovio.mojitokcore.MJTLogger;
import com.zenrovio.mojitokcore.MJTManager;

import java.lang.reflect.Field;

import kotlin.jvm.internal.Intrinsics;

/**
 * The static filters read the MJTManager color once, at class load. Later color changes reach
 * only getMainColor, tintEditText's highlight and its reflection fallback.
 */
public final class ColorUtil {
    /**
     * A saturation of 0 makes the matrix replace each pixel's color with its gray level while
     * keeping its alpha. The same instance is handed to every view that setGrayscale touches.
     */
    public static ColorMatrixColorFilter grayscaleFilter;
    /**
     * SRC_IN keeps the drawable's alpha and replaces its color, so an icon keeps its outline but
     * is filled with the main color.
     */
    public static final ColorFilter tintFilter;

    static {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);
        // The MJTManager color must be a string Color.parseColor accepts, such as "#FF0000".
        // Otherwise it throws IllegalArgumentException and class initialization fails.
        tintFilter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor(MJTManager.INSTANCE.getColor()), androidx.core.graphics.BlendModeCompat.SRC_IN);
    }

    /**
     * The string is parsed again on each call, so the result follows the current MJTManager color.
     * For example, "#FF0000" gives 0xFFFF0000, and a malformed string throws
     * IllegalArgumentException.
     */
    public static final int getMainColor() {
        return Color.parseColor(MJTManager.INSTANCE.getColor());
    }

    /**
     * An ImageView holds a single color filter, so passing false clears any filter, including a
     * grayscale one from setGrayscale. A null view is ignored.
     */
    public static final void setTintFilter(ImageView imageView, boolean tinted) {
        if (imageView != null) {
            imageView.setColorFilter(tinted ? tintFilter : null);
        }
    }

    /**
     * When mask has the bit valued 2 set, tinted defaults to true. ignored is never read.
     */
    public static void setTintFilterDefault(ImageView imageView, boolean tinted, int mask, Object ignored) {
        // For example, mask 3 forces tinting even when false was passed, while mask 1 leaves the
        // passed value as it is.
        if ((mask & 2) != 0) {
            tinted = true;
        }
        setTintFilter(imageView, tinted);
    }

    /**
     * This uses the same single filter slot as setTintFilter, so false also removes a tint, and
     * true replaces it.
     */
    public static final void setGrayscale(ImageView imageView, boolean grayscale) {
        if (imageView != null) {
            imageView.setColorFilter(grayscale ? grayscaleFilter : null);
        }
    }

    /**
     * Only the indeterminate drawable is tinted; a determinate progress drawable keeps its colors.
     * A spinner with no indeterminate drawable is left as it is.
     */
    public static final void tintProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            if (indeterminateDrawable != null) {
                indeterminateDrawable.setColorFilter(tintFilter);
            }
        }
    }

    /**
     * Tints the left, right and center selection handles with color through private TextView and
     * editor fields. Any exception is logged, and handles after the failing one stay untinted.
     */
    public static final void tintSelectHandles(TextView textView, int color) {
        Drawable drawable;
        Intrinsics.checkNotNullParameter(textView, "view");
        try {
            // mEditor holds the TextView's editor object, which owns the handle drawables.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            Intrinsics.checkNotNullExpressionValue(editorField, "TextView::class.java.getDeclaredField(\"mEditor\")");
            // Private fields cannot be read or written until they are made accessible.
            if (!editorField.isAccessible()) {
                editorField.setAccessible(true);
            }
            Object editor = editorField.get(textView);
            if (editor != null) {
                Class<?> editorClass = editor.getClass();
                // The two arrays are parallel. Index i pairs a handle field on the editor with the
                // TextView field that holds that handle's resource id.
                String[] handleNames = {"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
                String[] resNames = {"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};
                for (int i = 0; i < 3; i++) {
                    Field handleField = editorClass.getDeclaredField(handleNames[i]);
                    Intrinsics.checkNotNullExpressionValue(handleField, "editorClass.getDeclaredField(handleNames[i])");
                    if (!handleField.isAccessible()) {
                        handleField.setAccessible(true);
                    }
                    Object handle = handleField.get(editor);
                    if (handle != null) {
                        drawable = (Drawable) handle;
                    } else {
                        // Handle not created yet: load it from the TextView's resource id
                        Field resField = TextView.class.getDeclaredField(resNames[i]);
                        Intrinsics.checkNotNullExpressionValue(resField, "TextView::class.java.getDeclaredField(resNames[i])");
                        if (!resField.isAccessible()) {
                            resField.setAccessible(true);
                        }
                        // The handle is built from the resource id stored on the TextView. Writing
                        // it back below also fills the editor's empty field.
                        drawable = textView.getResources().getDrawable(resField.getInt(textView));
                    }
                    if (drawable != null) {
                        // mutate gives this handle its own state, so the filter does not tint
                        // other drawables loaded from the same resource.
                        Drawable handleDrawable = drawable.mutate();
                        Intrinsics.checkNotNullExpressionValue(handleDrawable, "handleDrawable.mutate()");
                        handleDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        // The tinted copy is stored on the editor so that it draws this drawable
                        // rather than the untinted one.
                        handleField.set(editor, handleDrawable);
                    }
                }
                // Reaching the code after this return means the TextView had no editor.
                return;
            }
            // This throws a NullPointerException on purpose when there is no editor, and the catch
            // below logs it, so no handle is tinted.
            Intrinsics.throwNpe();
            throw null;
        } catch (Exception e) {
            // Only the exception message is logged. This catch takes Exception, whereas tintCursor
            // catches Throwable.
            MJTLogger.instance.error("MainColorUtill: TextView Select Handles : " + e.getMessage());
        }
    }

    /**
     * Replaces the editor's cursor drawables with an array of two drawables. Both are loaded from
     * the cursor resource id and tinted with color using SRC_IN. Failures are logged, not thrown.
     */
    public static final void tintCursor(EditText editText, int color) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            Intrinsics.checkNotNullExpressionValue(fCursorDrawableRes, "fCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            // The cursor resource id is read from the TextView before the editor is looked up, and
            // both cursor drawables are loaded from this id.
            int cursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            Intrinsics.checkNotNullExpressionValue(fEditor, "fEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            // If the editor is null, getClass throws a NullPointerException, which the Throwable
            // catch below logs.
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            Intrinsics.checkNotNullExpressionValue(fCursorDrawable, "fCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] cursorDrawables = new Drawable[2];
            Context context = editText.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "editText.context");
            cursorDrawables[0] = context.getResources().getDrawable(cursorDrawableRes);
            Context context2 = editText.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "editText.context");
            cursorDrawables[1] = context2.getResources().getDrawable(cursorDrawableRes);
            Drawable drawable = cursorDrawables[0];
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            Drawable drawable2 = cursorDrawables[1];
            if (drawable2 != null) {
                drawable2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            // Field.set throws IllegalArgumentException if the field's type does not accept a
            // Drawable array. The catch below logs that, and the cursor keeps its old drawable.
            fCursorDrawable.set(editor, cursorDrawables);
        } catch (Throwable e) {
            MJTLogger.instance.error("MainColorUtill: EditText Cursor : " + e.getMessage());
        }
    }

    public static final void tintEditText(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        // The highlight uses the color parsed now, not the color held in tintFilter.
        editText.setHighlightColor(Color.parseColor(MJTManager.INSTANCE.getColor()));
        try {
            // If one getter throws, the drawables tinted before it stay tinted, and the fallback
            // then tints the cursor and handles again by reflection.
            Drawable textCursorDrawable = editText.getTextCursorDrawable();
            if (textCursorDrawable != null) {
                textCursorDrawable.setColorFilter(tintFilter);
            }
            Drawable textSelectHandle = editText.getTextSelectHandle();
            if (textSelectHandle != null) {
                textSelectHandle.setColorFilter(tintFilter);
            }
            Drawable textSelectHandleLeft = editText.getTextSelectHandleLeft();
            if (textSelectHandleLeft != null) {
                textSelectHandleLeft.setColorFilter(tintFilter);
            }
            Drawable textSelectHandleRight = editText.getTextSelectHandleRight();
            if (textSelectHandleRight != null) {
                textSelectHandleRight.setColorFilter(tintFilter);
            }
        } catch (Throwable e) {
            // Older platforms lack these getters; fall back to reflection
            MJTLogger.instance.error("MainColorUtill: editText : " + e.getMessage());
            // The cursor is tinted before the handles. Each helper catches and logs its own
            // failure, so a failing tintCursor does not stop tintSelectHandles.
            tintCursor(editText, Color.parseColor(MJTManager.INSTANCE.getColor()));
            tintSelectHandles(editText, Color.parseColor(MJTManager.INSTANCE.getColor()));
        }
    }
}
