/*
 * Shows a SendsShopsMessage as a shop business card inside a chat bubble. The card holds the shop
 * name, position, company, address and a tap-to-view line built from the shop name. Its inner
 * background depends on the user's VIP and verification flags. Tapping the card opens
 * PersonPageActivity for the card's user ID. newView caches the child views in a ShopViewHolder
 * tag, and bindView fills them for each message.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.rongyun.im.message.SendsShopsMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

//发送个人名片
@ProviderTag(
        messageContent = SendsShopsMessage.class,
        showPortrait = true,
        centerInHorizontal = false,
        showSummaryWithName = false,
        showProgress = false
)

public class SendShopProvider extends IContainerItemProvider.MessageProvider<SendsShopsMessage> {

    @Override
    public void bindView(View v, int position, final SendsShopsMessage info, UIMessage uiMessage) {
        ShopViewHolder shopViewHolder = (ShopViewHolder) v.getTag();
        // Outgoing cards use rc_ic_send_shop_right on the outer layout. Incoming cards, and any
        // other direction, use rc_ic_bubble_left.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
            shopViewHolder.llMessageBg.setBackgroundResource(R.drawable.rc_ic_send_shop_right);
        } else {
            shopViewHolder.llMessageBg.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        shopViewHolder.tvName.setText(info.getShopName());
        shopViewHolder.tvPosition.setText(info.getPosition());
        shopViewHolder.tvCompany.setText(info.getCompany());
        shopViewHolder.tvLocation.setText(info.getShopAddress());
        // The shop name appears twice: as the card title and in front of 的店铺名片,点击查看 (shop card,
        // tap to view). A shop named X gives X的店铺名片,点击查看.
        shopViewHolder.tvShopName.setText(info.getShopName()+"的店铺名片,点击查看");
        // VIP wins over verification: is_vip 1 picks message_person_bg even when is_real is 2.
        // Otherwise is_real 1 or 2 picks bg_auth_member, and any other value, 0 included, gets
        // bg_normal_user.
        if (info.getIs_vip()==1){
            shopViewHolder.rlPerson.setBackgroundResource(R.mipmap.message_person_bg);
        }else if (info.getIs_real()==1||info.getIs_real()==2){
            shopViewHolder.rlPerson.setBackgroundResource(R.drawable.bg_auth_member);
        }else{
            shopViewHolder.rlPerson.setBackgroundResource(R.drawable.bg_normal_user);
        }
    }

    @Override
    public Spannable getContentSummary(SendsShopsMessage data) {
        return null;
    }


    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent. The children are cached in the holder tag for bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_send_shop_message, null);

        ShopViewHolder holder = new ShopViewHolder();
        holder.tvName = (TextView) view.findViewById(R.id.tvName);
         holder.tvName = (TextView) view.findViewById(R.id.tvName);
         holder.tvPosition = (TextView) view.findViewById(R.id.tvPosition);
        holder.tvCompany = (TextView) view.findViewById(R.id.tvCompany);
        holder.tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        holder.tvShopName = (TextView) view.findViewById(R.id.tvShopName);
        holder.llMessageBg = (LinearLayout) view.findViewById(R.id.llMessageBg);
        holder.rlPerson = (RelativeLayout) view.findViewById(R.id.rlPerson);

        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(Context context, SendsShopsMessage data) {
        if (data == null) {
            return null;
        }
       // Builds the preview from getContent(), or returns null when there is no message.
       return new SpannableString(data.getContent());
    }


    @Override
    public void onItemClick(View view, int position, SendsShopsMessage content, UIMessage uiMessage) {
        // Opens the person page whatever the message direction, passing the card's uid and a from
        // value of 1.
        Intent intent = new Intent(view.getContext(), PersonPageActivity.class);
        intent.putExtra("uid",content.getUid());
        intent.putExtra("from",1);
        view.getContext().startActivity(intent);
    }


    /**
     * Holds the card's views. newView sets the fields and bindView reads them.
     */
    private static class ShopViewHolder {
        TextView tvName;
        //职位
        TextView tvPosition;
        //公司
        TextView tvCompany;
        //地区
        TextView tvLocation;
        //店铺名称
        TextView tvShopName;
        //外面的背景
        LinearLayout llMessageBg;
        //里面的背景
        RelativeLayout rlPerson;
    }
}
