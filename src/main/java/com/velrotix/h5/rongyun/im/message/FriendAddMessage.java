package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Notice of a friend request or a new friend, sent by the server.
 */
@MessageTag(value = "friendAdd", flag = MessageTag.ISCOUNTED)
public class FriendAddMessage extends MessageContent {

    private String content;

    public FriendAddMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        content = MessageJson.string(o, "content");
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("content", content);
    }
}
