package com.velrotix.h5;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.activity.GuideActivity;
import com.velrotix.h5.activity.SplashActivity;
import com.velrotix.h5.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's example (not a test: surefire's default includes don't match it). With the
 * stub server running in-process it starts the app from its launcher screen, follows the app's
 * own flow (splash, the guide on first use, the main screen and its Me tab) and writes a PNG of
 * each screen reached to target/screens/.
 *
 * <pre>mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;
    private static final File SCREENS = new File("target/screens");

    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = TestBackend.start();
        server.addStartBanners();
        System.out.println("Stub server: " + server.url());
        // The location stand-in reports h5.location once the app may locate.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        settle(0);
        shoot(screen);

        // The splash stays 3 s, then moves on by itself.
        settle(3100);
        screen = follow(screen);
        settle(500);
        shoot(screen);

        if (screen instanceof GuideActivity) {
            // Leaf through the guide to its last page and press its button.
            ViewPager pager = (ViewPager) screen.findViewById(R.id.mGuideViewPager);
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                settle(200);
                shoot(screen);
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.immediatelyUseBtn);
                if (button != null && button.hasOnClickListeners()) {
                    button.performClick();
                    break;
                }
            }
            screen = follow(screen);
            settle(2000);
            shoot(screen);
        }
        // The Me tab, with the banners the server starts with.
        screen.findViewById(R.id.tvMySelf).performClick();
        settle(1000);
        shoot(screen);
        server.stop();
    }

    /** Opens the activity the screen started last, as the system would. */
    private Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " opened no screen");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println(from.getClass().getSimpleName() + " -> " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for the given time, letting the server's answers come in meanwhile. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(millis, 300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Lays the window out at 480x800 and writes it as target/screens/NN-Screen.png. */
    private void shoot(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getPath());
    }
}
