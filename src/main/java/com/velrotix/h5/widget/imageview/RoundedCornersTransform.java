/*
 * Center-crops a bitmap to the requested size, then rounds all four corners with Glide's
 * TransformationUtils. The pixel radius, set once in the constructor, is the only setting, so it
 * is part of equality, the hash and the disk cache key.
 */
package com.velrotix.h5.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.velrotix.h5.utils.DensityUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: center-crops the picture to the target size and rounds all four corners.
 * The radius is given in dp.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.velrotix.h5.widget.imageview.RoundedCornersTransform";

    private final int radius;

    public RoundedCornersTransform(Context context, int radius) {
        // The converted value, not the dp argument, is what the cache methods compare, so two dp
        // radii that give the same pixel count share cache entries.
        this.radius = DensityUtils.dp2px(context, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = TransformationUtils.roundedCorners(pool, cropped, radius);
        // The intermediate crop is returned to the pool only when it is neither the caller's input
        // nor the returned bitmap, because both of those are still in use.
        if (cropped != toTransform && cropped != result) {
            pool.put(cropped);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Mixing in the radius gives different radii different hashes, consistent with equals.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
