package com.velrotix.h5.im.manager;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * The current user's conversation settings (pin, mute, history, unread) and the user and group
 * names the chat screens show. A "@" typed in a group's input is posted to getGroupMemberEvent
 * with the group id, so the open conversation can offer its member list.
 */
public class ConversationManager {

    private static ConversationManager instance;

    private final MutableLiveData<String> groupMemberEvent = new SingleEvent();

    private ConversationManager() {
        RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
            @Override
            public boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId) {
                groupMemberEvent.setValue(targetId);
                return true;
            }
        });
    }

    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    public LiveData<String> getGroupMemberEvent() {
        return groupMemberEvent;
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, top, null);
    }

    /** notify false is "do not disturb". */
    public void setNotificationStatus(Conversation.ConversationType type, String targetId, boolean notify) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, notify
                ? Conversation.ConversationNotificationStatus.NOTIFY
                : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
    }

    /** Clears the history on this side; the conversation stays in the list. */
    public void clearMessages(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessages(type, targetId, null);
    }

    public void removeConversation(String targetId, Conversation.ConversationType type) {
        RongIMClient.getInstance().removeConversation(type, targetId, null);
    }

    /** Marks every conversation of these types as read. */
    public void clearUnreadStatus(Conversation.ConversationType[] types) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation conversation : conversations) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(),
                            conversation.getTargetId(), null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, types);
    }

    /** The name and portrait the chat screens show for that user. */
    public void refreshUserInfo(String userId, String name, Uri portrait) {
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, portrait));
    }

    public void refreshGroupInfo(String groupId, String name, Uri portrait) {
        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, name, portrait));
    }

    /**
     * Hands each value to the observer that is active when it is set, once: a conversation opened
     * later does not get the "@" typed in an earlier one.
     */
    private static class SingleEvent extends MutableLiveData<String> {
        private boolean pending;

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<String> observer) {
            super.observe(owner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String value) {
                    if (pending) {
                        pending = false;
                        observer.onChanged(value);
                    }
                }
            });
        }

        @Override
        public void setValue(String value) {
            pending = true;
            super.setValue(value);
        }
    }
}
