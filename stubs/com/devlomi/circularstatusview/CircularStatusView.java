/* Stand-in for the CircularStatusView library (served only outside Maven Central): a ring of equal portions, each with its own colour. */
package com.devlomi.circularstatusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

public class CircularStatusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseIntArray colors = new SparseIntArray();
    private int portionsCount = 1;
    private int portionsColor = 0xFF888888;

    /**
     * The attributes only go to View here, unlike the library, which reads the portion count,
     * colour, width and spacing from them.
     */
    public CircularStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setPortionsCount(int portionsCount) {
        this.portionsCount = portionsCount;
        invalidate();
    }

    public void setPortionsColor(int color) {
        portionsColor = color;
        colors.clear();
        invalidate();
    }

    public void setPortionColorForIndex(int index, int color) {
        colors.put(index, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = 360f / Math.max(portionsCount, 1);
        float gap = portionsCount > 1 ? 4f : 0f;
        for (int i = 0; i < portionsCount; i++) {
            paint.setColor(colors.get(i, portionsColor));
            canvas.drawArc(oval, -90 + i * sweep + gap / 2, sweep - gap, false, paint);
        }
    }
}
