/*
 * ChatRequestCallback posts this Runnable after the comment popup opens. It toggles the soft
 * keyboard for the GoodsActivity reached through the callback's listener.
 */
package com.velrotix.h5.activity;

import com.velrotix.h5.utils.KeyboardUtils;

class PopupDelayRunnable implements Runnable {
    final ChatRequestCallback callback;

    PopupDelayRunnable(ChatRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        KeyboardUtils.toggleKeyboard(callback.listener.activity);
    }
}
