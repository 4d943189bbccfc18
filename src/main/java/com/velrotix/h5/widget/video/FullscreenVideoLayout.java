/*
 * Builds a black full-screen player from two children stacked in a FrameLayout: a VideoView
 * filling the frame with a MediaController attached, and a close TextView above it in the
 * top-start corner. A tap on the close view is passed to whatever OnCloseListener is set at that
 * moment, so the listener can be set or replaced after construction. setVideoPath rejects an empty
 * path and otherwise hands the path to the VideoView and starts it in the same call.
 */
package com.velrotix.h5.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrotix.h5.utils.DensityUtils;

import java.io.IOException;

/**
 * A black full-screen player: a VideoView with the system play controls and a close button in
 * the top left corner that calls the OnCloseListener. A set path starts playing when it is
 * ready.
 */
public class FullscreenVideoLayout extends FrameLayout {

    private final VideoView videoView;
    private OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void close();
    }

    public FullscreenVideoLayout(Context context) {
        this(context, null);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so every instance gets the same children
     * in the same order.
     */
    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        // Added first, so the close view added after it is drawn on top of the video.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView closeView = new TextView(context);
        closeView.setText("✕");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(22);
        // Padding of 15 dp on every side makes the tap area larger than the glyph.
        int padding = DensityUtils.dp2px(context, 15);
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onCloseListener != null) {
                    onCloseListener.close();
                }
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Plays the file or URL at path; an empty path is an IOException.
     */
    public void setVideoPath(String path) throws IOException {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the VideoView.
        if (TextUtils.isEmpty(path)) {
            throw new IOException("No video path");
        }
        videoView.setVideoPath(path);
        // start is called right after setVideoPath; VideoView keeps the request and begins once
        // the media is prepared.
        videoView.start();
    }
}
