/*
 * Draws each ShopInfo row of the follow list: convert reads the activity's tabType to show one of
 * two panels, fills both panels with the same VIP, verification, image, name and location data,
 * and picks follow icons from is_collect. Clicks on either icon start a status request through the
 * activity, whose callback edits the row's ShopInfo and calls notifyDataSetChanged, so the next
 * convert shows the server's state.
 */
package com.velrotix.h5.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.model.ShopInfo;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;

import java.util.List;

class ShopAdapter extends CommonAdapter<ShopInfo> {
    /**
     * Source of tabType at bind time and, for the click listeners and callbacks, of requestHelper
     * and shopAdapter.
     */
    final CollectShopActivity activity;

    /**
     * The list parameter is raw; CollectShopActivity passes its shops list of ShopInfo.
     */
    ShopAdapter(CollectShopActivity collectShopActivity, Context context, int layoutId, List list) {
        super(context, layoutId, list);
        activity = collectShopActivity;
    }

    /**
     * 更便捷的使用，将item中绑定的数据放进方法中
     *
     * @param viewHolder 通用的viewHolder
     * @param shopInfo   item中绑定的数据
     * @param position   该数据的位置
     */
    @Override
    protected void convert(final RecyclerViewHolder viewHolder, final ShopInfo shopInfo, int position) {
        RelativeLayout rlAttention = viewHolder.getView(R.id.rlAttention);
        RelativeLayout rlFolled = viewHolder.getView(R.id.rlFolled);

        // tabType is read on every bind, so after a tab switch the reload redraws each row with
        // the other panel: 0 shows rlFolled, anything else rlAttention.
        if (activity.tabType == 0) {// 我关注
            rlAttention.setVisibility(View.GONE);
            rlFolled.setVisibility(View.VISIBLE);
        } else {// 关注我的
            rlAttention.setVisibility(View.VISIBLE);
            rlFolled.setVisibility(View.GONE);
        }

        ImageView ivHead = viewHolder.getView(R.id.ivHead);
        LinearLayout llVIP = viewHolder.getView(R.id.llVIP);
        // VIP and verification are set on both panels whichever one is visible, keeping them in
        // step.
        if (shopInfo.is_vip == 1) {
            llVIP.setVisibility(View.VISIBLE);
        } else {
            llVIP.setVisibility(View.GONE);
        }
        ImageView ivAuth = viewHolder.getView(R.id.ivAuth);
        TextView tvAuth = viewHolder.getView(R.id.tvAuth);
        // is_real 0 gets the unverified icon with 未认证 and 1 gets 企业认证; any other value, such as 2,
        // gets the verified icon with 个人认证.
        if (shopInfo.is_real == 0) {
            ivAuth.setImageResource(R.mipmap.icon_unauth);
            tvAuth.setText("未认证");
        } else if (shopInfo.is_real == 1) {
            ivAuth.setImageResource(R.mipmap.icon_auth);
            tvAuth.setText("企业认证");
        } else {
            ivAuth.setImageResource(R.mipmap.icon_auth);
            tvAuth.setText("个人认证");
        }

        LinearLayout llFollowVIP = viewHolder.getView(R.id.llFollowVIP);
        if (shopInfo.is_vip == 1) {
            llFollowVIP.setVisibility(View.VISIBLE);
        } else {
            llFollowVIP.setVisibility(View.GONE);
        }
        ImageView ivFollowAuth = viewHolder.getView(R.id.ivFollowAuth);
        TextView tvFollowAuth = viewHolder.getView(R.id.tvFollowAuth);
        // Same three-way mapping as above, for the second panel.
        if (shopInfo.is_real == 0) {
            ivFollowAuth.setImageResource(R.mipmap.icon_unauth);
            tvFollowAuth.setText("未认证");
        } else if (shopInfo.is_real == 1) {
            ivFollowAuth.setImageResource(R.mipmap.icon_auth);
            tvFollowAuth.setText("企业认证");
        } else {
            ivFollowAuth.setImageResource(R.mipmap.icon_auth);
            tvFollowAuth.setText("个人认证");
        }

        // The same default image is shown while loading and when loading fails.
        Glide.with(activity).load(shopInfo.logo)
                .error(R.mipmap.icon_shop_deafult)
                .placeholder(R.mipmap.icon_shop_deafult)
                .into(ivHead);

        ImageView ivCompanyHead = viewHolder.getView(R.id.ivCompanyHead);
        // Only the avatar gets the RoundedCornersTransform, built with 5; the logo above is loaded
        // plain.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.transform(new RoundedCornersTransform(activity, 5));
        Glide.with(activity).load(shopInfo.avatar)
                .error(R.mipmap.icon_shop_deafult)
                .placeholder(R.mipmap.icon_shop_deafult)
                .apply(options)
                .into(ivCompanyHead);
        TextView tvCompanyName = viewHolder.getView(R.id.tvCompanyName);
        TextView tvName = viewHolder.getView(R.id.tvName);
        tvCompanyName.setText(shopInfo.name);

        // Company text longer than 15 characters is cut: a 20-character name shows its first 15
        // followed by "...", exactly 15 is shown whole, and empty or null shows nothing.
        if (TextUtils.isEmpty(shopInfo.company)) {
            tvName.setText("");
        } else if (shopInfo.company.length() > 15) {
            tvName.setText(shopInfo.company.substring(0, 15) + "...");
        } else {
            tvName.setText(shopInfo.company);
        }

        viewHolder.setText(R.id.tvLocation, shopInfo.address);

        ImageView ivFollow = viewHolder.getView(R.id.ivFollow);
        ImageView ivisFollow = viewHolder.getView(R.id.ivisFollow);

        // With no shop id both follow icons are hidden, since the status request sends info.id.
        if (TextUtils.isEmpty(shopInfo.id)) {
            ivisFollow.setVisibility(View.GONE);
            ivFollow.setVisibility(View.GONE);
        } else {
            ivisFollow.setVisibility(View.VISIBLE);
            ivFollow.setVisibility(View.VISIBLE);
        }

        // An empty is_collect shows both icons as not followed.
        if (!TextUtils.isEmpty(shopInfo.is_collect)) {
            if (shopInfo.is_collect.equals("1")) {
                ivFollow.setImageResource(R.mipmap.icon_followed);
            } else {
                ivFollow.setImageResource(R.mipmap.icon_follow);
            }

        } else {
            ivFollow.setImageResource(R.mipmap.icon_follow);
        }
        // ivisFollow uses the same rule, so both panels agree.
        if (!TextUtils.isEmpty(shopInfo.is_collect)) {
            if (shopInfo.is_collect.equals("1")) {
                ivisFollow.setImageResource(R.mipmap.icon_followed);
            } else {
                ivisFollow.setImageResource(R.mipmap.icon_follow);
            }
        } else {
            ivisFollow.setImageResource(R.mipmap.icon_follow);
        }

        // Both listeners capture this row's ShopInfo and send the same getCardCollectStatus
        // request. The server reply decides the new state.
        ivFollow.setOnClickListener(new FollowClickListener(this, shopInfo));

        // New listeners are built on every bind, so a recycled holder always acts on the ShopInfo
        // it currently shows.
        ivisFollow.setOnClickListener(new ConcernClickListener(this, shopInfo));
    }
}
