package com.velrotix.h5.adapter.common.holder;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.ui.holder.ItemViewHolder;

/**
 * Holder of CommonAdapter rows: ItemViewHolder's cached view lookup under the names the adapters
 * use.
 */
public class RecyclerViewHolder extends ItemViewHolder {
    private GestureDetector gestureDetector;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public View getConvertView() {
        return itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Turns a tap handed over from a child view (an inner image list) into a click, and a long
     * press into a long click, of the whole row.
     */
    public GestureDetector getGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return itemView.performClick();
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    itemView.performLongClick();
                }
            });
        }
        return gestureDetector;
    }

    public RecyclerViewHolder setSpannable(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }
}
