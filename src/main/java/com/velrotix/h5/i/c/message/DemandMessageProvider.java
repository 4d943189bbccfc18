/*
 * Displays a DemandMessage as a bubble with portrait, showing its title, content text and a cover
 * image, and opens GoodsActivity with the message's id when tapped. newView inflates the layout
 * and tags it with a DemandViewHolder, which bindView reads back. bindView chooses the bubble
 * background by message direction and loads the picture through Glide. The list summary is the
 * content text alone.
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
import com.velrotix.h5.R;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.rongyun.im.message.DemandMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = DemandMessage.class,
        showProgress = false,
        centerInHorizontal = false,
        showPortrait = true,
        showSummaryWithName = false
)
public class DemandMessageProvider extends IContainerItemProvider.MessageProvider<DemandMessage> {

    @Override
    public void onItemClick(View view, int position, DemandMessage content, UIMessage message) {
        // Only the message id is passed, under "id"; the title, content and picture are not handed
        // to the target screen.
        Intent intent = new Intent(view.getContext(), GoodsActivity.class);
        intent.putExtra("id", content.getId());
        view.getContext().startActivity(intent);
    }

    @Override
    public void bindView(View view, int position, DemandMessage data, UIMessage message) {
        DemandViewHolder holder = (DemandViewHolder)view.getTag();
        // Sent messages get the right-side background and received ones the left-side bubble.
        // Because views are recycled, the background is set on every bind rather than once.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.demandLayout.setBackgroundResource(R.drawable.rc_ic_send_shop_right);
        } else {
            holder.demandLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        holder.titleText.setText(data.getTitle());
        holder.contentText.setText(data.getContent());
        // Glide binds the load to the view's context and centre-crops the image into the cover
        // view. Loading into the same ImageView again on a rebind replaces any earlier pending
        // request for it.
        Glide.with(view.getContext())
                .load(data.getPic())
                .centerCrop()
                .into(holder.coverImage);
    }

    @Override
    public Spannable getContentSummary(DemandMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, DemandMessage data) {
        if (data == null) return null;

        // Returns null for null data; otherwise it wraps only the content text, so the title and
        // image never appear in the summary.
        return new SpannableString(data.getContent());
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_demand, null);
        DemandViewHolder holder = new DemandViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.tvTitle);
        holder.demandLayout = (LinearLayout) view.findViewById(R.id.llDemand);
        holder.contentText = (TextView) view.findViewById(R.id.tvContent);
        holder.coverImage = (ImageView) view.findViewById(R.id.ivCover);
        view.setTag(holder);
        return view;
    }

    /**
     * Holds the four views found once in newView, reused on each bind.
     */
    private static class DemandViewHolder {
        TextView titleText;
        TextView contentText;
        ImageView coverImage;
        LinearLayout demandLayout;
    }
}
