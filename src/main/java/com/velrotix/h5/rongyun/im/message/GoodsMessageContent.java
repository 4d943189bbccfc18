package com.velrotix.h5.rongyun.im.message;

import org.json.JSONObject;

import java.util.List;

import io.rong.imlib.model.MessageContent;

/**
 * What a post card in a chat carries: text, post id, pictures (or a video when isMedia is 1) and
 * post type. SendGoodsMessage and SendGoodsLocalMessage differ only in their tag.
 */
public abstract class GoodsMessageContent extends MessageContent {

    private String content;
    private String infoID;
    private List<String> img;
    private int typeID;
    private int isMedia;

    GoodsMessageContent(String content, String infoID, List<String> img, int typeID, int isMedia) {
        this.content = content;
        this.infoID = infoID;
        this.img = img;
        this.typeID = typeID;
        this.isMedia = isMedia;
    }

    GoodsMessageContent(byte[] data) {
        JSONObject o = MessageJson.parse(data);
        content = MessageJson.string(o, "content");
        infoID = MessageJson.string(o, "infoID");
        img = MessageJson.strings(o, "img");
        typeID = o.optInt("typeID");
        isMedia = o.optInt("isMedia");
    }

    public String getContent() {
        return content;
    }

    public String getInfoID() {
        return infoID;
    }

    public List<String> getImg() {
        return img;
    }

    public int getTypeID() {
        return typeID;
    }

    public int getIsMedia() {
        return isMedia;
    }

    @Override
    public byte[] encode() {
        return MessageJson.encode("content", content, "infoID", infoID, "img", img, "typeID", typeID, "isMedia", isMedia);
    }
}
