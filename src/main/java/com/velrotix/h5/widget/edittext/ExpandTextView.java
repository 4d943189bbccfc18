package com.velrotix.h5.widget.edittext;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that is shown cut to maxLines lines ending in "...展开" when it is longer; a tap shows it
 * whole with "收起", another tap cuts it again. initWidth gives the width the lines are counted
 * at, since the view may not be laid out yet.
 */
public class ExpandTextView extends TextView {

    private static final String EXPAND = "...展开";
    private static final String COLLAPSE = " 收起";

    private int textWidth;
    private int maxLines = Integer.MAX_VALUE;
    private CharSequence originText;
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int lines = getMaxLines();
        maxLines = lines < 0 ? Integer.MAX_VALUE : lines;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originText != null && createLayout(originText).getLineCount() > maxLines) {
                    expanded = !expanded;
                    showText();
                }
            }
        });
    }

    public void initWidth(int width) {
        textWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    /**
     * Shows the text cut to maxLines lines.
     */
    public void setCloseText(CharSequence text) {
        originText = text;
        expanded = false;
        showText();
    }

    private void showText() {
        if (createLayout(originText).getLineCount() <= maxLines) {
            setText(originText);
            return;
        }
        if (expanded) {
            super.setMaxLines(Integer.MAX_VALUE);
            setText(withLink(originText, COLLAPSE));
            return;
        }
        super.setMaxLines(maxLines);
        // The text up to the end of the last allowed line, shortened until the link fits too.
        int end = createLayout(originText).getLineEnd(maxLines - 1);
        while (end > 0 && createLayout(originText.subSequence(0, end) + EXPAND).getLineCount() > maxLines) {
            end--;
        }
        setText(withLink(originText.subSequence(0, end), EXPAND));
    }

    private CharSequence withLink(CharSequence text, String link) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(link);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3F7FD9")),
                text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private StaticLayout createLayout(CharSequence text) {
        int width = Math.max(1, textWidth - getPaddingLeft() - getPaddingRight());
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
