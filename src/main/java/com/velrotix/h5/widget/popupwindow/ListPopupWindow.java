package com.velrotix.h5.widget.popupwindow;

import android.content.Context;

/**
 * The list popup of the image selector's folder button; the platform ListPopupWindow does the
 * work.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

    public ListPopupWindow(Context context) {
        super(context);
    }
}
