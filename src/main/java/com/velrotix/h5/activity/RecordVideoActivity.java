/*
 * Camera screen that is set up for recording only, through JCameraView. It reports the outcome to
 * the caller as a result code: 101 with a saved image path, 102 with a recording url and a saved
 * image path, and 103 on a camera error. The left button finishes without setting a result. The
 * camera view is paused and resumed along with the activity.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.camera.JCameraView;
import com.velrotix.h5.widget.camera.listener.CaptureListener;
import com.velrotix.h5.widget.camera.listener.ErrorListener;
import com.velrotix.h5.widget.camera.listener.LeftClickListener;
import com.velrotix.h5.widget.camera.util.ImageSaver;

import java.io.File;

public class RecordVideoActivity extends BaseActivity {
    @Bind(R.id.mJCameraView)
    JCameraView mJCameraView;

    /**
     * Configures the camera before any capture. Recordings are saved under a JCamera folder on
     * external storage. The minimum duration and media quality values are passed on exactly as
     * written.
     */
    private void initView() {
        //设置视频保存路径
        mJCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");
        mJCameraView.setFeatures(JCameraView.FEATURE_RECORD);
        mJCameraView.setTip("长按录制短视频");
        mJCameraView.setMinDuration(1000);
        mJCameraView.setMediaQuality(1600000);

        // An error finishes the activity with result 103 and an intent that has no extras. A
        // denied audio permission only shows a toast and leaves the screen open.
        mJCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Intent intent = new Intent();
                RecordVideoActivity.this.setResult(103, intent);
                RecordVideoActivity.this.finish();
            }

            @Override
            public void onAudioPermissionDenied() {
                ToastUtils.showShort(RecordVideoActivity.this,"录音权限没有开启");

            }
        });
        //JCameraView监听
        mJCameraView.setJCameraLisenter(new CaptureListener() {
            // Returns result 101 with the path that ImageSaver.saveBitmap returned for the bitmap,
            // stored under "path".
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //保存图片bitmap
                String path = ImageSaver.saveBitmap("JCamera", bitmap);

                Intent intent = new Intent();
                intent.putExtra("path", path);
                RecordVideoActivity.this.setResult(101, intent);
                RecordVideoActivity.this.finish();
            }

            // Returns result 102 with the saved bitmap path under "path" and the recording url
            // under "url". Callers tell this case apart from a photo capture by the result code.
            @Override
            public void onRecord(String url, Bitmap bitmap) {
                //保存图片bitmap
                String path = ImageSaver.saveBitmap("JCamera", bitmap);

                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("url", url);
                RecordVideoActivity.this.setResult(102, intent);
                RecordVideoActivity.this.finish();


            }
        });

        // Finishing here sets no result, so the caller receives the default canceled result.
        mJCameraView.setLeftClickListener(new LeftClickListener() {
            @Override
            public void onLeftClick() {
                RecordVideoActivity.this.finish();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, which dereferences mJCameraView.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_video;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the camera view after the activity's own pause. onResume resumes it in the same
        // way, so the two stay in step.
        mJCameraView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mJCameraView.onResume();
    }

    @Override
    protected void onViewClick(View view) {

    }
}
