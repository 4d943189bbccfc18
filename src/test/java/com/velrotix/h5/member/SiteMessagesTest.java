/*
 * Checks that a comment reaches the post's author. One user posts, and a second user with a set
 * display name comments from the post's detail popup. After switching back to the author, the Me
 * tab's message entry opens a list whose first row shows the commenter's name, the comment and the
 * post text. Tapping the post block in that row starts the detail screen again with the post's id.
 */
package com.velrotix.h5.member;

import static com.velrotix.h5.TestBackend.click;
import static com.velrotix.h5.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.MainActivity;
import com.velrotix.h5.activity.MessageActivity;
import com.velrotix.h5.server.PostApi;
import com.velrotix.h5.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre (站内信 on the Me tab): a comment left on my post reaches my received messages. */
@RunWith(RobolectricTestRunner.class)
public class SiteMessagesTest {

    /** Lays the list out and tells whether one of its rows shows the text within view id. */
    private static boolean shows(RecyclerView list, int id, String text) {
        // The fixed 8000-pixel height lets every row become a child, as only children are
        // searched; rows match by contains, not by equality.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // A row whose view at id is missing or is not a TextView is passed over.
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        }
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommentOnMyPostShowsInReceivedMessagesAndOpensThePost() {
        StubServer server = TestBackend.start();
        String poster = TestBackend.logIn("13911000020");
        PostApi.Post post = server.posts().addPost(poster, 1, 101, "现货涤纶拉链5000条");

        String commenter = TestBackend.logIn("13911000021");
        // Holds the store's monitor while renaming the commenter, keeping this direct change from
        // interleaving with other code that locks the same store.
        synchronized (server.store()) {
            server.store().user(commenter).name = "华东辅料行";
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
                .putExtra("id", post.id).putExtra("type", 1);
        // The window focus change comes before the popup is read, and the latest popup is taken as
        // the comment box.
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, open).setup().windowFocusChanged(true).get();
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) box.getContentView().findViewById(R.id.etCommentContent)).setText("能做黑色的吗");
        box.getContentView().findViewById(R.id.tvSend).performClick();
        RecyclerView detail = (RecyclerView) goods.findViewById(R.id.mRecyclerView);
        waitFor(() -> shows(detail, R.id.tvContent, "能做黑色的吗")); // stored, and the detail reloaded

        // Logging in as the first number again makes the poster the current user, whose messages
        // are listed.
        TestBackend.logIn("13911000020");
        MainActivity me = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", MainActivity.TAB_MYSELF)).setup().get();
        click(me, R.id.tvMessage);
        Intent started = TestBackend.started();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.mRecyclerView);
        waitFor(() -> shows(list, R.id.tvContent, "能做黑色的吗"));
        // The assertions below expect the comment in the first row.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("华东辅料行", text(row, R.id.tvCompanyName));
        assertEquals("能做黑色的吗", text(row, R.id.tvContent));
        assertEquals("现货涤纶拉链5000条", text(row, R.id.tvReleaseContent));

        // Tapping the row's post block starts the detail screen with the post's id as a string
        // extra.
        row.findViewById(R.id.llRelease).performClick();
        Intent opened = TestBackend.started();
        assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.id, opened.getStringExtra("id"));
    }
}
