/*
 * Runs two screen flows under Robolectric against a backend started before each test. The first
 * registers one back camera and has the shadowed camera deliver a generated JPEG. It then taps the
 * capture control and expects a saved, decodable file whose path comes back. The second logs in
 * and walks the settings avatar row through the picker and the clip screen. After the upload it
 * checks the returned URL and stored bytes against the server.
 */
package com.velrotix.h5.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ClipPictureActivity;
import com.velrotix.h5.activity.MultiImageSelectorActivity;
import com.velrotix.h5.activity.SettingActivity;
import com.velrotix.h5.activity.TakePictureActivity;
import com.velrotix.h5.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * Taking a picture with the camera screen (as the verification opens it: request 2, "path" back)
 * and clipping a picture (as the settings' avatar row opens it), which is then uploaded as the
 * avatar and its URL handed back as "img".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorCamera.class)
public class TakeAndClipPictureTest {

    private StubServer server;

    @Before
    public void backend() {
        // A fresh server for each test, as JUnit runs this before every test method; the second
        // test reads its store after the upload.
        server = TestBackend.start();
    }

    /**
     * Builds a width-by-height picture of one opaque colour and returns it JPEG-encoded at quality
     * 90; jpeg(64, 48) is the camera's shot, jpeg(800, 600) the picked photo.
     */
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
        // Camera id 0 is registered as back-facing so the camera screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // Set before the screen is built, as SensorCamera hands this array to the JPEG callback on
        // every takePicture.
        SensorCamera.picture = jpeg(64, 48);
        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class).setup().get();

        // The test takes the third child of the camera view as the capture control.
        View capture = ((ViewGroup) camera.findViewById(R.id.mJCameraView)).getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 100 ms apart make one tap.
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        capture.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        File saved = new File(shadowOf(camera).getResultIntent().getStringExtra("path"));
        assertTrue(saved.isFile());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void theSettingsAvatarRowClipsAPictureUploadsItAsTheAvatarAndShowsIt() throws Exception {
        String uid = TestBackend.logIn("13980040001");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg(800, 600));
        }
        // Settings (as the Me tab opens it) → 头像 → the picker → the clip screen.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("uid", uid)).setup();
        SettingActivity setting = settings.get();
        TestBackend.click(setting, R.id.llAvatar);
        // The avatar row must first start the image picker for a result.
        Intent asked = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), asked.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // Answers the picker request with one selected path under select_result.
        shadowOf(setting).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals("avatar", intent.getStringExtra("from"));
        // visible() attaches the screen to a window, and the idle runs what it posted to the main
        // thread before the clicks.
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        TestBackend.click(clip, R.id.ivSure);
        assertEquals(View.VISIBLE, clip.findViewById(R.id.ivResult).getVisibility());
        TestBackend.click(clip, R.id.ivUpload);
        // The result intent is set only once the upload answers, so the test polls for it instead
        // of checking at once.
        TestBackend.waitFor(() -> shadowOf(clip).getResultIntent() != null);

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        String url = shadowOf(clip).getResultIntent().getStringExtra("img");
        // The URL handed back as img must be the avatar the server saved for this user.
        assertEquals(url, server.store().user(uid).avatar);
        byte[] held = server.publish().file(url);
        Bitmap uploaded = BitmapFactory.decodeByteArray(held, 0, held.length);
        assertNotNull(uploaded);
        // Only a positive size is checked, since the clip decides the uploaded dimensions.
        assertTrue(uploaded.getWidth() > 0 && uploaded.getHeight() > 0);

        // Back on the settings, the row shows the new picture (the placeholder is a shape).
        settings.pause().resume();
        ImageView avatar = (ImageView) setting.findViewById(R.id.ivAvatar);
        // The wait ends once the image view holds a bitmap after the pause and resume.
        TestBackend.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }
}
