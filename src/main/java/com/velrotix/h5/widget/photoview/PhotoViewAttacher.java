package com.velrotix.h5.widget.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Gives a PhotoView its gestures: a tap reports where on the picture it landed, a long press
 * goes to the long-click listener, and a pinch zooms the view between 1x and 3x.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MAX_SCALE = 3f;

    private final PhotoView photoView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private View.OnLongClickListener onLongClickListener;

    /**
     * x and y are the tap's place on the shown picture, from 0 to 1 across and down.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public PhotoViewAttacher(PhotoView photoView) {
        this.photoView = photoView;
        Context context = photoView.getContext();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.photoView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(PhotoViewAttacher.this.photoView);
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View view = PhotoViewAttacher.this.photoView;
                float scale = Math.max(1f, Math.min(MAX_SCALE, view.getScaleX() * detector.getScaleFactor()));
                view.setScaleX(scale);
                view.setScaleY(scale);
                return true;
            }
        });
        photoView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    /**
     * Detaches the gestures from the view.
     */
    public void cleanup() {
        photoView.setOnTouchListener(null);
        onPhotoTapListener = null;
        onLongClickListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1 && v.getParent() != null) {
            // A pinch belongs to the picture, not to the pager around it.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Where the drawable is shown inside the view; the whole view when there is none yet.
     */
    private RectF getDisplayRect() {
        Drawable drawable = photoView.getDrawable();
        if (drawable == null) {
            return new RectF(0, 0, photoView.getWidth(), photoView.getHeight());
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        photoView.getImageMatrix().mapRect(rect);
        rect.offset(photoView.getPaddingLeft(), photoView.getPaddingTop());
        return rect;
    }
}
