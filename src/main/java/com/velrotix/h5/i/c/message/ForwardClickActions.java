/*
 * Supplies the multi-select forward action for a conversation screen: its icon and a click handler
 * that walks the messages the user has checked. Each checked message first passes through
 * isForwardable. Public-service rich content is expanded through buildForwardMessage into new
 * RichContentMessage messages, one per article. Any other forwardable message is kept as it is.
 * The handler requires the current fragment to be a ConversationFragment.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.velrotix.h5.R;

import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class ForwardClickActions implements IClickActions {


    /**
     * Copies the title, digest, image URL and link of one rich item into a plain
     * RichContentMessage. It is addressed to the same target id and conversation type as the
     * message it came from.
     */
    private Message buildForwardMessage(RichContentItem item, Message oldMessage) {
        RichContentMessage newRichContentMessage = RichContentMessage.obtain(item.getTitle(), item.getDigest(), item.getImageUrl(), item.getUrl());
        return Message.obtain(oldMessage.getTargetId(), oldMessage.getConversationType(), newRichContentMessage);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.seal_selector_multi_forward);
    }


    @Override
    public void onClick(Fragment currentFragment) {
        // The cast throws ClassCastException if this action is invoked with any other fragment
        // type.
        ConversationFragment conversationFragment = (ConversationFragment) currentFragment;
        List<Message> checkedMessages = conversationFragment.getCheckedMessages();

        // The collected messages are not used any further.
        List<Message> filteredMessages = new ArrayList<>();
        for (Message message : checkedMessages) {
            // A message that cannot be forwarded is skipped, and messages checked
            // after it are still collected.
            if (!isForwardable(message)) {
                continue;
            }
            // A single-article message yields at most one new message, and none when its item is
            // null.
            if (message.getContent() instanceof PublicServiceRichContentMessage) {
                RichContentItem messageItem = ((PublicServiceRichContentMessage) message.getContent()).getMessage();
                if (messageItem != null) {
                    Message newMessage = buildForwardMessage(messageItem, message);
                    filteredMessages.add(newMessage);
                }
            } else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
                // A multi-article message yields one new message per non-null item. For example,
                // three items with one null among them give two messages.
                PublicServiceMultiRichContentMessage multiRichContentMessage = (PublicServiceMultiRichContentMessage) message.getContent();
                if (multiRichContentMessage != null) {
                    List<RichContentItem> items = multiRichContentMessage.getMessages();
                    if (items != null) {
                        for (RichContentItem item : items) {
                            if (item != null) {
                                Message newMessage = buildForwardMessage(item, message);
                                filteredMessages.add(newMessage);
                            }
                        }
                    }
                }
            } else {
                // Other forwardable content is kept as the original Message object, not rebuilt.
                filteredMessages.add(message);
            }
        }
    }

    /**
     * Returns false only for a non-null message with non-null content that is a voice message or a
     * real-time location start, or whose sent status is FAILED or CANCELED. The status checks sit
     * inside the content-null guard, so a message with null content counts as forwardable whatever
     * its status, and so does a null message.
     */
    private boolean isForwardable(Message message) {
        if (message != null) {
            MessageContent messageContent = message.getContent();
            if (messageContent != null &&
                    (messageContent instanceof VoiceMessage
                            ||
                            messageContent instanceof RealTimeLocationStartMessage
                            ||
                            message.getSentStatus() == Message.SentStatus.FAILED
                            ||
                            message.getSentStatus() == Message.SentStatus.CANCELED))
                return false;
            else
                return true;
        } else
            return true;
    }
}
