/*
 * Drives the editor's two video sources end to end under Robolectric, with DeviceRecorder in place
 * of the encoder so that stopping a recording leaves a real file plus readable metadata. Each test
 * opens ReleaseActivity, clicks a source, uses follow to build the screen the editor started for a
 * result, then returnTo to hand that screen's result code and intent back. follow only peeks at
 * the started request while returnTo consumes it, so follow must be called first.
 */
package com.velrotix.h5.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.LocalVideoActivity;
import com.velrotix.h5.activity.PlayerVideoActivity;
import com.velrotix.h5.activity.RecordVideoActivity;
import com.velrotix.h5.activity.ReleaseActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * A video for a post, from the editor: recorded with the camera (a long press on the capture
 * button), or chosen among the device's videos, then previewed full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceRecorder.class)
public class PostVideoTest {

    @Before
    public void device() {
        // Each test gets a fresh backend, a back-facing camera at id 0 turned 90 degrees, and the
        // audio permission granted up front so recording needs no prompt.
        TestBackend.start();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static ReleaseActivity editor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("type", 1);
        return Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
    }

    /** Opens the screen the editor started for a result, and hands its result back to the editor. */
    private static <T extends Activity> T follow(ReleaseActivity editor, Class<T> type) {
        Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void returnTo(ReleaseActivity editor, Activity screen) {
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each call delivers one self-contained event at
        // (10, 10) with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** The player the preview screen shows. */
    private static VideoView player(PlayerVideoActivity activity) {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.videoView);
        // The preview screen holds its VideoView as the first child of this container, so the cast
        // relies on that order.
        return (VideoView) layout.getChildAt(0);
    }

    @Test
    public void aRecordedVideoTakesThePicturesPlaceAndPlaysInThePreview() throws Exception {
        ReleaseActivity editor = editor();
        TestBackend.click(editor, R.id.tvRecordVideo);
        RecordVideoActivity recorder = follow(editor, RecordVideoActivity.class);

        // The capture button is the round view after the preview and the tip.
        View capture = ((ViewGroup) recorder.findViewById(R.id.mJCameraView)).getChildAt(2);
        touch(capture, MotionEvent.ACTION_DOWN);
        // idleFor advances only the main looper's clock past the long-press delay; the
        // Thread.sleep below makes real time pass as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // long press: recording starts
        Thread.sleep(1100); // longer than the 1 s minimum
        touch(capture, MotionEvent.ACTION_UP);

        // 102 is the code both video screens return for a chosen video; url holds the recording
        // and path another file the recording screen also writes.
        assertEquals(102, shadowOf(recorder).getResultCode());
        String video = shadowOf(recorder).getResultIntent().getStringExtra("url");
        assertTrue(new File(video).isFile());
        assertTrue(new File(shadowOf(recorder).getResultIntent().getStringExtra("path")).isFile());
        returnTo(editor, recorder);

        View preview = editor.findViewById(R.id.ivVideo);
        assertEquals(View.VISIBLE, preview.getVisibility());
        TestBackend.click(editor, R.id.ivVideo);
        Intent play = shadowOf(editor).getNextStartedActivity();
        PlayerVideoActivity player = Robolectric.buildActivity(PlayerVideoActivity.class, play).setup().get();
        // The player must receive exactly the path the recorder returned, so the editor has to
        // pass url on unchanged.
        assertEquals(video, shadowOf(player(player)).getVideoPath());
    }

    @Test
    public void aLocalVideoIsChosenFromTheDevicesVideos() throws Exception {
        DeviceMedia.install();
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // DeviceMedia puts each new video first, so clip, added last, becomes row 0 and long row
        // 1.
        DeviceMedia.addVideo(new File(root, "Movies"), "long.mp4", 45000);
        File clip = DeviceMedia.addVideo(new File(root, "Movies"), "clip.mp4", 7500);
        ReleaseActivity editor = editor();
        TestBackend.click(editor, R.id.tvLocalVideo);
        LocalVideoActivity videos = follow(editor, LocalVideoActivity.class);

        RecyclerView list = (RecyclerView) videos.findViewById(R.id.mRecyclerView);
        list.measure(0, 0);
        // Without a measure and layout pass the RecyclerView creates no children, and getChildAt
        // would return null.
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        // Durations show as minutes and whole seconds: 7500 ms truncates to 0:07 and 45000 ms
        // gives 0:45.
        assertEquals("0:07", ((TextView) first.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("0:45", ((TextView) list.getChildAt(1).findViewById(R.id.tvTime)).getText().toString());
        first.performClick();

        assertEquals(102, shadowOf(videos).getResultCode());
        // Tapping a row returns that video's absolute path under url with the same code 102 the
        // recorder uses.
        assertEquals(clip.getAbsolutePath(), shadowOf(videos).getResultIntent().getStringExtra("url"));
        returnTo(editor, videos);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivVideo).getVisibility());
    }
}
