// Stand-in for RongCloud IMKit (not served by the registry): the kit's context and its registered providers.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/** Made by {@link RongIM#init}; null before. */
public class RongContext extends ContextWrapper {

    private static RongContext instance;
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> messageProviders = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider<UIConversation>> conversationProviders =
            new HashMap<>();
    private final IContainerItemProvider.MessageProvider unknownProvider = new UnknownMessageItemProvider();
    private final IContainerItemProvider.ConversationProvider<UIConversation> defaultConversationProvider =
            new PrivateConversationProvider();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context);
    }

    public static RongContext getInstance() {
        return instance;
    }

    /** A resource of the app (the kit's layouts and drawables live among its resources) by name. */
    public static int resId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        messageProviders.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider registered for that content class, else one saying it can't be shown. */
    public IContainerItemProvider.MessageProvider getMessageProvider(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = messageProviders.get(type);
        return provider == null ? unknownProvider : provider;
    }

    void registerConversationTemplate(IContainerItemProvider.ConversationProvider<UIConversation> provider) {
        conversationProviders.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(),
                provider);
    }

    /** The provider registered for that type, else the plain one. */
    public IContainerItemProvider.ConversationProvider<UIConversation> getConversationProvider(
            Conversation.ConversationType type) {
        IContainerItemProvider.ConversationProvider<UIConversation> provider = conversationProviders.get(type.getName());
        return provider == null ? defaultConversationProvider : provider;
    }
}
