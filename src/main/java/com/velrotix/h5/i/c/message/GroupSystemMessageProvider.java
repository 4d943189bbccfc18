/*
 * Renders a group system message as a centered line of text in the chat list, and opens a member
 * detail screen on tap when the message carries a user id. newView inflates the layout, gives its
 * text view LinkMovementMethod and stores a holder as the tag. bindView ignores that tag and looks
 * the text view up by id again, then shows either the plain content or the content with the name
 * coloured by buildHighlightedText. Only the Context overload of getContentSummary builds a
 * preview.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.rongyun.activity.GroupMemberDetailActivity;
import com.velrotix.h5.rongyun.im.message.GroupSystemMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 群组系统消息
 */
@ProviderTag(messageContent = GroupSystemMessage.class, showProgress = false, showPortrait = false,
        centerInHorizontal = true, showSummaryWithName = false)
public class GroupSystemMessageProvider extends IContainerItemProvider.MessageProvider<GroupSystemMessage> {
    /**
     * Filled by newView and attached to the inflated view as its tag.
     */
    private static class ViewHolder {
        TextView messageText;
    }

    @Override
    public void bindView(View v, int position, GroupSystemMessage content, UIMessage message) {
        // When content or message is null nothing is set, so the view keeps whatever text it
        // already shows.
        if (content != null && message != null) {
            TextView messageText = (TextView) v.findViewById(R.id.rc_msg);
            // An empty or null name skips highlighting, so buildHighlightedText is only reached
            // with a non-empty name.
            if (TextUtils.isEmpty(content.getName())) {
                messageText.setText(content.getContent());
            } else {
                // The colour covers name.length() characters from index 3 of the content, wherever
                // the name really appears. A 5-character name colours indices 3 to 8. If the
                // content is shorter than 3 plus the name length, setSpan throws
                // IndexOutOfBoundsException.
                SpannableString spanString = buildHighlightedText(R.color.color_ff576b95, content.getContent(), content.getName(),
                        v.getContext());
                messageText.setText(spanString);
            }
        }
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_group_regular_clear_notification_message,
                null);
        ViewHolder holder = new ViewHolder();
        holder.messageText = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod makes ClickableSpans in this text react to touches; the spans
        // bindView sets only change colour.
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(GroupSystemMessage groupSystemMessage) {
        // The one-argument overload yields no summary; only the Context overload below builds one.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, GroupSystemMessage message) {
        // A null message gives no preview; otherwise the preview is the raw content string without
        // the highlight.
        if (message == null) {
            return null;
        }
        return new SpannableString(message.getContent());
    }

    @Override
    public void onItemClick(View view, int position, GroupSystemMessage content, UIMessage message) {
        // Taps on messages without a uid are ignored; otherwise the uid is sent as target_id and
        // from is set to 0.
        if (TextUtils.isEmpty(content.getUid())) {
            return;
        }
        Intent intent = new Intent(view.getContext(), GroupMemberDetailActivity.class);
        intent.putExtra("target_id",
                content.getUid());
        intent.putExtra("from",
                0);
        view.getContext().startActivity(intent);
    }


    @Override
    public String getPushContent(Context context, UIMessage message) {
        // Push text is left entirely to the base provider.
        return super.getPushContent(context, message);
    }

    /**
     * Wraps allstr and colours highlightstr.length() characters with the colour resolved through
     * ContextCompat. The position of highlightstr inside allstr is never searched.
     */
    public SpannableString buildHighlightedText(int colorResId, String allstr, String highlightstr, Context context) {
        SpannableString spanString = new SpannableString(allstr);

        // the highlighted part starts at the fourth character
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorResId));
        spanString.setSpan(highlightSpan, 3,3+highlightstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
