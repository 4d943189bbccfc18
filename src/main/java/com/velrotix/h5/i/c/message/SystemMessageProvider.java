/*
 * Shows a SystemMessage as a centered line of text with no portrait, and uses its content as the
 * conversation-list preview. newView makes links inside the text respond to taps, and bindView
 * writes the message content into the rc_msg text view. Tapping the item does nothing.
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
import com.velrotix.h5.rongyun.im.message.SystemMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 系统消息
 */
@ProviderTag(
        messageContent = SystemMessage.class,
        showPortrait = false,
        centerInHorizontal = true,
        showSummaryWithName = false,
        showProgress = false
)
public class SystemMessageProvider extends IContainerItemProvider.MessageProvider<SystemMessage> {

    /**
     * Finds the text view by ID on each bind instead of reading the tag holder. Nothing is written
     * when either argument is null.
     */
    @Override
    public void bindView(final View v, int position, SystemMessage msg, UIMessage uiMessage) {
        if (msg != null && uiMessage != null) {
            TextView tipContentTextView = (TextView) v.findViewById(R.id.rc_msg);
            tipContentTextView.setText(msg.getContent());
        }
    }

    @Override
    public Spannable getContentSummary(SystemMessage msg) {
        return null;
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_group_regular_clear_notification_message, null);
        NotificationViewHolder holder = new NotificationViewHolder();
        holder.tvMessage = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod lets clickable spans in the text react to taps.
        holder.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(Context context, SystemMessage msg) {
        // The preview is the message content as plain spannable text, or null when there is no
        // message.
        if (msg == null) {
            return null;
        }
       return new SpannableString(msg.getContent());
    }



    /**
     * Tapping a system message triggers no action.
     */
    @Override
    public void onItemClick(View view, int position, SystemMessage content, UIMessage message) {

    }

    /**
     * Holds the rc_msg text view that newView configures for links.
     */
    private static class NotificationViewHolder {
        TextView tvMessage;
    }
}
