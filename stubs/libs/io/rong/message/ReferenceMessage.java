// Stand-in for RongCloud IMLib (not served by the registry): a text message quoting an earlier message.
package io.rong.message;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.LocalStore;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ReferenceMsg", flag = MessageTag.ISCOUNTED)
public class ReferenceMessage extends MessageContent {

    private String userId;
    private MessageContent referMsg;
    private String editSendText;

    /** A quote of content sent by userId, without text of its own yet. */
    public static ReferenceMessage obtainMessage(String userId, MessageContent content) {
        ReferenceMessage message = new ReferenceMessage();
        message.userId = userId;
        message.referMsg = content;
        return message;
    }

    private ReferenceMessage() {
    }

    public ReferenceMessage(byte[] data) {
        JSONObject o = Json.parse(data);
        userId = o.optString("userId", null);
        editSendText = o.optString("content", null);
        referMsg = LocalStore.decode(o.optString("objName"),
                o.optString("referMsg").getBytes(StandardCharsets.UTF_8));
    }

    /** The same quote carrying the text typed with it. */
    public ReferenceMessage buildSendText(String text) {
        ReferenceMessage message = obtainMessage(userId, referMsg);
        message.editSendText = text;
        return message;
    }

    /** The quoted message's sender. */
    public String getUserId() {
        return userId;
    }

    public MessageContent getReferenceContent() {
        return referMsg;
    }

    public String getEditSendText() {
        return editSendText;
    }

    @Override
    public byte[] encode() {
        return Json.encode("userId", userId, "content", editSendText,
                "objName", referMsg.getClass().getAnnotation(MessageTag.class).value(),
                "referMsg", new String(referMsg.encode(), StandardCharsets.UTF_8));
    }

    @Override
    public List<String> getSearchableWord() {
        return Collections.singletonList(editSendText);
    }
}
