/*
 * Long-click callback given the wrapped position; returning true consumes the press.
 */
package com.velrotix.h5.widget.refreshview.headerfooter;

public interface OnItemLongClickListener {
    boolean onItemLongClick(int i);
}
