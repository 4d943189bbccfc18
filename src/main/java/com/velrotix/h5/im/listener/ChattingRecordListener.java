package com.velrotix.h5.im.listener;

import com.velrotix.h5.rongyun.viewmodel.MessageItemViewModel;

/**
 * A matching message was tapped.
 */
public interface ChattingRecordListener {
    void openMessage(MessageItemViewModel item);
}
