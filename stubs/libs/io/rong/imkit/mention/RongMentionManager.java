// Stand-in for RongCloud IMKit (not served by the registry): "@" mentions in a group's input.
package io.rong.imkit.mention;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

/**
 * Watches the input of the group conversation on screen: a typed "@" asks the app's listener
 * whom to mention, {@link #mentionMember} writes the name in, and on sending the members still
 * named in the text become the message's {@link MentionedInfo}.
 */
public class RongMentionManager {

    private static final RongMentionManager instance = new RongMentionManager();
    private final List<UserInfo> mentioned = new ArrayList<>();
    private IMentionedInputListener listener;
    private EditText input;

    public static RongMentionManager getInstance() {
        return instance;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        this.listener = listener;
    }

    /** Called by the input of a group conversation when it is shown. */
    public void createInstance(final Conversation.ConversationType type, final String targetId, EditText editText) {
        input = editText;
        mentioned.clear();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0 && s.charAt(start + count - 1) == '@' && listener != null) {
                    listener.onMentionedInput(type, targetId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void destroyInstance() {
        input = null;
        mentioned.clear();
    }

    /** Writes "@name " at the cursor (after an "@" just typed, only the name) and remembers the member. */
    public void mentionMember(UserInfo user) {
        if (input == null) {
            return;
        }
        int cursor = Math.max(input.getSelectionStart(), 0);
        boolean typedAt = cursor > 0 && input.getText().charAt(cursor - 1) == '@';
        input.getText().insert(cursor, (typedAt ? "" : "@") + user.getName() + " ");
        mentioned.add(user);
    }

    /** The members still named in the input, or null for none; the list starts afresh. */
    public MentionedInfo onSendButtonClick() {
        List<String> ids = new ArrayList<>();
        for (UserInfo user : mentioned) {
            if (input != null && input.getText().toString().contains("@" + user.getName())
                    && !ids.contains(user.getUserId())) {
                ids.add(user.getUserId());
            }
        }
        mentioned.clear();
        return ids.isEmpty() ? null : new MentionedInfo();
    }
}
