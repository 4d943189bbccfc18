// Stand-in for RongCloud IMLib (not served by the registry): a public service's several-article message.
package io.rong.message;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISCOUNTED)
public class PublicServiceMultiRichContentMessage extends MessageContent {

    private final List<RichContentItem> messages = new ArrayList<>();

    /**
     * Malformed bytes throw IllegalArgumentException here, whereas RongCloud's decoding
     * constructors catch the JSONException and log it.
     */
    public PublicServiceMultiRichContentMessage(byte[] data) {
        JSONArray articles = Json.parse(data).optJSONArray("articles");
        for (int i = 0; articles != null && i < articles.length(); i++) {
            messages.add(RichContentItem.fromJson(articles.optJSONObject(i)));
        }
    }

    public List<RichContentItem> getMessages() {
        return messages;
    }

    @Override
    public byte[] encode() {
        JSONArray articles = new JSONArray();
        for (RichContentItem item : messages) {
            articles.put(item.toJson());
        }
        return Json.encode("articles", articles);
    }
}
