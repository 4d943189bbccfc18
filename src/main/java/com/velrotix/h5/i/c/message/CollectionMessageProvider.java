/*
 * Renders a CollectionMessage as a centered chat bubble with no portrait, and builds its
 * conversation-list summary. newView inflates the layout and stores a CollectionViewHolder as the
 * view's tag, which bindView reads back, so bindView relies on views made by newView. bindView
 * picks the text and the role passed to the order-detail screen from the message direction.
 * getContentSummary instead compares the stored user id with the message's buyer id.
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
import com.velrotix.h5.activity.OrderDetailActivity;
import com.velrotix.h5.rongyun.im.message.CollectionMessage;
import com.velrotix.h5.utils.SpUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = CollectionMessage.class,
        showProgress = false,
        centerInHorizontal = true,
        showPortrait = false,
        showSummaryWithName = false
)
public class CollectionMessageProvider extends IContainerItemProvider.MessageProvider<CollectionMessage> {

    @Override
    public void onItemClick(View view, int position, CollectionMessage content, UIMessage message) {

    }

    @Override
    public void bindView(View view, int position, final CollectionMessage data, UIMessage message) {
        // Reuses the two text views looked up once in newView instead of searching the view
        // hierarchy on every bind.
        CollectionViewHolder holder = (CollectionViewHolder)view.getTag();
        // A sent message means the current user paid, so the order button opens the detail screen
        // with identity "buyer"; a received one opens it as "seller". Both branches pass the same
        // order id from the message. The listener is set on every bind, so a recycled view never
        // keeps an earlier message's order id.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.messageText.setText("你已支付了");
            holder.orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), OrderDetailActivity.class);
                    intent.putExtra("orderId", data.getOrder_id());
                    intent.putExtra("identity", "buyer");
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            holder.messageText.setText("对方已支付了你的");
            holder.orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), OrderDetailActivity.class);
                    intent.putExtra("orderId", data.getOrder_id());
                    intent.putExtra("identity", "seller");
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(CollectionMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, CollectionMessage data) {
        if (data == null) return null;
        // Reads the saved user id from the shared preferences store, falling back to "1" when none
        // is saved, so the comparison below always has a non-null string.
        String userId = SpUtils.getInstance(context, "stone")
                .getString("userId", "1");
        // The stored id is compared with the buyer id carried by the message. For example, stored
        // "42" with buyer "42" gives the paid-by-you text, while buyer "7" gives the other side's
        // text.
        if (userId.equals(data.getBuy_uid())) {
            return new SpannableString("你已支付了辅料订单");
        } else {
            return new SpannableString("对方已支付了你的辅料订单");
        }
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so no layout params from the list container are applied at
        // this point.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_collect_message, null);
        CollectionViewHolder collectionViewHolder = new CollectionViewHolder();
        collectionViewHolder.messageText = (TextView) view.findViewById(R.id.rc_msg);
        collectionViewHolder.orderButton = (TextView) view.findViewById(R.id.tvOrder);
        view.setTag(collectionViewHolder);
        return view;
    }

    /**
     * Caches the message text and the order button of one bubble, so bindView avoids repeated
     * lookups.
     */
    private static class CollectionViewHolder {
        TextView messageText;
        TextView orderButton;
    }
}
