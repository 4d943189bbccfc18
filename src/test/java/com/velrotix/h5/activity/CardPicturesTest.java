/*
 * Drives two picture flows against the stub server. The first follows the card screen's logo path:
 * it answers the picker with a JPEG written to the cache, lets the crop screen upload it, hands
 * the crop result back and saves the card, then waits for the server's card to hold the uploaded
 * path. The second opens the shop gallery with a cap of 3 and one picture already chosen, then
 * ticks rows and checks the commit label, the cap toast and the returned URLs.
 */
package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.fragment.ShopFragmentTest;
import com.velrotix.h5.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The business card's pictures: a logo picked, cropped and uploaded from the card screen and saved
 * with the card; the shop's own pictures picked from its gallery up to the caller's cap.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPicturesTest {

    @Test
    public void theCroppedLogoIsUploadedAndSavedWithTheCard() throws Exception {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13967000001");
        server.shops.putCard(me, "周强", "甬江辅料", "生产厂家", "织带", "浙江省宁波市鄞州区", 29.86, 121.55);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The owner opens the card from the own shop page.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", me);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, own).setup().get();
        TestBackend.waitFor(() -> ((TextView) page.findViewById(R.id.tvCompany)).getText().toString().equals("甬江辅料"));
        TestBackend.click(page, R.id.ivFolloww);
        // The tap on the page only records the start, so the card settings screen is built from
        // that intent.
        CardSettingActivity card = Robolectric.buildActivity(CardSettingActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        // The picker hands back one picture; the card opens the crop screen for it.
        TestBackend.click(card, R.id.llUploadLogo);
        ShadowActivity.IntentForResult toPicker = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // Any decodable picture will do; it is written as a real JPEG file because the picker's
        // result carries only its path.
        bitmap.eraseColor(0xFFCC3333);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>(List.of(picture.getPath()));
        // The paths travel under select_result, and passing the picker's own intent lets
        // Robolectric deliver the result to the request that started it.
        shadowOf(card).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        ShadowActivity.IntentForResult toClip = shadowOf(card).getNextStartedActivityForResult();

        // visible() attaches and shows the crop window, so its views are laid out before the taps.
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, toClip.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.click(clip, R.id.ivSure);
        TestBackend.click(clip, R.id.ivUpload);
        TestBackend.waitFor(() -> shadowOf(clip).getResultIntent() != null);
        String logo = shadowOf(clip).getResultIntent().getStringExtra(ClipPictureActivity.EXTRA_IMG);
        assertNotNull(server.publish().file(logo));
        // Handing the crop screen's code and intent back as the card's result is what shows the
        // logo preview and hides the upload entry.
        shadowOf(card).receiveResult(toClip.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlPicture).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.llUploadLogo).getVisibility());

        ((EditText) card.findViewById(R.id.etPost)).setText("厂长");
        TestBackend.click(card, R.id.tvSure);
        // Saving sends the card to the server, and the wait ends once the stored card's logo
        // equals the uploaded path.
        TestBackend.waitFor(() -> logo.equals(server.shops.cardOf(me).logo));
    }

    @Test
    public void theGalleryHandsBackTheTickedPicturesUpToTheCap() {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13967000002");
        server.posts().addPost(me, 1, 0, "花边样品", "http://pics.test/s1.jpg");
        server.posts().addPost(me, 1, 0, "织带样品", "http://pics.test/s2.jpg", "http://pics.test/s3.jpg");

        // As the order form opens it: up to 3 pictures, 1 chosen already.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopPictureActivity.class)
                .putExtra(ShopPictureActivity.SELECTED_MAX_KEY, 3).putExtra(ShopPictureActivity.SELECTED_NUM_KEY, 1);
        // With SELECTED_MAX_KEY 3 and SELECTED_NUM_KEY 1 there is room for two more; the label
        // starts at 1 and counts ticks on top of it.
        ShopPictureActivity gallery = Robolectric.buildActivity(ShopPictureActivity.class, intent).setup().get();
        View list = gallery.findViewById(R.id.mXRecyclerView);
        // Rows exist only after layout, so each poll lays the list out again before it searches
        // for the first title.
        TestBackend.waitFor(() -> {
            ShopFragmentTest.layOut(list);
            return ShopFragmentTest.find(list, "花边样品") != null;
        });
        assertEquals("确定(1)", ((TextView) gallery.findViewById(R.id.commit)).getText().toString());

        tick(list, "花边样品");
        tick(list, "织带样品");
        assertEquals("确定(3)", ((TextView) gallery.findViewById(R.id.commit)).getText().toString());
        // A third tick would pass the cap: undone, with the screen's message.
        tick(list, "织带样品");
        // tick takes the first unticked row with the title, so this reaches a second row of that
        // title. A count of 1 + 3 = 4 is over the cap, so the tick is undone, the toast shows and
        // the count stays 3.
        assertEquals("最多只能选择3张图片", TestBackend.toast());
        assertEquals("确定(3)", ((TextView) gallery.findViewById(R.id.commit)).getText().toString());

        TestBackend.click(gallery, R.id.commit);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Only the two pictures ticked here come back, not the one counted as already chosen, and
        // they return in the order s2, s1.
        assertEquals(List.of("http://pics.test/s2.jpg", "http://pics.test/s1.jpg"),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("img"));
    }

    /** Taps the first row showing the title whose box is not ticked yet. */
    private static void tick(View list, String title) {
        // Only laid-out children are searched, so a row outside the visible part of the list is
        // not found and the method fails.
        ShopFragmentTest.layOut(list);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView t = row.findViewById(R.id.tvTitle);
            android.widget.CheckBox box = row.findViewById(R.id.cbCheck);
            if (t != null && t.getText().toString().equals(title) && !box.isChecked()) {
                row.performClick();
                // Idling lets the row's click update the box, the label and any toast before the
                // caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no unticked row " + title);
    }
}
