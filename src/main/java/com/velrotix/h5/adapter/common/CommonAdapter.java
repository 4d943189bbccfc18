package com.velrotix.h5.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;

import java.util.List;

/**
 * RecyclerView的通用Adapter: every row inflates one layout and is bound by convert.
 */
public abstract class CommonAdapter<T> extends RecyclerListeners<T> {
    protected Context mContext;
    /**
     * The same context as mContext; subclasses use both names.
     */
    protected Context context;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.context = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
        setListener(holder);
        return holder;
    }

    /**
     * Binds item mDatas[position]. convert gets the row's own position in the RecyclerView, so it
     * counts header rows, and a subclass that shifts the item index (PublishPictureAdapter) still
     * sees the row it binds.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mDatas.get(position), holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void convert(RecyclerViewHolder holder, T t, int position);
}
