/*
 * Draws an icon with a text label below it and cross-fades both between their own colors and a
 * tint color according to iconAlpha. The constructor reads styled attributes and measures the text
 * once. onMeasure centers the icon box, and onDraw paints the plain icon and then both text
 * variants with complementary alphas. Last, it overlays an off-screen bitmap in which the tint
 * color is masked to the icon's shape. iconAlpha survives instance-state save and restore.
 */
package com.velrotix.h5.widget.changecolorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.velrotix.h5.R;

/**
 * 自定义控件，使用Bitmap来实现透明度变化
 */

public class ChangeColorTextView extends View {
    /**
     * The Bundle stores the superclass state under one key and iconAlpha under the other.
     */
    private static final String INSTANCE_STATE_KEY = "instance_state";
    private static final String ALPHA_STATE_KEY = "state_alpha";

    private Rect textBounds = new Rect();
    private Rect iconRect;
    private Paint textPaint;

    private Bitmap icon;
    private Bitmap targetBitmap;

    private int iconColor;
    private String text;
    private int textSize;
    private int textColor;
    private int iconTextGap;

    /**
     * Fade fraction: 0 shows the original colors, 1 shows only the tint. onDraw scales it to
     * 0..255.
     */
    private float iconAlpha;

    public ChangeColorTextView(Context context) {
        super(context);
    }

    public ChangeColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorTextView);
        // Defaults of 10sp and 3dp apply whenever the matching attribute is absent.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        iconTextGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        // Only attributes actually set are visited, so unset colors stay 0.
        for (int i = 0, n = array.getIndexCount(); i < n; i++) {
            int index = array.getIndex(i);
            switch (index) {
                case R.styleable.ChangeColorTextView_iconColor:
                    iconColor = array.getColor(index, 0x0000);
                    break;
                case R.styleable.ChangeColorTextView_src:
                    // The src drawable must be a BitmapDrawable, or this cast throws.
                    BitmapDrawable drawable = (BitmapDrawable) array.getDrawable(index);
                    if (drawable != null) {
                        icon = drawable.getBitmap();
                    }
                    break;
                case R.styleable.ChangeColorTextView_text:
                    text = array.getString(index);
                    break;
                case R.styleable.ChangeColorTextView_textColor:
                    textColor = array.getColor(index, 0x0000);
                    break;
                case R.styleable.ChangeColorTextView_textSize:
                    textSize = (int) array.getDimension(index, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.ChangeColorTextView_iconTextGap:
                    iconTextGap = (int) array.getDimension(index, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
                    break;
            }
        }
        array.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // The text attribute is required here. Bounds are measured once with the construction-time
        // size and reused for centering.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        iconRect = new Rect();

    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;

        // iconRect exists only after the attribute constructor ran, so a redraw is requested only
        // then.
        if (iconRect != null) {
            refresh();
        }
    }

    public void setIcon(int resId) {
        this.icon = BitmapFactory.decodeResource(getResources(), resId);

        if (iconRect != null) {
            refresh();
        }
    }

    /**
     * The color setters do not redraw; the new colors appear on the next draw.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setIconColor(int color) {
        this.iconColor = color;
    }

    /**
     * Expected in 0..1. It redraws from any thread through refresh.
     */
    public void setIconAlpha(float alpha) {
        this.iconAlpha = alpha;

        refresh();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE_KEY, super.onSaveInstanceState());
        bundle.putFloat(ALPHA_STATE_KEY, iconAlpha);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            iconAlpha = bundle.getFloat(ALPHA_STATE_KEY);

            // The superclass gets back exactly the state it saved, unwrapped from the Bundle.
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The icon box is the bitmap size plus 5 px in each direction, and the bitmap is stretched
        // to fill it.
        int iconWidth = icon.getWidth() + 5;
        int iconHeight = icon.getHeight() + 5;

        int left = getMeasuredWidth() / 2 - iconWidth / 2;
        // Example: a 200x200 view, 30 px text, a 50 px icon (box 55) and a 9 px gap give left
        // 100-27=73 and top 85-27-4=54. The box is then 73..128 by 54..109, and the text baseline
        // falls at 109+30+9=148.
        int top = (getMeasuredHeight() - textBounds.height()) / 2 - iconHeight / 2 - iconTextGap / 2;

        iconRect.set(left, top, left + iconWidth, top + iconHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For iconAlpha 0.5, ceil(127.5) gives 128.
        int alpha = (int) Math.ceil(255 * iconAlpha);

        canvas.drawBitmap(icon, null, iconRect, null);
        // The tinted layer is rebuilt at the view's measured size on every draw.
        setupTargetBitmap(alpha);
        drawBaseText(canvas, alpha);
        drawChangedText(canvas, alpha);
        canvas.drawBitmap(targetBitmap, 0, 0, null);
    }

    private void drawBaseText(Canvas canvas, int alpha) {
        // setColor replaces the paint's alpha too, so the alpha must be set after it. The two
        // texts' alphas sum to 255.
        textPaint.setColor(textColor);
        textPaint.setAlpha(255 - alpha);
        // X centers the text under the icon box; y is the baseline one text height plus the gap
        // below the box.
        canvas.drawText(text,
                iconRect.left + iconRect.width() / 2 - textBounds.width() / 2,
                iconRect.bottom + textBounds.height() + iconTextGap,
                textPaint);
    }

    private void drawChangedText(Canvas canvas, int alpha) {
        textPaint.setColor(iconColor);
        textPaint.setAlpha(alpha);
        canvas.drawText(text,
                iconRect.left + iconRect.width() / 2 - textBounds.width() / 2,
                iconRect.bottom + textBounds.height() + iconTextGap,
                textPaint);
    }

    private void setupTargetBitmap(int alpha) {
        targetBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(iconColor);
        paint.setDither(true);
        paint.setAlpha(alpha);

        // Fills the icon box with the tint color at the current alpha.
        canvas.drawRect(iconRect, paint);
        // DST_IN keeps the tint only where the icon is opaque, so the tint takes the icon's shape.
        // Alpha is reset to 255 so only the icon's own alpha masks it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAlpha(255);
        canvas.drawBitmap(icon, null, iconRect, paint);
    }

    private void refresh() {
        // invalidate may be called only on the UI thread; other threads use postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
