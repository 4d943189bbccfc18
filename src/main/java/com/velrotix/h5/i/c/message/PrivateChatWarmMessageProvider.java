/*
 * Shows a private-chat reminder as a centered notice whose trailing text is coloured, and on tap
 * hands the message's link data to the app's banner opener. bindView appends getText to getContent
 * and colours exactly the appended part. newView inflates rc_warm and enables LinkMovementMethod
 * on its text view. onItemClick copies type, aid, url and appid into a BannerBean and passes it to
 * ActivityUtils.openBanner.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.rongyun.im.message.PrivateChatWarmMessage;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.LogUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 私聊温馨提示消息
 */
@ProviderTag(messageContent = PrivateChatWarmMessage.class, showProgress = false, showPortrait = false,
        centerInHorizontal = true, showSummaryWithName = false)
public class PrivateChatWarmMessageProvider extends IContainerItemProvider.MessageProvider<PrivateChatWarmMessage> {
    private static class ViewHolder {
        TextView messageText;
    }

    @Override
    public void bindView(View v, int position, PrivateChatWarmMessage content, UIMessage message) {
        // When content or message is null nothing is set, so the view keeps whatever text it
        // already shows.
        if (content != null && message != null) {
            TextView messageText = (TextView) v.findViewById(R.id.rc_msg);
            // The span starts where the content ends, computed as the total length minus the text
            // length. For example, a 12-character content plus a 7-character text gives 19
            // characters, and indices 12 to 19 are coloured.
            String allText = content.getContent() + content.getText();
            SpannableString spanString = new SpannableString(allText);

            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(v.getContext(), R.color.color_ff576b95));
            spanString.setSpan(highlightSpan, allText.length() - content.getText().length(),allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setText(spanString);
        }
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_warm,
                null);
        ViewHolder holder = new ViewHolder();
        holder.messageText = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod makes ClickableSpans in this text react to touches; bindView itself
        // only adds a colour span.
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(PrivateChatWarmMessage message) {
        // The one-argument overload yields no summary; only the Context overload builds one.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, PrivateChatWarmMessage message) {
        if (message == null) {
            return null;
        }
        // The preview uses the content part only, without the appended text.
        return new SpannableString(message.getContent());
    }

    @Override
    public void onItemClick(View view, int position, PrivateChatWarmMessage content, UIMessage message) {
        // Builds a BannerBean from the message fields so the tap is routed by the same opener used
        // for banners.
        BannerBean bean = new BannerBean();
        bean.type = content.getType();
        bean.aid = content.getAid();
        bean.url = content.getUrl();
        bean.appid = content.getAppid();
        // Logs type and aid only; the result does not depend on these calls.
        LogUtils.log("wfxfff", "type" + content.getType());
        LogUtils.log("wfxfff", "aid" + content.getAid());
        ActivityUtils.openBanner(view.getContext(), bean);

    }


    @Override
    public String getPushContent(Context context, UIMessage message) {
        // Push text is left entirely to the base provider.
        return super.getPushContent(context, message);
    }


}
