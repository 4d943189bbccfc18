package com.velrotix.h5.fragment;

import static com.velrotix.h5.TestBackend.click;
import static com.velrotix.h5.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.CardSettingActivity;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.SettingActivity;
import com.velrotix.h5.server.Store;
import com.velrotix.h5.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Me tab: logged out it offers the login; logged in it shows the profile from the server. */
@RunWith(RobolectricTestRunner.class)
public class MySelfFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    private static MainActivity meTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 4);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The class of the next activity started. */
    private static String started() {
        return TestBackend.started().getComponent().getClassName();
    }

    /** The text of a view in the newest dialog (they all use the dialog_follow layout). */
    private static String dialogText(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutItOffersTheLogin() {
        MainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvUnLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvName).getVisibility());
        assertEquals("0\n发布", text(main, R.id.tvMyRelease));

        click(main, R.id.tvSetting);
        assertEquals("您还未登录", dialogText(R.id.tvContent));
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tvSure).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        click(main, R.id.tvUnLogin);
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void loggedInItShowsTheProfileAndTheStepsInOrder() {
        String uid = TestBackend.logIn("13950000021");
        synchronized (server.store()) {
            Store.User user = server.store().user(uid);
            user.ticket = "12.50";
        }
        MainActivity main = meTab();
        waitFor(() -> text(main, R.id.tvPhone).equals("139****0021"));

        // Eleven characters: cut to ten.
        assertEquals("139****002...", text(main, R.id.tvName));
        assertEquals("139****0021", text(main, R.id.tvPhone));
        assertEquals("12.50\n辅料券", text(main, R.id.tvIntegral));
        assertEquals("0\n粉丝", text(main, R.id.tvFans_num));
        assertEquals(View.GONE, main.findViewById(R.id.tvUnLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvSellerDFKCount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvBuyerDFHCount).getVisibility());
        // No card yet: the first step of the ladder.
        assertEquals("创建店铺", text(main, R.id.tvStatus));
        click(main, R.id.tvStatus);
        assertEquals(CardSettingActivity.class.getName(), started());
        click(main, R.id.tvAddOrder);
        assertEquals("请先做设置名片", dialogText(R.id.tvContent));

        click(main, R.id.tvSetting);
        Intent setting = TestBackend.started();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(uid, setting.getStringExtra("uid"));
    }
}
