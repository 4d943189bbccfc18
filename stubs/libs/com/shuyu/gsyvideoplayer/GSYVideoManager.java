// Stand-in for GSYVideoPlayer 6.0.x (not served by the registry): tracks the one current player and its list tag/position.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private GSYBaseVideoPlayer current;
    private boolean pausedByHost;
    /** Kept as asked; nothing is heard from the stand-in in any case. */
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Makes the player current; the one before goes back to normal. */
    public void setCurrentPlayer(GSYBaseVideoPlayer player) {
        if (current != null && current != player) {
            current.onVideoReset();
        }
        current = player;
        pausedByHost = false;
    }

    /** List position of the current player, or -1. */
    public int getPlayPosition() {
        return current != null ? current.getPlayPosition() : -1;
    }

    /** Play tag of the current player, or "". */
    public String getPlayTag() {
        return current != null ? current.getPlayTag() : "";
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYBaseVideoPlayer player = manager.current;
        manager.current = null;
        if (player != null) {
            player.clearFullscreenLayout();
            player.onVideoReset();
        }
    }

    /** Pauses the current player when the host pauses. */
    public static void onPause() {
        GSYVideoManager manager = instance();
        if (manager.current != null
                && manager.current.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
            manager.pausedByHost = true;
            manager.current.onVideoPause();
        }
    }

    /** Resumes what {@link #onPause()} paused. */
    public static void onResume() {
        GSYVideoManager manager = instance();
        if (manager.current != null && manager.pausedByHost) {
            manager.pausedByHost = false;
            manager.current.onVideoResume();
        }
    }

    public static void onResume(boolean seek) {
        onResume();
    }

    /** Whether a fullscreen player window is open in the activity. */
    public static boolean isFullState(Activity activity) {
        return findFullPlayer(activity) != null;
    }

    /** Closes the activity's fullscreen player window; false if there was none. */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer full = findFullPlayer(CommonUtil.scanForActivity(context));
        if (full == null) {
            return false;
        }
        full.clearFullscreenLayout();
        return true;
    }

    private static GSYBaseVideoPlayer findFullPlayer(Activity activity) {
        if (activity == null) {
            return null;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).isIfCurrentIsFullscreen()) {
                return (GSYBaseVideoPlayer) child;
            }
        }
        return null;
    }
}
