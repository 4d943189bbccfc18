// Stand-in for RongCloud IMLib (not served by the registry): a text message.
package io.rong.message;

import java.util.Collections;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {

    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        content = Json.parse(data).optString("content", null);
    }

    public String getContent() {
        return content;
    }

    /**
     * Only "content" goes into the JSON here; IMLib's TextMessage also writes an "extra" field.
     */
    @Override
    public byte[] encode() {
        return Json.encode("content", content);
    }

    @Override
    public List<String> getSearchableWord() {
        return Collections.singletonList(content);
    }
}
