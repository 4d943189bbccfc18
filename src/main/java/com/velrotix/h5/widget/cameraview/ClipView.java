package com.velrotix.h5.widget.cameraview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop mask laid over the picture: it darkens everything but a clip frame as wide as the view and
 * half as high, centred vertically, and outlines the frame. The frame's margins are given in
 * window coordinates: the view is taken to start customTopBarHeight pixels below the window's top.
 */
public class ClipView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int customTopBarHeight;
    private OnClipReadyListener onClipReadyListener;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCustomTopBarHeight(int customTopBarHeight) {
        this.customTopBarHeight = customTopBarHeight;
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public int getClipWidth() {
        return getWidth();
    }

    public int getClipHeight() {
        return getWidth() / 2;
    }

    public int getClipLeftMargin() {
        return (getWidth() - getClipWidth()) / 2;
    }

    public int getClipTopMargin() {
        return customTopBarHeight + clipTopInView();
    }

    private int clipTopInView() {
        return (getHeight() - getClipHeight()) / 2;
    }

    /**
     * The listener hears once the frame's size is known: right after this call when the view is
     * laid out already, else after its first layout. It stays set until removed.
     */
    public void addOnClipReadyListener(OnClipReadyListener listener) {
        onClipReadyListener = listener;
        if (getWidth() > 0) {
            post(notifyClipReady);
        }
    }

    public void removeOnClipReadyListener() {
        onClipReadyListener = null;
    }

    private final Runnable notifyClipReady = new Runnable() {
        @Override
        public void run() {
            if (onClipReadyListener != null) {
                onClipReadyListener.onClipReady();
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            post(notifyClipReady);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getClipLeftMargin();
        int top = clipTopInView();
        int right = left + getClipWidth();
        int bottom = top + getClipHeight();
        canvas.drawRect(0, 0, getWidth(), top, maskPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, getWidth(), bottom, maskPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    public interface OnClipReadyListener {
        void onClipReady();
    }
}
