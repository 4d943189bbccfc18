/*
 * Binds one message search result into a row: the item's data must be a MessageItemViewModel,
 * whose title, portrait, message text and sent time fill the views, and a tap passes that model to
 * the ChattingRecordListener. text() is shared with ConversationViewHolder to turn a message
 * content into its searchable words.
 */
package com.velrotix.h5.adapter.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.im.listener.ChattingRecordListener;
import com.velrotix.h5.rongyun.model.SearchResultItem;
import com.velrotix.h5.rongyun.viewmodel.MessageItemViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.model.MessageContent;

/**
 * A matching message with its time; a tap opens the conversation at that message.
 */
public class ChattingRecordViewHolder extends SearchViewHolder<SearchResultItem> {

    private final ImageView ivHead;
    private final TextView tvName;
    private final TextView tvContent;
    private final TextView tvTime;
    private final ChattingRecordListener listener;

    public ChattingRecordViewHolder(View itemView, ChattingRecordListener listener) {
        super(itemView);
        this.listener = listener;
        ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);
    }

    @Override
    public void bind(SearchResultItem item) {
        // A result whose data is of another type fails this cast with ClassCastException.
        final MessageItemViewModel model = (MessageItemViewModel) item.getData();
        tvName.setText(model.getTitle());
        tvContent.setText(text(model.getMessage().getContent()));
        // getSentTime is in milliseconds; it is formatted to the minute in the device's default
        // time zone.
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(model.getMessage().getSentTime())));
        Glide.with(itemView.getContext()).load(model.getPortraitUrl()).into(ivHead);
        // Set on each bind, so a recycled row opens the model it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openMessage(model);
            }
        });
    }

    /** The searchable words of a content, as one line. */
    static String text(MessageContent content) {
        // Example: words ["hello", "world"] become "hello world"; a null content or a null word
        // list gives an empty line.
        List<String> words = content == null ? null : content.getSearchableWord();
        return words == null ? "" : TextUtils.join(" ", words);
    }
}
