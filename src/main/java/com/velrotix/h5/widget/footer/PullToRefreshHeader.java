/*
 * Sets the pull-to-refresh header's arrow, status text and refreshing spin in the state callbacks
 * it overrides, inflating the same layout as the pull-to-load footer. createRefreshView must run
 * before any other callback, since it stores the context and the two views they read. Arrow flips
 * and the endless spin share one animator field, and every starter cancels the previous one first.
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
import com.velrotix.h5.widget.refreshview.pulltorefresh.PullToRefreshHeaderBase;

public class PullToRefreshHeader extends PullToRefreshHeaderBase {


    private Context context;

    private ImageView arrowView;
    private TextView statusText;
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


    @Override
    public boolean updateNormalState(float dragDistance, int currentState) {
        // The arrow is made visible on every state update because onRefreshComplete hides it with
        // GONE.
        arrowView.setVisibility(View.VISIBLE);
        // State 0 snaps the arrow to 0 degrees with the arrow image; state 2 animates it to 0 from
        // wherever it is; other states change only visibility.
        if (currentState == 0) {

            arrowView.setImageResource(R.mipmap.icon_arrow_down);
            arrowView.setRotation(0f);
            statusText.setText(context.getString(R.string.listview_header_hint_normal));
        } else if (currentState == 2) {

            animateArrow(0f);
            statusText.setText(context.getString(R.string.listview_header_hint_normal));
        }
        return true;
    }

    @Override
    public boolean updateReleaseState(float dragDistance, int currentState) {
        arrowView.setVisibility(View.VISIBLE);
        // The opposite turn: state 0 snaps to -180 and state 1 animates there. Both update methods
        // always return true.
        if (currentState == 0) {

            arrowView.setImageResource(R.mipmap.icon_arrow_down);
            arrowView.setRotation(0f-180);
            statusText.setText(context.getString(R.string.listview_header_hint_release));
        } else  if (currentState == 1) {

            animateArrow(0f-180);
            statusText.setText(context.getString(R.string.listview_header_hint_release));
        }
        return true;
    }

    @Override
    public void onRefreshComplete() {
        // GONE removes the arrow from layout rather than just hiding it, and the spin is stopped
        // so the hidden image no longer animates.
        arrowView.setVisibility(View.GONE);
        statusText.setText(context.getString(R.string.refresh_done));
        if(null!=rotateAnimator){
            rotateAnimator.cancel();
        }

    }


    @Override
    public void showRefreshing() {
        arrowView.setVisibility(View.VISIBLE);
        // The loading image replaces the arrow before the 1000 ms spin starts, so the new image is
        // what turns.
        arrowView.setImageResource(R.mipmap.loading);
        startRotation();
        statusText.setText(context.getString(R.string.refreshing));
    }

    @Override
    public View createRefreshView(Context context, RecyclerView parent) {
        this.context = context;
        // Inflated with the parent's layout params but not attached to it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pulltorefresh_load,parent,false);

        arrowView = (ImageView)view.findViewById(R.id.ivArrow);
        statusText = (TextView)view.findViewById(R.id.tvText);
        return view;
    }

    private void animateArrow(float angle) {
        if(null!=rotateAnimator){
            rotateAnimator.cancel();
        }
        // A 200 ms, non-repeating turn from the current angle; since no interpolator is set, the
        // default one applies, unlike the linear one used for the spin.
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
