/*
 * Checks the preview's draw flow with Robolectric's native graphics. A white 100x100 PNG is
 * written to the cache and the preview is opened on it. The draw menu item starts
 * DrawImageActivity, a horizontal stroke is dispatched onto its canvas, and its result is handed
 * back before the preview sends. A second test leaves the page list mid-swipe, taps crop, and
 * expects sending still to finish.
 */
package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.activity.ChatImagePreviewActivity;
import com.midero.chat.activity.DrawImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.chat.core.model.SharedItem;

/** The preview's draw item: a stroke drawn over the picked image comes back in the copy the preview sends; the original stays as it was. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawImageTest {

    @Test
    public void strokeIsDrawnIntoTheReturnedCopy() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The picked image is all white, so any other colour found later can only come from the
        // stroke.
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatImagePreviewActivity preview = Robolectric.buildActivity(ChatImagePreviewActivity.class, new Intent()
                .putStringArrayListExtra("URL", new ArrayList<>(List.of(Uri.fromFile(picked).toString()))).putExtra("type", "image")).setup().get();
        shadowOf(preview).clickMenuItem(R.id.draw_image);
        Intent toDraw = shadowOf(preview).getNextStartedActivity();
        assertEquals(DrawImageActivity.class.getName(), toDraw.getComponent().getClassName());
        DrawImageActivity draw = Robolectric.buildActivity(DrawImageActivity.class, toDraw).setup().get();
        View canvas = draw.findViewById(R.id.draw_view);
        // No window layout pass runs here, so the canvas is given 200x200 bounds by hand before
        // the touch coordinates are used.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        // The stroke runs along y=100 from x=20 to x=180. If the 100-pixel image is shown at half
        // scale, canvas y 100 maps to image y 50. That is why (50,50) is expected red and (50,10)
        // white.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 180, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 180, 100, 0));
        draw.findViewById(R.id.draw_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        // Robolectric does not route activity results itself, so the draw screen's result is
        // delivered to the preview with the intent that started it.
        shadowOf(preview).receiveResult(toDraw, Activity.RESULT_OK, shadowOf(draw).getResultIntent());
        preview.findViewById(R.id.imgSend).performClick();
        // The sent items come back as a serializable list under "URL". Each item's path is a URI
        // string, so it is parsed before its file path is read.
        List<SharedItem> sent = (List<SharedItem>) shadowOf(preview).getResultIntent().getSerializableExtra("URL");
        Bitmap drawn = decode(Uri.parse(sent.get(0).getPath()).getPath());
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        assertEquals(Color.WHITE, drawn.getPixel(50, 10));
        // Decoding the picked file again shows the stroke went into a separate file and not into
        // the original.
        assertEquals(Color.WHITE, decode(picked.getPath()).getPixel(50, 50));
    }

    @Test
    public void cropTappedMidSwipeKeepsThePreviewOpen() {
        ChatImagePreviewActivity preview = Robolectric.buildActivity(ChatImagePreviewActivity.class, new Intent()
                .putStringArrayListExtra("URL", new ArrayList<>(List.of("file:///sdcard/one.jpg", "file:///sdcard/two.jpg"))).putExtra("type", "image")).setup().get();
        RecyclerView pages = preview.findViewById(R.id.previewRv);
        // Scrolling by half the width leaves the page list between its two pages when crop is
        // tapped.
        pages.scrollBy(pages.getWidth() / 2, 0);
        shadowOf(preview).clickMenuItem(R.id.crop);
        preview.findViewById(R.id.imgSend).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    /** Through a stream: the native decodeFile needs java.io opened to reflection. */
    private static Bitmap decode(String path) throws Exception {
        // decodeStream returns null for bytes it cannot decode, which would make the caller's
        // getPixel throw.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
