/*
 * Covers personal and company verification reached from the settings screen, reusing
 * SettingActivityTest's helpers to log in, open screens and read text. Pictures are small JPEG
 * files written to the app's cache dir. The picker and camera are answered by feeding result
 * intents to the verification screen, so neither of them runs. Each step waits for its server
 * round trip before going on, and outcomes are checked both on screen and in the stub server's
 * store through isReal. The company test also drives the server's review, rejecting first and then
 * accepting.
 */
package com.velrotix.h5.activity;

import static com.velrotix.h5.TestBackend.click;
import static com.velrotix.h5.TestBackend.toast;
import static com.velrotix.h5.TestBackend.waitFor;
import static com.velrotix.h5.activity.SettingActivityTest.next;
import static com.velrotix.h5.activity.SettingActivityTest.open;
import static com.velrotix.h5.activity.SettingActivityTest.settings;
import static com.velrotix.h5.activity.SettingActivityTest.settingsOf;
import static com.velrotix.h5.activity.SettingActivityTest.text;
import static com.velrotix.h5.activity.SettingActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Personal and company verification, started from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /**
     * Set once for the class; isReal and the review calls read it.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    /** A small picture file, as the picker or the camera would hand back. */
    private static String photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8×8 RGB picture left at its initial pixels, written as JPEG; writing again under the
        // same name replaces the file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** Answers the picker the screen opened with one picture. */
    private static void pick(Activity screen, String path) {
        // The request is taken, not peeked, so a later pick on the same screen sees the next one.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(path))));
    }

    private static int isReal(String mobile) {
        // Reads the user's isReal under the store's lock; the tests expect 2 after personal
        // verification and 1 after company approval.
        synchronized (server.store()) {
            return server.store().userByMobile(mobile).isReal;
        }
    }

    @Test
    public void personalVerificationByIdCardAndFace() throws IOException {
        String mobile = "13950000041";
        SettingActivity setting = settingsOf(mobile);
        assertEquals("个人认证  未认证", text(setting, R.id.tvPersonAuth));
        click(setting, R.id.tvPersonAuth);
        PersonAuthActivity auth = open(setting, PersonAuthActivity.class);

        click(auth, R.id.ivFront);
        // Answering straight after the tap answers the picker that this tap opened.
        pick(auth, photo("front.jpg"));
        // The picked card shows as the server serves it back.
        waitFor(() -> auth.findViewById(R.id.ivFrontDel).getVisibility() == View.VISIBLE
                && ((ImageView) auth.findViewById(R.id.ivFront)).getDrawable() != null);
        click(auth, R.id.ivBack);
        pick(auth, photo("back.jpg"));
        waitFor(() -> auth.findViewById(R.id.ivBackDel).getVisibility() == View.VISIBLE);

        type(auth, R.id.etName, "王小明");
        // This number differs from the accepted one only in its last character, 1 against X; the
        // screen rejects it with a toast and keeps the face step hidden.
        type(auth, R.id.etCardNO, "110105194912310021");
        click(auth, R.id.tvNext);
        waitFor(() -> "身份证号码有误".equals(toast()));
        assertEquals(View.GONE, auth.findViewById(R.id.llFaceAuth).getVisibility());

        type(auth, R.id.etCardNO, "11010519491231002X");
        click(auth, R.id.tvNext);
        waitFor(() -> auth.findViewById(R.id.llFaceAuth).getVisibility() == View.VISIBLE);

        click(auth, R.id.tvStart);
        // The face step opens the camera screen for a result, and the picture's path goes back
        // under the path extra.
        Intent camera = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(TakePictureActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo("face.jpg")));
        // On success the screen finishes after starting the result screen that open() reads next.
        waitFor(auth::isFinishing);

        AuthResultActivity result = open(auth, AuthResultActivity.class);
        assertEquals("个人认证成功", text(result, R.id.tvResult));
        assertEquals(2, isReal(mobile));
        // A fresh settings screen for the same login reloads the profile, so it shows the new
        // state.
        SettingActivity again = settings();
        assertEquals("个人认证  已认证", text(again, R.id.tvPersonAuth));
    }

    @Test
    public void companyVerificationIsReviewed() throws IOException {
        String mobile = "13950000042";
        SettingActivity setting = settingsOf(mobile);
        String uid = TestBackend.prefs().getString("userId", "");
        click(setting, R.id.tvCompanyAuth);
        CompanyAuthActivity auth = open(setting, CompanyAuthActivity.class);
        // Submitting without a licence is refused at once with a toast, with no wait for the
        // server.
        click(auth, R.id.tvSubmit);
        assertEquals("上传营业执照", toast());

        click(auth, R.id.ivCompany);
        pick(auth, photo("licence.jpg"));
        waitFor(() -> auth.findViewById(R.id.ivDel).getVisibility() == View.VISIBLE
                && ((ImageView) auth.findViewById(R.id.ivCompany)).getDrawable() != null);
        type(auth, R.id.etCompanyName, "绍兴柯桥恒丰纺织有限公司");
        click(auth, R.id.tvSubmit);
        waitFor(auth::isFinishing);
        assertEquals("提交成功", text(open(auth, AuthResultActivity.class), R.id.tvResult));

        // Under review, the entry shows the same result again.
        setting = settings();
        click(setting, R.id.tvCompanyAuth);
        // While the application is under review, the entry goes straight to the result screen with
        // from set to 1; -1 would mean the extra is missing.
        assertEquals(1, next(setting, AuthResultActivity.class).getIntExtra("from", -1));

        // The server rejects with a reason, and a new settings screen is opened so the entry
        // reflects the state.
        server.users().reviewCompany(uid, false, "营业执照不清晰");
        setting = settings();
        click(setting, R.id.tvCompanyAuth);
        AuthResultActivity rejected = open(setting, AuthResultActivity.class);
        assertEquals("审核失败", text(rejected, R.id.tvResult));
        assertEquals("营业执照不清晰", text(rejected, R.id.tvReason));
        // The rejected result's button reopens the form for a second submission.
        click(rejected, R.id.tvAuthResult);
        CompanyAuthActivity retry = open(rejected, CompanyAuthActivity.class);

        click(retry, R.id.ivCompany);
        pick(retry, photo("licence2.jpg"));
        waitFor(() -> retry.findViewById(R.id.ivDel).getVisibility() == View.VISIBLE);
        type(retry, R.id.etCompanyName, "绍兴柯桥恒丰纺织有限公司");
        click(retry, R.id.tvSubmit);
        waitFor(retry::isFinishing);
        // Approval comes after the resubmission, so the final checks see the accepted state.
        server.users().reviewCompany(uid, true, "");

        assertEquals(1, isReal(mobile));
        assertTrue(text(settings(), R.id.tvCompanyAuth).endsWith("已认证"));
    }
}
