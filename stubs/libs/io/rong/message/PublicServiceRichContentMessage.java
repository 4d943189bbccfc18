// Stand-in for RongCloud IMLib (not served by the registry): a public service's one-article message.
package io.rong.message;

import org.json.JSONArray;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISCOUNTED)
public class PublicServiceRichContentMessage extends MessageContent {

    private final RichContentItem message;

    /**
     * Malformed bytes throw IllegalArgumentException here; RongCloud's constructor catches the
     * JSONException and logs it instead.
     */
    public PublicServiceRichContentMessage(byte[] data) {
        JSONArray articles = Json.parse(data).optJSONArray("articles");
        message = articles == null || articles.length() == 0 ? null
                : RichContentItem.fromJson(articles.optJSONObject(0));
    }

    public RichContentItem getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONArray articles = new JSONArray();
        if (message != null) {
            articles.put(message.toJson());
        }
        return Json.encode("articles", articles);
    }
}
