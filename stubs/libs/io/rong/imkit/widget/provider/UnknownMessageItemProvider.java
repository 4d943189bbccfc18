// Stand-in for RongCloud IMKit (not served by the registry): draws a content type no provider was registered for.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = MessageContent.class, showPortrait = false, centerInHorizontal = true)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        view.setTextColor(Color.GRAY);
        return view;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return new SpannableString("当前版本暂不支持查看此消息");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
