/*
 * Full-screen playback screen. onCreate binds the video layout, reads the video path and picture
 * URL from the launching intent's extras, registers itself as the layout's close listener, and
 * starts playback at once. Closing the video layout finishes the activity, and a failed
 * setVideoPath finishes it too.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.video.FullscreenVideoLayout;

import java.io.IOException;

public class PlayerVideoActivity extends BaseActivity implements FullscreenVideoLayout.OnCloseListener {
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_PIC_URL = "picUrl";
    @Bind(R.id.videoView)
    FullscreenVideoLayout mVideoView;
    private String mVideoPath = "";
    private String mPicUrl = "";

    /**
     * Both fields fall back to an empty string when the bundle is null or lacks the key. With a
     * null intent the initial empty values stay as they are.
     */
    private void loadExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            mVideoPath = bundle != null && bundle.containsKey(EXTRA_PATH) ? bundle.getString(EXTRA_PATH) : "";
            mPicUrl = bundle != null && bundle.containsKey(EXTRA_PIC_URL) ? bundle.getString(EXTRA_PIC_URL) : "";
        }
    }

    private void initView() {
        mVideoView.setOnCloseListener(this);
    }

    @Override
    public void close() {
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_player_video;
    }

    /**
     * An IOException is printed and the activity finishes, since nothing can be played.
     */
    public void playVideo() {
        try {
            mVideoView.setVideoPath(mVideoPath);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView and playVideo, because both dereference mVideoView.
        ButterKnife.bind(this);
        // playVideo reads mVideoPath, so the extras have to be loaded before it runs.
        loadExtras();
        initView();
        playVideo();
    }

    @Override
    protected void onViewClick(View view) {

    }
}
