/*
 * Full-screen camera overlay view that dims the whole display except a square frame, then draws
 * white corner markers on the frame and a hint text with a dot below it. All geometry is computed
 * once in the constructor from the display size, and onDraw only reads those fields. It redraws
 * into one shared Rect, so no rectangles are allocated per frame. The public getters and frame
 * fields let other code map the frame onto camera coordinates.
 */
package com.velrotix.h5.widget.cameraview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.velrotix.h5.utils.DensityUtils;

public class RectView extends View {

    private Rect bounds;

    private Paint borderPaint;

    private Paint textPaint;

    private Paint maskPaint;

    private Paint dotPaint;



    private static final int TEXT_SIZE = 25;
    private static final int DOT_RADIUS = 8;


    private int viewWidth;
    private int viewHeight;


    private int rectLeft;
    private int rectRight;
    private int rectTop;
    private int rectBottom;

    private int cornerLength;

    /**
     * Side of the square frame in pixels; the constructor sets frameHeight equal to frameWidth.
     */
    public int frameWidth;
    public int frameHeight;
    private int textBaseline;

    private static final String HINT_TEXT = "拍立搜";

    private static final int HINT_TEXT_SIZE = 25;

    public int getRectBottom() {
        return rectBottom;
    }

    public int getRectLeft() {
        return rectLeft;
    }

    public int getRectRight() {
        return rectRight;
    }

    public int getRectTop() {
        return rectTop;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity mActivity = (Activity) context;
        WindowManager wm = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);

        int width = 0;
        int height = 0;
        // Below API 13 the display size comes from the deprecated getWidth and getHeight; newer
        // levels use getSize, and both give pixels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        } else {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }
        viewWidth = width;
        viewHeight = height;

        // Worked example on a 1080x1920 display where dp2px returns 150: frameWidth 930, rectTop
        // 384, rectLeft 75, rectBottom 1314, rectRight 1005, cornerLength 72.
        frameWidth = viewWidth - DensityUtils.dp2px(mActivity, 50.0F);
        frameHeight = frameWidth;
        rectTop = viewHeight / 5;
        rectLeft = (viewWidth - frameWidth) / 2;
        rectBottom = rectTop + frameWidth;
        rectRight = rectLeft + frameHeight;
        cornerLength = viewWidth / 15;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.rgb(255, 255, 255));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(8);
        borderPaint.setAlpha(255);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(DensityUtils.sp2px(mActivity, 15.0F));
        // This band below the frame, from rectBottom+10 to rectBottom+80, is used only to compute
        // textBaseline. onDraw later overwrites bounds.
        bounds = new Rect(rectLeft, rectBottom + 10, rectRight, rectBottom + 80);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // With a 70 px band and font metrics top -40 and bottom 10, this gives (70 - 10 - 40) / 2
        // = 10, so the baseline is bounds.bottom + 10, i.e. rectBottom + 90.
        textBaseline = bounds.bottom + (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top) / 2;
        // Center alignment makes the x passed to drawText the middle of the text, so onDraw can
        // pass the frame's centerX.
        textPaint.setTextAlign(Paint.Align.CENTER);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // Semi-transparent black fill used for the four mask strips.
        maskPaint.setColor(0xA0000000);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.rgb(240, 187, 70));
        dotPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bounds is reused as scratch space for every rectangle drawn below.
        int l = rectLeft;
        int r = rectRight;
        int t = rectTop;
        int b = rectBottom;
        // Darken everything outside the frame
        bounds.set(0, t, l, b);
        // The strips are the left and right sides between t and b plus full-width top and bottom
        // bands. They meet without overlap, so no area is darkened twice.
        canvas.drawRect(bounds, maskPaint);
        bounds.set(0, 0, viewWidth, t);
        canvas.drawRect(bounds, maskPaint);
        bounds.set(r, t, viewWidth, b);
        canvas.drawRect(bounds, maskPaint);
        bounds.set(0, b, viewWidth, viewHeight);
        canvas.drawRect(bounds, maskPaint);

        // Spans the frame's width, so centerX is the frame's horizontal center. The top at b + 20
        // places the dot.
        bounds.set(l, b + 20, r, b + 80);
        textPaint.setColor(Color.rgb(240, 187, 70));
        canvas.drawText(HINT_TEXT, bounds.centerX(), textBaseline, textPaint);

        // The dot's center sits 20 px below the frame's bottom edge.
        canvas.drawCircle(bounds.centerX(), bounds.top, DOT_RADIUS, dotPaint);

        // Corner markers of the frame
        canvas.drawLine(l, t, l + cornerLength, t, borderPaint);
        // Each corner gets two cornerLength segments meeting at the corner point: horizontal lines
        // first, then vertical ones.
        canvas.drawLine(r - cornerLength, t, r, t, borderPaint);
        canvas.drawLine(l, t, l, t + cornerLength, borderPaint);
        canvas.drawLine(r, t, r, t + cornerLength, borderPaint);
        canvas.drawLine(l, b, l + cornerLength, b, borderPaint);
        canvas.drawLine(r - cornerLength, b, r, b, borderPaint);
        canvas.drawLine(l, b - cornerLength, l, b, borderPaint);
        canvas.drawLine(r, b - cornerLength, r, b, borderPaint);


    }

}
