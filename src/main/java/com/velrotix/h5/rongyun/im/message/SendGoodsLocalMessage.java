package com.velrotix.h5.rongyun.im.message;

import java.util.List;

import io.rong.imlib.MessageTag;

/**
 * A post offered for sending, kept on the local side only until the user sends it as a SendGoodsMessage.
 */
@MessageTag(value = "sendGoodsLocal", flag = MessageTag.ISPERSISTED)
public class SendGoodsLocalMessage extends GoodsMessageContent {

    public static SendGoodsLocalMessage obtain(String content, String infoID, List<String> img, int typeID, int isMedia) {
        return new SendGoodsLocalMessage(content, infoID, img, typeID, isMedia);
    }

    private SendGoodsLocalMessage(String content, String infoID, List<String> img, int typeID, int isMedia) {
        super(content, infoID, img, typeID, isMedia);
    }

    public SendGoodsLocalMessage(byte[] data) {
        super(data);
    }
}
