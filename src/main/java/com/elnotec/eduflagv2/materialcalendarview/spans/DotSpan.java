package com.elnotec.eduflagv2.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a single dot just below the line. Its x position is (left + right) divided by offSet.
 */
public class DotSpan implements LineBackgroundSpan {

    public static final float DEFAULT_RADIUS = 3f;
    private final float radius;
    private final int color;
    /**
     * offSet is only set by the three-argument constructor. The other constructors leave it at 2,
     * the line's center.
     */
    float offSet = 2;

    /**
     * Create a span to draw a dot
     */
    public DotSpan() {
        radius = DEFAULT_RADIUS;
        color = 0;
    }

    /**
     * Create a span to draw a dot of a custom radius
     *
     * @param radius radius for the dot
     */
    public DotSpan(float radius) {
        this.radius = radius;
        color = 0;
    }

    /**
     * Create a span to draw a dot of a custom color
     *
     * @param color color of the dot
     */
    public DotSpan(int color) {
        radius = DEFAULT_RADIUS;
        this.color = color;
    }

    /**
     * Create a span to draw a dot of a custom radius and color
     *
     * @param radius radius for the dot
     * @param color  color of the dot
     */
    public DotSpan(float radius, int color, float offSet) {
        this.radius = radius;
        this.color = color;
        this.offSet = offSet;
    }

    @Override
    public void drawBackground(
            Canvas canvas, Paint paint,
            int left, int right, int top, int baseline, int bottom,
            CharSequence charSequence,
            int start, int end, int lineNum
    ) {

        final int oldColor = paint.getColor();
        if (color != 0) {
            paint.setColor(color);
        }

        // With offSet 2, x is the horizontal center of the line, and the dot sits one radius below
        // the bottom.
        canvas.drawCircle((left + right) / offSet, bottom + radius, radius, paint);
        paint.setColor(oldColor);
    }
}
