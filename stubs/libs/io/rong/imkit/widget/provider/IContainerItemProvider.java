// Stand-in for RongCloud IMKit (not served by the registry): the providers that draw messages and conversation list rows.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    /**
     * Draws one content type, named by its {@link io.rong.imkit.model.ProviderTag}; registered
     * with {@link io.rong.imkit.RongIM#registerMessageTemplate}.
     */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        @SuppressWarnings("unchecked")
        public void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, K content, UIMessage message);

        /** The line the conversation list shows for this content. */
        public abstract Spannable getContentSummary(K data);

        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        @SuppressWarnings("unchecked")
        public String getPushContent(Context context, UIMessage message) {
            Spannable summary = getContentSummary(context, (K) message.getContent());
            return summary == null ? null : summary.toString();
        }
    }

    /**
     * Draws the conversation list rows of one type, named by its
     * {@link io.rong.imkit.model.ConversationProviderTag}.
     */
    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
    }
}
