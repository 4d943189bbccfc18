package com.velrotix.h5.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * A new bitmap turned by degrees about (px, py). The source bitmap is left as it is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, int px, int py) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
