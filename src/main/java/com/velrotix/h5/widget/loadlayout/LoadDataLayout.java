package com.velrotix.h5.widget.loadlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a page's content (its children in the layout) and covers it with one view per load
 * status: 10 loading, 11 content, 13 error, 14 network error. The error and network views call
 * the OnRetryListener with the status they stand for when tapped.
 */
public class LoadDataLayout extends FrameLayout {

    private static final int LOADING = 10;
    private static final int ERROR = 13;
    private static final int NO_NETWORK = 14;

    private View loadingView;
    private View errorView;
    private View networkView;
    private OnRetryListener onRetryListener;

    public interface OnRetryListener {
        void onRetry(View v, int status);
    }

    public LoadDataLayout(Context context) {
        this(context, null);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    /**
     * 11 shows the content; 10, 13 and 14 put their own view over it. Other values show the
     * content too.
     */
    public void setStatus(int status) {
        if (loadingView == null) {
            // Added after the layout's children, so they are drawn on top of the content.
            loadingView = createLoadingView();
            errorView = createStatusView("加载失败，点击重试", ERROR);
            networkView = createStatusView("网络异常，请检查网络后点击重试", NO_NETWORK);
            addView(loadingView);
            addView(errorView);
            addView(networkView);
        }
        loadingView.setVisibility(status == LOADING ? VISIBLE : GONE);
        errorView.setVisibility(status == ERROR ? VISIBLE : GONE);
        networkView.setVisibility(status == NO_NETWORK ? VISIBLE : GONE);
    }

    private View createLoadingView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        // Clickable, so touches don't reach the content underneath.
        layout.setClickable(true);
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("加载中...");
        text.setTextColor(Color.GRAY);
        layout.addView(text);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    private View createStatusView(String message, final int viewStatus) {
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.WHITE);
        text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry(v, viewStatus);
                }
            }
        });
        return text;
    }
}
