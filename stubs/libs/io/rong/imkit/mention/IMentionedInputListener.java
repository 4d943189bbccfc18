// Stand-in for RongCloud IMKit (not served by the registry): hears "@" typed in a group's input.
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {

    /** Returns true when the app takes over choosing whom to mention. */
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
