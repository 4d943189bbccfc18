// Stand-in for RongCloud's IM server and local database (not to be had): the one process-wide, in-memory store of messages and conversations.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

/**
 * Every message is kept once, from its sender to its target: a user for one-to-one types, a
 * group (or discussion, chat room) for shared ones. Each user has an entry per conversation with
 * the settings and unread count; a user sees the messages of a conversation that were not
 * deleted or cleared on their side. A group message reaches the members the app's server has
 * told of ({@link #setMember}, as it tells RongCloud's server of joins and quits) at its sending;
 * a private one is refused when its target has blacklisted the sender ({@link #setBlacklisted}).
 */
public final class LocalStore {

    private static final class Record {
        int id;
        String uId;
        ConversationType type;
        String sender;
        String target;
        MessageContent content;
        long time;
        Message.SentStatus status;
        /** Set for a message inserted locally: only that user sees it. */
        String onlyFor;
        /** For a shared conversation's message: the members it reached. */
        Set<String> members;
    }

    private static final class Entry {
        final String owner;
        final ConversationType type;
        final String targetId;
        boolean top;
        Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;
        int unread;
        /** Messages up to this id were cleared. */
        int clearedUpTo;

        Entry(String owner, ConversationType type, String targetId) {
            this.owner = owner;
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final List<Record> records = new ArrayList<>();
    private static final Map<String, Entry> entries = new LinkedHashMap<>();
    private static final Map<String, Set<Integer>> deleted = new HashMap<>();
    /** Group (or discussion, chat room) id → its members' user ids. */
    private static final Map<String, Set<String>> members = new HashMap<>();
    /** User id → the user ids whose messages that user refuses. */
    private static final Map<String, Set<String>> blacklists = new HashMap<>();
    private static final List<Runnable> observers = new ArrayList<>();
    private static int lastId = 0;

    private LocalStore() {
    }

    public static synchronized void registerType(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /** Rebuilds a content of a registered type from its object name and encoded bytes. */
    public static synchronized MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = types.get(objectName);
        if (type == null) {
            throw new IllegalArgumentException("Message type not registered: " + objectName);
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't decode " + objectName, e);
        }
    }

    /** Runs the observer (on the main thread) after every change. */
    public static synchronized void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public static synchronized void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    /**
     * Stores a message and delivers it to the target's side. With onlyFor set, the message stays
     * on that user's side and is not delivered. Returns the sender's view of it.
     */
    public static Message deliver(String sender, ConversationType type, String target, MessageContent content,
                                  Message.SentStatus status, long time, String onlyFor) {
        Record r = new Record();
        synchronized (LocalStore.class) {
            r.id = ++lastId;
            r.uId = UUID.randomUUID().toString();
            r.type = type;
            r.sender = sender;
            r.target = target;
            r.content = content;
            r.time = time;
            r.status = status;
            r.onlyFor = onlyFor;
            records.add(r);
            entry(sender, type, target, true);
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            boolean counted = (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
            if (onlyFor == null && shared(type)) {
                r.members = new HashSet<>(set(members, target));
                for (String member : r.members) {
                    if (!member.equals(sender)) {
                        Entry e = entry(member, type, target, true);
                        if (counted) {
                            e.unread++;
                        }
                    }
                }
            } else if (onlyFor == null && !target.equals(sender)) {
                Entry e = entry(target, type, sender, true);
                if (counted) {
                    e.unread++;
                }
            }
        }
        notifyChanged();
        return view(r, sender);
    }

    /** The user's messages in a conversation, oldest first. */
    public static synchronized List<Message> messages(String owner, ConversationType type, String targetId) {
        Entry e = entry(owner, type, targetId, false);
        if (e == null) {
            e = new Entry(owner, type, targetId);
        }
        List<Message> result = new ArrayList<>();
        for (Record r : records) {
            if (visible(r, e)) {
                result.add(view(r, owner));
            }
        }
        return result;
    }

    /** The user's conversation, or null when the user has none with that target. */
    public static synchronized Conversation conversation(String owner, ConversationType type, String targetId) {
        Entry e = entry(owner, type, targetId, false);
        return e == null ? null : snapshot(e);
    }

    /** The user's conversations of the given types (all types when none given), pinned first, then newest first. */
    public static synchronized List<Conversation> conversations(String owner, ConversationType... types) {
        List<ConversationType> wanted = new ArrayList<>();
        Collections.addAll(wanted, types);
        List<Conversation> result = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.owner.equals(owner) && (wanted.isEmpty() || wanted.contains(e.type))) {
                result.add(snapshot(e));
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return result;
    }

    /** The app's server adds the user to a group or takes them out of it (a join, a quit). */
    public static synchronized void setMember(String groupId, String userId, boolean member) {
        mark(members, groupId, userId, member);
    }

    /** The app's server puts a user on the owner's blacklist or takes them off it. */
    public static synchronized void setBlacklisted(String owner, String userId, boolean blacklisted) {
        mark(blacklists, owner, userId, blacklisted);
    }

    /** Whether the owner refuses the user's messages. */
    public static synchronized boolean isBlacklisted(String owner, String userId) {
        return set(blacklists, owner).contains(userId);
    }

    public static void setTop(String owner, ConversationType type, String targetId, boolean top) {
        synchronized (LocalStore.class) {
            entry(owner, type, targetId, true).top = top;
        }
        notifyChanged();
    }

    public static void setNotificationStatus(String owner, ConversationType type, String targetId,
                                             Conversation.ConversationNotificationStatus status) {
        synchronized (LocalStore.class) {
            entry(owner, type, targetId, true).status = status;
        }
        notifyChanged();
    }

    public static synchronized Conversation.ConversationNotificationStatus getNotificationStatus(
            String owner, ConversationType type, String targetId) {
        Entry e = entry(owner, type, targetId, false);
        return e == null ? Conversation.ConversationNotificationStatus.NOTIFY : e.status;
    }

    /** Returns whether the user had unread messages there. */
    public static boolean clearUnread(String owner, ConversationType type, String targetId) {
        synchronized (LocalStore.class) {
            Entry e = entry(owner, type, targetId, false);
            if (e == null || e.unread == 0) {
                return false;
            }
            e.unread = 0;
        }
        notifyChanged();
        return true;
    }

    /** Hides every message of the conversation so far from the user; the conversation stays. */
    public static void clearMessages(String owner, ConversationType type, String targetId) {
        synchronized (LocalStore.class) {
            Entry e = entry(owner, type, targetId, false);
            if (e == null) {
                return;
            }
            e.clearedUpTo = lastId;
            e.unread = 0;
        }
        notifyChanged();
    }

    /** Returns whether the user had that conversation. */
    public static boolean remove(String owner, ConversationType type, String targetId) {
        boolean removed;
        synchronized (LocalStore.class) {
            removed = entries.remove(key(owner, type, targetId)) != null;
        }
        notifyChanged();
        return removed;
    }

    /** Deletes messages (by id) on the user's side only. */
    public static void deleteMessages(String owner, int[] messageIds) {
        synchronized (LocalStore.class) {
            Set<Integer> set = deleted.get(owner);
            if (set == null) {
                set = new HashSet<>();
                deleted.put(owner, set);
            }
            for (int id : messageIds) {
                set.add(id);
            }
        }
        notifyChanged();
    }

    /**
     * Replaces the content of the message with that uId, for everyone, by a recall notice.
     * Returns the notice, or null when there is no such message.
     */
    public static RecallNotificationMessage recall(String uId, String operatorId, long time) {
        RecallNotificationMessage notice = null;
        synchronized (LocalStore.class) {
            for (Record r : records) {
                if (r.uId.equals(uId)) {
                    notice = new RecallNotificationMessage(operatorId, time,
                            r.content.getClass().getAnnotation(MessageTag.class).value());
                    r.content = notice;
                }
            }
        }
        notifyChanged();
        return notice;
    }

    private static boolean shared(ConversationType type) {
        return type == ConversationType.GROUP || type == ConversationType.DISCUSSION
                || type == ConversationType.CHATROOM;
    }

    private static String key(String owner, ConversationType type, String targetId) {
        return owner + "|" + type + "|" + targetId;
    }

    private static Entry entry(String owner, ConversationType type, String targetId, boolean create) {
        String key = key(owner, type, targetId);
        Entry e = entries.get(key);
        if (e == null && create) {
            e = new Entry(owner, type, targetId);
            entries.put(key, e);
        }
        return e;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new HashSet<>();
            map.put(key, set);
        }
        return set;
    }

    private static void mark(Map<String, Set<String>> map, String key, String userId, boolean in) {
        if (in) {
            set(map, key).add(userId);
        } else {
            set(map, key).remove(userId);
        }
    }

    private static boolean visible(Record r, Entry e) {
        if (r.type != e.type || r.id <= e.clearedUpTo || (r.onlyFor != null && !r.onlyFor.equals(e.owner))) {
            return false;
        }
        Set<Integer> gone = deleted.get(e.owner);
        if (gone != null && gone.contains(r.id)) {
            return false;
        }
        if (shared(r.type)) {
            return r.target.equals(e.targetId) && (r.members == null || r.members.contains(e.owner)
                    || r.sender.equals(e.owner));
        }
        return r.sender.equals(e.owner) && r.target.equals(e.targetId)
                || r.sender.equals(e.targetId) && r.target.equals(e.owner);
    }

    private static Message view(Record r, String viewer) {
        boolean sent = r.sender.equals(viewer);
        Message m = Message.obtain(shared(r.type) || sent ? r.target : r.sender, r.type, r.content);
        m.setMessageId(r.id);
        m.setUId(r.uId);
        m.setSenderUserId(r.sender);
        m.setSentTime(r.time);
        m.setSentStatus(r.status);
        m.setMessageDirection(sent ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        return m;
    }

    private static Conversation snapshot(Entry e) {
        Record latest = null;
        for (Record r : records) {
            if (visible(r, e)) {
                latest = r;
            }
        }
        return new Conversation(e.type, e.targetId, e.top, e.status, e.unread,
                latest == null ? null : view(latest, e.owner));
    }

    private static void notifyChanged() {
        final List<Runnable> copy;
        synchronized (LocalStore.class) {
            copy = new ArrayList<>(observers);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : copy) {
                    observer.run();
                }
            }
        });
    }

    /** Runs at once on the main thread, or posts there from another thread (a relay's). */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
