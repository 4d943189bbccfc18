// Stand-in for RongCloud IMKit (not served by the registry): a conversation as the conversation list shows it.
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/** The title and portrait come from the cached user (or, for a group, group) info, else the target id. */
public class UIConversation {

    private final Conversation conversation;
    private String title;
    private Uri portrait;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
        String id = conversation.getTargetId();
        title = id;
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(id);
            if (group != null) {
                title = group.getName();
                portrait = group.getPortraitUri();
            }
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(id);
            if (user != null) {
                title = user.getName();
                portrait = user.getPortraitUri();
            }
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    /** The latest message's content, null when there is none. */
    public MessageContent getMessageContent() {
        return conversation.getLatestMessage();
    }

    public String getConversationSenderId() {
        return conversation.getSenderUserId();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public boolean isTop() {
        return conversation.isTop();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public Uri getIconUrl() {
        return portrait;
    }

}
