// Stand-in for RongCloud IMLib (not served by the registry): a titled card with a picture and a link.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {

    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage message = new RichContentMessage();
        message.title = title;
        message.content = content;
        message.imgUrl = imgUrl;
        message.url = url;
        return message;
    }

    private RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        JSONObject o = Json.parse(data);
        title = o.optString("title", null);
        content = o.optString("content", null);
        imgUrl = o.optString("imageUri", null);
        url = o.optString("url", null);
    }

    /**
     * IMLib's RichContentMessage also encodes an "extra" field; this stub writes only these four
     * keys.
     */
    @Override
    public byte[] encode() {
        return Json.encode("title", title, "content", content, "imageUri", imgUrl, "url", url);
    }
}
