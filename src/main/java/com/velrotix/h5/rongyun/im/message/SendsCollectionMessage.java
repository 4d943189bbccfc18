/*
 * Holds a collection order for a chat. obtain fills the fields for sending through the private
 * empty constructor, the byte constructor reads them from received JSON, and encode writes them
 * out under the same keys. Price, quantity and amount stay strings as given, and no field is
 * parsed or checked, so any formatting is left to whoever builds or shows the message.
 */
package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A collection order sent to the buyer: picture, unit price, quantity and amount of the order.
 */
@MessageTag(value = "sendsCollection", flag = MessageTag.ISCOUNTED)
public class SendsCollectionMessage extends MessageContent {

    private String order_id;
    private String pic;
    private String price;
    private String num;
    private String pay_price;
    private String content;
    private String note;

    /**
     * Each argument is stored as it is, null included; payPrice goes into pay_price and orderId
     * into order_id.
     */
    public static SendsCollectionMessage obtain(String orderId, String pic, String price, String num, String payPrice, String content, String note) {
        SendsCollectionMessage message = new SendsCollectionMessage();
        message.order_id = orderId;
        message.pic = pic;
        message.price = price;
        message.num = num;
        message.pay_price = payPrice;
        message.content = content;
        message.note = note;
        return message;
    }

    /**
     * Private, so a message built locally comes only through obtain with every field assigned.
     */
    private SendsCollectionMessage() {
    }

    public SendsCollectionMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        order_id = MessageJson.string(o, "order_id");
        pic = MessageJson.string(o, "pic");
        price = MessageJson.string(o, "price");
        num = MessageJson.string(o, "num");
        pay_price = MessageJson.string(o, "pay_price");
        content = MessageJson.string(o, "content");
        note = MessageJson.string(o, "note");
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }

    @Override
    public byte[] encode() {
        // The keys and their spelling must stay equal to those the byte constructor reads, or the
        // receiving side will not find them.
        return MessageJson.encode("order_id", order_id, "pic", pic, "price", price, "num", num, "pay_price", pay_price, "content", content, "note", note);
    }
}
