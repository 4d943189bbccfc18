// Stand-in for RongCloud IMLib (not served by the registry): the IM client, working over LocalStore for the connected user.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.RecallNotificationMessage;

/**
 * One user is connected at a time (see {@link io.rong.imkit.RongIM} for the token). Every call
 * answers at once, on the caller's thread, through its callback (null callbacks are allowed);
 * calls that need a user answer {@link ErrorCode#IPC_DISCONNECT} while none is connected.
 * Messages from elsewhere (a relay of the app's server) come in through {@link #injectMessage}.
 */
public class RongIMClient {

    public enum ErrorCode { PARAMETER_ERROR, IPC_DISCONNECT, NOT_IN_DISCUSSION, REJECTED_BY_BLACKLIST }

    public enum ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, UNCONNECTED }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId,
                                   Collection<TypingStatus> typingStatusSet);
    }

    /** Customer-service evaluation requests; the store has no customer service to send one. */
    public interface CustomServiceHumanEvaluateListener {
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient instance = new RongIMClient();
    private static String currentUserId;
    private static OnReceiveMessageListener receiveMessageListener;

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Connects the user the token names ("userId:secret"); any other token is refused. */
    public static void connect(String token, ConnectCallback callback) {
        int colon = token == null ? -1 : token.indexOf(':');
        if (colon <= 0 || colon == token.length() - 1) {
            callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        currentUserId = token.substring(0, colon);
        callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        callback.onSuccess(currentUserId);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        LocalStore.registerType(type);
    }

    /** Nothing in the store sends typing notices, so the listener is not kept. */
    public static void setTypingStatusListener(TypingStatusListener listener) {
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * A message from senderUserId to targetId (a user, or a group) arriving from outside this
     * process: it is stored and delivered as if that user had sent it, and the connected user's
     * receive listener hears of it when it reaches them. Returns the sender's view of it.
     */
    public static Message injectMessage(String senderUserId, Conversation.ConversationType type, String targetId,
                                        MessageContent content) {
        Message sent = LocalStore.deliver(senderUserId, type, targetId, content, Message.SentStatus.SENT,
                System.currentTimeMillis(), null);
        final String me = currentUserId;
        boolean shared = type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION
                || type == Conversation.ConversationType.CHATROOM;
        final String myTarget = shared ? targetId : senderUserId;
        if (me != null && !me.equals(senderUserId)
                && (shared ? LocalStore.conversation(me, type, targetId) != null : me.equals(targetId))) {
            List<Message> mine = LocalStore.messages(me, type, myTarget);
            final Message received = mine.get(mine.size() - 1);
            LocalStore.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (receiveMessageListener != null) {
                        receiveMessageListener.onReceived(received, 0);
                    }
                }
            });
        }
        return sent;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return currentUserId == null ? ConnectionStatusListener.ConnectionStatus.UNCONNECTED
                : ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void disconnect() {
        currentUserId = null;
    }

    /** The store has no customer service to evaluate, so the listener is not kept. */
    public void setCustomServiceHumanEvaluateListener(CustomServiceHumanEvaluateListener listener) {
    }

    /** The connected user's conversations of those types (all when none given). */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        if (connected(callback)) {
            success(callback, LocalStore.conversations(currentUserId, types));
        }
    }

    /** Answers null when the user has no such conversation. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        if (connected(callback)) {
            success(callback, LocalStore.conversation(currentUserId, type, targetId));
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (connected(callback)) {
            success(callback, LocalStore.getNotificationStatus(currentUserId, type, targetId));
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (connected(callback)) {
            LocalStore.setNotificationStatus(currentUserId, type, targetId, status);
            success(callback, status);
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        if (connected(callback)) {
            LocalStore.setTop(currentUserId, type, targetId, isTop);
            success(callback, true);
        }
    }

    /** Answers whether there was such a conversation. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (connected(callback)) {
            success(callback, LocalStore.remove(currentUserId, type, targetId));
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (connected(callback)) {
            LocalStore.clearMessages(currentUserId, type, targetId);
            success(callback, true);
        }
    }

    /** Answers whether there were unread messages. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        if (connected(callback)) {
            success(callback, LocalStore.clearUnread(currentUserId, type, targetId));
        }
    }

    /** Deletes the messages on the connected user's side. */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (connected(callback)) {
            LocalStore.deleteMessages(currentUserId, messageIds);
            success(callback, true);
        }
    }

    /** Replaces the message, for everyone, by a recall notice, which the callback gets. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        if (connected(callback)) {
            RecallNotificationMessage notice = LocalStore.recall(message.getUId(), currentUserId, System.currentTimeMillis());
            if (notice == null) {
                error(callback, ErrorCode.PARAMETER_ERROR);
            } else {
                success(callback, notice);
            }
        }
    }

    /** Stores a message on the connected user's side only, as sent by them; nobody receives it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        if (connected(callback)) {
            success(callback, LocalStore.deliver(currentUserId, type, targetId, content, sentStatus, sentTime, currentUserId));
        }
    }

    /**
     * Stores the message from the connected user and delivers it to its target; a private one to
     * a user who blacklisted the sender stays on the sender's side, failed.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (currentUserId == null || message.getTargetId() == null || message.getTargetId().isEmpty()) {
            // Not connected, or no one to send to: the send fails through the callback.
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, currentUserId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        boolean refused = message.getConversationType() == Conversation.ConversationType.PRIVATE
                && LocalStore.isBlacklisted(message.getTargetId(), currentUserId);
        Message sent = LocalStore.deliver(currentUserId, message.getConversationType(), message.getTargetId(),
                message.getContent(), refused ? Message.SentStatus.FAILED : Message.SentStatus.SENT,
                System.currentTimeMillis(), refused ? currentUserId : null);
        if (callback != null) {
            callback.onAttached(sent);
            if (refused) {
                callback.onError(sent, ErrorCode.REJECTED_BY_BLACKLIST);
            } else {
                callback.onSuccess(sent);
            }
        }
    }

    /**
     * The connected user's conversations of those types holding messages whose searchable words
     * contain the keyword, limited to the given object names (all when none given).
     */
    public void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
                                    ResultCallback<List<SearchConversationResult>> callback) {
        if (!connected(callback)) {
            return;
        }
        List<SearchConversationResult> results = new ArrayList<>();
        for (Conversation c : LocalStore.conversations(currentUserId, types)) {
            Message newest = null;
            int count = 0;
            for (Message m : LocalStore.messages(currentUserId, c.getConversationType(), c.getTargetId())) {
                if (matches(m, keyword, objectNames)) {
                    newest = m;
                    count++;
                }
            }
            if (count > 0) {
                results.add(new SearchConversationResult(new Conversation(c.getConversationType(), c.getTargetId(),
                        c.isTop(), c.getNotificationStatus(), c.getUnreadMessageCount(), newest), count));
            }
        }
        success(callback, results);
    }

    /**
     * Messages of one conversation matching the keyword, newest first, sent before beginTime
     * (any time when 0), at most count of them (all when 0).
     */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count,
                               long beginTime, ResultCallback<List<Message>> callback) {
        if (!connected(callback)) {
            return;
        }
        List<Message> all = LocalStore.messages(currentUserId, type, targetId);
        Collections.reverse(all);
        List<Message> results = new ArrayList<>();
        for (Message m : all) {
            if ((beginTime <= 0 || m.getSentTime() < beginTime) && matches(m, keyword, null)
                    && (count <= 0 || results.size() < count)) {
                results.add(m);
            }
        }
        success(callback, results);
    }

    private static boolean matches(Message message, String keyword, String[] objectNames) {
        if (objectNames != null && objectNames.length > 0
                && !Arrays.asList(objectNames).contains(message.getObjectName())) {
            return false;
        }
        List<String> words = message.getContent().getSearchableWord();
        if (words != null) {
            for (String word : words) {
                if (word != null && word.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean connected(ResultCallback<?> callback) {
        if (currentUserId == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
        }
        return currentUserId != null;
    }

    private static <T> void success(ResultCallback<T> callback, T value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    private static void error(ResultCallback<?> callback, ErrorCode code) {
        if (callback != null) {
            callback.onError(code);
        }
    }
}
