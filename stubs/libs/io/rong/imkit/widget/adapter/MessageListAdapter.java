// Stand-in for RongCloud IMKit (not served by the registry): the conversation screen's message list, each message drawn by its registered provider.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * A row is the sender's portrait beside the provider's view (sent on the right, received on the
 * left), or the view alone, centred, as the provider's {@link ProviderTag} asks; in a group a
 * received message shows the sender's name, and a failed one is marked so. Clicks go to the app's
 * {@link RongIM.ConversationClickListener} first, then to the provider.
 */
public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message message : list) {
            messages.add(UIMessage.obtain(message));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    /**
     * This stub builds a new row on each call and ignores convertView, where IMKit's adapter
     * reuses it. A failed message gets only a red text, with no tap to resend as IMKit offers.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage message = messages.get(position);
        final IContainerItemProvider.MessageProvider provider =
                RongContext.getInstance().getMessageProvider(message.getContent().getClass());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        float density = context.getResources().getDisplayMetrics().density;
        final RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding((int) (8 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
        if (position == 0 || message.getSentTime() - messages.get(position - 1).getSentTime() > 3 * 60 * 1000) {
            TextView time = new TextView(context);
            time.setGravity(Gravity.CENTER);
            time.setTextColor(Color.GRAY);
            time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getSentTime())));
            item.addView(time);
        }
        LinearLayout row = new LinearLayout(context);
        item.addView(row);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);

        final String sender = message.getSenderUserId();
        UserInfo known = RongUserInfoManager.getInstance().getUserInfo(sender);
        final UserInfo user = known != null ? known : new UserInfo(sender, sender, null);
        if (!tag.centerInHorizontal() && !sent && message.getConversationType() == Conversation.ConversationType.GROUP) {
            TextView name = new TextView(context);
            name.setTextColor(Color.GRAY);
            name.setText(user.getName());
            column.addView(name);
        }
        View content = provider.newView(context, column);
        provider.bindView(content, position, message);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        column.addView(content, params != null ? new LinearLayout.LayoutParams(params)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setOnClickListener(v -> {
            if (listener == null || !listener.onMessageClick(context, v, message.getMessage())) {
                provider.onItemClick(v, position, message.getContent(), message);
            }
        });
        content.setOnLongClickListener(v -> listener != null && listener.onMessageLongClick(context, v, message.getMessage()));

        boolean portrait = tag.showPortrait() && !tag.centerInHorizontal();
        if (portrait && !sent) {
            row.addView(portrait(user, message, listener, density));
        }
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (message.getMessage().getSentStatus() == Message.SentStatus.FAILED) {
            TextView failed = new TextView(context);
            failed.setTextColor(Color.RED);
            failed.setText(RongContext.resId(context, "string", "rc_send_failed"));
            row.addView(failed);
        }
        if (portrait && sent) {
            row.addView(portrait(user, message, listener, density));
        }
        return item;
    }

    private ImageView portrait(final UserInfo user, final UIMessage message,
                               final RongIM.ConversationClickListener listener, float density) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        int none = RongContext.resId(context, "drawable", "rc_default_portrait");
        Glide.with(context).load(user.getPortraitUri()).placeholder(none).error(none).into(view);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserPortraitClick(context, message.getConversationType(), user, message.getTargetId());
            }
        });
        view.setOnLongClickListener(v -> listener != null
                && listener.onUserPortraitLongClick(context, message.getConversationType(), user, message.getTargetId()));
        return view;
    }
}
