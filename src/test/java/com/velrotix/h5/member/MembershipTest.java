/*
 * Walks a VIP purchase end to end. The membership screen, opened with the VIP aid, shows the
 * not-yet-opened state, and its person row starts the offer screen. The quarter package at
 * position 1 is ordered at 80.00. After the test marks the order paid and sends the WeChat result
 * broadcast, the offer screen shows 90 days left and a renew button. Pausing and resuming the
 * first screen then shows the same 90 days there.
 */
package com.velrotix.h5.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.BuyMemberActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.server.MemberApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Buying the VIP membership: offer, WeChat order, payment, the state shown afterwards. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    /**
     * Reads the text of the view with this id; it fails with an exception when the view is missing
     * or is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidQuarterMakesTheUserVipFor90Days() {
        StubServer server = TestBackend.start();
        String uid = TestBackend.logIn("13911000001");

        // A 202 prompt opens the membership screen with the gate's aid.
        Intent prompt = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("aid", MemberApi.VIP_AID);
        ActivityController<MemberActivity> memberScreen = Robolectric.buildActivity(MemberActivity.class, prompt).setup();
        MemberActivity member = memberScreen.get();
        TestBackend.waitFor(() -> text(member, R.id.tvVip).equals("未开通"));
        assertEquals("VIP会员", text(member, R.id.tvTitle));
        TestBackend.click(member, R.id.rlPerson);
        // Robolectric records started activities without running them, so the intent is taken from
        // the shadow and the next screen is built from it.
        Intent buy = shadowOf(member).getNextStartedActivity();
        assertEquals(BuyMemberActivity.class.getName(), buy.getComponent().getClassName());

        BuyMemberActivity offer = Robolectric.buildActivity(BuyMemberActivity.class, buy).setup().get();
        RecyclerView specs = (RecyclerView) offer.findViewById(R.id.mRecyclerView);
        // Both counts must reach 3: the adapter has its items and the rows are laid out, so
        // position 1 has a view holder.
        TestBackend.waitFor(() -> specs.getAdapter().getItemCount() == 3 && specs.getChildCount() == 3);
        // The remaining-days line stays hidden while the user has no membership.
        assertEquals(View.GONE, offer.findViewById(R.id.tvDay).getVisibility());
        specs.findViewHolderForAdapterPosition(1).itemView.performClick(); // 季度包
        TestBackend.click(offer, R.id.tvBuyMember);
        TestBackend.waitFor(() -> server.member.lastPayment(uid) != null);

        MemberApi.Payment order = server.member.lastPayment(uid);
        assertEquals("80.00", order.amount);
        assertFalse(order.paid);
        server.member.markPaid(order.id);
        // WeChat's entry screen passes the result on as this broadcast.
        offer.sendBroadcast(new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION").putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        TestBackend.waitFor(() -> offer.findViewById(R.id.tvDay).getVisibility() == View.VISIBLE);
        // startsWith leaves room for more text after the day count.
        assertTrue(text(offer, R.id.tvDay).startsWith("剩余90天"));
        assertEquals("续费", text(offer, R.id.tvBuyMember));

        // Cycling pause and resume makes the first screen run its resume path again, where the
        // test expects it to reload the membership state.
        memberScreen.pause().resume();
        TestBackend.waitFor(() -> text(member, R.id.tvVip).equals("剩余90天"));
    }
}
