/*
 * Draws a payment message as a bubble showing price, note, time and a picture loaded by Glide, and
 * opens the payment order detail on tap. newView inflates rc_payment, caches five child views in a
 * holder and sets it as the view tag. bindView reads that holder back, so it needs a view built by
 * newView. Message direction drives both the bubble and the click: sent messages get payment_send
 * and open as buyer, received ones get payment_receiver and open as seller.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.PaymentOrderDetailActivity;
import com.velrotix.h5.rongyun.im.message.PaymentMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Unlike the centered notice providers in this package, this tag shows the portrait and does not
 * center the item horizontally.
 */
@ProviderTag(messageContent = PaymentMessage.class, showProgress = false, showPortrait = true,
        centerInHorizontal = false, showSummaryWithName = false)
public class PaymentMessageProvider extends IContainerItemProvider.MessageProvider<PaymentMessage> {


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_payment, null);
        ViewHolder holder = new ViewHolder();
        holder.priceView = (TextView) view.findViewById(R.id.tvPrice);
        holder.bubbleLayout = (LinearLayout) view.findViewById(R.id.llSendCollectionMessage);
        holder.noteView = (TextView) view.findViewById(R.id.tvNote);
        holder.timeView = (TextView) view.findViewById(R.id.tvTime);
        holder.avatarView = (ImageView) view.findViewById(R.id.ivHead);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, PaymentMessage content, UIMessage message) {
        // The cast relies on the holder newView put in the tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.bubbleLayout.setBackgroundResource(R.drawable.payment_send);
        } else {
            holder.bubbleLayout.setBackgroundResource(R.drawable.payment_receiver);
        }
        holder.noteView.setText(content.getNote());
        // The price is shown as returned after a ¥ sign, with no formatting applied here.
        holder.priceView.setText("¥" + content.getPay_price());
        holder.timeView.setText(content.getTime());
        // Glide loads the pic into the avatar view with centerCrop, scaling to fill it and
        // cropping the overflow. The request is bound to the view's context.
        Glide.with(v.getContext()).load(content.getPic()).centerCrop().into(holder.avatarView);

    }



    @Override
    public Spannable getContentSummary(Context context, PaymentMessage data) {
        // A null message gives no preview; otherwise the preview is the content string.
        if (data == null) {
            return null;
        }
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, PaymentMessage content, UIMessage message) {
        // Logs the message uid and its expansion flag; neither affects the navigation below.
        Log.e("wfxfff", "uid" + message.getUId());
        Log.e("wfxfff", message.getMessage().isCanIncludeExpansion() + "");
        // Both branches send the same orderId and differ only in identity: seller for received
        // payments, buyer for sent ones.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            Intent intent = new Intent(view.getContext(), PaymentOrderDetailActivity.class);
            intent.putExtra("orderId", content.getOrder_id());
            intent.putExtra("identity", "seller");
            view.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(view.getContext(), PaymentOrderDetailActivity.class);
            intent.putExtra("orderId", content.getOrder_id());
            intent.putExtra("identity", "buyer");
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public Spannable getContentSummary(PaymentMessage data) {
        // The one-argument overload yields no summary; only the Context overload builds one.
        return null;
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    /**
     * Caches the five child views of rc_payment so bindView can fill them without lookups.
     */
    private static class ViewHolder {
        TextView priceView, noteView, timeView;
        LinearLayout bubbleLayout;
        ImageView avatarView;
    }
}
