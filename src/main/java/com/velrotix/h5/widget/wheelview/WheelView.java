/*
 * Draws a list of strings as a vertical wheel and turns it by touch. Drawing and touch share
 * scrollY: onDraw places item i at centerY + i * itemHeight - scrollY, and onTouchEvent moves
 * scrollY with each drag and then snaps it to a multiple of itemHeight on release. The snap
 * updates selectedIndex and calls the listener only when the index changed. setItems resets both
 * scrollY and selectedIndex, so it sets the wheel's starting position.
 */
package com.velrotix.h5.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrotix.h5.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items showing five rows; the item in the middle row is the selected
 * one. Dragging turns the wheel, and on release it settles on the nearest item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height of 40 dp in pixels, fixed at construction and used for measuring, drawing and
     * snapping.
     */
    private final int itemHeight;
    private int selectedIndex;
    /** How far the wheel is turned, in pixels: selectedIndex * itemHeight when at rest. */
    private float scrollY;
    private float lastY;
    private OnWheelItemSelectedListener onItemSelectedListener;

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = DensityUtils.dp2px(context, 40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(context, 16));
        linePaint.setColor(Color.LTGRAY);
    }

    public void setOnItemSelectedListener(OnWheelItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Replaces the items and selects the one at index.
     */
    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Clamps index into the list: index 7 with 5 items gives 4, and a negative index gives 0.
        // With an empty list, min gives -1 and max lifts it to 0, so getSelectedItem has to test
        // for emptiness rather than rely on the index.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        // Puts the wheel at rest on the selection, so the next draw shows it in the middle row.
        scrollY = selectedIndex * itemHeight;
        invalidate();
    }

    /**
     * The selected item, or "" while there are none.
     */
    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for five rows, but resolveSize gives way to an exact parent spec or a
        // smaller at-most one.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        // The row nearest the center is highlighted during a drag, before the selection settles:
        // scrollY 100 with 40 px rows rounds 2.5 up to row 3.
        int nearest = Math.round(scrollY / itemHeight);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so minus (ascent + descent) / 2 moves the baseline down far enough
        // to center the glyphs on the row's middle.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - scrollY;
            // Rows lying more than one row height outside the view are skipped; rows that are
            // partly visible are still drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(i == nearest ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the touch is not consumed and goes back to the parent.
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY - y is positive when the finger moves up, which turns the wheel toward
                // later items. The result is clamped to 0 .. (size - 1) * itemHeight, for example
                // 0..160 for 5 items of 40 px.
                scrollY = Math.max(0, Math.min((items.size() - 1) * itemHeight, scrollY + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            // Every action other than down and move, including up and cancel, snaps to the nearest
            // row: scrollY 70 with 40 px rows rounds 1.75 to index 2, and scrollY becomes 80.
            default:
                int index = Math.round(scrollY / itemHeight);
                scrollY = index * itemHeight;
                invalidate();
                if (index != selectedIndex) {
                    selectedIndex = index;
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(index, items.get(index));
                    }
                }
                break;
        }
        return true;
    }
}
