/*
 * Renders a poke message inside a left or right chat bubble as one spannable line made of an icon,
 * a coloured title and the poke text. newView inflates the item against the parent without
 * attaching it and stores a holder as the tag. bindView reads the holder back, picks the bubble by
 * direction, falls back to a default string when the content is empty, and builds the spans. The
 * Context summary is always the same poke string from resources, and taps do nothing.
 */
package com.velrotix.h5.i.c.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.rongyun.im.message.PokeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = PokeMessage.class, showReadState = true, showProgress = false)
public class PokeMessageProvider extends IContainerItemProvider.MessageProvider<PokeMessage> {
    /**
     * The icon size is in dp; bindView multiplies it by screen density. At density 2.0 this gives
     * 30 px wide and 37 px high, because the int cast truncates 37.2.
     */
    private final float iconWidth = 15f;
    private final float iconHeight = 18.6f;

    @Override
    public void bindView(View v, final int position, final PokeMessage content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Context context = v.getContext();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.messageText.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.messageText.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        String messageStr = content.getContent();
        if (TextUtils.isEmpty(messageStr)) {
            messageStr = context.getString(R.string.im_plugin_poke_message_default);
        }

        String promptStr = context.getString(R.string.im_plugin_poke_title);
        // The first leading space is the slot the icon replaces and the second is the gap before
        // the title. The space after the title separates it from the message.
        String spannableStr = "  " + promptStr + " " + messageStr;
        SpannableString messageSp = new SpannableString(spannableStr);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff333333));
        // Because the string starts with two spaces, indexOf returns 2 for a title that does not
        // begin with a space. A 4-character title is then coloured over indices 2 to 6.
        int start = spannableStr.indexOf(promptStr);
        int end = start + promptStr.length();
        messageSp.setSpan(colorSpan, start, end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        Drawable slotDrawable = v.getContext().getResources().getDrawable(R.drawable.im_plugin_img_dialog_send_poke);
        float density = context.getResources().getDisplayMetrics().density;
        // An ImageSpan sizes itself from the drawable's bounds, which are empty by default, so
        // without these bounds the icon would take no space.
        slotDrawable.setBounds(0, 0, (int) (iconWidth * density), (int) (iconHeight * density));
        ImageSpan span = new ImageSpan(slotDrawable);
        // The image replaces the first leading space, so the icon sits before the title.
        messageSp.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.messageText.setText(messageSp);
    }

    @Override
    public void onItemClick(View v, int position, PokeMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Passing group with attachToRoot false resolves the root's layout params against the list
        // without adding the view to it.
        View result = LayoutInflater.from(context).inflate(R.layout.message_item_poke_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.messageText = (TextView) result.findViewById(R.id.item_tv_poke_message);
        result.setTag(holder);
        return result;
    }

    @Override
    public Spannable getContentSummary(Context context, PokeMessage data) {
        // Ignores data entirely and returns a fixed resource string, so this method never returns
        // null.
        return new SpannableString(context.getString(R.string.im_message_content_poke));
    }

    @Override
    public Spannable getContentSummary(PokeMessage data) {
        return null;
    }

    /**
     * ImageSpan that draws its drawable translated by x horizontally and by the paint's font
     * descent vertically. It ignores the top, y and bottom line positions passed to draw.
     */
    private class DescentAlignedImageSpan extends ImageSpan {
        private Drawable drawable;

        public DescentAlignedImageSpan(@NonNull Drawable b) {
            super(b);
            drawable = b;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // image to draw
            Drawable b = drawable;
            // save and restore keep the translation from carrying over to later drawing on the
            // same canvas.
            canvas.save();

            int transY = fontMetricsInt.descent;

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Holds the text view found in newView for reuse in bindView.
     */
    private class ViewHolder {
        TextView messageText;
    }
}
