/*
 * Publishes a supply post with two pictures end to end under Robolectric, then checks where it
 * appears. pick drives the real picker over DeviceMedia pictures and hands its result back to the
 * editor; the stub server records each upload per user, which lets the test compare the bytes sent
 * with the files on disk. shows searches visible text views recursively, so the home feed and the
 * my-posts list can be polled until the post arrives. Native graphics make Bitmap encode and
 * decode real JPEGs, so file sizes and decoded bounds are true ones.
 */
package com.velrotix.h5.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.MultiImageSelectorActivity;
import com.velrotix.h5.activity.MyCollcetActivity;
import com.velrotix.h5.activity.ReleaseActivity;
import com.velrotix.h5.fragment.HomeListFragment;
import com.velrotix.h5.model.Image;
import com.velrotix.h5.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editor's pictures: chosen with the picker from the add cell, compressed by Luban when large
 * (a small one is sent as it is) and uploaded one by one before the post is added; an empty text
 * is refused by the editor itself. The new post then heads the home feed and lists in my posts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleasePostTest {

    /**
     * The stub server behind TestBackend, kept to read back the uploads the app made.
     */
    private StubServer server;

    @Before
    public void backend() {
        server = TestBackend.start();
        // Empties DeviceMedia so the picker lists only the pictures this test adds.
        DeviceMedia.install();
    }

    private static ReleaseActivity editor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("type", 1);
        return Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
    }

    /** Taps the editor's add cell, picks the pictures in the picker and hands them back. */
    private static void pick(ReleaseActivity editor, File... pictures) {
        RecyclerView cells = (RecyclerView) editor.findViewById(R.id.mPictureList);
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 1000);
        // After layout the last cell is the add cell; clicking it starts the picker for a result.
        cells.getChildAt(cells.getChildCount() - 1).performClick();
        Intent asked = shadowOf(editor).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, asked).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        // The picker loads asynchronously, so its grid is polled until it holds more items than
        // there are pictures to pick before any tap.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() > pictures.length);
        for (File picture : pictures) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Image image = (Image) grid.getAdapter().getItem(i);
                // Pictures are matched by absolute path; the camera tile's null item is skipped.
                if (image != null && image.path.equals(picture.getAbsolutePath())) grid.performItemClick(null, i, i);
            }
        }
        TestBackend.click(picker, R.id.tvCommit);
        // The picker's own result code and intent go back to the editor as if the picker had
        // returned.
        shadowOf(editor).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Whether a visible text view under root shows the text. */
    static boolean shows(View root, String text) {
        // isShown is false for a view that is hidden itself or under a hidden parent, so text in
        // such views does not count.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void picturesAreCompressedUploadedAndThePostShowsInTheHomeFeedAndMyPosts() throws Exception {
        String uid = TestBackend.logIn("13980050001");
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        File large = DeviceMedia.addPicture(dir, "large.jpg", 2560, 1920);
        File small = DeviceMedia.addPicture(dir, "small.jpg", 60, 40);
        // Guards the premise that the large picture is over 100 KB on disk before the editor ever
        // sees it.
        assertTrue(large.length() > 100 * 1024);
        ReleaseActivity editor = editor();

        TestBackend.click(editor, R.id.tvRelease);
        // With no text the editor refuses at once, before any picture is chosen or uploaded.
        assertEquals("请输入发布内容", TestBackend.toast());

        pick(editor, large, small);
        ((EditText) editor.findViewById(R.id.etContent)).setText("供应全棉织带，现货");
        RecyclerView types = (RecyclerView) editor.findViewById(R.id.mTypesList);
        // The categories come from the server asynchronously, so the list is polled before the
        // release attempt that expects the category toast.
        TestBackend.waitFor(() -> types.getAdapter().getItemCount() > 0); // the categories the server offers
        TestBackend.click(editor, R.id.tvRelease);
        assertEquals("请选择分类", TestBackend.toast());
        types.measure(0, 0);
        types.layout(0, 0, 1080, 200);
        types.getChildAt(0).findViewById(R.id.cbSecondType).performClick(); // 原料
        TestBackend.click(editor, R.id.tvRelease);
        // Each picture is uploaded separately, so two uploads under this user's id mean both
        // pictures were sent.
        TestBackend.waitFor(() -> server.publish().uploadsOf(uid).size() == 2);

        byte[] smallBytes = Files.readAllBytes(small.toPath());
        List<byte[]> held = new ArrayList<>();
        for (String upload : server.publish().uploadsOf(uid)) held.add(server.publish().file(upload));
        assertTrue(held.stream().anyMatch(b -> Arrays.equals(b, smallBytes))); // a small picture goes as it is
        byte[] big = held.stream().filter(b -> !Arrays.equals(b, smallBytes)).findFirst().get();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(big, 0, big.length, bounds);
        // 2560 x 1920 sampled by 2 gives 1280 x 960, so the long side just fits 1280 px.
        assertEquals(1280, bounds.outWidth); // sampled by 2 to fit 1280 px
        assertEquals(960, bounds.outHeight);
        assertTrue(big.length < large.length());

        // Posted: the newest post, first in the home feed (the recommended tab; the pager's first
        // list is the follow feed, which holds only followed users' posts).
        TestBackend.waitFor(editor::isFinishing);
        // The editor finishes once the post is added; a new MainActivity then loads its feeds from
        // the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeListFragment home = null;
        // Keeps the last HomeListFragment in the fragment manager's list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeListFragment) home = (HomeListFragment) f;
        RecyclerView feed = (RecyclerView) home.getView().findViewById(R.id.mXRecyclerView);
        TestBackend.waitFor(() -> {
            // Measuring and laying out inside the poll turns rows bound after each server reply
            // into children that shows can inspect.
            feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 1080, 4000);
            return shows(feed, "供应全棉织带，现货");
        });
        TextView first = null;
        // Children without a tvContent view are passed over, so first is the first row that shows
        // post text.
        for (int i = 0; i < feed.getChildCount() && first == null; i++) first = feed.getChildAt(i).findViewById(R.id.tvContent);
        assertEquals("【供应】供应全棉织带，现货", first.getText().toString()); // the newest, with its kind

        // And in "my posts" (Me tab, 我的发布), which opens it.
        TestBackend.click(main, R.id.tvMySelf);
        TestBackend.click(main, R.id.tvMyRelease);
        // The my-posts click starts MyCollcetActivity, taken here as the next started intent.
        Intent mine = shadowOf(main).getNextStartedActivity();
        MyCollcetActivity posts = Robolectric.buildActivity(MyCollcetActivity.class, mine).setup().get();
        TestBackend.waitFor(() -> shows(posts.findViewById(R.id.mXRecyclerView), "供应全棉织带，现货"));
        RecyclerView rows = (RecyclerView) posts.findViewById(R.id.mXRecyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        View row = null;
        // As in the feed, the first child carrying content_view is taken as the first post row.
        for (int i = 0; i < rows.getChildCount() && row == null; i++) row = rows.getChildAt(i).findViewById(R.id.content_view);
        row.performClick();
        Intent goods = shadowOf(posts).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The detail screen must receive a non-empty post id.
        assertTrue(!goods.getStringExtra("id").isEmpty());
    }
}
