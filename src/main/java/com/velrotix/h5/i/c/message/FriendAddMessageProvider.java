/*
 * Shows a FriendAddMessage as a centered notice with a portrait, displaying only its content text,
 * and uses that same text as the list summary. newView inflates a shared notification layout and
 * enables link handling on its text view. bindView sets the text and skips the update when either
 * the content or the UI message is null.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.rongyun.im.message.FriendAddMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = FriendAddMessage.class,
        showProgress = false,
        centerInHorizontal = true,
        showPortrait = true,
        showSummaryWithName = false
)
public class FriendAddMessageProvider extends IContainerItemProvider.MessageProvider<FriendAddMessage> {

    @Override
    public void onItemClick(View view, int position, FriendAddMessage content, UIMessage message) {

    }

    @Override
    public void bindView(View view, int position, FriendAddMessage data, UIMessage message) {
        // Looks up the rc_msg view again rather than reading the tagged holder; both refer to the
        // same view. When the check fails, the recycled view keeps whatever text it showed before.
        if (data != null && message != null) {
            ((TextView) view.findViewById(R.id.rc_msg)).setText(data.getContent());
        }
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_group_regular_clear_notification_message, null);
        FriendAddViewHolder holder = new FriendAddViewHolder();
        holder.messageText = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod makes clickable spans in the text respond to taps. Without it, links
        // in the content would be drawn but would not react.
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(Context context, FriendAddMessage data) {
        if (data == null) {
            return null;
        }
        // Null data gives null; otherwise the content text is returned unchanged.
        return new SpannableString(data.getContent());
    }

    @Override
    public Spannable getContentSummary(FriendAddMessage data) {
        return null;
    }

    private static class FriendAddViewHolder {
        TextView messageText;
    }
}
