/*
 * Loads a picture into DrawingView, which keeps a mutable copy and draws finger strokes into that
 * copy's pixels. On Done, the copy is written to a PNG in the cache directory and its file: URI is
 * returned. The view maps touch points from view to image coordinates, so strokes land at full
 * image resolution whatever size the view is.
 */
package com.midero.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Draws on the picked image (extra "Uri": a path, or a file: or content: URI). Done saves the
 * drawn copy as a PNG in the app's cache and hands its file: URI back under "uri".
 */
public class DrawImageActivity extends AppCompatActivity
{
    private DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_image);
        drawingView = findViewById(R.id.draw_view);
        String path = getIntent().getStringExtra("Uri");
        Uri uri = Uri.parse(path);
        // A path without a scheme is opened as a plain file; file: and content: URIs go through
        // the content resolver.
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(path) : getContentResolver().openInputStream(uri)) {
            // If decodeStream returns null, setImage's copy throws, and that RuntimeException
            // lands in the catch below like a read failure.
            drawingView.setImage(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, R.string.draw_image_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            // Returns before the Done listener is set, as there is no image to save.
            return;
        }
        findViewById(R.id.draw_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time in the name keeps each save from overwriting an earlier one.
                File file = new File(getCacheDir(), "drawn_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    drawingView.image.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Toast.makeText(DrawImageActivity.this, R.string.draw_image_unsaved, Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(file).toString()));
                finish();
            }
        });
    }

    /** The image stretched over the view; a finger's strokes are drawn into the image itself. */
    public static class DrawingView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The mutable copy that canvas draws into; null until setImage.
         */
        private Bitmap image;
        private Canvas canvas;
        /**
         * The previous touch point, in image pixels, not view pixels.
         */
        private float lastX, lastY;

        public DrawingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void setImage(Bitmap picked) {
            // A Canvas needs a mutable bitmap, so the picked one is copied in ARGB_8888.
            image = picked.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(image);
            // Width in image pixels: 1200 px wide gives 20, while 180 px gives 3, raised to the
            // minimum of 4.
            paint.setStrokeWidth(Math.max(4, image.getWidth() / 60f));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            if (image != null) {
                // Stretched to the whole view, so the aspect ratio is not kept.
                viewCanvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Nothing to draw into, or a zero-sized view would divide by zero below.
            if (image == null || getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            // A view 600 px wide showing a 1200 px image maps a touch at x 100 to x 200 in the
            // image.
            float x = event.getX() * image.getWidth() / getWidth();
            float y = event.getY() * image.getHeight() / getHeight();
            // A down event only records the start; each move or up after it draws a segment from
            // the last point.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                canvas.drawLine(lastX, lastY, x, y, paint);
                invalidate();
            }
            lastX = x;
            lastY = y;
            // Returning true keeps the gesture's later events coming to this view.
            return true;
        }
    }
}
