/*
 * Carries an order state change under the tag "orderOperate", counted as unread. obtain fills all
 * five fields for sending, the byte constructor reads them from JSON, and encode writes content,
 * order_id, state, buyer_id and seller_id back.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Notice that an order changed state: 3 shipped, 4 received, 5 cancelled.
 */
@MessageTag(value = "orderOperate", flag = MessageTag.ISCOUNTED)
public class OrderOperateMessage extends MessageContent {

    private String content;
    private String order_id;
    private int state;
    private String buyer_id;
    private String seller_id;

    public static OrderOperateMessage obtain(String content, String orderId, int state, String buyerId, String sellerId) {
        OrderOperateMessage message = new OrderOperateMessage();
        message.content = content;
        message.order_id = orderId;
        message.state = state;
        message.buyer_id = buyerId;
        message.seller_id = sellerId;
        return message;
    }

    /**
     * Private, so new instances come only from obtain or from received bytes.
     */
    private OrderOperateMessage() {
    }

    public OrderOperateMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        content = MessageJson.string(o, "content");
        order_id = MessageJson.string(o, "order_id");
        // optInt gives 0 when state is missing or not a number, a value none of the listed states
        // use.
        state = o.optInt("state");
        buyer_id = MessageJson.string(o, "buyer_id");
        seller_id = MessageJson.string(o, "seller_id");
    }

    public String getContent() {
        return content;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getState() {
        return state;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    @Override
    public byte[] encode() {
        // state is always written, even as 0, because an int is never null and so never left out.
        return MessageJson.encode("content", content, "order_id", order_id, "state", state, "buyer_id", buyer_id, "seller_id", seller_id);
    }
}
