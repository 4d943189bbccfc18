/*
 * Callback that receives the new pull state as an int.
 */
package com.velrotix.h5.widget.refreshview.pulltoload;

public interface OnPullStateListener {
    public void onStateChanged(int state);
}
