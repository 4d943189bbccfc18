/*
 * A video player view built on GSYVideoPlayer's standard player that adds a cover image loaded by
 * Glide. During playback it keeps the bottom controls and start button hidden until the user acts.
 * userInteracting, set by control taps and seeking and cleared in the normal state, decides
 * whether the playing and buffering states hide them. The cover layout can be shown through
 * setViewShowState but is hidden only directly, on a surface update.
 */
package com.velrotix.h5.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velrotix.h5.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class SampleCoverVideo extends StandardGSYVideoPlayer {

    /**
     * The url and size are kept so that the fullscreen copy can load the same cover.
     */
    ImageView coverImage;
    String coverUrl;
    int coverSize;

    /**
     * While false, the playing and buffering states keep the bottom bar and start button hidden.
     */
    protected boolean userInteracting;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * size serves as the drawable resource for the placeholder and error image, and frame takes
     * the video frame at one second, in microseconds. These options become the defaults of the
     * application-context request manager, not just of this load.
     */
    public void loadCover(String url, int size) {

        this.coverUrl = url;
        this.coverSize = size;

        com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                        .frame(1000000L)
                        .centerCrop()
                        .error(size)
                        .placeholder(size)
                )
                .load(url)
                .into(coverImage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        userInteracting = false;
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        if (!userInteracting) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!userInteracting) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // Unlike the playing states, preparing hides these whatever userInteracting holds.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        coverImage = (ImageView) findViewById(R.id.thumbImage);

        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 ||
                        mCurrentState == CURRENT_STATE_NORMAL ||
                        mCurrentState == 7)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);

        }
    }

    @Override
    protected void onClickUiToggle() {
        // With a locked fullscreen, a tap only shows the lock button; the controls stay as they
        // are and userInteracting is not set.
        if ( mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }

        userInteracting = true;
        super.onClickUiToggle();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userInteracting = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
            // setVisibility is called directly because the override below refuses to hide this
            // layout.
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    // The cover layout may only be shown through this method, never hidden.
    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        // The small-window copy hides its start button and drops its reference to it.
        sampleCoverVideo.mStartButton.setVisibility(GONE);
        sampleCoverVideo.mStartButton = null;
        return sampleCoverVideo;
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // On start the controls hide whatever userInteracting holds, and the bottom progress bar
        // is shown.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) gsyBaseVideoPlayer;
        // The fullscreen player is a separate instance, so the cover is loaded again from the
        // saved url and size.
        sampleCoverVideo.loadCover(coverUrl,coverSize);
        return gsyBaseVideoPlayer;
    }
}
