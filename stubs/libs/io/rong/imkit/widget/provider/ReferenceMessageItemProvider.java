// Stand-in for RongCloud IMKit (not served by the registry): draws a quoting message, the quote above its text.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ReferenceMessage;

@ProviderTag(messageContent = ReferenceMessage.class)
public class ReferenceMessageItemProvider extends IContainerItemProvider.MessageProvider<ReferenceMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // This stub shows the quote and the reply as one plain TextView, unlike IMKit, which
        // inflates its own layout for a quoting message.
        TextView view = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void bindView(View v, int position, ReferenceMessage content, UIMessage message) {
        ((TextView) v).setText("「" + quote(v.getContext(), content.getUserId(), content.getReferenceContent()) + "」\n"
                + content.getEditSendText());
        v.setBackgroundResource(TextMessageItemProvider.bubble(v.getContext(), message));
    }

    @Override
    public Spannable getContentSummary(ReferenceMessage data) {
        return new SpannableString(data.getEditSendText());
    }

    @Override
    public void onItemClick(View view, int position, ReferenceMessage content, UIMessage message) {
    }

    /** "name: summary" of quoted content sent by userId. */
    @SuppressWarnings("unchecked")
    public static String quote(Context context, String userId, MessageContent content) {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(userId);
        Spannable summary = RongContext.getInstance().getMessageProvider(content.getClass())
                .getContentSummary(context, content);
        return (user == null ? userId : user.getName()) + "：" + (summary == null ? "" : summary);
    }
}
