// Stand-in for the app's backend, which can't be had: the messages it asks RongCloud's server to send, handed to the IM stand-in (io.rong, same JVM).
package com.velrotix.h5.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * The backend sends a message of one of the app's kinds as RongCloud's server API takes it: from
 * a user (or account) to a user or group, its content as JSON. The IM stand-in stores it and
 * delivers it as if that user had sent it.
 */
final class Im {
    /** The subscription account: demand posts in a subscribed category come from it (SealNotificationReceiver). */
    static final String SUBSCRIPTION_UID = "102";
    /** The account system notices come from. */
    static final String SYSTEM_UID = "system";

    private static final Gson GSON = new Gson();

    private Im() {
    }

    /** kind decodes the content (the kind's byte[] constructor); fields are its JSON keys and values. */
    static void send(String fromUid, Conversation.ConversationType type, String toId,
                     Function<byte[], MessageContent> kind, Object... fields) {
        byte[] json = GSON.toJson(Reply.obj(fields)).getBytes(StandardCharsets.UTF_8);
        RongIMClient.injectMessage(fromUid, type, toId, kind.apply(json));
    }
}
