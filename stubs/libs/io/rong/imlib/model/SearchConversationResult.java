// Stand-in for RongCloud IMLib (not served by the registry): a conversation with messages matching a search.
package io.rong.imlib.model;

public class SearchConversationResult {

    private final Conversation conversation;
    private final int matchCount;

    public SearchConversationResult(Conversation conversation, int matchCount) {
        this.conversation = conversation;
        this.matchCount = matchCount;
    }

    /** The conversation; its sent time is that of the newest matching message. */
    public Conversation getConversation() {
        return conversation;
    }

    public int getMatchCount() {
        return matchCount;
    }
}
