/*
 * Supplies the loading view for automatic loading: a footer layout whose arrow image spins
 * continuously while the view is attached to a window. The inflated view and its animator are kept
 * in fields, so repeated calls reuse them.
 */
package com.velrotix.h5.widget.footer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.refreshview.autoload.AutoLoadFooterFactory;

public class AutoLoadFooter extends AutoLoadFooterFactory {

    /**
     * Cached after the first inflate; later calls return this same view even if a different
     * context or parent is passed.
     */
    protected View footerView;

    protected ImageView arrowView;

    protected ValueAnimator rotateAnimator;
    @Override
    protected View createLoadingView(Context context, RecyclerView parent) {


        // The view is inflated only on the first call; the spin runs while the view is attached
        // to a window and is cancelled when it is detached.
        if(null==footerView){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with attachToRoot false gives the view the parent's layout params
            // without adding it.
            footerView = inflater.inflate(R.layout.layout_auto_load_footer, parent, false);
            arrowView = (ImageView) footerView.findViewById(R.id.ivArrow);

            footerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startRotation();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if(null!=rotateAnimator){
                        rotateAnimator.cancel();
                    }
                }
            });
        }

        return footerView;
    }

    private void startRotation() {
        // Cancelling the old animator first keeps a re-attached view from running two spins that
        // fight over the rotation.
        if(null!=rotateAnimator){
            rotateAnimator.cancel();
        }
        // ofFloat with no target only produces values from 0 to 360; the update listener applies
        // them to the arrow.
        rotateAnimator = ObjectAnimator.ofFloat( 0.0f, 360.0f).setDuration(1000);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator v) {
                arrowView.setRotation((float) v.getAnimatedValue());
            }
        });
        // Restarting at 0 after 360 looks seamless, since both angles show the image the same way.
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // At 1000 ms per turn with a linear interpolator, the image turns at 360 degrees per
        // second.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        rotateAnimator.start();
    }

    @Override
    protected View createEndView(Context context, RecyclerView parent) {
        // Returns null, so this factory supplies no end view.
        return null;
    }
}
