/*
 * Follows a senior-membership application. The senior screen is opened from the membership screen,
 * and its join button starts the form for a result. The form is filled with company, name and the
 * 采购 position, a licence file is returned from the picker, and submitting stores the application
 * on the stub server with the same file length. The form's result, sent back to the senior screen,
 * shows the application under review with the join block hidden. After the server approves, a
 * fresh senior screen shows the member title.
 */
package com.velrotix.h5.member;

import static com.velrotix.h5.TestBackend.click;
import static com.velrotix.h5.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.JoinSenoirMemberActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.SeniorMemberActivity;
import com.velrotix.h5.server.FactoryApi;
import com.velrotix.h5.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Applying for the senior (clothing) membership: the form with the licence, the pending state, the approval. */
@RunWith(RobolectricTestRunner.class)
public class SeniorMemberTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anApplicationWithTheLicenceWaitsForReviewThenMakesAMember() throws Exception {
        StubServer server = TestBackend.start();
        String uid = TestBackend.logIn("13911000030");

        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        click(member, R.id.rlSenior);
        SeniorMemberActivity senior = Robolectric.buildActivity(SeniorMemberActivity.class, TestBackend.started()).setup().get();
        // The layout shows every block at first: only the reply hides the result block, and the
        // join button does nothing until the reply has come.
        waitFor(() -> senior.findViewById(R.id.llResult).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, senior.findViewById(R.id.llJoin).getVisibility());
        click(senior, R.id.tvJoin);
        // The form is started for a result; the intent is kept so that result can be delivered
        // back to this screen later.
        ShadowActivity.IntentForResult toJoin = shadowOf(senior).getNextStartedActivityForResult();
        JoinSenoirMemberActivity join = Robolectric.buildActivity(JoinSenoirMemberActivity.class, toJoin.intent).setup().get();
        // The form shows the phone number of the logged-in account.
        assertEquals("13911000030", text(join, R.id.tvPhoneNum));

        ((EditText) join.findViewById(R.id.etCompanyName)).setText("杭州锦绣服饰");
        ((EditText) join.findViewById(R.id.etName)).setText("陈明");
        ((RadioButton) join.findViewById(R.id.rb1)).setChecked(true); // 采购
        // Granted before the upload tap, whose started picker is read right after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(join, R.id.llUploadLogo);
        ShadowActivity.IntentForResult toPicker = shadowOf(join).getNextStartedActivityForResult();
        File licence = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
        // Only the file's length matters here: it is compared with the stored upload below.
        Files.write(licence.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        ArrayList<String> picked = new ArrayList<>(List.of(licence.getAbsolutePath()));
        // Delivers the picked path as the picker's result, as a string list under select_result.
        shadowOf(join).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        click(join, R.id.tvSure);
        // Submitting finishes the form once the application is sent.
        waitFor(join::isFinishing);

        FactoryApi.Application sent = server.factories.applicationOf(uid);
        assertEquals("杭州锦绣服饰", sent.company);
        assertEquals("陈明", sent.name);
        assertEquals("采购", sent.position);
        assertEquals(licence.length(), server.publish().file(sent.pic).length);

        // Robolectric does not route the result by itself, so the form's result code is handed to
        // the senior screen, which is then expected to show the review state.
        shadowOf(senior).receiveResult(toJoin.intent, shadowOf(join).getResultCode(), null);
        waitFor(() -> text(senior, R.id.tvTitle).equals("审核中"));
        assertEquals(View.GONE, senior.findViewById(R.id.llJoin).getVisibility());

        server.factories.review(uid, true, "");
        // A new screen, so the approved state is checked on a fresh load.
        SeniorMemberActivity again = Robolectric.buildActivity(SeniorMemberActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tvTitle).equals("您已是辅料圈服装会员"));
    }
}
