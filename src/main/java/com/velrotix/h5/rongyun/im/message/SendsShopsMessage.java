/*
 * Holds a shop card for a chat. obtain builds one for sending and turns the is_vip and is_real
 * strings into ints. The byte constructor reads a received card from JSON, and encode writes it
 * under the same keys. The two flags travel as JSON numbers; the other six fields are strings.
 */
package com.velrotix.h5.rongyun.im.message;

import android.text.TextUtils;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A shop card sent in a chat: whose shop (uid), its name, the owner's position and company, the
 * address, and the owner's membership (is_vip 1) and verification (is_real 1 person, 2 company).
 */
@MessageTag(value = "sendsShops", flag = MessageTag.ISCOUNTED)
public class SendsShopsMessage extends MessageContent {

    private String content;
    private String shopName;
    private String position;
    private String company;
    private String shopAddress;
    private String uid;
    private int is_vip;
    private int is_real;

    /**
     * is_vip and is_real come as the card's number strings; an empty one counts as 0.
     */
    public static SendsShopsMessage obtain(String content, String shopName, String position, String company,
                                           String shopAddress, String uid, String isVip, String isReal) {
        SendsShopsMessage message = new SendsShopsMessage();
        message.content = content;
        message.shopName = shopName;
        message.position = position;
        message.company = company;
        message.shopAddress = shopAddress;
        message.uid = uid;
        // TextUtils.isEmpty covers both null and "" and gives 0, while "1" gives 1. Any other text
        // that is not a number, even " ", makes parseInt throw NumberFormatException out of
        // obtain.
        message.is_vip = TextUtils.isEmpty(isVip) ? 0 : Integer.parseInt(isVip);
        message.is_real = TextUtils.isEmpty(isReal) ? 0 : Integer.parseInt(isReal);
        return message;
    }

    private SendsShopsMessage() {
    }

    public SendsShopsMessage(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        content = MessageJson.string(o, "content");
        shopName = MessageJson.string(o, "shopName");
        position = MessageJson.string(o, "position");
        company = MessageJson.string(o, "company");
        shopAddress = MessageJson.string(o, "shopAddress");
        uid = MessageJson.string(o, "uid");
        // optInt gives 0 when the key is missing, and it also turns a numeric string such as "2"
        // into 2.
        is_vip = o.optInt("is_vip");
        is_real = o.optInt("is_real");
    }

    public String getContent() {
        return content;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getUid() {
        return uid;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_real() {
        return is_real;
    }

    @Override
    public byte[] encode() {
        // is_vip and is_real are written as ints, which is the form optInt reads back in the byte
        // constructor.
        return MessageJson.encode("content", content, "shopName", shopName, "position", position, "company", company,
                "shopAddress", shopAddress, "uid", uid, "is_vip", is_vip, "is_real", is_real);
    }
}
