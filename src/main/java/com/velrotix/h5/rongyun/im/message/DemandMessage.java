/*
 * Decodes a demand card under the tag "demand" and encodes it back with the same keys id, title,
 * content and pic. With only the byte constructor, the app can read such cards but has no builder
 * to make one.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A demand card sent by the server: title, text and cover of the demand post with that id.
 */
@MessageTag(value = "demand", flag = MessageTag.ISCOUNTED)
public class DemandMessage extends MessageContent {

    private String id;
    private String title;
    private String content;
    private String pic;

    /**
     * Keys missing from the JSON, or set to null, leave their field null.
     */
    public DemandMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        id = MessageJson.string(o, "id");
        title = MessageJson.string(o, "title");
        content = MessageJson.string(o, "content");
        pic = MessageJson.string(o, "pic");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("id", id, "title", title, "content", content, "pic", pic);
    }
}
