/*
 * Crops bitmaps to a circle using Glide's TransformationUtils. Since the crop takes no settings,
 * every instance has one fixed identity, so Glide's caches treat all instances as the same
 * transformation.
 */
package com.velrotix.h5.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: crops the picture to a circle filling the target size, for round head
 * pictures.
 */
public class CircleCropTransform extends BitmapTransformation {

    private static final String ID = "com.velrotix.h5.widget.imageview.CircleCropTransform";

    public CircleCropTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Any two instances are equal and share one hash, so Glide can reuse a cached circle crop made
     * by a different instance.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    /**
     * The disk cache key is the ID's UTF-8 bytes, the same for every instance, matching equals and
     * hashCode.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
