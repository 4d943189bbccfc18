/*
 * Shows a SendGoodsLocalMessage as a centered card with a type-tagged title, a cover image and a
 * send button. Pressing the button rebuilds the card's data as a SendGoodsMessage and sends it to
 * the same target in a private conversation. Once the send succeeds, the card's own message is
 * deleted locally. Tapping the card itself opens the works or goods detail screen for its info ID.
 * newView caches child views in a GoodsViewHolder tag, and bindView reads that tag back.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.WorksDetailActivity;
import com.velrotix.h5.rongyun.im.message.SendGoodsLocalMessage;
import com.velrotix.h5.rongyun.im.message.SendGoodsMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The card is centered and has no portrait, so it is laid out as a notice rather than a bubble on
 * either side.
 */
@ProviderTag(
        messageContent = SendGoodsLocalMessage.class,
        showPortrait = false,
        centerInHorizontal = true,
        showSummaryWithName = false,
        showProgress = false
)
public class SendGoodsLocalProvider extends IContainerItemProvider.MessageProvider<SendGoodsLocalMessage> {

    @Override
    public void bindView(View v, int position, final SendGoodsLocalMessage content, final UIMessage uiMessage) {
        GoodsViewHolder holder = (GoodsViewHolder) v.getTag();
        //如果是供应或需求或推广信息
         if (content.getTypeID()==1){
            // Type 1 gets the tag 【供应】 (supply), type 2 gets 【需求】 (demand) and type 38 gets 【推广】
            // (promotion), each in its own color. Type 14, marked 动态, shows the content without a
            // tag. Any other type ID sets no text here. The text is set once to build the tagged
            // string, copied into a SpannableString, then set again with the color span.
            holder.tvGoodsName.setText("【供应】"+content.getContent());
            SpannableString sp = new SpannableString(holder.tvGoodsName.getText());
            // The span runs from character 0 to 4, which is exactly the four-character bracketed
            // tag. For 【供应】abc only 【供应】 is colored. SPAN_EXCLUSIVE_EXCLUSIVE stops the color
            // spreading to text inserted at either edge.
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(),R.color.color_ff576b95)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvGoodsName.setText(sp);
        }else if (content.getTypeID()==2){
            holder.tvGoodsName.setText("【需求】"+content.getContent());
            SpannableString sp = new SpannableString(holder.tvGoodsName.getText());
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(),R.color.color_fff56e50)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvGoodsName.setText(sp);
        } else if (content.getTypeID()==38){
            holder.tvGoodsName.setText("【推广】"+content.getContent());
            SpannableString sp = new SpannableString(holder.tvGoodsName.getText());
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(),R.color.color_ffcf4f42)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvGoodsName.setText(sp);
        } else if (content.getTypeID()==14){//动态
             holder.tvGoodsName.setText(content.getContent());
         }

        // A new listener is attached on every bind. This way a recycled view forwards the message
        // it currently shows, not one it displayed earlier.
        holder.tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text, info ID, image list, type ID and media flag into a
                // SendGoodsMessage, the type that SendGoodsProvider renders.
                SendGoodsMessage sendGoodsMessage = SendGoodsMessage.obtain(content.getContent(),content.getInfoID(),content.getImg(),content.getTypeID(),content.getIsMedia());
                // Addressed to this card's target ID and always sent as a private conversation.
                Message message=Message.obtain(uiMessage.getTargetId(),Conversation.ConversationType.PRIVATE,sendGoodsMessage);
                // The content text serves as both push content and push data. Every callback logs
                // under the tag wfx, and only onSuccess does anything more.
                RongIM.getInstance().sendMessage(message,content.getContent(),content.getContent(),new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int i) {
                        Log.v("wfx","onProgress");
                    }

                    @Override
                    public void onCanceled(Message message) {
                        Log.v("wfx","onCanceled");
                    }

                    @Override
                    public void onAttached(Message message) {
                        Log.v("wfx","onAttached");
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.v("wfx","onSuccess");
                        //删除本地
                        int [] messageIds = {uiMessage.getMessageId()};
                        // Deletes this card by its own message ID only after the forwarded copy is
                        // sent. On error or cancel the card remains. No result callback is passed,
                        // so the deletion's outcome is not observed.
                        RongIM.getInstance().deleteMessages(messageIds, null);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.v("wfx","onError");
                    }
                });
            }
        });

        // Media flag 1 treats the first image entry as a video. It shows the video icon and
        // appends a snapshot query so a still frame becomes the cover. Any other flag loads the
        // first entry directly and hides the icon. Both paths need at least one entry in getImg().
        if (content.getIsMedia()==1){
            holder.ivVideo.setVisibility(View.VISIBLE);
            Glide.with(v.getContext()).load(content.getImg().get(0)+"?x-oss-process=video/snapshot,t_1000,f_jpg").centerCrop().into(holder.ivCover);
        }else{
            holder.ivVideo.setVisibility(View.GONE);
            Glide.with(v.getContext()).load(content.getImg().get(0)).centerCrop().into(holder.ivCover);
        }
    }

    @Override
    public Spannable getContentSummary(SendGoodsLocalMessage data) {
        return null;
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Builds the card once and stores its children in a GoodsViewHolder tag for bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_send_goods_message, null);

        GoodsViewHolder holder = new GoodsViewHolder();
        holder.tvGoodsName = (TextView) view.findViewById(R.id.tvGoodsName);
        holder.tvSend = (TextView) view.findViewById(R.id.tvSend);
        holder.ivCover = view.findViewById(R.id.ivCover);
        holder.ivVideo = (ImageView) view.findViewById(R.id.ivVideo);

        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(Context context, SendGoodsLocalMessage data) {
        if (data == null) {
            return null;
        }
        // Builds the preview text from getContent(), or returns null when there is no message.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, SendGoodsLocalMessage content, UIMessage uiMessage) {

        // Type 14 opens WorksDetailActivity and every other type opens GoodsActivity. Both receive
        // the info ID under "id".
        if (content.getTypeID()==14){
            Intent intent = new Intent(view.getContext(), WorksDetailActivity.class);
            intent.putExtra("id",content.getInfoID());
            view.getContext().startActivity(intent);
        }else{
            Intent intent = new Intent(view.getContext(), GoodsActivity.class);
            intent.putExtra("id",content.getInfoID());
            view.getContext().startActivity(intent);
        }
    }

    /**
     * Holds the card's views. newView sets the fields and bindView reads them.
     */
    private static class GoodsViewHolder{
        //标题信息
        TextView tvGoodsName;
        //转发
        TextView tvSend;
        ImageView ivCover;
        ImageView ivVideo;
    }
}
