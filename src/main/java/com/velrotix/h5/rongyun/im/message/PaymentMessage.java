/*
 * Decodes an escrow payment card under the tag "payment" and encodes it back with six string keys:
 * content, note, pay_price, time, pic and order_id. The price and time stay strings exactly as
 * received, so any arithmetic or formatting is left to callers.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * An escrow payment card: amount, note and time of the paid order.
 */
@MessageTag(value = "payment", flag = MessageTag.ISCOUNTED)
public class PaymentMessage extends MessageContent {

    private String content;
    private String note;
    private String pay_price;
    private String time;
    private String pic;
    private String order_id;

    /**
     * Only a byte constructor exists, so these cards come from received messages and are not built
     * here; missing keys leave null fields.
     */
    public PaymentMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        content = MessageJson.string(o, "content");
        note = MessageJson.string(o, "note");
        pay_price = MessageJson.string(o, "pay_price");
        time = MessageJson.string(o, "time");
        pic = MessageJson.string(o, "pic");
        order_id = MessageJson.string(o, "order_id");
    }

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getTime() {
        return time;
    }

    public String getPic() {
        return pic;
    }

    public String getOrder_id() {
        return order_id;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("content", content, "note", note, "pay_price", pay_price, "time", time, "pic", pic, "order_id", order_id);
    }
}
