/*
 * Tells the chat extension which input plugins to offer for each conversation type. Every
 * lifecycle and message callback is empty, so the module keeps no state and only getPluginModules
 * shapes the plugin panel.
 */
package com.velrotix.h5.i.c.plugin;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatExtensionModule implements IExtensionModule {

    @Override
    public void onInit(String appKey) {

    }

    @Override
    public void onConnect(String token) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {

    }

    @Override
    public void onDetachedFromExtension() {

    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Private chats get the shop card plugin, group chats an empty list. Every other
        // conversation type gets null.
        List<IPluginModule> pluginModules = null;
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            // A fresh list is built on every call, so no list is shared between conversations.
            pluginModules = new ArrayList<>();
            if (conversationType == Conversation.ConversationType.PRIVATE) pluginModules.add(new ShopCardPlugin());
        }
        return pluginModules;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // This module adds no emoticon tabs of its own.
        return null;
    }
}
