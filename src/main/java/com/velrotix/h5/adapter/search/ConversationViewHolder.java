/*
 * Binds one conversation search result: the item's data must be a ConversationSearchItem, whose
 * title and portrait fill the row and whose match count picks the second line, and a tap passes
 * that item to the ConversationListener.
 */
package com.velrotix.h5.adapter.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.ConversationListener;
import com.velrotix.h5.rongyun.model.ConversationSearchItem;
import com.velrotix.h5.rongyun.model.SearchResultItem;

import io.rong.imlib.model.SearchConversationResult;

/**
 * A conversation with matching messages: the one message when there is one, else how many.
 */
public class ConversationViewHolder extends SearchViewHolder<SearchResultItem> {

    private final ImageView ivHead;
    private final TextView tvName;
    private final TextView tvContent;
    private final ConversationListener listener;

    public ConversationViewHolder(View itemView, ConversationListener listener) {
        super(itemView);
        this.listener = listener;
        ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
    }

    @Override
    public void bind(SearchResultItem item) {
        final ConversationSearchItem conversation = (ConversationSearchItem) item.getData();
        SearchConversationResult result = conversation.getResult();
        tvName.setText(conversation.getTitle());
        // Exactly one match shows the text of the conversation's latest message through
        // ChattingRecordViewHolder.text; any other count shows the number, so 3 gives "3条相关的聊天记录".
        if (result.getMatchCount() == 1) {
            tvContent.setText(ChattingRecordViewHolder.text(result.getConversation().getLatestMessage()));
        } else {
            tvContent.setText(result.getMatchCount() + "条相关的聊天记录");
        }
        Glide.with(itemView.getContext()).load(conversation.getPortraitUrl()).into(ivHead);
        // Replaced on every bind, so a recycled row opens the conversation it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openSearchResult(conversation);
            }
        });
    }
}
