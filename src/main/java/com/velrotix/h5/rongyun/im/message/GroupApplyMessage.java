package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Request to join a group, sent by the server; data is the request as JSON.
 */
@MessageTag(value = "groupApply", flag = MessageTag.ISCOUNTED)
public class GroupApplyMessage extends MessageContent {

    private String data;

    public GroupApplyMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        this.data = MessageJson.string(o, "data");
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("data", data);
    }
}
