// Stand-in for RongCloud IMKit (not served by the registry): draws the notice left by a recalled message.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

@ProviderTag(messageContent = RecallNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showSummaryWithName = false)
public class RecallMessageItemProvider extends IContainerItemProvider.MessageProvider<RecallNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        view.setTextColor(Color.GRAY);
        return view;
    }

    @Override
    public void bindView(View v, int position, RecallNotificationMessage content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    /**
     * Fixed strings are returned in this stub, where IMKit reads the recall notice texts from
     * string resources.
     */
    @Override
    public Spannable getContentSummary(RecallNotificationMessage data) {
        String operator = data.getOperatorId();
        if (operator.equals(RongIM.getInstance().getCurrentUserId())) {
            return new SpannableString("你撤回了一条消息");
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(operator);
        return new SpannableString((user == null ? operator : user.getName()) + "撤回了一条消息");
    }

    @Override
    public void onItemClick(View view, int position, RecallNotificationMessage content, UIMessage message) {
    }
}
