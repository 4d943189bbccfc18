/*
 * Covers the exclusive customer service screen reached from settings, using SettingActivityTest's
 * helpers to open settings, open the next started screen, type and read text. The city on the
 * screen is expected to follow the address on the user's card, which is put on the server after
 * login. Agent numbers are looked up as they are typed: an unknown one shows an error and leaves
 * submit disabled, a known one shows the agent's name and enables it. The binding is checked by
 * reloading the profile into prefs and parsing it with Gson.
 */
package com.velrotix.h5.activity;

import static com.velrotix.h5.TestBackend.click;
import static com.velrotix.h5.TestBackend.prefs;
import static com.velrotix.h5.TestBackend.toast;
import static com.velrotix.h5.TestBackend.waitFor;
import static com.velrotix.h5.activity.SettingActivityTest.open;
import static com.velrotix.h5.activity.SettingActivityTest.text;
import static com.velrotix.h5.activity.SettingActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exclusive customer service the settings lead to: the user's city, the agent lookup and binding. */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveServiceTest {

    @Test
    public void theSettingsRowBindsAnAgentToTheProfile() {
        // Logs in with this mobile and opens settings, which leaves the uid in prefs under userId.
        SettingActivity setting = SettingActivityTest.settingsOf("13997000001");
        // The card is keyed by the logged-in uid, and its address gives the city the screen shows.
        TestBackend.start().shops.putCard(prefs().getString("userId", ""), "吴敏", "西湖丝绸", "批发商", "织带",
                "浙江省杭州市西湖区文三路8号", 30.27, 120.15);
        click(setting, R.id.tvServe);
        ExclusiveCustomerServiceActivity serve = open(setting, ExclusiveCustomerServiceActivity.class);
        waitFor(() -> text(serve, R.id.tvCity).equals("杭州市"));

        // The lookup runs on the typed number, with no submit.
        type(serve, R.id.etServiceNum, "100899");
        waitFor(() -> text(serve, R.id.tvErrorNum).equals("客服号码不存在"));
        assertFalse(serve.findViewById(R.id.tvSubmit).isEnabled());

        // Retyping replaces the whole number, and the error label hides once the agent is found.
        type(serve, R.id.etServiceNum, "100802");
        waitFor(() -> text(serve, R.id.tvService).equals("客服小林"));
        assertEquals(View.GONE, serve.findViewById(R.id.tvErrorNum).getVisibility());
        click(serve, R.id.tvSubmit);
        waitFor(serve::isFinishing);
        assertEquals("设置成功", toast());

        SettingActivityTest.settings(); // the profile again, as the server now serves it
        // The stored userinfo JSON is parsed back into LoginInfo to reach its serve section.
        LoginInfo.DataBean.ServeBean agent = new Gson().fromJson(prefs().getString("userinfo", ""), LoginInfo.class).data.serve;
        // is_set of 1 marks an agent as bound.
        assertEquals(1, agent.is_set);
        assertEquals("客服小林", agent.name);
        assertEquals("13800100802", agent.mobile);
    }

    @Test
    public void clearingTheNumberAfterALookupDisablesSubmit() {
        TestBackend.start();
        TestBackend.logIn("13997000002");
        // Built directly, with no card and no settings screen, to test the number field alone.
        ExclusiveCustomerServiceActivity serve = Robolectric.buildActivity(ExclusiveCustomerServiceActivity.class).setup().get();
        type(serve, R.id.etServiceNum, "100802");
        waitFor(() -> text(serve, R.id.tvService).equals("客服小林"));
        assertTrue(serve.findViewById(R.id.tvSubmit).isEnabled());

        // An empty number after a successful lookup must turn submit off again.
        type(serve, R.id.etServiceNum, "");
        assertFalse(serve.findViewById(R.id.tvSubmit).isEnabled()); // else it would save an empty number
    }
}
