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
 * The static filters read the CoreManager color once, at class load. Later color changes reach
 * only getMainColor, tintEditText's highlight and its reflection fallback.
 */
public final class ColorUtil {
    public static ColorMatrixColorFilter grayscaleFilter;
    public static final ColorFilter tintFilter;

    static {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 renders the image in gray.
        colorMatrix.setSaturation(0.0f);
        grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);
        // The CoreManager color must be a string Color.parseColor accepts, such as "#FF0000".
        // Otherwise it throws IllegalArgumentException and class initialization fails.
        tintFilter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor(MJTManager.INSTANCE.getColor()), androidx.core.graphics.BlendModeCompat.SRC_IN);
    }

    public static final int getMainColor() {
        return Color.parseColor(MJTManager.INSTANCE.getColor());
    }

    /**
     * A null view is ignored. Passing false clears any color filter, including one set by
     * setGrayscale.
     */
    public static final void setTintFilter(ImageView imageView, boolean z) {
        if (imageView != null) {
            imageView.setColorFilter(z ? tintFilter : null);
        }
    }

    /**
     * When i has the bit valued 2 set, z defaults to true. obj is never read.
     */
    public static void setTintFilterDefault(ImageView imageView, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = true;
        }
        setTintFilter(imageView, z);
    }

    /**
     * This shares the single color-filter slot with setTintFilter, so whichever call runs last
     * wins.
     */
    public static final void setGrayscale(ImageView imageView, boolean z) {
        if (imageView != null) {
            imageView.setColorFilter(z ? grayscaleFilter : null);
        }
    }

    /**
     * Only the indeterminate drawable is tinted. A null bar or drawable is ignored.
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
     * Tints the left, right and center selection handles with color i through private TextView and
     * editor fields. Any exception is logged, and handles after the failing one stay untinted.
     */
    public static final void tintSelectHandles(TextView textView, int i) {
        Drawable drawable;
        Intrinsics.checkNotNullParameter(textView, "view");
        try {
            Field declaredField = TextView.class.getDeclaredField("mEditor");
            Intrinsics.checkNotNullExpressionValue(declaredField, "TextView::class.java.getDeclaredField(\"mEditor\")");
            if (!declaredField.isAccessible()) {
                declaredField.setAccessible(true);
            }
            Object obj = declaredField.get(textView);
            if (obj != null) {
                Class<?> cls = obj.getClass();
                String[] strArr = {"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
                String[] strArr2 = {"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};
                for (int i2 = 0; i2 < 3; i2++) {
                    Field declaredField2 = cls.getDeclaredField(strArr[i2]);
                    Intrinsics.checkNotNullExpressionValue(declaredField2, "editorClass.getDeclaredField(handleNames[i])");
                    if (!declaredField2.isAccessible()) {
                        declaredField2.setAccessible(true);
                    }
                    Object obj2 = declaredField2.get(obj);
                    if (obj2 != null) {
                        drawable = (Drawable) obj2;
                    } else {
                        // Handle not created yet: load it from the TextView's resource id
                        Field declaredField3 = TextView.class.getDeclaredField(strArr2[i2]);
                        Intrinsics.checkNotNullExpressionValue(declaredField3, "TextView::class.java.getDeclaredField(resNames[i])");
                        if (!declaredField3.isAccessible()) {
                            declaredField3.setAccessible(true);
                        }
                        drawable = textView.getResources().getDrawable(declaredField3.getInt(textView));
                    }
                    if (drawable != null) {
                        // mutate keeps the tint from spreading to other drawables that share this
                        // resource's state.
                        Drawable mutate = drawable.mutate();
                        Intrinsics.checkNotNullExpressionValue(mutate, "handleDrawable.mutate()");
                        mutate.setColorFilter(i, PorterDuff.Mode.SRC_IN);
                        // The tinted copy is written back, so the editor draws it.
                        declaredField2.set(obj, mutate);
                    }
                }
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        } catch (Exception e) {
            MJTLogger.instance.error("MainColorUtill: TextView Select Handles : " + e.getMessage());
        }
    }

    /**
     * Replaces the editor's cursor drawables with an array of two drawables. Both are loaded from
     * the cursor resource id and tinted i with SRC_IN. Failures are logged, not thrown.
     */
    public static final void tintCursor(EditText editText, int i) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        try {
            // The resource id read here supplies both entries of the new cursor array.
            Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
            Intrinsics.checkNotNullExpressionValue(declaredField, "fCursorDrawableRes");
            declaredField.setAccessible(true);
            int i2 = declaredField.getInt(editText);
            Field declaredField2 = TextView.class.getDeclaredField("mEditor");
            Intrinsics.checkNotNullExpressionValue(declaredField2, "fEditor");
            declaredField2.setAccessible(true);
            Object obj = declaredField2.get(editText);
            Field declaredField3 = obj.getClass().getDeclaredField("mCursorDrawable");
            Intrinsics.checkNotNullExpressionValue(declaredField3, "fCursorDrawable");
            declaredField3.setAccessible(true);
            Drawable[] objArr = new Drawable[2];
            Context context = editText.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "editText.context");
            objArr[0] = context.getResources().getDrawable(i2);
            Context context2 = editText.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "editText.context");
            objArr[1] = context2.getResources().getDrawable(i2);
            Drawable drawable = objArr[0];
            if (drawable != null) {
                drawable.setColorFilter(i, PorterDuff.Mode.SRC_IN);
            }
            Drawable drawable2 = objArr[1];
            if (drawable2 != null) {
                drawable2.setColorFilter(i, PorterDuff.Mode.SRC_IN);
            }
            declaredField3.set(obj, objArr);
        } catch (Throwable th) {
            MJTLogger.instance.error("MainColorUtill: EditText Cursor : " + th.getMessage());
        }
    }

    /**
     * The highlight uses the current main color. The cursor and handles use the tint fixed at
     * class load, or the current color when the reflection fallback runs.
     */
    public static final void tintEditText(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        editText.setHighlightColor(Color.parseColor(MJTManager.INSTANCE.getColor()));
        try {
            // Throwable is caught rather than Exception because a getter missing on the platform
            // raises NoSuchMethodError, which is an Error.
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
        } catch (Throwable th) {
            // Older platforms lack these getters; fall back to reflection
            MJTLogger.instance.error("MainColorUtill: editText : " + th.getMessage());
            tintCursor(editText, Color.parseColor(MJTManager.INSTANCE.getColor()));
            tintSelectHandles(editText, Color.parseColor(MJTManager.INSTANCE.getColor()));
        }
    }
}
