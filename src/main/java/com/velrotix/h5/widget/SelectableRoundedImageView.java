/*
 * Clips the ImageView's normal drawing to a rounded rectangle that covers the whole view, with a
 * 5dp corner radius fixed at construction.
 */
package com.velrotix.h5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrotix.h5.utils.DensityUtils;

/**
 * An ImageView drawn with rounded corners (5dp), for head pictures.
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * Kept as fields and refilled on each draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // dp2px rounds, so at density 3 the radius is 15 px.
        radius = DensityUtils.dp2px(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // reset is needed because addRoundRect adds to the path instead of replacing it.
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore stop the clip from applying to anything drawn on the canvas after this
        // view's content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
