package com.velrotix.h5.rongyun.common;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Message;

/**
 * Sends ready-made messages (forwarded ones) through the kit, with no push text of their own.
 */
public class RongMessageSender {

    private static final RongMessageSender instance = new RongMessageSender();

    public static RongMessageSender getInstance() {
        return instance;
    }

    /** The callback may be null. */
    public void sendMessage(Message message, IRongCallback.ISendMessageCallback callback) {
        RongIM.getInstance().sendMessage(message, null, null, callback);
    }
}
