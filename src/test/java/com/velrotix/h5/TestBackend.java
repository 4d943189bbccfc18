package com.velrotix.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velrotix.h5.activity.BuyMemberActivity;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.server.MemberApi;
import com.velrotix.h5.server.StubServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The in-process stub server the app talks to in tests: started once (per Robolectric sandbox)
 * on a free port, with the setting h5.api pointed at it before the app reads ApiConstants.
 * Call start() before each test (logIn does) so the app's requests use that test's application.
 */
public final class TestBackend {

    private static StubServer server;

    private TestBackend() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set each time: a test class run in another Robolectric sandbox (another graphics mode)
        // has its own server and points the JVM-wide setting at it; the stand-ins that read it
        // per request (TencentSearch) must ask this sandbox's server.
        System.setProperty("h5.api", server.url());
        newApp();
        return server;
    }

    /**
     * Replaces the app's cached API service: it keeps the context (and so the preferences) of the
     * application it was first made for, and each test gets a new application. The new one is
     * made for this test's application before it is put in place, so a request still running from
     * an earlier test can't make it for that test's context. Call at a test's start when the class
     * has several tests (logIn does).
     */
    public static void newApp() {
        try {
            com.velrotix.h5.api.ApiClient client = new com.velrotix.h5.api.ApiClient();
            client.getService(RuntimeEnvironment.getApplication());
            java.lang.reflect.Field instance = com.velrotix.h5.api.ApiClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, client);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, with short real pauses for the requests on their io threads, until
     * done holds; fails after about 10 s.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Lets the replies already on their way in, then does the steps while the server holds every
     * reply (its handlers wait for the store's lock, which this holds), then lets those in too and
     * runs the main looper until no request is left. Returns what crashed meanwhile: what an app
     * would die of (an error a request's callback throws from its onError or onCompleted).
     */
    public static List<Throwable> crashesWithRepliesHeld(Runnable steps) {
        BooleanSupplier noneOnItsWay = () -> Thread.getAllStackTraces().values().stream().noneMatch(frames ->
                Arrays.stream(frames).anyMatch(f -> f.getClassName().startsWith("retrofit2.")));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            waitFor(noneOnItsWay);
            synchronized (server.store()) {
                steps.run();
            }
            waitFor(noneOnItsWay);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** Clicks a view of the screen; waits out the screens' 500 ms double-click guard first. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the view (of a fragment, a popup, a list row) after the 500 ms double-click guard. */
    public static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs the mobile number in the way a user does, through the app's own login screen: asks for
     * a code, types the one the server issued, accepts the agreement and logs in. Returns the
     * user id the app stored.
     */
    public static String logIn(String mobile) {
        StubServer s = start();
        prefs().edit().remove("Token").remove("ryToken").commit();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        s.advanceClock(61); // past the server's 60 s limit between two codes to one number
        click(login, R.id.tvGetCode);
        waitFor(() -> prefs().getString("sessionId", "").equals(s.lastSessionId(mobile)));
        ((EditText) login.findViewById(R.id.etCode)).setText(s.lastCode(mobile));
        ((CheckBox) login.findViewById(R.id.cbCheck)).setChecked(true);
        click(login, R.id.tvLogin);
        waitFor(() -> !prefs().getString("Token", "").isEmpty()
                && !prefs().getString("ryToken", "").isEmpty());
        controller.pause().stop().destroy();
        return prefs().getString("userId", "");
    }

    /**
     * Buys the VIP's first term (30 days) for the logged-in user as MembershipTest does: the
     * membership screen's WeChat order, which the test, acting as WeChat, then pays (markPaid).
     */
    public static void buyMembership() {
        String uid = prefs().getString("userId", "");
        MemberApi.Payment before = server.member.lastPayment(uid);
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), BuyMemberActivity.class)
                .putExtra(BuyMemberActivity.EXTRA_AID, MemberApi.VIP_AID);
        ActivityController<BuyMemberActivity> controller = Robolectric.buildActivity(BuyMemberActivity.class, offer).setup();
        RecyclerView specs = (RecyclerView) controller.get().findViewById(R.id.mRecyclerView);
        waitFor(() -> specs.getAdapter().getItemCount() > 0); // the first term comes checked
        click(controller.get(), R.id.tvBuyMember);
        waitFor(() -> server.member.lastPayment(uid) != before);
        server.member.markPaid(server.member.lastPayment(uid).id);
        controller.pause().stop().destroy();
    }

    /** The next activity started (from any screen), skipping requests without a class; or null. */
    public static android.content.Intent started() {
        android.content.Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The text of the newest toast (ToastUtils shows its text in R.id.tvToast), or null. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    public static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("stone", Context.MODE_PRIVATE);
    }
}
