/*
 * Drives the picture picker through Robolectric over pictures served by DeviceMedia. Each test
 * sets up three fresh JPEGs, opens MultiImageSelectorActivity through picker with an intent like
 * the editor's, taps grid cells with tap and reads the returned paths with result. Because
 * DeviceMedia lists the newest first, the grid holds the camera tile, then b1, a2 and a1. The
 * picker loads its pictures asynchronously, so picker polls until they appear, and tap idles the
 * main looper after each click so posted work has run before any assertion.
 */
package com.velrotix.h5.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.MultiImageSelectorActivity;
import com.velrotix.h5.fragment.MultiImageSelectorFragment;
import com.velrotix.h5.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The picture picker as the editor opens it: the gallery grid with its camera tile, folders,
 * multi select up to the limit with the editor's pictures already chosen, single select, and a
 * picture taken with the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private File a1, a2, b1;

    /**
     * Runs before each test: install empties DeviceMedia's static lists, so every test starts with
     * exactly these three pictures. a1 and a2 share DCIM and b1 alone is in Download, which gives
     * the folder list its two folders.
     */
    @Before
    public void pictures() throws Exception {
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        DeviceMedia.install();
        a1 = DeviceMedia.addPicture(new File(root, "DCIM"), "a1.jpg", 40, 30);
        a2 = DeviceMedia.addPicture(new File(root, "DCIM"), "a2.jpg", 40, 30);
        b1 = DeviceMedia.addPicture(new File(root, "Download"), "b1.jpg", 40, 30);
    }

    private static MultiImageSelectorActivity picker(int mode, int max, ArrayList<String> chosen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("show_camera", true).putExtra("max_select_count", max)
                .putExtra("select_count_mode", mode).putExtra("default_list", chosen);
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent)
                .setup().get();
        // With show_camera set, the camera tile alone makes a count of 1, so a count above 1 means
        // the media query has delivered at least one picture.
        TestBackend.waitFor(() -> grid(activity).getAdapter().getCount() > 1);
        return activity;
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.grid);
    }

    /** Taps the grid cell showing the picture (or the camera tile for null). */
    private static void tap(Activity activity, File picture) {
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Image image = (Image) grid.getAdapter().getItem(i);
            // A null item is the camera tile, so a null picture matches only it; for a real
            // picture, null items are skipped before comparing absolute paths.
            if (picture == null ? image == null : image != null && image.path.equals(picture.getAbsolutePath())) {
                grid.performItemClick(null, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("not in the grid: " + picture);
    }

    private static List<String> result(Activity activity) {
        // Checking the result code first makes a cancelled or unfinished picker fail here rather
        // than on a null result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result");
    }

    @Test
    public void multiSelectKeepsTheEditorsPicturesStopsAtTheLimitAndFiltersByFolder() {
        // a1 arrives already chosen, so with a limit of 2 only one more tap can be accepted.
        ArrayList<String> chosen = new ArrayList<>(List.of(a1.getAbsolutePath()));
        MultiImageSelectorActivity activity = picker(MultiImageSelectorFragment.MODE_MULTI, 2, chosen);
        TextView commit = (TextView) activity.findViewById(R.id.tvCommit);
        assertEquals(4, grid(activity).getAdapter().getCount()); // camera tile + 3 pictures
        assertEquals("完成(1/2)", commit.getText().toString());

        tap(activity, b1);
        assertEquals("完成(2/2)", commit.getText().toString());
        // This third choice would exceed the limit, so the picker shows a toast and the count
        // stays at 2/2.
        tap(activity, a2);
        assertEquals("已经达到最多可选数量", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", commit.getText().toString());

        // The folder list: all pictures, then DCIM (2) and Download (1); DCIM shows its two only.
        activity.findViewById(R.id.category_btn).performClick();
        ListView folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow()
                .getListView();
        assertEquals(3, folders.getAdapter().getCount());
        // The test expects item 2 to be DCIM; its grid then holds only a1 and a2 with no camera
        // tile, which is why the count drops to 2.
        folders.performItemClick(null, 2, 2);
        TestBackend.waitFor(() -> grid(activity).getAdapter().getCount() == 2);
        assertFalse(((com.velrotix.h5.adapter.recommend.ImageGridAdapter) grid(activity).getAdapter()).isShowCamera());
        assertEquals("DCIM", ((TextView) activity.findViewById(R.id.category_btn)).getText().toString());

        TestBackend.click(activity, R.id.tvCommit);
        // The result keeps the preselected a1 ahead of b1, in the order of choosing, even though
        // the grid now shows only DCIM.
        assertEquals(List.of(a1.getAbsolutePath(), b1.getAbsolutePath()), result(activity));
    }

    @Test
    public void singleSelectReturnsTheTappedPicture() {
        MultiImageSelectorActivity activity = picker(MultiImageSelectorFragment.MODE_SINGLE, 1, null);
        tap(activity, b1);
        // In single mode one tap both chooses and finishes, with no commit step.
        assertTrue(activity.isFinishing());
        assertEquals(List.of(b1.getAbsolutePath()), result(activity));
    }

    @Test
    public void theCameraTileReturnsThePhotoTaken() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // This fake camera app makes the capture intent resolve, so the picker has an activity to
        // start when the camera tile is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MultiImageSelectorActivity activity = picker(MultiImageSelectorFragment.MODE_MULTI, 9, null);

        tap(activity, null);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://com.velrotix.h5.FileProvider/"));
        // The camera replies with no data intent, so the returned path has to come from the file
        // the picker prepared for EXTRA_OUTPUT, not from the reply.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        List<String> result = result(activity);
        assertEquals(1, result.size());
        assertTrue(new File(result.get(0)).isFile());
        assertTrue(result.get(0).endsWith(".jpg"));
    }
}
