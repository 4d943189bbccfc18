/*
 * Joins a paid group through the square. The owner's group, with a 9.90 fee, is listed, and
 * tapping its row shows a fee dialog. Confirming places an order whose purpose names the group.
 * Once the test marks the order paid and sends the WeChat success broadcast, the user becomes a
 * member and a chat is started for that group's id.
 */
package com.velrotix.h5.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.GroupChatSquareActivity;
import com.velrotix.h5.server.MemberApi;
import com.velrotix.h5.server.StubServer;
import com.velrotix.h5.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Joining a paid group from the group square: the fee through WeChat pay, then the group chat. */
@RunWith(RobolectricTestRunner.class)
public class PaidGroupTest {

    /** The square's row whose name shows the text, after laying the list out; or null. */
    private static View rowNamed(RecyclerView rows, String text) {
        // Measures the list with an 8000-pixel height so every row fits and becomes a child; rows
        // beyond that height would not be searched.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tvName);
            // A row without a tvName view is skipped rather than failing.
            if (name != null && name.getText().toString().equals(text)) return rows.getChildAt(i);
        }
        // Null lets the caller's wait retry after the data arrives.
        return null;
    }

    @Test
    public void thePaidFeeMakesTheUserAMemberAndOpensTheGroupChat() {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13911000040");
        String owner;
        synchronized (server.store()) {
            server.store().user(me).isReal = 2; // the square lets verified users join
            owner = server.store().createUser("13911000041").uid;
        }
        String group = server.groups.addGroup(owner, "面料采购交流群", "9.90");

        GroupChatSquareActivity square = Robolectric.buildActivity(GroupChatSquareActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) square.findViewById(R.id.mRecyclerView);
        // A one-slot array, since the lambda cannot assign a local; it hands the found row out of
        // the wait.
        View[] row = new View[1];
        TestBackend.waitFor(() -> (row[0] = rowNamed(rows, "面料采购交流群（1人）")) != null);
        row[0].performClick();
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("9.90元入群", ((TextView) fee.getWindow().findViewById(R.id.tvContent)).getText().toString());
        fee.getWindow().findViewById(R.id.tvSure).performClick();
        // The purpose check ties the payment to this group, in the form group: followed by its id.
        TestBackend.waitFor(() -> server.member.lastPayment(me) != null && server.member.lastPayment(me).purpose.equals("group:" + group));

        MemberApi.Payment order = server.member.lastPayment(me);
        assertEquals("9.90", order.amount);
        // The order alone does not add the user; membership waits for payment.
        assertFalse(server.groups.isMember(group, me));
        server.member.markPaid(order.id);
        square.sendBroadcast(new Intent("com.velrotix.h5.wxapi.WX_PAY_ACTION").putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        Intent[] chat = new Intent[1];
        // Each getNextStartedActivity call takes one recorded intent, so started intents without a
        // data URI are passed over until the chat's intent arrives.
        TestBackend.waitFor(() -> (chat[0] = shadowOf(square).getNextStartedActivity()) != null && chat[0].getData() != null);
        assertEquals(group, chat[0].getData().getQueryParameter("targetId"));
        assertTrue(server.groups.isMember(group, me));
    }
}
