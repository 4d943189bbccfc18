/*
 * Shows a camera preview with a tip, a round capture button and a back button, and turns presses
 * on the capture button into a photo or a video that is reported to CaptureListener. The host's
 * onResume opens the back camera and its onPause releases it. The preview starts only when the
 * camera is open and the surface exists, whichever happens second. A press arms a delayed
 * startRecording: releasing before it runs takes a photo, releasing after it ends the recording.
 * While recording, MediaRecorder holds the unlocked camera until stopRecorder locks it again.
 */
package com.velrotix.h5.widget.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrotix.h5.utils.BitmapUtils;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.widget.camera.listener.CaptureListener;
import com.velrotix.h5.widget.camera.listener.ErrorListener;
import com.velrotix.h5.widget.camera.listener.LeftClickListener;

import java.io.File;

/**
 * Camera screen over android.hardware.Camera: a full-size preview, a tip, a round capture button
 * and a back button on its left. A tap takes a photo, a long press records a video until the
 * finger is lifted; which of the two is offered is set by setFeatures. The hosting screen calls
 * onResume and onPause.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Features: tap to take a photo, long press to record, or both.
     */
    public static final int FEATURE_CAPTURE = 0x101;
    public static final int FEATURE_RECORD = 0x102;
    /**
     * offers masks these to their low bits: 1 for photos, 2 for videos, 3 for both.
     */
    public static final int FEATURE_BOTH = 0x103;

    /**
     * A press held this long starts recording.
     */
    private static final int LONG_PRESS_MS = 500;

    private final SurfaceView surfaceView;
    private final TextView tipView;
    /**
     * Null while closed: before onResume, after onPause, or when opening failed.
     */
    private Camera camera;
    /**
     * Degrees from the camera info, used to orient the display, to turn photos and as the
     * recording's orientation hint.
     */
    private int cameraOrientation;
    /**
     * Set by the surface callbacks; together with camera, it decides whether startPreview can run.
     */
    private boolean surfaceReady;

    /**
     * Non-null from its creation in startRecording until stopRecorder clears it; touch handling
     * and onPause test it to learn whether a recording is running.
     */
    private MediaRecorder recorder;
    private String videoPath;
    /**
     * Wall-clock ms at which recording started, used by finishRecording to work out the length.
     */
    private long recordStart;
    /**
     * True from a down until the matching up or cancel, so a stray up with no down does nothing.
     */
    private boolean pressed;

    private String saveVideoPath;
    private int features = FEATURE_BOTH;
    private int minDuration = 1500;
    private int mediaQuality = 1600 * 1000;

    private ErrorListener errorListener;
    private CaptureListener captureListener;
    private LeftClickListener leftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int size = DensityUtils.dp2px(context, 72);
        int margin = DensityUtils.dp2px(context, 40);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // At 2 px per dp the button is 144 px tall and sits 80 px from the bottom, so its top is
        // at 224 px; the tip sits at 264 px, half a margin above it.
        tipParams.bottomMargin = size + margin * 3 / 2;
        addView(tipView, tipParams);

        View captureButton = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        captureButton.setBackground(circle);
        LayoutParams captureParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        captureParams.bottomMargin = margin;
        addView(captureButton, captureParams);
        captureButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onCaptureTouch(event.getActionMasked());
                // Returning true claims the gesture, so the up or cancel that ends it also reaches
                // this listener.
                return true;
            }
        });

        TextView leftButton = new TextView(context);
        leftButton.setText("返回");
        leftButton.setTextColor(Color.WHITE);
        leftButton.setGravity(Gravity.CENTER);
        LayoutParams leftParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        leftParams.bottomMargin = margin;
        leftParams.leftMargin = margin;
        addView(leftButton, leftParams);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick();
                }
            }
        });
    }

    /**
     * Folder the recorded videos are written to.
     */
    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * Recordings shorter than this many ms are thrown away.
     */
    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /**
     * Video bit rate in bits per second.
     */
    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setLeftClickListener(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /**
     * Opens the back camera and starts the preview once the surface exists.
     */
    public void onResume() {
        // If the camera is already open, a second onResume without an onPause does not open it
        // again.
        if (camera != null) {
            return;
        }
        try {
            // open() returns null when the device has no back camera and throws when the camera is
            // busy or not permitted; both cases end in the catch.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
            cameraOrientation = info.orientation;
            camera.setDisplayOrientation(cameraOrientation);
            // When the surface is not ready yet, surfaceCreated starts the preview later.
            if (surfaceReady) {
                startPreview();
            }
        } catch (RuntimeException e) {
            // Cleared so the next onResume tries to open the camera again and other methods see no
            // camera.
            camera = null;
            fail();
        }
    }

    /**
     * Ends a recording in progress without reporting it and releases the camera.
     */
    public void onPause() {
        // Otherwise a press still waiting out the long-press delay would start recording on a
        // camera that is about to be released.
        removeCallbacks(startRecording);
        if (recorder != null) {
            // stopRecorder also locks the camera again, so that happens before it is released; the
            // unfinished file is then deleted and not reported.
            stopRecorder();
            new File(videoPath).delete();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; only the preview stops, because its surface is gone, and
        // surfaceCreated restarts it.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        try {
            // setPreviewDisplay can throw IOException and both calls can throw RuntimeException;
            // either one becomes an error report.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            fail();
        }
    }

    private void fail() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    /**
     * Down arms the long press (when recording is offered); up either ends the recording or, when
     * the press was short, takes a photo (when photos are offered).
     */
    private void onCaptureTouch(int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = true;
            if (offers(FEATURE_RECORD)) {
                // If the finger lifts within LONG_PRESS_MS, the up removes this callback and no
                // recording starts.
                postDelayed(startRecording, LONG_PRESS_MS);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!pressed) {
                return;
            }
            pressed = false;
            removeCallbacks(startRecording);
            // A recorder means the long press has started a recording; without one, an up takes a
            // photo if photos are offered, while a cancel takes none.
            if (recorder != null) {
                finishRecording();
            } else if (action == MotionEvent.ACTION_UP && offers(FEATURE_CAPTURE)) {
                takePicture();
            }
        }
    }

    /**
     * The low bits of the features say what is offered: 1 photos, 2 videos.
     */
    private boolean offers(int feature) {
        // With FEATURE_BOTH (0x103) and FEATURE_RECORD (0x102), the AND is 0x102, which masks to
        // 2, so the result is true. With only FEATURE_RECORD set and FEATURE_CAPTURE (0x101) asked
        // for, the AND is 0x100, which masks to 0, so the result is false. Without the mask, the
        // shared 0x100 bit would make every feature look offered.
        return (features & feature & 0xF) != 0;
    }

    private void takePicture() {
        // Reported as an error when onResume could not open the camera.
        if (camera == null) {
            fail();
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The preview stops once a picture is taken, so it is restarted here if the camera
                // and surface are still there.
                if (camera != null && surfaceReady) {
                    startPreview();
                }
                // decodeByteArray gives null for data it cannot decode, and that is reported as an
                // error.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    fail();
                    return;
                }
                // The sensor's picture is turned the same way as the preview.
                bitmap = BitmapUtils.rotateBitmap(bitmap, cameraOrientation, 0, 0);
                if (captureListener != null) {
                    captureListener.captureSuccess(bitmap);
                }
            }
        });
    }

    private final Runnable startRecording = new Runnable() {
        @Override
        public void run() {
            // Checked before touching the camera, so a missing microphone permission leaves the
            // preview running and only calls onAudioPermissionDenied.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (errorListener != null) {
                    errorListener.onAudioPermissionDenied();
                }
                return;
            }
            if (camera == null) {
                fail();
                return;
            }
            File dir = new File(saveVideoPath == null ? getContext().getCacheDir().getPath() : saveVideoPath);
            dir.mkdirs();
            // Named by the current ms, so recordings started in different ms get different files.
            videoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
            try {
                // The camera must be unlocked before MediaRecorder.setCamera can use it;
                // stopRecorder locks it again.
                camera.unlock();
                recorder = new MediaRecorder();
                recorder.setCamera(camera);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setVideoEncodingBitRate(mediaQuality);
                // Stored in the MP4 so players turn the video the way the preview shows it.
                recorder.setOrientationHint(cameraOrientation);
                recorder.setOutputFile(videoPath);
                recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
                recorder.prepare();
                recorder.start();
                recordStart = System.currentTimeMillis();
            } catch (Exception e) {
                // A recorder created before the failure is released and the camera locked again;
                // recorder stays null if unlock itself threw.
                if (recorder != null) {
                    stopRecorder();
                }
                fail();
            }
        }
    };

    /**
     * Reports the video with its first frame, or throws it away when it is shorter than the
     * minimum duration.
     */
    private void finishRecording() {
        // Measured before stopping, so the time stop takes is not counted. With the default 1500
        // ms, a release at 1200 ms discards the file and shows the too-short tip.
        long duration = System.currentTimeMillis() - recordStart;
        boolean saved = stopRecorder();
        // A stop that saved nothing leaves no usable file, so that file is deleted the same way.
        if (!saved || duration < minDuration) {
            new File(videoPath).delete();
            setTip("录制时间过短");
            return;
        }
        Bitmap firstFrame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (captureListener != null) {
            captureListener.onRecord(videoPath, firstFrame);
        }
    }

    /**
     * Stops and releases the recorder and gives the camera back to the preview. False when the
     * recorder had nothing to save.
     */
    private boolean stopRecorder() {
        boolean saved = true;
        try {
            // stop throws RuntimeException when no valid data was recorded, for example when it is
            // called right after start.
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        // Released whether or not stop succeeded, so the recorder is not left open.
        recorder.release();
        recorder = null;
        if (camera != null) {
            // Locking hands the camera back from MediaRecorder to this view's preview and to
            // takePicture.
            camera.lock();
        }
        return saved;
    }
}
