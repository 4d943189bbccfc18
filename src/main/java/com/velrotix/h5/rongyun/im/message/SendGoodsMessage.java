package com.velrotix.h5.rongyun.im.message;

import java.util.List;

import io.rong.imlib.MessageTag;

/**
 * A post shared in a chat: text, post id, pictures (or a video when isMedia is 1) and post type.
 */
@MessageTag(value = "sendGoods", flag = MessageTag.ISCOUNTED)
public class SendGoodsMessage extends GoodsMessageContent {

    public static SendGoodsMessage obtain(String content, String infoID, List<String> img, int typeID, int isMedia) {
        return new SendGoodsMessage(content, infoID, img, typeID, isMedia);
    }

    private SendGoodsMessage(String content, String infoID, List<String> img, int typeID, int isMedia) {
        super(content, infoID, img, typeID, isMedia);
    }

    public SendGoodsMessage(byte[] data) {
        super(data);
    }
}
