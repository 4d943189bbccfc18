/*
 * Decodes a poke under the tag "poke" from JSON with a single content key and encodes it back; a
 * null content is left out of the bytes.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A poke, with an optional line of text.
 */
@MessageTag(value = "poke", flag = MessageTag.ISCOUNTED)
public class PokeMessage extends MessageContent {

    private String content;

    public PokeMessage(byte[] data) {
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
