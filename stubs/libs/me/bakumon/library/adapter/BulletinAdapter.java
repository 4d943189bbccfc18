// Stand-in for BulletinView (not served by the registry): the adapter that makes a BulletinView's items.
package me.bakumon.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Makes one view per item of a list for a BulletinView.
 */
public abstract class BulletinAdapter<T> {

    protected Context mContext;
    protected List<T> mData;

    public BulletinAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /** The view of the item at this position. */
    public abstract View getView(int position);

    /** A new view inflated from this layout, with no parent. */
    protected View getRootView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }
}
