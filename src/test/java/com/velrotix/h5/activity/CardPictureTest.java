/*
 * Checks the owner's card picture against the stub server from start to finish. It logs a user in,
 * stores a card for them, opens their own shop page and follows its tap to the card screen. Once
 * that screen has loaded, it decodes the server's QR PNG for the user with ZXing and compares the
 * text with the card link. It then saves the picture and checks the toast and the album folder.
 */
package com.velrotix.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.fragment.ShopFragmentTest;
import com.velrotix.h5.server.PublishApi;
import com.velrotix.h5.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card picture the owner opens from the own shop page: its code is the server's QR code of
 * the owner's card, and the picture saves to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPictureTest {

    @Test
    public void showsTheCodeOfTheOwnersCard() throws Exception {
        StubServer server = TestBackend.start();
        // logIn restarts the backend for this test and returns the stored user id, which keys both
        // the card and the QR file path below.
        String me = TestBackend.logIn("13968000001");
        server.shops.putCard(me, "何芳", "义乌拉链行", "批发商", "拉链", "浙江省义乌市", 29.31, 120.07);

        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonPageActivity.class).putExtra("uid", me)).setup().get();
        TestBackend.waitFor(() -> ((TextView) page.findViewById(R.id.tvCompany)).getText().toString().equals("义乌拉链行"));
        TestBackend.click(page, R.id.ivPhone);
        // Robolectric records started activities instead of opening them, so the intent the page
        // started is built into the card screen by hand.
        CardPictureActivity card = Robolectric.buildActivity(CardPictureActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ViewGroup loadLayout = (ViewGroup) card.findViewById(R.id.mLoadDataLayout);
        ImageView code = (ImageView) card.findViewById(R.id.ivCode);
        // Both checks are needed because the loading view can be gone before the code image
        // arrives; waitFor fails after about 10 s if either never holds.
        TestBackend.waitFor(() -> !loading(loadLayout) && code.getDrawable() != null);
        assertEquals("何芳", ((TextView) card.findViewById(R.id.tvName)).getText().toString());

        // The served picture is a QR code of the owner's card on this server.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(server.publish().file("/files/wxcode/" + me + ".png")));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
        // The URI authority is host and port, so the expected link carries the free port this
        // run's server got.
        assertEquals(PublishApi.cardLink(URI.create(server.url()).getAuthority(), me), text);

        // Saving puts the card as it shows into the album folder.
        ShopFragmentTest.layOut(card.getWindow().getDecorView());
        // The click waits out the 500 ms guard and then idles the main looper, so the toast read
        // next comes from this save.
        TestBackend.click(card, R.id.ivSave);
        assertEquals("保存成功", TestBackend.toast());
        // listFiles returns null when the folder is missing, so a save that made no folder throws
        // here instead of failing the count.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "erweima16").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** Whether the layout's loading view (the one with the spinner) is showing. */
    private static boolean loading(ViewGroup layout) {
        // Only direct children are checked. The loading view is the visible child group whose
        // first child is a ProgressBar; an empty layout counts as not loading.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup
                    && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0) instanceof ProgressBar) return true;
        }
        return false;
    }
}
