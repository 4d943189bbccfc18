// Stand-in for RongCloud IMKit (not served by the registry): the conversation screen's input bar and plugin board.
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * Laid out in rc_fr_conversation: the text input (rc_edit_text) or, after the voice toggle
 * (rc_voice_toggle), the hold-to-talk button (rc_audio_input_toggle; the stand-in records
 * nothing), the plugin toggle (rc_plugin_toggle), the send button (rc_send_toggle) and the plugin
 * board (rc_plugin_board). The plugins come from the registered extension modules and
 * {@link #addPlugin}; a tap calls the plugin's onClick. Send and plugin taps go to the
 * {@link ConversationFragment} given by {@link #setFragment}.
 */
public class RongExtension extends LinearLayout {

    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private EditText editText;
    private View audioInput;
    private LinearLayout pluginBoard;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = find("rc_edit_text");
        audioInput = find("rc_audio_input_toggle");
        pluginBoard = find("rc_plugin_board");
        find("rc_voice_toggle").setOnClickListener(v -> {
            boolean voice = audioInput.getVisibility() != VISIBLE;
            audioInput.setVisibility(voice ? VISIBLE : GONE);
            editText.setVisibility(voice ? GONE : VISIBLE);
            if (voice) {
                collapseExtension();
            }
        });
        find("rc_plugin_toggle").setOnClickListener(v -> {
            if (fragment instanceof ConversationFragment) {
                ((ConversationFragment) fragment).onPluginToggleClick(v, pluginBoard);
            }
            if (isExtensionExpanded()) {
                collapseExtension();
            } else {
                hideSoftInput();
                pluginBoard.setVisibility(VISIBLE);
            }
        });
        find("rc_send_toggle").setOnClickListener(v -> {
            if (fragment instanceof ConversationFragment) {
                ((ConversationFragment) fragment).onSendToggleClick(v, editText.getText().toString());
            }
            editText.setText("");
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Called by the conversation screen: the plugins for this type, and "@" mentions in groups. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) {
                plugins.addAll(list);
            }
            module.onAttachedToExtension(this);
        }
        refreshBoard();
        if (type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION) {
            RongMentionManager.getInstance().createInstance(type, targetId, editText);
        }
    }

    /** Called when the conversation screen goes. */
    public void onDestroy() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
        RongMentionManager.getInstance().destroyInstance();
    }

    public void addPlugin(IPluginModule plugin) {
        plugins.add(plugin);
        refreshBoard();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isExtensionExpanded() {
        return pluginBoard.getVisibility() == VISIBLE;
    }

    /** Closes the plugin board and the keyboard. */
    public void collapseExtension() {
        pluginBoard.setVisibility(GONE);
        hideSoftInput();
    }

    public void showSoftInput() {
        editText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    /** Burn-after-reading input; the stand-in has no way to switch it on. */
    public boolean isFireStatus() {
        return false;
    }

    private void hideSoftInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void refreshBoard() {
        pluginBoard.removeAllViews();
        for (final IPluginModule plugin : plugins) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(plugin.obtainTitle(getContext()));
            item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            item.setOnClickListener(v -> plugin.onClick(fragment, this));
            pluginBoard.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        return (T) findViewById(RongContext.resId(getContext(), "id", name));
    }
}
