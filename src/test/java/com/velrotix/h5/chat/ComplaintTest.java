package com.velrotix.h5.chat;

import static com.velrotix.h5.chat.ChatFlowTest.otherUser;
import static com.velrotix.h5.chat.ChatFlowTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.velrotix.h5.R;
import com.velrotix.h5.TestBackend;
import com.velrotix.h5.activity.ComplaintActivity;
import com.velrotix.h5.activity.ConversationActivity;
import com.velrotix.h5.rongyun.activity.ChatDetailActivity;
import com.velrotix.h5.rongyun.activity.ChatGroupDetailActivity;
import com.velrotix.h5.server.ReportApi;
import com.velrotix.h5.server.StubServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Complaints about a chat partner and about a group, from the chat settings screens. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Test
    public void complainAboutAUserAndAGroupFromTheirChatSettings() throws Exception {
        StubServer server = TestBackend.start();
        String me = TestBackend.logIn("13990001001");
        String other = otherUser("13990001002");
        // The partner owns the group, and addMember puts the logged-in user in it.
        String group = server.groups.addGroup(other, "二手挖机群", "");
        server.groups.addMember(group, me);

        Activity userSettings = settings(ChatDetailActivity.class, "private", other);
        ReportApi.Report report = complain(server, userSettings, R.id.rb2, "发布虚假信息骗定金");
        // The private complaint must carry the partner's uid, type 2 from button rb2, and one
        // picture stored under an http address.
        assertEquals(other, report.aboutId);
        assertEquals(2, report.type);
        assertEquals(1, report.pics.size());
        assertTrue(report.pics.get(0).startsWith("http"));

        Activity groupSettings = settings(ChatGroupDetailActivity.class, "group", group);
        report = complain(server, groupSettings, R.id.rb5, "群里有人发广告");
        assertEquals(group, report.aboutId);
        assertEquals(5, report.type);
        // fromUid must be the logged-in user.
        assertEquals(me, report.fromUid);
    }

    /** Opens the chat with the target and its settings ("..." at the top right). */
    private static <T extends Activity> T settings(Class<T> type, String kind, String targetId) {
        // kind is the conversation type's path segment, "private" or "group".
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/" + kind + "?targetId=" + targetId));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        TestBackend.click(chat, R.id.mRightImageButton);
        Intent settings = started(chat);
        // The class argument is used both to check which settings screen was started and to build
        // it.
        assertEquals(type.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(type, settings).setup().get();
    }

    /** "投诉" on the settings screen: picks a type, writes the text, adds a picture and submits. */
    private static ReportApi.Report complain(StubServer server, Activity settings, int typeButton, String text) throws Exception {
        TestBackend.click(settings, R.id.tvComplaint);
        Intent intent = started(settings);
        assertEquals(ComplaintActivity.class.getName(), intent.getComponent().getClassName());
        ComplaintActivity form = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
        ((RadioGroup) form.findViewById(R.id.mRadioGroup)).check(typeButton);
        ((EditText) form.findViewById(R.id.etContent)).setText(text);
        // The picker's answer: one picture from the phone.
        File proof = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.jpg");
        // A small file in the app cache is the picked picture; its content is six fixed bytes.
        Files.write(proof.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(proof.getAbsolutePath());
        // onActivityResult is protected on Activity, so it is looked up there and made accessible.
        // The call dispatches to ComplaintActivity's override with the select-image request code
        // and the path list under select_result.
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(form, ComplaintActivity.REQUEST_CODE_SELECT_IMAGE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        TestBackend.click(form, R.id.tvSubmit);
        // The report is looked up only after the form has finished.
        TestBackend.waitFor(form::isFinishing);
        // Reports are matched by their text because both complaints go to the same server. If none
        // matches, get() throws NoSuchElementException and the test fails.
        return server.reports.reports().stream().filter(r -> r.content.equals(text)).findFirst().get();
    }
}
