/*
 * Extends the private-conversation list row so that a conversation whose latest content is a
 * GroupApplyMessage shows the group-notification title. The message's data string is parsed as
 * JSON into GroupApplyData, and the title is replaced only when parsing yields an object. The
 * parent class then binds the row using that title.
 */
package com.velrotix.h5.i.c.message;

import android.text.TextUtils;
import android.view.View;

import com.velrotix.h5.R;
import com.velrotix.h5.rongyun.im.message.GroupApplyMessage;
import com.velrotix.h5.rongyun.model.GroupApplyData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

@ConversationProviderTag(
        centerInHorizontal = true,
        conversationType = "private")
public class GroupApplyConversationProvider extends PrivateConversationProvider {
    @Override
    public void bindView(View v, int i, UIConversation conversation) {
        if (conversation.getMessageContent() instanceof GroupApplyMessage) {
            GroupApplyMessage groupApplyMessage = (GroupApplyMessage)conversation.getMessageContent();
            // Empty or null data skips parsing, so the conversation keeps its own title.
            if (!TextUtils.isEmpty(groupApplyMessage.getData())) {
                try {
                    Gson gson = new Gson();
                    // Gson returns null when the JSON is the literal null, and throws
                    // JsonSyntaxException for malformed text. The exception is caught, so the row
                    // still binds with its original title.
                    GroupApplyData groupApplyData = gson.fromJson(groupApplyMessage.getData(), GroupApplyData.class);
                    if (groupApplyData != null) {
                        conversation.setUIConversationTitle(v.getContext().getString(R.string.seal_conversation_notification_group));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the title change so that the parent's binding shows the updated title.
        super.bindView(v, i, conversation);
    }
}
