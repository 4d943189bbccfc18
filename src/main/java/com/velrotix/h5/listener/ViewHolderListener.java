/*
 * Callback that hands a RecyclerView ViewHolder to its listener.
 */
package com.velrotix.h5.listener;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderListener {
    void onViewHolder(RecyclerView.ViewHolder viewHolder);
}
