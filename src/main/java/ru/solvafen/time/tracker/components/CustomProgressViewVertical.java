/*
 * Draws a vertical bar whose filled height, measured from the bottom, stands for a number of
 * minutes within a fixed six-hour span, and lets the user change it by dragging. onSizeChanged
 * turns the view height into pixels per minute. Touch handling moves the filled height in steps
 * read from the user settings and clamps it to the view. Each change is reported to IUpdateView in
 * minutes, as height divided by pixels per minute. onSizeChanged must run before any touch or
 * updateProgress call, because until then the pixels-per-minute factor is zero.
 */
package ru.solvafen.time.tracker.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.ui.IUpdateView;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

public class CustomProgressViewVertical extends View {
    private Paint paint;//current time paint
    private Paint wPain;// background paint
    private Paint rPain;
    private boolean isMoving;
    private float height;
    private float width;

    /**
     * Filled height in pixels; the touch handlers keep it between 0 and maxHeight.
     */
    private float currentHeight = 0;

    private float maxHeight;
    float oldY1;
    float oneUnitOfTime;
    float x1, y1, x2, y2;
    float currentMins;
    float totalMins;
    /**
     * The value of currentHeight at ACTION_DOWN; full-height swipes jump from here, not from where
     * the drag left the bar.
     */
    private float lastPos;
    private int totalHours = 6;
    private int minProgressStepHour;
    private int minProgressStepMinutes;
    private IUpdateView updateView;
    private float simpleSwipeIncrement;
    private float doubleSwipeIncrement;
    float oneThirdUnit;
    private Activity activity;
    private long time = 0;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public CustomProgressViewVertical(Context context, IUpdateView updateView) {
        super(context);
        this.updateView = updateView;
        totalHours = 6;
        totalMins = totalHours * 60;
        // The step in minutes and the range in hours come from resource int arrays indexed by the
        // saved selections, so each saved index must lie within its array.
        minProgressStepMinutes = context.getResources().getIntArray(R.array.array_slider_progress_step_int)[SharedPrefUtils
                .getSliderStepSelItem(context)];

        minProgressStepHour = context.getResources().getIntArray(R.array.array_slider_range_int)[SharedPrefUtils
                .getSliderRangeSelItem(context)];

        paint = new Paint();
        wPain = new Paint();
        rPain = new Paint();
        paint.setColor(getResources().getColor(R.color.blue));

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        wPain.setColor(getResources().getColor(R.color.white));

        wPain.setAntiAlias(true);
        wPain.setDither(true);
        wPain.setStyle(Paint.Style.FILL);


        rPain.setColor(getResources().getColor(R.color.yellow));
        rPain.setAntiAlias(true);
        rPain.setDither(true);
        rPain.setStyle(Paint.Style.FILL);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // Example: h = 720 gives 720 / 360 = 2 px per minute, and oneThirdUnit = 720 / 60 = 12 px,
        // the drag distance needed for one step.
        oneUnitOfTime = height / totalMins;
        oneThirdUnit = height / (totalMins / totalHours);

        maxHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty bar is painted white over the whole view; otherwise only the filled blue part
        // is drawn, from the bottom up.
        if (currentHeight == 0) {
            canvas.drawRect(0, 0, width, height, wPain);

        } else {
            canvas.drawRect(0, height - currentHeight, width, height, paint);
        }


    }


    /**
     * progress is taken in pixels and is not clamped; at 2 px per minute, progress 120 reports 60
     * minutes.
     */
    public void updateProgress(int progress) {

        currentHeight = progress;
        invalidate();
        updateView.updateTime(currentHeight / oneUnitOfTime);


    }


    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:

                // a swipe spanning almost the whole view jumps by the configured hour range
                if ((y1 < y2 && y2 - y1 > height - 50) || (y1 > y2 && y1 - y2 > height - 50)) {

                    x2 = event.getX();
                    y2 = event.getY();

                    // A downward swipe lowers the bar, and an upward one raises it, by
                    // minProgressStepHour hours counted from lastPos. At 2 px per minute with a
                    // one-hour range and lastPos 200, a downward swipe gives 200 - 120 = 80 px,
                    // then clamped to 0..maxHeight. These tests use y2 from this UP event, while
                    // the enclosing test used y2 from the last move.
                    if (y1 < y2 && y2 - y1 > height - 50) {
                        currentHeight = lastPos - (oneUnitOfTime * (minProgressStepHour * 60));
                    } else if (y1 < y2 && y2 - y1 > 100) {
                        currentHeight = currentHeight - (oneUnitOfTime * minProgressStepMinutes);
                    } else if (y1 > y2 && y1 - y2 > height - 50) {
                        currentHeight = lastPos + (oneUnitOfTime * (minProgressStepHour * 60));
                    } else if (y1 > y2 && y1 - y2 > 100) {
                        currentHeight = currentHeight + (oneUnitOfTime * minProgressStepMinutes);
                    }


                    if (currentHeight < 0) {
                        currentHeight = 0;
                    } else if (currentHeight > maxHeight) {
                        currentHeight = maxHeight;
                    }

                    updateView.updateTime(currentHeight / oneUnitOfTime);

                }


                isMoving = false;
                invalidate();
                break;


            case MotionEvent.ACTION_DOWN:
                // Records the start of the gesture; oldY1 is the reference point for move steps.
                x1 = event.getX();
                y1 = event.getY();
                oldY1 = event.getY();
                lastPos = currentHeight;
                break;


            case MotionEvent.ACTION_MOVE:

                isMoving = true;
                x2 = event.getX();
                y2 = event.getY();

                Log.e("unit", oneThirdUnit + "");
                // At most one step per move event, whatever the distance: with a 12 px threshold
                // and a 15-minute step, a 13 px upward drag adds 30 px.
                if (oldY1 < y2 && y2 - oldY1 > oneThirdUnit) {
                    currentHeight = currentHeight - (oneUnitOfTime * minProgressStepMinutes);
                } else if (oldY1 > y2 && oldY1 - y2 > oneThirdUnit) {
                    currentHeight = currentHeight + (oneUnitOfTime * minProgressStepMinutes);
                }


                if (currentHeight < 0) {
                    currentHeight = 0;
                } else if (currentHeight > maxHeight) {
                    currentHeight = maxHeight;
                }

                // Moved only when a step was taken, so a slow drag adds up until it passes
                // oneThirdUnit.
                if (Math.abs(y2 - oldY1) > oneThirdUnit)
                    oldY1 = y2;
                invalidate();
                updateView.updateTime(currentHeight / oneUnitOfTime);
                break;

            case MotionEvent.ACTION_SCROLL:
                Log.d("scroll", y1 + " " + y2);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                // Every other handled action returns true, which keeps the later events of the
                // gesture coming to this view.
                return false;
        }
        return true;
    }

}
