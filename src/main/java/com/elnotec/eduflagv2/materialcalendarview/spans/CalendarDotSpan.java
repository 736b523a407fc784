package com.elnotec.eduflagv2.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;
import android.util.Log;

/**
 * Draws dot number `number` of `total` below a line of text, wrapping the dots onto several
 * centered rows.
 */
public class CalendarDotSpan implements LineBackgroundSpan {

    public static final float DEFAULT_RADIUS = 3f;
    public static final float DISTANCE_BETWEEN_CIRCLES = 8f;
    public static final float DISTANCE_BETWEEN_CIRCLES_VERTICAL = 6f;
    public static final float INITIAL_Y_OFFSET = 12f;
    private final float radius;
    private final int color;
    int number = 1;
    /**
     * number is 1-based; the defaults draw one dot out of one.
     */
    int total = 1;

    /**
     * Create a span to draw a dot
     */
    public CalendarDotSpan() {
        radius = DEFAULT_RADIUS;
        // Color 0 means the paint keeps its current color.
        color = 0;
    }

    /**
     * Create a span to draw a dot of a custom radius
     *
     * @param radius radius for the dot
     */
    public CalendarDotSpan(float radius) {
        this.radius = radius;
        color = 0;
    }

    /**
     * Create a span to draw a dot of a custom color
     *
     * @param color color of the dot
     */
    public CalendarDotSpan(int color) {
        radius = DEFAULT_RADIUS;
        this.color = color;
    }

    /**
     * Create a span to draw a dot of a custom radius and color
     *
     * @param radius radius for the dot
     * @param color  color of the dot
     */
    public CalendarDotSpan(float radius, int color, int number, int total) {
        this.radius = radius;
        this.color = color;
        this.number = number;
        this.total = total;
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

        // Dots per row is how many (diameter + gap) cells fit in `right`, minus one. For example,
        // right=100 and radius=3 give 100/14 = 7, so 6 per row.
        int maxNbDotsPerLine = ((int) (right/ ((2 * radius) + DISTANCE_BETWEEN_CIRCLES))) - 1;
        // 1-based position within its row, and the 0-based row index. With 6 per row, number 8
        // lands at position 2 of row 1.
        int realNumber = ((number-1) % maxNbDotsPerLine) + 1;
        int nbLines = (number-1) / maxNbDotsPerLine;
        int totalNbLines = (int) Math.ceil(total / (float) maxNbDotsPerLine);

        // Only the last row can hold fewer than a full row. total=8 with 6 per row leaves 7%6+1 = 2
        // dots on row 1, and total=12 leaves a full row of 6.
        int realTotal = (nbLines == totalNbLines - 1) ? ((total - 1) % maxNbDotsPerLine) + 1 : Math.min(total, maxNbDotsPerLine);

        float maxDisplayWidth = right;
        // Starts far enough left of the center that the row is centered. With right=100, 2 dots
        // and radius 3, the start is 50 - 1*(4+3) = 43.
        float initPoint = maxDisplayWidth / 2 - (float) (realTotal - 1) * ((DISTANCE_BETWEEN_CIRCLES / 2) + radius);

        Log.e("DotSpan", "Data1: " + String.format("number: %s, total: %s, maxDotsPerLine: %s, realNumber: %s, realTotal: %s, nbLines: %s, totalNbLines: %s", number, total, maxNbDotsPerLine, realNumber, realTotal, nbLines, totalNbLines));

        // Each further dot in the row moves by the diameter plus the gap (14 for radius 3), and
        // each further row moves down by the vertical gap plus the diameter.
        canvas.drawCircle(
                initPoint + ((realNumber - 1) * ((2 * radius) + DISTANCE_BETWEEN_CIRCLES)),
                bottom + INITIAL_Y_OFFSET + (nbLines * (DISTANCE_BETWEEN_CIRCLES_VERTICAL + (2 * radius))),
                radius,
                paint
        );

        // The paint is shared with text drawing, so its color must be put back.
        paint.setColor(oldColor);
    }

}
