/*
 * Drives LoginActivity against one server started for the whole class. A code request makes the
 * server record a code and session id per mobile, and the app keeps the session id in prefs. Login
 * needs the code and the agreement checkbox. A successful login stores the token, profile and chat
 * token in prefs, connects chat, sends a "loginSuccess" broadcast and EventBus event, and finishes
 * with RESULT_OK. The other tests check a wrong code and an empty phone number.
 */
package com.velrotix.h5.activity;

import static com.velrotix.h5.TestBackend.click;
import static com.velrotix.h5.TestBackend.prefs;
import static com.velrotix.h5.TestBackend.toast;
import static com.velrotix.h5.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.server.Store;
import com.velrotix.h5.server.StubServer;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * SMS login from the Me tab's login entry: code, countdown, agreement, login, the stored profile,
 * the chat connection and the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * One server for all three tests; each uses its own mobile so their users and codes don't
     * meet.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    /** Takes EventBus's String events. */
    public static class Events {
        public final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            seen.add(event);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The Me tab logged out; its login entry opens the login screen with this intent. */
    private static Intent loginFromMeTab() {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_MYSELF);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        click(main, R.id.tvUnLogin);
        Intent intent = TestBackend.started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void smsLoginStoresTheProfileConnectsChatAndGoesBack() {
        final String mobile = "13950000001";
        final List<String> broadcasts = new ArrayList<>();
        // Registered on the application for the "loginSuccess" action only, collecting every
        // action it receives.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("loginSuccess"));
        Events events = new Events();
        // Registered on EventBus's default instance before login and unregistered once the screen
        // finishes, so later tests don't feed it.
        EventBus.getDefault().register(events);

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, loginFromMeTab()).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        // The server's clock moves 61 seconds forward before each code request in these tests.
        server.advanceClock(61);
        click(login, R.id.tvGetCode);
        // The code request is done once the server's session id for this mobile matches the one
        // the app stored.
        waitFor(() -> server.lastSessionId(mobile) != null
                && server.lastSessionId(mobile).equals(prefs().getString("sessionId", "")));
        assertEquals("验证码已发送", toast());
        assertFalse(login.findViewById(R.id.tvGetCode).isEnabled());
        // While the countdown runs the button is disabled and its label ends with the seconds
        // left.
        assertTrue(text(login, R.id.tvGetCode).endsWith("s)"));

        ((EditText) login.findViewById(R.id.etCode)).setText(server.lastCode(mobile));
        // The first tap, with the box unticked, only shows the agreement dialog; confirming closes
        // it without logging in.
        click(login, R.id.tvLogin);
        Dialog agree = ShadowDialog.getLatestDialog();
        assertEquals("请先阅读并同意《用户协议》", ((TextView) agree.findViewById(R.id.tvContent)).getText().toString());
        agree.findViewById(R.id.tvSure).performClick();
        assertFalse(agree.isShowing());
        ((CheckBox) login.findViewById(R.id.cbCheck)).setChecked(true);
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
        EventBus.getDefault().unregister(events);

        Store.User user = server.store().userByMobile(mobile);
        assertEquals(user.uid, prefs().getString("userId", ""));
        assertTrue(prefs().getBoolean("isLogin", false));
        Store.Token token = server.store().liveToken(prefs().getString("Token", ""));
        assertNotNull(token);
        // Expiry is stored in milliseconds, so a token expiring in 7200 s is stored as 7200000.
        assertEquals(token.expireSec() * 1000, prefs().getLong("expire_time", 0));
        // The stored name masks the middle four digits: 13950000001 becomes 139****0001.
        assertEquals("139****0001", prefs().getString("userName", ""));
        assertEquals(mobile, prefs().getString("mobile", ""));
        assertEquals(user.avatar, prefs().getString("userHead", null));
        assertTrue(prefs().getString("userinfo", "").contains("\"uid\":\"" + user.uid + "\""));
        assertEquals(user.imToken, prefs().getString("ryToken", ""));
        // RongIM's current user is the logged-in uid, connected with the chat token stored above.
        assertEquals(user.uid, RongIM.getInstance().getCurrentUserId());
        // Exactly one broadcast and one event, not just at least one.
        assertEquals(List.of("loginSuccess"), broadcasts);
        assertEquals(List.of("loginSuccess"), events.seen);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        final String mobile = "13950000002";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        server.advanceClock(61);
        click(login, R.id.tvGetCode);
        waitFor(() -> server.lastSessionId(mobile) != null
                && server.lastSessionId(mobile).equals(prefs().getString("sessionId", "")));
        String code = server.lastCode(mobile);
        // Raises the sixth digit by one modulo 10, so the code always differs: 123459 becomes
        // 123450.
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        ((EditText) login.findViewById(R.id.etCode)).setText(wrong);
        ((CheckBox) login.findViewById(R.id.cbCheck)).setChecked(true);
        click(login, R.id.tvLogin);
        waitFor(() -> "验证码错误".equals(toast()));

        assertFalse(login.isFinishing());
        assertEquals("", prefs().getString("Token", ""));
        // The default is true, so this passes only if the key was written as false.
        assertFalse(prefs().getBoolean("isLogin", true));
        // No user is created until a login succeeds.
        assertNull(server.store().userByMobile(mobile));
    }

    @Test
    public void anEmptyPhoneIsCaughtOnTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The count of code sessions is taken first to show that no code is requested with an
        // empty phone.
        int codes = server.store().smsSessions.size();
        click(login, R.id.tvGetCode);
        assertEquals("请输入手机号码", toast());
        ((EditText) login.findViewById(R.id.etCode)).setText("123456");
        click(login, R.id.tvLogin);
        // Even with a code typed, the empty phone is refused before any request.
        assertEquals("手机号码错误", toast());

        assertEquals(codes, server.store().smsSessions.size());
        assertTrue(login.findViewById(R.id.tvGetCode).isEnabled());
        assertFalse(login.isFinishing());
    }
}
