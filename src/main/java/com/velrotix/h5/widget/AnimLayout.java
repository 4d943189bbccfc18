/*
 * Scrolls views from an adapter upward from the bottom edge, one step per frame, like a rising
 * ticker. Each onLayout pass moves every AnimItem up by speed pixels and drops those that have
 * left the top. It adds the next adapter view once the gap below the newest item reaches margin,
 * then posts nextFrame, whose requestLayout brings the next pass. onLayout and AnimItem share the
 * items list, nextIndex and the layout's height; setAdapter resets them and starts the chain.
 */
package com.velrotix.h5.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnimLayout extends FrameLayout {
    /**
     * Items in the order they were added, so the last one is the newest and lowest on screen.
     */
    private List<AnimItem> items = new ArrayList<>();
    private boolean loop;
    private AnimAdapter adapter;
    /**
     * When looping, this is taken modulo the adapter count, e.g. count 3 and nextIndex 4 gives
     * index 1.
     */
    private int nextIndex;
    private AnimLayoutListener listener;
    private int margin = dpToPx(20);
    /**
     * Pixels moved per frame; the constructor replaces this 1 with 2 dp.
     */
    private int speed = 1;
    private int width;
    private int height;
    /**
     * Requesting layout is what calls onLayout again, so posting this runnable schedules the next
     * frame.
     */
    private Runnable nextFrame = this::requestLayout;

    int widthMeasureSpec;
    int heightMeasureSpec;

    /**
     * Truncates to whole pixels but raises any result below 1 to 1, e.g. 0.5 dp at density 1.5
     * gives 0.75, which becomes 1.
     */
    private int dpToPx(float dp) {
        if (dp == 0) {
            return 0;
        }
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
        if (px < 1) {
            px = 1;
        }
        return px;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AnimLayout(@NonNull Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    /**
     * Every shorter constructor ends here; the four-argument FrameLayout constructor is why each
     * one needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        speed = dpToPx(2f);
    }


    // Moves all items one step, adds the next item once there is room, and schedules the next frame.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Stored before the adapter checks, because new items start at this bottom edge and the
        // fade in AnimItem is scaled by it.
        height = bottom - top;
        width = right - left;

        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();

        if (count == 0) {
            return;
        }

        // Bottom of the newest item, read before it moves; with no items it stays 0, so the first
        // item appears once the layout is at least margin tall.
        int lastOffsetY = 0;

        for (Iterator<AnimItem> iterator = items.iterator(); iterator.hasNext(); ) {
            AnimItem item = iterator.next();

            lastOffsetY = item.offsetY + item.height;

            boolean removed = item.advance();

            if (removed) {
                iterator.remove();
                if (listener != null) {
                    // A cycle ends when the item with the last adapter index leaves the top.
                    if (item.index == count - 1) {
                        listener.onCycleComplete();
                    }
                }
            }
        }

        // E.g. height 400, margin 20 and the newest item's bottom at 370 leave a gap of 30, so an
        // item is added.
        if ((height - lastOffsetY) >= margin) {
            if (nextIndex < count) {
                items.add(new AnimItem(adapter.createView(getContext(), nextIndex), nextIndex));
                nextIndex++;
            } else if (loop) {
                items.add(new AnimItem(adapter.createView(getContext(), nextIndex % count), nextIndex % count));
                nextIndex++;
            }
        }

        // Each pass schedules the next, roughly 33 frames a second, in place of one still pending
        // (a pass from setAdapter or a relayout comes early), so one chain runs; the early returns
        // for a null adapter or count 0 end the chain, and setAdapter restarts it.
        removeCallbacks(nextFrame);
        postDelayed(nextFrame, 30);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drops the old items and child views; the layout request brings a pass that restarts the
     * frame chain.
     */
    public void setAdapter(AnimAdapter adapter) {
        this.adapter = adapter;
        this.nextIndex = 0;
        items.clear();
        removeAllViews();
        requestLayout();
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public interface AnimLayoutListener {
        void onItemClick(View view, int index);

        void onCycleComplete();
    }


    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setOnAnimLayoutListener(AnimLayoutListener listener) {
        this.listener = listener;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public abstract static class AnimAdapter {
        protected abstract int getCount();

        protected abstract View createView(Context context, int index);
    }

    private class AnimItem {


        View view;
        int index;
        int offsetY;
        int height;

        /**
         * The view is added as a child with its top at the layout's bottom edge, so it enters from
         * below; clicks report its adapter index.
         */
        AnimItem(View view, int index) {
            this.view = view;
            this.index = index;
            addView(view);
            offsetY = AnimLayout.this.height;

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, index);
                    }
                }
            });
        }

        // Moves the item up by one step, fading it near the top; returns true once it has left the layout.
        boolean advance() {
            // The height is a fixed 20 dp whatever the view's content.
            int computedWidth = view.getMeasuredWidth();

            height = AnimLayout.this.dpToPx(20);

            view.layout(0, offsetY, computedWidth, offsetY + height);
            offsetY -= speed;

            // Fading applies only in the top quarter: for a 400 px layout, offsetY 50 gives 50/100
            // + 0.5 = 1.0, and offsetY -40 gives 0.5 - 0.1 = 0.4.
            if (offsetY < AnimLayout.this.height/4) {
                if (offsetY >= 0) {
                    float alpha = (float) offsetY / (AnimLayout.this.height / 4f) + 0.5f;
                    view.setAlpha(alpha);
                } else {
                    view.setAlpha(0.5f - (float)offsetY/(float) -AnimLayout.this.height);
                }
            }

            // True once the whole item is above the top, e.g. a 20 px height and offsetY -20.
            boolean removed = offsetY <= -height;

            if (removed) {
                AnimLayout.this.removeView(view);
            }
            return removed;
        }


    }

}
