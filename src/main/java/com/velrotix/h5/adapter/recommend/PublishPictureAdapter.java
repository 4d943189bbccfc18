/*
 * Lists picked photo paths for publishing, followed by an add-photo tile while fewer than maxCount
 * photos are held. convert works only from the position and reads paths directly, ignoring its
 * data argument. It also wires each cell's delete icon to the listener with the bound position.
 * paths is the same list object handed to the base adapter, so both see the same contents.
 * onBindViewHolder handles position 0 itself and passes every other position to the base class
 * shifted down by one.
 */
package com.velrotix.h5.adapter.recommend;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;

import java.util.List;

public class PublishPictureAdapter extends CommonAdapter<String> {
    /**
     * Upper limit of photos; once it is reached, the add tile disappears.
     */
    private int maxCount;
    private OnItemDeleteListener listener;

    private List<String> paths;

    public PublishPictureAdapter(Context context, List<String> datas, int maxCount, OnItemDeleteListener listener) {
        super(context, R.layout.item_picture_publish, datas);
        paths = datas;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile while below the limit. With maxCount 9, 3 paths give 4
        // items and 9 paths give 9.
        return paths.size() < maxCount ? paths.size() + 1 : paths.size();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, String s, final int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.iv_photo);
        ImageView deleteView = (ImageView) holder.findView(R.id.ivDel);
        // The position is captured at bind time and passed to onDelete. The listener must be
        // non-null, since it is called without a check.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        if (paths.size() < maxCount) {
            // The slot right after the last photo is the add tile, which shows a resource image
            // and no delete icon.
            if (position == paths.size()) {
                imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_take_picture));
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(paths.get(position))
                        .placeholder(R.mipmap.icon_deafult_3)
                        .error(R.mipmap.icon_deafult_3)
                        .centerCrop()
                        .into(imageView);

            }
        } else {
            // At the limit, every slot is a photo with a delete icon.
            deleteView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(paths.get(position))
                    .placeholder(R.mipmap.icon_deafult_3)
                    .error(R.mipmap.icon_deafult_3)
                    .centerCrop().dontAnimate()
                    .into(imageView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Position 0 goes straight to convert with a null item. Other positions reach the base
        // class as position minus one.
        if (position == 0) {
            convert(holder, null, position);
        } else {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type covers every cell, the add tile included.
        return 0;
    }

    public interface OnItemDeleteListener {
        void onDelete(int position);
    }
}
