package com.velrotix.h5.rongyun.model;

import io.rong.imlib.model.SearchConversationResult;

/**
 * A conversation with messages matching a search, with the name and portrait it is shown under.
 */
public class ConversationSearchItem {

    private final SearchConversationResult result;
    private final String title;
    private final String portraitUrl;

    public ConversationSearchItem(SearchConversationResult result, String title, String portraitUrl) {
        this.result = result;
        this.title = title;
        this.portraitUrl = portraitUrl;
    }

    public SearchConversationResult getResult() {
        return result;
    }

    public String getTitle() {
        return title;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
