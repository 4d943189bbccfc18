/*
 * Serves as a general-purpose RecyclerView holder that looks up child views by id on first use and
 * caches them. Every setter goes through findView and returns the holder, so calls chain, as in
 * holder.setText(id, text).setVisible(id, true).
 */
package com.velrotix.h5.ui.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * desc   : RecyclerView的万用Holder
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to child view, filled on first request.
     */
    private SparseArray<View> views;

    public ItemViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A miss triggers findViewById and stores the result even when it is null. A stored null
        // reads as a miss again, so a missing view is looked up on each call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view, or the assignment at
        // the call site fails with ClassCastException.
        return (T) view;
    }

    //----------------- 以下为自定义方法，需要则调用，不需要则删除-----------------------//

    public ItemViewHolder setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * The id must name an ImageView, since the view is cast before the resource is set.
     */
    public ItemViewHolder setImageRes(int viewId, int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * Passes a string resource id, which TextView resolves to its text.
     */
    public ItemViewHolder setTextRes(int viewId, int resId) {
        ((TextView) findView(viewId)).setText(resId);
        return this;
    }

    public ItemViewHolder setTextColor(int viewId, int color) {
        ((TextView) findView(viewId)).setTextColor(color);
        return this;
    }

    /**
     * TextView.setTextSize with a single value treats it as scaled pixels (sp).
     */
    public ItemViewHolder setTextSize(int viewId, int dp) {
        ((TextView) findView(viewId)).setTextSize(dp);
        return this;
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    public ItemViewHolder setVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    public ItemViewHolder setText(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    public ItemViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) findView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public ItemViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) findView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public ItemViewHolder setBackgroundColor(int viewId, int color) {
        findView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * False gives GONE, not INVISIBLE, so the hidden view takes no space.
     */
    public ItemViewHolder setVisible(int viewId, boolean visible) {
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

}
