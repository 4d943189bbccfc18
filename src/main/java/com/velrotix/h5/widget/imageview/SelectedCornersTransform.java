/*
 * Center-crops a bitmap to the requested size and rounds only the chosen corners. It draws a fully
 * rounded rectangle through a shader of the cropped picture, then refills each corner that is not
 * chosen with a square of the same picture. The radius and the four corner flags make up one
 * string key, used for equality, the hash and the disk cache key, so every combination is cached
 * separately.
 */
package com.velrotix.h5.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: center-crops the picture to the target size and rounds only the corners
 * chosen with setCorners (all four until then). The radius is given in pixels.
 */
public class SelectedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.velrotix.h5.widget.imageview.SelectedCornersTransform";

    /**
     * Radius in pixels, used as is for the rounding and for the size of each square patch.
     */
    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public SelectedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    /**
     * Draws a rounded rectangle of the picture, then paints square corners back where a corner
     * is not chosen.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Width and height below come from the crop, so the corner squares are measured against
        // the output size.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // The result is taken from the pool and marked as having alpha, because the rounded
        // corners must stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Whole picture with every corner rounded; the blocks below square off the corners that
        // were not chosen.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (!leftTop) {
            // The shader paint fills this square with the picture's own pixels, covering the
            // transparent rounded corner. For example, with radius 20 on a 200-wide bitmap, the
            // top-right square spans x 180 to 200 and y 0 to 20.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!rightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!leftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!rightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        // Detaches the canvas from the result before it is returned.
        canvas.setBitmap(null);
        // The crop goes back to the pool unless it is the caller's own input.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    private String key() {
        // Joins all five settings in a fixed order, so equal settings always give equal strings,
        // for example ID followed by 12.0truefalsetruetrue.
        return ID + radius + leftTop + rightTop + leftBottom + rightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectedCornersTransform && ((SelectedCornersTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
