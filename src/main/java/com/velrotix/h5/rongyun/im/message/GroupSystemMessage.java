/*
 * Decodes a group notice under the tag "groupSystem" and encodes it back with the keys content,
 * name and uid. Its flag is ISPERSISTED, so it is stored but not counted as unread.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Group notice (a member joined, left, ...): content names the member from its 4th character on.
 */
@MessageTag(value = "groupSystem", flag = MessageTag.ISPERSISTED)
public class GroupSystemMessage extends MessageContent {

    private String content;
    private String name;
    private String uid;

    /**
     * There is no builder, so the app only receives these notices.
     */
    public GroupSystemMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        content = MessageJson.string(o, "content");
        name = MessageJson.string(o, "name");
        uid = MessageJson.string(o, "uid");
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("content", content, "name", name, "uid", uid);
    }
}
