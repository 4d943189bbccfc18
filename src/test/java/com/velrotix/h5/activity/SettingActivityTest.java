/*
 * Drives the settings screen against a stub server that is started once for the class. Each test
 * logs a number in, opens SettingActivity with that user's id the way the Me tab does, and waits
 * for the nickname line to load. Sub-screens are built from the intent the settings screen
 * started. For screens started for a result, the test keeps the request intent and replays the
 * finished screen's result into the settings screen, so the settings screen's own result handling
 * runs. Checks then read the screen, the shared preferences and the server's store.
 * VerificationTest imports the static helpers too.
 */
package com.velrotix.h5.activity;

import static com.velrotix.h5.TestBackend.click;
import static com.velrotix.h5.TestBackend.prefs;
import static com.velrotix.h5.TestBackend.toast;
import static com.velrotix.h5.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.server.StubServer;

import io.rong.imkit.RongIM;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen the Me tab opens, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Set once before any test and shared by all of them; userMobile and the store assertions read
     * through it.
     */
    private static StubServer server;

    /**
     * Runs once per class, so every test here sees one server and one store, which is why each
     * test uses its own phone number.
     */
    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    /** Logs the number in and opens the settings the way the Me tab does; waits for the profile. */
    static SettingActivity settingsOf(String mobile) {
        // The login fills the preferences that settings() reads the user id from, so it has to
        // come first.
        TestBackend.logIn(mobile);
        return settings();
    }

    /** Opens the settings of the user logged in, as the Me tab does; waits for the profile. */
    static SettingActivity settings() {
        // The id comes from the preferences a login filled, so settings() only makes sense after
        // TestBackend.logIn.
        String uid = prefs().getString("userId", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("uid", uid);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The wait matches the label, two spaces and a default name that begins with the number's
        // first three digits. It therefore fits users who haven't renamed themselves, as in every
        // caller here.
        waitFor(() -> text(setting, R.id.tvNickName).startsWith("昵称  139"));
        return setting;
    }

    /**
     * The id must name a TextView (an EditText counts) in that activity, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly with no key events; the id must name an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next activity the screen started, expected to be of the given class. */
    static Intent next(Activity a, Class<?> expected) {
        Intent intent = TestBackend.started();
        // Compares fully qualified class names and fails the test when the started screen is of
        // another class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the next screen as the given one opened it. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Builds the target from the very intent the screen started, so its extras arrive as sent;
        // setup() takes it through create, start and resume.
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    private static String userMobile(String mobile) {
        // Reads under the store's lock, as the other store reads in these tests do; the result is
        // null when no user has that number.
        synchronized (server.store()) {
            return server.store().userByMobile(mobile) == null ? null : server.store().userByMobile(mobile).mobile;
        }
    }

    @Test
    public void theNicknameChangesOnTheServerAndOnTheScreen() {
        SettingActivity setting = settingsOf("13950000031");
        click(setting, R.id.tvNickName);
        // The request is peeked, not taken, so open() can still read it, and its intent is kept
        // for sending the result back later.
        Intent asked = shadowOf(setting).peekNextStartedActivityForResult().intent;
        ChangeNickNameActivity nick = open(setting, ChangeNickNameActivity.class);
        // The field starts with the default name, the number with its middle four digits masked:
        // 13950000031 gives 139****0031.
        assertEquals("139****0031", text(nick, R.id.etNickName));
        // Spaces on both sides are typed so the checks below show the name saved trimmed.
        type(nick, R.id.etNickName, "  柯桥布行老王 ");
        click(nick, R.id.tvSure);
        waitFor(nick::isFinishing);
        // The finished screen's result is not delivered on its own here, so it is handed to the
        // settings screen, which then updates its line.
        shadowOf(setting).receiveResult(asked, Activity.RESULT_OK, shadowOf(nick).getResultIntent());

        assertEquals("昵称  柯桥布行老王", text(setting, R.id.tvNickName));
        assertEquals("柯桥布行老王", server.store().userByMobile("13950000031").name);
        // Stored as the name the customer service and the share titles read.
        assertEquals("柯桥布行老王", prefs().getString("userName", ""));
    }

    @Test
    public void theBoundPhoneMovesToANewNumberAfterBothCodes() {
        String old = "13950000032";
        String fresh = "13950000039";
        SettingActivity setting = settingsOf(old);
        click(setting, R.id.tvPhone);
        Intent asked = shadowOf(setting).peekNextStartedActivityForResult().intent;
        BindPhoneActivity bind = open(setting, BindPhoneActivity.class);
        assertEquals("你已经绑定手机号：139****0032", text(bind, R.id.tvOldPhone));

        click(bind, R.id.tvChangePhone);
        // The login has just sent a code to this number; moving the server's clock 61 s ahead
        // keeps this request out of the same minute.
        server.advanceClock(61);
        click(bind, R.id.tvGetOldCode);
        // A disabled button shows the request went through, so the code can now be read from the
        // server's record for the old number.
        waitFor(() -> !bind.findViewById(R.id.tvGetOldCode).isEnabled());
        type(bind, R.id.etOldCode, server.lastCode(old));
        click(bind, R.id.tvOldSure);
        // The server's yes hides the old number's step and shows the new one's.
        waitFor(() -> bind.findViewById(R.id.llOldPhone).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.llNewPhone).getVisibility());

        type(bind, R.id.etNewPhone, fresh);
        click(bind, R.id.tvGetNewCode);
        // Here the code is awaited on the server before the button state, so it exists when it is
        // typed.
        waitFor(() -> server.lastCode(fresh) != null);
        waitFor(() -> !bind.findViewById(R.id.tvGetNewCode).isEnabled());
        type(bind, R.id.etNewCode, server.lastCode(fresh));
        click(bind, R.id.tvNewSure);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        shadowOf(setting).receiveResult(asked, Activity.RESULT_OK, shadowOf(bind).getResultIntent());

        assertEquals("绑定手机  " + fresh, text(setting, R.id.tvPhone));
        assertEquals(fresh, prefs().getString("mobile", ""));
        assertEquals(fresh, userMobile(fresh));
        // After the move, a lookup by the old number finds no user.
        assertNull(server.store().userByMobile(old));
    }

    @Test
    public void theCacheVersionAndAgreementEntries() {
        SettingActivity setting = settingsOf("13950000034");
        click(setting, R.id.tvClearCache);
        assertEquals("缓存已清除", toast());

        click(setting, R.id.tvVersion);
        // The version check is a server round trip, so the toast is awaited; with no release
        // published it reports the app as current.
        waitFor(() -> "已是最新版本".equals(toast()));

        // After this release is published, the next check shows a dialog that joins "v" and the
        // version with the release notes on the next line.
        server.updates().publishRelease(1, "9.0.0", "2.1.6", server.url() + "files/h5-9.0.0.apk", "修复已知问题");
        click(setting, R.id.tvVersion);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 v9.0.0\n修复已知问题",
                ((TextView) dialog.getWindow().findViewById(R.id.tvContent)).getText().toString());
        dialog.dismiss();

        click(setting, R.id.tvAgreement);
        UserAgreementActivity agreement = open(setting, UserAgreementActivity.class);
        // The agreement text loads after the screen opens, so its start is awaited.
        waitFor(() -> text(agreement, R.id.tvAgree).startsWith("用户协议"));
    }

    @Test
    public void logOutEndsTheSessionHereAndOnTheServer() {
        SettingActivity setting = settingsOf("13950000035");
        // Captured before logging out, because logging out empties it.
        String token = prefs().getString("Token", "");
        click(setting, R.id.tvLogout);
        // The logout tap only opens a confirming dialog; its sure button is what starts the
        // logout.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();
        waitFor(setting::isFinishing);

        assertNull(server.store().liveToken(token));
        assertEquals("", prefs().getString("Token", null));
        // The user id is reset to "1" rather than emptied.
        assertEquals("1", prefs().getString("userId", null));
        assertEquals("", prefs().getString("ryToken", null));
        assertTrue(!prefs().getBoolean("isLogin", true));
        // The RongIM chat session ends too: it reports no current user.
        assertNull(RongIM.getInstance().getCurrentUserId());
        assertEquals("已退出登录", toast());
        next(setting, LoginActivity.class);
    }
}
