package com.velrotix.h5.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ClipPictureActivity;
import com.velrotix.h5.activity.TakePictureActivity;
import com.velrotix.h5.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * Taking a picture with the camera screen (as the verification opens it: request 2, "path" back)
 * and clipping a picture, which is then uploaded and its URL handed back as "img".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorCamera.class)
public class TakeAndClipPictureTest {

    private StubServer server;

    @Before
    public void backend() {
        server = TestBackend.start();
    }

    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void aTapOnTheCaptureButtonSavesThePictureAndHandsBackItsPath() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        SensorCamera.picture = jpeg(64, 48);
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();

        View capture = ((ViewGroup) camera.findViewById(R.id.mJCameraView)).getChildAt(2);
        long now = SystemClock.uptimeMillis();
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        File saved = new File(shadowOf(camera).getResultIntent().getStringExtra("path"));
        assertTrue(saved.isFile());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void aClippedPictureIsUploadedAndItsUrlHandedBack() throws Exception {
        TestBackend.logIn("13980040001");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg(800, 600));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipPictureActivity.class)
                .putExtra("path", picture.getPath()).putExtra("from", "");
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        TestBackend.click(clip, R.id.ivSure);
        assertEquals(View.VISIBLE, clip.findViewById(R.id.ivResult).getVisibility());
        TestBackend.click(clip, R.id.ivUpload);
        TestBackend.waitFor(() -> shadowOf(clip).getResultIntent() != null);

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String url = shadowOf(clip).getResultIntent().getStringExtra("img");
        assertTrue(url, url.startsWith(server.url() + "files/info/") || url.contains("/files/info/"));
        byte[] held = server.publish().file(url);
        Bitmap uploaded = BitmapFactory.decodeByteArray(held, 0, held.length);
        assertNotNull(uploaded);
        assertTrue(uploaded.getWidth() > 0 && uploaded.getHeight() > 0);
    }
}
