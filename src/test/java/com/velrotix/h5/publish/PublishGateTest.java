/*
 * Checks the publish gate under Robolectric against the test backend. Each test logs in a distinct
 * mobile number, opens the Release tab of MainActivity or the menu's PublishActivity, and waits
 * for the screen started once info/Issue answers. started skips intents without a component,
 * waitForStart polls for the next explicit one, and dialogAfter finds a prompt shown after a known
 * dialog by its tvContent text. uid is static and set by mainOnReleaseTab, so a test must call
 * that before reading it.
 */
package com.velrotix.h5.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.PublishActivity;
import com.velrotix.h5.activity.ReleaseActivity;
import com.velrotix.h5.fragment.ReleaseFragment;
import com.velrotix.h5.model.PubInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The publish gate: the Release tab and the "+" menu's PublishActivity ask info/Issue first and
 * open the editor on 200, the membership prompt on 202 and the verification prompt on 203.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishGateTest {

    private static String uid;

    @Before
    public void backend() {
        TestBackend.start();
    }

    private static MainActivity mainOnReleaseTab(String mobile) {
        // logIn returns the id the backend assigned; the first test later compares it with the
        // stored userId.
        uid = TestBackend.logIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.click(main, R.id.tvRelease);
        return main;
    }

    private static View releaseTab(MainActivity main) {
        // The tab is found among the fragments rather than by view id; if no Release fragment was
        // added, the helper fails instead of returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReleaseFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no release tab");
    }

    /** The next screen the activity started, skipping requests without a class. */
    private static Intent started(Activity activity) {
        Intent intent;
        do {
            // Each call consumes one started intent, so skipped ones are gone for later calls;
            // null ends the loop when nothing is left.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // The lambda stores the intent it found, since started consumes it and calling it again
        // would return the next one.
        TestBackend.waitFor(() -> (next[0] = started(activity)) != null);
        return next[0];
    }

    /**
     * The first dialog with a text shown after the given one (the one shown before the click).
     * Dialogs without a text are passed over: the home tab's ad, which a new user gets once for
     * each ad that other tests put on the server, may come in at any time.
     */
    private static Dialog dialogAfter(Dialog before) {
        Dialog[] dialog = new Dialog[1];
        TestBackend.waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // indexOf gives -1 when before is null or absent, so the search then starts at the
            // first dialog; the loop also stops at the first match.
            for (int i = shown.indexOf(before) + 1; i < shown.size() && dialog[0] == null; i++) {
                // Dialogs already dismissed are passed over too, as are those without a tvContent
                // view.
                if (shown.get(i).isShowing() && shown.get(i).getWindow().findViewById(R.id.tvContent) != null) {
                    dialog[0] = shown.get(i);
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.getWindow().findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void releaseTabOpensTheEditorForSupplyAndAsksForVerificationBeforePromotion() throws Exception {
        MainActivity main = mainOnReleaseTab("13980010001");
        View tab = releaseTab(main);

        tab.findViewById(R.id.llSupply).performClick();
        Intent editor = waitForStart(main);
        assertEquals(ReleaseActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("type", 0));
        PubInfo info = (PubInfo) editor.getSerializableExtra("info");
        // The info extra carries the gate's reply; 200 is the code that lets the editor open.
        assertEquals(200, info.code);
        // The stored user is still the one logged in, not overwritten with "1".
        assertEquals(uid, TestBackend.prefs().getString("userId", ""));

        Dialog before = ShadowDialog.getLatestDialog();
        TestBackend.click(main, R.id.llExplain);
        Dialog explain = dialogAfter(before);
        assertEquals("实名认证才可使用自动发帖", text(explain));

        // Three supply or demand posts a day for non-members; the fourth asks for membership.
        for (int i = 0; i < 3; i++) TestBackend.start().posts().addPost(uid, 1, 0, "今日供应" + i);
        // The explanation is dismissed so it no longer shows, and dialogAfter then searches only
        // dialogs shown after it.
        explain.dismiss();
        // The three posts added for this user today reach the non-member limit of three, so this
        // fourth request gets the membership prompt instead of the editor.
        TestBackend.click(tab.findViewById(R.id.llDemand));
        Dialog offer = dialogAfter(explain);
        assertEquals("非会员每天可发布3条，开通会员可发布更多", text(offer));
        offer.getWindow().findViewById(R.id.tvSure).performClick();
        // tvSure starts MemberActivity directly, so started reads it without waiting.
        Intent member = started(main);
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("1", member.getStringExtra("aid"));
    }

    @Test
    public void leavingTheReleaseTabBeforeTheGateAnswersKeepsTheAppAlive() {
        TestBackend.logIn("13980010003");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.click(controller.get(), R.id.tvRelease);
        // The click and the full teardown run while the backend holds its replies, so the gate's
        // answer can only arrive after the activity is destroyed; the empty list means no crash
        // was recorded.
        assertEquals(List.of(), TestBackend.crashesWithRepliesHeld(() -> {
            TestBackend.click(releaseTab(controller.get()).findViewById(R.id.llSupply));
            controller.pause().stop().destroy();
        }));
    }

    @Test
    public void plusMenuOpensPublishActivityWhichOpensTheEditorForDemand() {
        MainActivity main = mainOnReleaseTab("13980010002");
        TestBackend.click(main, R.id.tvHome);
        TestBackend.click(main, R.id.rlSearch);
        // The search button's menu is a PopupWindow, taken as the latest one the application
        // showed.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tvPublish).performClick();
        Intent publish = started(main);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());

        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        TestBackend.click(activity, R.id.llDemand);
        Intent editor = waitForStart(activity);
        assertEquals(ReleaseActivity.class.getName(), editor.getComponent().getClassName());
        // The menu's demand entry opens the editor with type 2, where the Release tab's supply
        // entry opens it with 1.
        assertEquals(2, editor.getIntExtra("type", 0));
    }
}
