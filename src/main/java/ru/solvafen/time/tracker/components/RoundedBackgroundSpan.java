/*
 * Replaces a run of text with a rounded chip: getSize reserves the text width plus padding on both
 * sides, and draw fills that same width with the background before drawing the text over it.
 */
package ru.solvafen.time.tracker.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a chip on a rounded background: tags in grey-blue, the meta tag in amber.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final float padding;

    public RoundedBackgroundSpan(Context context, boolean isMetaTag) {
        backgroundColor = isMetaTag ? Color.parseColor("#FFC107") : Color.parseColor("#607D8B");
        textColor = isMetaTag ? Color.BLACK : Color.WHITE;
        // Four density-independent pixels; at density 2 this is 8 px, used both as side padding
        // and as corner radius.
        padding = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For text measuring 50 px at density 2 this reserves 50 + 16 = 66 px; fm is left as is,
        // so the line height does not change.
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        float width = paint.measureText(text, start, end) + 2 * padding;
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
