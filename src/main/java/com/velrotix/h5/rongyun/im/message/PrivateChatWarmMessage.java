/*
 * Carries a chat tip made of content, a highlighted text, and the type, aid, url and appid that
 * the text opens. Its fields are read from received JSON bytes and written back by encode. It has
 * only the byte constructor, so instances come from received or stored data.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Tip shown in a private chat: content followed by a highlighted text that opens like a banner (type, aid, url, appid).
 */
@MessageTag(value = "privateChatWarm", flag = MessageTag.ISPERSISTED)
public class PrivateChatWarmMessage extends MessageContent {

    private String content;
    private String text;
    private int type;
    private String aid;
    private String url;
    private String appid;

    public PrivateChatWarmMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        content = MessageJson.string(o, "content");
        text = MessageJson.string(o, "text");
        // optInt gives 0 when type is absent or is not a number.
        type = o.optInt("type");
        aid = MessageJson.string(o, "aid");
        url = MessageJson.string(o, "url");
        appid = MessageJson.string(o, "appid");
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getAid() {
        return aid;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    @Override
    public byte[] encode() {
        // The keys match those the byte constructor reads, so encoding and then decoding gives
        // back the same fields.
        return MessageJson.encode("content", content, "text", text, "type", type, "aid", aid, "url", url, "appid", appid);
    }
}
