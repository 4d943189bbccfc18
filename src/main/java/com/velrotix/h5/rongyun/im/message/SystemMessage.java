/*
 * Wraps a server notice as a single content string, read from received JSON bytes and written back
 * by encode under the same key. It has no constructor other than the one taking bytes.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A system notice sent by the server.
 */
@MessageTag(value = "system", flag = MessageTag.ISCOUNTED)
public class SystemMessage extends MessageContent {

    private String content;

    public SystemMessage(byte[] data) {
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
