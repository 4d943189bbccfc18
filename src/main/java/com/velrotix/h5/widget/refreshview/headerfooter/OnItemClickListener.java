/*
 * Callback that receives a clicked item's position in the wrapped adapter.
 */
package com.velrotix.h5.widget.refreshview.headerfooter;

public interface OnItemClickListener {
    void onItemClick(int i);
}
