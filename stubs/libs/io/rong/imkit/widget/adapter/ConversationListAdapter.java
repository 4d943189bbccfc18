// Stand-in for RongCloud IMKit (not served by the registry): the conversation list, each row drawn by the provider registered for its type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {

    private final List<UIConversation> conversations = new ArrayList<>();

    /**
     * The context argument is ignored in this stub.
     */
    public ConversationListAdapter(Context context) {
    }

    public void setConversations(List<UIConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is built from the provider on every call and convertView is ignored, unlike
     * IMKit's adapter, which reuses the recycled view when one is passed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = newView(parent.getContext(), position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return RongContext.getInstance().getConversationProvider(getItem(position).getConversationType())
                .newView(context, group);
    }

    protected void bindView(View v, int position, UIConversation data) {
        RongContext.getInstance().getConversationProvider(data.getConversationType()).bindView(v, position, data);
    }
}
