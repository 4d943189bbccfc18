// Stand-in for RongCloud IMKit (not served by the registry): draws a conversation list row (used for every type unless the app registers another).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private")
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    private static class ViewHolder {
        ImageView portrait;
        TextView title;
        TextView content;
        TextView time;
        TextView unread;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (12 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
        ImageView portrait = new ImageView(context);
        row.addView(portrait, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding((int) (10 * density), 0, 0, 0);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.END);
        row.addView(side);

        ViewHolder holder = new ViewHolder();
        holder.portrait = portrait;
        holder.title = new TextView(context);
        holder.title.setTextColor(Color.BLACK);
        holder.title.setTextSize(16);
        texts.addView(holder.title);
        holder.content = new TextView(context);
        holder.content.setSingleLine();
        holder.content.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(holder.content);
        holder.time = new TextView(context);
        holder.time.setTextSize(12);
        side.addView(holder.time);
        holder.unread = new TextView(context);
        holder.unread.setTextColor(Color.RED);
        side.addView(holder.unread);
        row.setTag(holder);
        return row;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        int none = RongContext.resId(v.getContext(), "drawable", "rc_default_portrait");
        Glide.with(v.getContext()).load(data.getIconUrl()).placeholder(none).error(none).into(holder.portrait);
        holder.title.setText(data.getUIConversationTitle());
        holder.content.setText(summary(v.getContext(), data));
        // This stub always uses one fixed month-day pattern, where IMKit formats the time relative
        // to today, for example showing only the hour for today's messages.
        holder.time.setText(data.getUIConversationTime() == 0 ? ""
                : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(data.getUIConversationTime())));
        holder.unread.setText(data.getUnReadMessageCount() > 0 ? String.valueOf(data.getUnReadMessageCount()) : "");
        v.setBackgroundColor(data.isTop() ? 0xFFF0F0F0 : Color.WHITE);
    }

    /** The latest message's summary from its provider; in a group, after the sender's name when the provider asks so. */
    @SuppressWarnings("unchecked")
    private static CharSequence summary(Context context, UIConversation data) {
        MessageContent content = data.getMessageContent();
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageProvider(content.getClass());
        Spannable summary = provider.getContentSummary(context, content);
        CharSequence text = summary == null ? "" : summary;
        String sender = data.getConversationSenderId();
        if (provider.getClass().getAnnotation(ProviderTag.class).showSummaryWithName()
                && data.getConversationType() == Conversation.ConversationType.GROUP
                && !sender.equals(RongIM.getInstance().getCurrentUserId())) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(sender);
            return TextUtils.concat(user == null ? sender : user.getName(), ": ", text);
        }
        return text;
    }
}
