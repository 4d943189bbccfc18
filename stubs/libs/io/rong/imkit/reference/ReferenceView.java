// Stand-in for RongCloud IMKit (not served by the registry): the bar above the input showing the message being quoted.
package io.rong.imkit.reference;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.ReferenceMessageItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class ReferenceView extends LinearLayout {

    public interface CancelListener {
        void cancelClick();
    }

    private final TextView text;
    private final TextView cancel;

    public ReferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setSingleLine();
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cancel = new TextView(context);
        cancel.setText("✕");
        cancel.setPadding(padding, 0, padding, 0);
        addView(cancel);
    }

    public void setCancelListener(final CancelListener listener) {
        cancel.setOnClickListener(v -> listener.cancelClick());
    }

    /**
     * Shows the quote of a text, image, card or quoting message and returns it as a quote to send;
     * returns null for any other content, which can't be quoted.
     */
    public ReferenceMessage setMessageContent(UIMessage message) {
        MessageContent content = message.getContent();
        if (!(content instanceof TextMessage || content instanceof ImageMessage
                || content instanceof RichContentMessage || content instanceof ReferenceMessage)) {
            return null;
        }
        text.setText(ReferenceMessageItemProvider.quote(getContext(), message.getSenderUserId(), content));
        return ReferenceMessage.obtainMessage(message.getSenderUserId(), content);
    }

    public void clearReference() {
        text.setText("");
        setVisibility(GONE);
    }
}
