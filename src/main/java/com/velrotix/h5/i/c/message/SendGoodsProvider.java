/*
 * Shows a SendGoodsMessage as a chat bubble with a type-tagged title and either a video cover or a
 * three-column grid of images. bindView picks the background by direction, colors the title's
 * leading tag by type ID, then chooses between the video block and the grid by the media flag.
 * Both the whole bubble and each grid image open the same screen: WorksDetailActivity for type 14,
 * GoodsActivity otherwise, keyed by info ID. newView stores the views in a GoodsViewHolder tag.
 * The grid uses a nested adapter that loads one image URL per cell.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.WorksDetailActivity;
import com.velrotix.h5.rongyun.im.message.SendGoodsMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * The bubble shows the sender's portrait and is aligned to a side instead of centered.
 */
@ProviderTag(
        messageContent = SendGoodsMessage.class,
        showPortrait = true,//显示头像
        centerInHorizontal = false,
        showSummaryWithName = false,
        showProgress = false
)
public class SendGoodsProvider extends IContainerItemProvider.MessageProvider<SendGoodsMessage> {

    @Override
    public void bindView(final View v, int position, final SendGoodsMessage content, UIMessage uiMessage) {
        GoodsViewHolder holder = (GoodsViewHolder) v.getTag();
        // Outgoing messages use rc_ic_send_shop_right. Incoming messages, and any other direction,
        // use rc_ic_bubble_left.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
             holder.llSendGoodsMessage.setBackgroundResource(R.drawable.rc_ic_send_shop_right);
        } else {
             holder.llSendGoodsMessage.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        //如果是供应或需求或推广信息
        if (content.getTypeID()==1){
            // Type 1 is tagged 【供应】 (supply), type 2 【需求】 (demand) and type 38 【推广】 (promotion),
            // each with its own color. Type 14 (动态) shows plain content. Other type IDs set no
            // text. Each tagged branch sets the text, copies it into a SpannableString, colors it,
            // then sets it again.
            holder.tvContent.setText("【供应】"+content.getContent());
            SpannableString sp = new SpannableString(holder.tvContent.getText());
            // Characters 0 to 4 are exactly the bracketed tag. For 【需求】xyz only 【需求】 is colored.
            // The exclusive flags keep text inserted at the edges uncolored.
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(),R.color.color_ff576b95)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvContent.setText(sp);
        }else if (content.getTypeID()==2){
            holder.tvContent.setText("【需求】"+content.getContent());
            SpannableString sp = new SpannableString(holder.tvContent.getText());
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(),R.color.color_fff56e50)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvContent.setText(sp);
        }else if (content.getTypeID()==38){
            holder.tvContent.setText("【推广】"+content.getContent());
            SpannableString sp = new SpannableString(holder.tvContent.getText());
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(v.getContext(),R.color.color_ffcf4f42)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvContent.setText(sp);
        } else if (content.getTypeID()==14){//动态
            holder.tvContent.setText(content.getContent());
        }


        // Media flag 1 shows the video block and hides the grid. The cover is a snapshot taken
        // from the first image entry, so that entry must exist. Any other flag shows the grid
        // instead.
        if (content.getIsMedia()==1){
            holder.rlVideo.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.GONE);
            holder.ivVideo.setVisibility(View.VISIBLE);
            Glide.with(v.getContext()).load(content.getImg().get(0)+"?x-oss-process=video/snapshot,t_1000,f_jpg").centerCrop().into(holder.ivCover);
        }else{
            holder.rlVideo.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are created on every bind, so a recycled view never
            // shows the previous message's images. With three columns, five images fill two rows
            // (3 + 2).
            holder.recyclerView.setLayoutManager(new GridLayoutManager(v.getContext(),3));
            GoodsPictureAdapter goodsPictureAdapter = new GoodsPictureAdapter(v.getContext(),content.getImg());
            holder.recyclerView.setAdapter(goodsPictureAdapter);
            // Uses the content captured from this bind, so tapping an image opens the same screen
            // that tapping the bubble does.
            goodsPictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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
            });
            // 列表上的触摸交给整条消息处理
            holder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returns whatever the message item view's onTouchEvent returns. As
                    // View.OnTouchListener specifies, when that is true the RecyclerView's own
                    // onTouchEvent is skipped for the event.
                    return v.onTouchEvent(event);
                }
            });
        }

    }

    /**
     * This overload returns null; the context-taking overload builds the preview.
     */
    @Override
    public Spannable getContentSummary(SendGoodsMessage goodsMessage) {
        return null;
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, once per view. Child views are cached in the holder tag for
        // bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_send_goods, null);

        GoodsViewHolder holder = new GoodsViewHolder();
        holder.tvContent = view.findViewById(R.id.tvContent);
        holder.llSendGoodsMessage = view.findViewById(R.id.llSendGoodsMessage);
        holder.recyclerView = view.findViewById(R.id.mRecyclerView);
        holder.rlVideo = (RelativeLayout) view.findViewById(R.id.rlVideo);
        holder.ivVideo = (ImageView) view.findViewById(R.id.ivVideo);
        holder.ivCover = (ImageView) view.findViewById(R.id.ivCover);

        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(Context context, SendGoodsMessage data) {
        if (data == null) {
            return null;
        }
        // The preview is the plain getContent() text, or null when there is no message.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, SendGoodsMessage content, UIMessage uiMessage) {

        // Same routing as the grid image taps: type 14 opens WorksDetailActivity and every other
        // type opens GoodsActivity, with the info ID under "id".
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
      * Holds the bubble's views. newView fills the fields and bindView reads them.
      */
     private static class GoodsViewHolder{
        //标题信息
        TextView tvContent;
        RecyclerView recyclerView;
        LinearLayout llSendGoodsMessage;
        RelativeLayout rlVideo;
         ImageView ivVideo;
         ImageView ivCover;

        }

    /**
     * Grid adapter over the message's image URLs, with one item_send_goods_picture cell per URL.
     */
    private class GoodsPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private Context context;

        public GoodsPictureAdapter(Context context,List<String> list) {
            super(R.layout.item_send_goods_picture, list);
            this.context=context;
        }

        @Override
        protected void convert(final BaseViewHolder helper, String item) {
            // Loads each URL into the cell's ivPicture, center-cropped, with the context passed at
            // construction.
            ImageView ivPicture = (ImageView) helper.getView(R.id.ivPicture);
            Glide.with(context).load(item).centerCrop().into(ivPicture);
        }
    }



}
