package com.velrotix.h5.rongyun.viewmodel;

import io.rong.imlib.model.Message;

/**
 * A message found by a search, shown under its conversation's name and portrait.
 */
public class MessageItemViewModel {

    private final Message message;
    private final String title;
    private final String portraitUrl;

    public MessageItemViewModel(Message message, String title, String portraitUrl) {
        this.message = message;
        this.title = title;
        this.portraitUrl = portraitUrl;
    }

    public Message getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
