/*
 * Walks the start sequence on Robolectric's main looper: a screen is built, the looper's clock is
 * moved forward in steps, and the intents the screens started are read from their shadows. The
 * isFirstTimeUse flag in the "stone" preferences decides whether the splash goes to the guide or
 * to main, so the test of a later start sets the flag itself before building the splash. The last
 * test opens MainActivity with a tab position and counts the visible tab fragments.
 */
package com.velrotix.h5.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.fragment.BaseFragment;
import com.velrotix.h5.fragment.MySelfFragment;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: splash for 3 s, the guide on first use, then the main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @BeforeClass
    public static void backend() {
        // Started for the screens' own requests; the handle isn't kept, since no test here queries
        // the server.
        TestBackend.start();
    }

    private static Intent launcher() {
        // The intent the launcher sends when the app icon is tapped.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The next activity the screen started, skipping requests without a class (permissions). */
    private static Intent started(Activity activity) {
        Intent intent;
        // Permission requests are started without a component, so the loop skips them; null means
        // nothing else was started.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static boolean firstTimeUse() {
        // An unset flag defaults to true, so a fresh install counts as first use.
        return RuntimeEnvironment.getApplication().getSharedPreferences("stone", Context.MODE_PRIVATE)
                .getBoolean("isFirstTimeUse", true);
    }

    @Test
    public void firstStartShowsTheGuideAfterTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // 2.9 s is just short of the 3 s delay, so nothing may have started yet; the further 0.2 s
        // passes it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(started(splash));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GuideActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theLastGuidePageStoresFirstUseAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.mGuideViewPager);
        // Jumps to the last page without smooth scrolling; idling then lets the pager create that
        // page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(getMainLooper()).idle();

        View button = null;
        // The pager's children include the neighbouring pages it keeps, so the loop takes the
        // first child whose view with this id has a click listener, and stops there.
        for (int i = 0; i < pager.getChildCount() && button == null; i++) {
            View candidate = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.immediatelyUseBtn);
            if (candidate != null && candidate.hasOnClickListeners()) {
                button = candidate;
            }
        }
        // Still unset before the tap.
        assertTrue(firstTimeUse());
        button.performClick();

        assertFalse(firstTimeUse());
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theNextStartGoesStraightToMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("stone", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstTimeUse", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // The splash waits 3 s, then what is left of them by the wall clock, which the test's
        // looper clock doesn't move: up to 6 s here.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6100));

        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainOpenedWithPosition4ShowsTheMeTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_MYSELF);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets the pending fragment transactions run before the fragments are counted.
        shadowOf(getMainLooper()).idle();

        int shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only the tabs; libraries (Glide) keep fragments of their own there.
            if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                shown++;
                assertTrue(fragment instanceof MySelfFragment);
            }
        }
        // Exactly one tab fragment is visible, and the check in the loop makes it the Me tab.
        assertEquals(1, shown);
        // The tab bar marks the Me entry as selected too.
        assertTrue(main.findViewById(R.id.tvMySelf).isSelected());
    }
}
