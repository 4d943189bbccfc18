/*
 * Hosts a JCameraView set up for still capture and returns its outcome to the calling activity. A
 * captured bitmap is saved through ImageSaver, and its path is returned under the "path" extra
 * with RESULT_OK. A camera error returns result code 103 with an empty intent. The left button
 * closes the screen without setting a result. Pause and resume are passed on to the camera view so
 * it follows the activity's lifecycle.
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

public class TakePictureActivity extends BaseActivity {
    @Bind(R.id.mJCameraView)
    JCameraView mJCameraView;

    private void initView() {
        // The video save path points to a "JCamera" folder in external storage; capture below also
        // saves through ImageSaver with the same "JCamera" name.
        mJCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");
        // Only the capture feature is turned on, which matches onRecord having an empty body.
        mJCameraView.setFeatures(JCameraView.FEATURE_CAPTURE);
        mJCameraView.setTip("点击拍照，上传照片");
        mJCameraView.setMediaQuality(1600 * 1000);
        mJCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Intent intent = new Intent();
                // Result code 103 is different from RESULT_OK, and the intent carries no extras,
                // so the caller can tell a camera error apart from a photo.
                setResult(103, intent);
                finish();
            }

            @Override
            public void onAudioPermissionDenied() {
                // A denied audio permission only shows a toast and leaves the screen open.
                ToastUtils.showShort(TakePictureActivity.this, "录音权限没有开启");
            }
        });
        //JCameraView监听
        mJCameraView.setJCameraLisenter(new CaptureListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // The returned path is put into the result unchecked, under the "path" extra.
                String path = ImageSaver.saveBitmap("JCamera", bitmap);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRecord(String path, Bitmap bitmap) {

            }
        });
        //左边按钮监听
        mJCameraView.setLeftClickListener(new LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the camera view; the matching onResume call below does the same
        // when the screen returns.
        mJCameraView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mJCameraView.onResume();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_picture;
    }

    @Override
    protected void onViewClick(View v) {

    }
}
