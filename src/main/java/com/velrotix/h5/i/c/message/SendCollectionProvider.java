/*
 * Shows a SendsCollectionMessage as a chat bubble with the item note, quantity, unit price, amount
 * and an image, and opens the order detail screen when the bubble is tapped. newView inflates the
 * layout once and stores its child views in a CollectionViewHolder, which it sets as the view's
 * tag. bindView reads that tag back to fill the views for each message, so it only works on views
 * built by newView. The message direction decides both the bubble background and the identity
 * passed to the order screen. The context-taking summary method supplies the conversation-list
 * preview text.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.OrderDetailActivity;
import com.velrotix.h5.rongyun.im.message.SendsCollectionMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.List;

//发送收款
@ProviderTag(
        messageContent = SendsCollectionMessage.class,
        showPortrait = true,
        centerInHorizontal = false,
        showSummaryWithName = false,
        showProgress = false
)

public class SendCollectionProvider extends IContainerItemProvider.MessageProvider<SendsCollectionMessage> {

    /**
     * Fills a recycled bubble for one message. It casts the view's tag to the holder, so the view
     * must have come from newView.
     */
    @Override
    public void bindView(View v, int position, final SendsCollectionMessage info, UIMessage uiMessage) {
        CollectionViewHolder collectionViewHolder = (CollectionViewHolder) v.getTag();
        // Sent messages get the sendmessage background. Received messages, and any other
        // direction, get receivermessage, so outgoing and incoming bubbles look different.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
            collectionViewHolder.llSendCollectionMessage.setBackgroundResource(R.drawable.sendmessage);
        } else {
            collectionViewHolder.llSendCollectionMessage.setBackgroundResource(R.drawable.receivermessage);
        }

        collectionViewHolder.tvName.setText(info.getNote());
        // The Chinese prefixes label quantity, unit price and amount. Values are concatenated
        // exactly as the message returns them, with no number formatting, so a quantity of 3 shows
        // as 数量:3.
        collectionViewHolder.tvNum.setText("数量:"+info.getNum());
        collectionViewHolder.tvUnitPrice.setText("单价:¥"+ info.getPrice());
        collectionViewHolder.tvPrice.setText("金额:¥"+ info.getPay_price());
        // Glide loads the getPic() URL into ivHead, center-cropped, using the bound view's
        // context.
        Glide.with(v.getContext()).load(info.getPic()).centerCrop().into(collectionViewHolder.ivHead);
    }

    @Override
    public Spannable getContentSummary(SendsCollectionMessage data) {
        // This overload returns null; only the context-taking overload below builds a preview.
        return null;
    }


    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated without a parent, so its root's layout parameters are not applied
        // at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_send_colletion, null);

        // Each child is looked up once here and kept in the holder, which bindView reuses for
        // every message later shown in this view.
        CollectionViewHolder holder = new CollectionViewHolder();
        holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        holder.llSendCollectionMessage=((LinearLayout) view.findViewById(R.id.llSendCollectionMessage));
        holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
        holder.tvUnitPrice = (TextView) view.findViewById(R.id.tvUnitPrice);
        holder.tvName = (TextView) view.findViewById(R.id.tvName);
        holder.ivHead = (ImageView) view.findViewById(R.id.ivHead);

         view.setTag(holder);
        return view;
    }

    /**
     * Builds the conversation-list preview from getContent() as plain spannable text, or returns
     * null when there is no message.
     */
    @Override
    public Spannable getContentSummary(Context context, SendsCollectionMessage data) {
        if (data == null) {
            return null;
        }
       return new SpannableString(data.getContent());
    }


    @Override
    public void onItemClick(View view, int position, SendsCollectionMessage content, UIMessage uiMessage) {
         // Received messages open the order with identity "buyer". Sent messages, and any other
         // direction, open it as "seller". Both branches pass the message's order ID under
         // "orderId".
         if (uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            Intent intent = new Intent(view.getContext(), OrderDetailActivity.class);
            intent.putExtra("orderId", content.getOrder_id());
            intent.putExtra("identity", "buyer");
            view.getContext().startActivity(intent);
        } else {
           Intent intent = new Intent(view.getContext(), OrderDetailActivity.class);
             intent.putExtra("orderId", content.getOrder_id());
           intent.putExtra("identity", "seller");
            view.getContext().startActivity(intent);
        }
    }


    /**
     * Caches the bubble's child views. newView fills the fields and bindView only reads them.
     */
    private static class CollectionViewHolder {
        /**
         * 金额
         */
        TextView tvPrice;
        /**
         * 数量
         */
        TextView tvNum;
        /**
         * 单价
         */
        TextView tvUnitPrice;
        /**
         * 商品名称
         */
        TextView tvName;
        LinearLayout llSendCollectionMessage;
        ImageView ivHead;
    }

    /**
     * Grid adapter that shows one image per URL string, using the item_send_goods_picture item
     * layout.
     */
    private class GoodsPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private Context context;

        public GoodsPictureAdapter(Context context, List<String> list) {
            super(R.layout.item_send_goods_picture, list);
            this.context=context;
        }

        @Override
        protected void convert(final BaseViewHolder helper, String item) {
            // Each cell loads its URL into ivPicture through Glide, center-cropped, with the
            // context given at construction.
            ImageView ivPicture = (ImageView) helper.getView(R.id.ivPicture);
            Glide.with(context).load(item).centerCrop().into(ivPicture);
        }
    }


}
