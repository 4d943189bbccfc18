/*
 * Drives the app against a shared stub server to check how it keeps a session alive or ends it.
 * One test shortens the token lifetime to 30 seconds for the login, moves the server clock past it
 * and opens the Me tab, expecting a fresh token and the masked phone number. The other logs the
 * same number in again through plain HTTP calls, as a second device would, and expects the app to
 * wipe its stored session, drop the chat user and start the login screen. backend() starts the
 * server once for the class, so both tests share it and each logs in with its own mobile number;
 * post() sends the second device's requests and meTab() opens the main screen on the Me tab.
 */
package com.velrotix.h5.api;

import static com.velrotix.h5.TestBackend.prefs;
import static com.velrotix.h5.TestBackend.toast;
import static com.velrotix.h5.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.server.StubServer;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Session upkeep: an expired token is renewed and the request retried; a replaced one logs out. */
@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest {

    /**
     * Set once in backend() and shared by both tests: post() reads its URL, and the tests read and
     * change its store, token lifetime and clock.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        // Runs once for the whole class, so the second test to run sees any clock advances the
        // first one made.
        server = TestBackend.start();
    }

    private static MainActivity meTab() {
        // The position extra selects the Me tab, and setup() takes the activity through create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_MYSELF);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A form POST as another device would send it; returns the reply's data. */
    private static JsonObject post(String path, String... keysAndValues) throws IOException {
        // The arguments come in key/value pairs. Values are URL-encoded as UTF-8 and keys are
        // appended as given, so post("user/Sms", "mobile", m, "type", "1") sends mobile=m&type=1.
        // An odd count throws ArrayIndexOutOfBoundsException on the last key.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        // Paths are passed without a leading slash, as in "user/Login", and joined directly to
        // server.url().
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // No method is set, so enabling output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status, getInputStream() throws IOException, which propagates out of
        // the test.
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            // Any code other than 200 fails with the whole reply as the message. Only the data
            // object is returned, which is where the caller finds session_id for user/Sms.
            assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
            return reply.getAsJsonObject("data");
        }
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestRetried() {
        // The normal lifetime is saved so that only the token issued by this login is short-lived.
        // It is restored right after logIn, so a token issued later gets the usual lifetime.
        long lifetime = server.store().tokenSeconds;
        server.setTokenSeconds(30);
        TestBackend.logIn("13950000011");
        server.setTokenSeconds(lifetime);
        String old = prefs().getString("Token", "");
        // 31 seconds puts the clock one second past the 30-second lifetime, so liveToken(old) must
        // already be null before the Me tab sends its request.
        server.advanceClock(31);
        assertNull(server.store().liveToken(old));

        MainActivity main = meTab();
        // Seeing the masked number shows that the profile request went through even though it
        // started with an expired token.
        waitFor(() -> ((TextView) main.findViewById(R.id.tvPhone)).getText().toString().equals("139****0011"));

        // The renewed token must have been written back to the preferences, must differ from the
        // old one, and must be live on the server.
        String renewed = prefs().getString("Token", "");
        assertNotEquals(old, renewed);
        assertNotNull(server.store().liveToken(renewed));
    }

    @Test
    public void aLoginOnAnotherDeviceEndsThisSession() throws IOException {
        String mobile = "13950000012";
        TestBackend.logIn(mobile);
        // This places the second SMS request more than a minute after the one made during logIn.
        server.advanceClock(61);
        // Acts as the other device: it asks for a code of type 1, then logs in with the code the
        // server last sent to this number and the returned session_id, replacing this device's
        // token on the server.
        String session = post("user/Sms", "mobile", mobile, "type", "1").get("session_id").getAsString();
        post("user/Login", "mobile", mobile, "code", server.lastCode(mobile), "session_id", session);

        // The Me tab's request now carries the replaced token, and the app must answer it by
        // logging out.
        meTab();
        // The session is cleared on the request's thread before the notice is shown on the main one.
        waitFor(() -> !prefs().getBoolean("isLogin", true)
                && "你已在其它设备登录，请重新登录".equals(toast()));
        // Token, userinfo and mobile must be empty strings rather than removed, since a missing
        // key would return the null default. userId is expected to be "1".
        assertEquals("", prefs().getString("Token", null));
        assertEquals("", prefs().getString("userinfo", null));
        assertEquals("1", prefs().getString("userId", null));
        assertEquals("", prefs().getString("mobile", null));
        assertNull(RongIM.getInstance().getCurrentUserId());
        // The last activity started must be LoginActivity.
        assertEquals(LoginActivity.class.getName(), TestBackend.started().getComponent().getClassName());

        // The main screen opened again doesn't connect chat as the old user.
        meTab();
        // Reopening the main screen with the leftover preferences must not connect chat again, so
        // the current chat user stays null.
        assertNull(RongIM.getInstance().getCurrentUserId());
    }
}
