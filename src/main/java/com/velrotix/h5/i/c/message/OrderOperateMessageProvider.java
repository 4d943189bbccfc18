/*
 * Shows an order status change as a centered notice with a fixed 查看订单 label, and opens the payment
 * order detail screen on tap. newView stores a holder with the notice and label text views as the
 * view tag, and bindView casts that tag back, so bindView needs a view built by newView. The
 * notice wording depends on both the message direction and the state code. onItemClick compares a
 * stored user id with the order's buyer id to choose between the buyer and seller identity.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.PaymentOrderDetailActivity;
import com.velrotix.h5.rongyun.im.message.OrderOperateMessage;
import com.velrotix.h5.utils.SpUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 订单操作消息
 */
@ProviderTag(messageContent = OrderOperateMessage.class, showProgress = false, showPortrait = false,
        centerInHorizontal = true, showSummaryWithName = false)
public class OrderOperateMessageProvider extends IContainerItemProvider.MessageProvider<OrderOperateMessage> {


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_collect_message, null);
        ViewHolder holder = new ViewHolder();
        holder.messageText = (TextView) view.findViewById(R.id.rc_msg);
        holder.viewOrderText = (TextView) view.findViewById(R.id.tvOrder);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, OrderOperateMessage content, UIMessage message) {
        // The cast relies on the holder newView put in the tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.viewOrderText.setText("查看订单");
        // Sent messages use first-person wording. Received ones describe the other party:
        // cancelled, seller shipped, or buyer received.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            // A state other than 3, 4 or 5 leaves messageText untouched, so a recycled view keeps
            // the previous item's text.
            if (content.getState() == 5) {
                holder.messageText.setText("您已取消订单");
            } else if (content.getState() == 3) {
                holder.messageText.setText("您已发货");
            } else if (content.getState() == 4) {
                holder.messageText.setText("您已收货");
            }
        } else {
            if (content.getState() == 5) {
                holder.messageText.setText("订单已被取消");
            } else if (content.getState() == 3) {
                holder.messageText.setText("卖家已发货");
            } else if (content.getState() == 4) {
                holder.messageText.setText("买家已收货");
            }
        }
    }

    @Override
    public Spannable getContentSummary(Context context, OrderOperateMessage data) {
        if (data == null) {
            return null;
        }
        // A null message gives no preview; otherwise the preview is the content string, not the
        // direction-specific wording built in bindView.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, OrderOperateMessage content, UIMessage message) {
        // The userId is read from the "stone" preferences and defaults to "1" when unset. Equal to
        // the buyer id opens the page as buyer; anything else, including a null buyer id, opens it
        // as seller.
        String userId = SpUtils.getInstance(view.getContext(), "stone").getString("userId", "1");
        Intent intent = new Intent(view.getContext(), PaymentOrderDetailActivity.class);
        intent.putExtra("orderId", content.getOrder_id());
        if (userId.equals(content.getBuyer_id())) {
            intent.putExtra("identity", "buyer");
        } else {
            intent.putExtra("identity", "seller");
        }
        view.getContext().startActivity(intent);
    }

    @Override
    public Spannable getContentSummary(OrderOperateMessage data) {
        // The one-argument overload yields no summary; only the Context overload builds one.
        return null;
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        // Push text is left entirely to the base provider.
        return super.getPushContent(context, message);
    }

    /**
     * Holds the two text views found once in newView so bindView avoids repeated lookups.
     */
    private static class ViewHolder {
        TextView messageText, viewOrderText;
    }
}
