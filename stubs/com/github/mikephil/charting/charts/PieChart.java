// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): not the library's renderer,
// a plain pie (or ring, with the hole on) with one slice per entry, proportional to its value and in
// the data set's colours; a tap on a slice reports that entry. Settings it does not draw are ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

/**
 * No legend, description or value labels are drawn. Dragging never spins the chart, though the
 * library rotates it on drag by default.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private float rotationAngle = 270;
    private boolean drawHole = true;
    private float holeRadius = 50;
    private boolean drawCenterText = true;
    private String centerText;
    private Typeface centerTextTypeface;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
        invalidate();
    }

    // Not drawn by the stand-in.
    public void setUsePercentValues(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    /**
     * The hole is cut out of each slice path rather than painted over, so it always shows the
     * background, as if this were set to true. The library paints a white hole by default.
     */
    public void setHoleColorTransparent(boolean enabled) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /** Nothing stays highlighted in the stand-in, so this only redraws. */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    private List<Entry> entries() {
        return data == null || data.getDataSet() == null ? null : data.getDataSet().getYVals();
    }

    private float total(List<Entry> entries) {
        float sum = 0;
        for (Entry e : entries) {
            sum += Math.max(0, e.getVal());
        }
        return sum;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float innerRadius() {
        return drawHole ? radius() * holeRadius / 100f : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        float hole = innerRadius();
        List<Entry> entries = entries();
        float total = entries == null ? 0 : total(entries);
        if (r > 0 && total > 0) {
            RectF outer = new RectF(cx - r, cy - r, cx + r, cy + r);
            RectF inner = new RectF(cx - hole, cy - hole, cx + hole, cy + hole);
            paint.setStyle(Paint.Style.FILL);
            float start = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                // Arcs are taken mod 360, so a lone full slice is drawn a hair short of a circle.
                float sweep = Math.max(0, entries.get(i).getVal()) / total * 360f;
                float drawn = Math.min(sweep, 359.9f);
                Path path = new Path();
                if (hole > 0) {
                    path.arcTo(outer, start, drawn);
                    path.arcTo(inner, start + drawn, -drawn);
                } else {
                    path.moveTo(cx, cy);
                    path.arcTo(outer, start, drawn);
                }
                path.close();
                paint.setColor(data.getDataSet().getColor(i));
                canvas.drawPath(path, paint);
                start += sweep;
            }
        }
        if (drawCenterText && centerText != null && hole > 0) {
            paint.setColor(0xFF555555);
            paint.setTypeface(centerTextTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            // Unlike the library's fixed size, the text size follows the hole: a quarter of its
            // radius, so a 120 px hole gives 30 px text.
            paint.setTextSize(hole / 4);
            canvas.drawText(centerText, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        performClick();
        // No slice stays selected or shifts outward. A second tap on the same slice reports it
        // again, where the library would clear the selection.
        Entry hit = entryAt(event.getX(), event.getY());
        if (listener != null) {
            if (hit == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(hit, 0, new Highlight(hit.getXIndex(), 0));
            }
        }
        return true;
    }

    private Entry entryAt(float x, float y) {
        List<Entry> entries = entries();
        float total = entries == null ? 0 : total(entries);
        float dx = x - centerX();
        float dy = y - centerY();
        double dist = Math.hypot(dx, dy);
        if (total <= 0 || dist > radius() || dist < innerRadius()) {
            return null;
        }
        // Angle measured like the drawing: clockwise from the x axis, starting at the rotation angle.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360) + 360) % 360;
        float start = 0;
        for (Entry e : entries) {
            float sweep = Math.max(0, e.getVal()) / total * 360f;
            if (angle < start + sweep) {
                return e;
            }
            start += sweep;
        }
        return null;
    }
}
