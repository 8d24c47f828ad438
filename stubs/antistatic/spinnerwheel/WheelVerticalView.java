// Stand-in for the android-spinnerwheel library (not served by any registry here):
// a vertical wheel that draws the current item's text (and its neighbours, faded) and
// steps one item for every item height the finger is dragged.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class WheelVerticalView extends AbstractWheel {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downY;
    private float lastY;
    private float offset;
    private boolean dragging;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
        paint.setColor(0xFF333333);
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int itemHeight() {
        // In this stub the item height is fixed at twice the text size, while the library's wheel
        // takes it from the adapter's item views.
        return Math.round(paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTypeface(textTypeface());
        float width = 0;
        for (int i = 0; i < itemsCount(); i++) {
            CharSequence text = itemText(i);
            if (text != null) {
                width = Math.max(width, paint.measureText(text, 0, text.length()));
            }
        }
        int w = (int) width + itemHeight() + getPaddingLeft() + getPaddingRight();
        int h = 3 * itemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTypeface(textTypeface());
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f + offset - (paint.ascent() + paint.descent()) / 2;
        for (int k = -1; k <= 1; k++) {
            CharSequence text = itemText(getCurrentItem() + k);
            if (text != null) {
                paint.setAlpha(k == 0 ? 255 : 90);
                canvas.drawText(text, 0, text.length(), x, centerY + k * itemHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                offset = 0;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    notifyScrollingStarted();
                }
                if (dragging) {
                    dragBy(y - lastY);
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    notifyClicked();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // In this stub a released drag drops the leftover offset at once, with no fling or
                // settling animation; the library's wheel flings and then scrolls to the nearest
                // item.
                if (dragging) {
                    dragging = false;
                    offset = 0;
                    invalidate();
                    notifyScrollingFinished();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // Dragging up brings the next item, dragging down the previous one.
    private void dragBy(float dy) {
        offset += dy;
        int h = itemHeight();
        while (Math.abs(offset) >= h) {
            int step = offset > 0 ? -1 : 1;
            int before = getCurrentItem();
            setCurrentItem(before + step, false);
            if (getCurrentItem() == before) {
                offset = 0;
                break;
            }
            offset += step * h;
        }
        invalidate();
    }
}
