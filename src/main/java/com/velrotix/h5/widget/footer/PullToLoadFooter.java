/*
 * Sets the pull-to-load footer's arrow, hint text and loading spin in the drag-state and load
 * callbacks it overrides. createFooterView must run first, because it stores the context and the
 * arrow and text views that every other callback reads. One animator field is shared by the 200 ms
 * arrow flip and the endless spin, and each starter cancels the previous animator so only one
 * drives the rotation.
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
import android.widget.TextView;

import com.velrotix.h5.R;

/**
 * Extends a base class with the same simple name, so the superclass is written with its full
 * package.
 */
public class PullToLoadFooter extends com.velrotix.h5.widget.refreshview.pulltoload.PullToLoadFooter {

    private Context context;

    private ImageView arrowView;
    private TextView hintText;
    private ValueAnimator rotateAnimator;

    private void startRotation() {
        if(null!=rotateAnimator){
            rotateAnimator.cancel();
        }
        rotateAnimator = ObjectAnimator.ofFloat( 0.0f, 360.0f).setDuration(1000);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator v) {
                arrowView.setRotation((float) v.getAnimatedValue());
            }
        });
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        rotateAnimator.start();
    }


    /**
     * In state 0 the arrow is set to -180 degrees at once; in state 2 it turns there from its
     * current angle; other states leave it alone. Both canPull methods always return true.
     */
    @Override
    public boolean canPullDown(float dragDistance, int currentState) {

        if (currentState == 0) {

            arrowView.setImageResource(R.mipmap.icon_arrow_down);
            arrowView.setRotation(0f - 180);
            hintText.setText(context.getString(R.string.listview_footer_hint_normal));
        }else if(currentState==2){

            animateArrow(0f-180);
            hintText.setText(context.getString(R.string.listview_footer_hint_normal));
        }
        return true;
    }

    @Override
    public boolean canPullUp(float dragDistance, int currentState) {
        // The mirror case: state 0 snaps the arrow to 0 degrees and state 1 animates it there.
        if (currentState == 0) {

            arrowView.setImageResource(R.mipmap.icon_arrow_down);
            arrowView.setRotation(0f);
            hintText.setText(context.getString(R.string.listview_footer_hint_release));
        } else  if (currentState == 1) {

            animateArrow(0f);
            hintText.setText(context.getString(R.string.listview_footer_hint_release));
        }
        return true;
    }

    @Override
    public void onLoadEnd() {
        // Only stops the spin; the loading image stays until a later state-0 call in canPullDown
        // or canPullUp sets the arrow image again.
        if(null!=rotateAnimator){
            rotateAnimator.cancel();
        }

    }


    @Override
    public void onLoadStart() {
        // The icon is swapped before the spin starts, so the loading image, not the arrow, is what
        // turns.
        arrowView.setImageResource(R.mipmap.loading);
        startRotation();
        hintText.setText(context.getString(R.string.listview_loading));
    }

    @Override
    public View createFooterView(Context context, RecyclerView parent) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pulltorefresh_load,parent,false);

        arrowView = (ImageView)view.findViewById(R.id.ivArrow);
        hintText = (TextView)view.findViewById(R.id.tvText);
        return view;
    }

    private void animateArrow(float angle) {
        if(null!=rotateAnimator){
            rotateAnimator.cancel();
        }
        // Starting from the current rotation lets a flip reversed halfway continue from there: at
        // -90 degrees, a call with 0 runs from -90 to 0 over 200 ms, with no repeat.
        rotateAnimator = ObjectAnimator.ofFloat(arrowView.getRotation(), angle).setDuration(200);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator v) {
                arrowView.setRotation((float) v.getAnimatedValue());
            }
        });
        rotateAnimator.start();
    }
}
