/*
 * Carries a collection-payment notice under the tag "collection", counted as unread. obtain builds
 * one for sending, the byte constructor rebuilds one from received JSON, and encode writes the
 * same four keys back, leaving out any null field.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Notice that the buyer paid a collection order; the seller sees it as money received.
 */
@MessageTag(value = "collection", flag = MessageTag.ISCOUNTED)
public class CollectionMessage extends MessageContent {

    private String content;
    private String order_id;
    private String seller_uid;
    private String buy_uid;

    public static CollectionMessage obtain(String content, String orderId, String sellerUid, String buyUid) {
        CollectionMessage message = new CollectionMessage();
        message.content = content;
        message.order_id = orderId;
        message.seller_uid = sellerUid;
        message.buy_uid = buyUid;
        return message;
    }

    /**
     * Private, so senders go through obtain, which sets all four fields.
     */
    private CollectionMessage() {
    }

    public CollectionMessage(byte[] data) {
        // Bytes that are not valid JSON throw IllegalArgumentException; keys that are absent or
        // null leave their field null.
        JSONObject o = MessageJson.parse(data);
        content = MessageJson.string(o, "content");
        order_id = MessageJson.string(o, "order_id");
        seller_uid = MessageJson.string(o, "seller_uid");
        buy_uid = MessageJson.string(o, "buy_uid");
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getBuy_uid() {
        return buy_uid;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("content", content, "order_id", order_id, "seller_uid", seller_uid, "buy_uid", buy_uid);
    }
}
