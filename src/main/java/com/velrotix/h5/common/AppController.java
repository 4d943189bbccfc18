/*
 * The Application subclass that starts the IM kit once per process. onCreate first publishes the
 * instance and builds the request presenter, then runs initRongIM. initRongIM registers the app's
 * message types and their templates, replaces the default extension module and installs a user
 * info provider. When the kit asks for an unknown user, the provider returns nothing at once and
 * starts a server request. loadUserInfo then fills the kit's cache with the user's alias or name
 * and portrait.
 */
package com.velrotix.h5.common;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.i.c.message.CollectionMessageProvider;
import com.velrotix.h5.i.c.message.DemandMessageProvider;
import com.velrotix.h5.i.c.message.FriendAddMessageProvider;
import com.velrotix.h5.i.c.message.GroupApplyConversationProvider;
import com.velrotix.h5.i.c.message.GroupSystemMessageProvider;
import com.velrotix.h5.i.c.message.OrderOperateMessageProvider;
import com.velrotix.h5.i.c.message.PaymentMessageProvider;
import com.velrotix.h5.i.c.message.PokeMessageProvider;
import com.velrotix.h5.i.c.message.PrivateChatWarmMessageProvider;
import com.velrotix.h5.i.c.message.SendCollectionProvider;
import com.velrotix.h5.i.c.message.SendGoodsLocalProvider;
import com.velrotix.h5.i.c.message.SendGoodsProvider;
import com.velrotix.h5.i.c.message.SendShopProvider;
import com.velrotix.h5.i.c.message.SystemMessageProvider;
import com.velrotix.h5.i.c.plugin.ChatExtensionModule;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.im.message.CollectionMessage;
import com.velrotix.h5.rongyun.im.message.DemandMessage;
import com.velrotix.h5.rongyun.im.message.FriendAddMessage;
import com.velrotix.h5.rongyun.im.message.GroupApplyMessage;
import com.velrotix.h5.rongyun.im.message.GroupSystemMessage;
import com.velrotix.h5.rongyun.im.message.OrderOperateMessage;
import com.velrotix.h5.rongyun.im.message.PaymentMessage;
import com.velrotix.h5.rongyun.im.message.PokeMessage;
import com.velrotix.h5.rongyun.im.message.PrivateChatWarmMessage;
import com.velrotix.h5.rongyun.im.message.SendGoodsLocalMessage;
import com.velrotix.h5.rongyun.im.message.SendGoodsMessage;
import com.velrotix.h5.rongyun.im.message.SendsCollectionMessage;
import com.velrotix.h5.rongyun.im.message.SendsShopsMessage;
import com.velrotix.h5.rongyun.im.message.SystemMessage;
import com.velrotix.h5.utils.SpUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;
import rx.Observable;

/**
 * The application; getInstance gives it to code that has no Context of its own. It sets up the
 * IM kit: the app's message types, their providers, the chat extension and the user info
 * source.
 */
public class AppController extends Application {

    private static final String RONG_APP_KEY = "YOUR_RONG_APP_KEY";

    /**
     * Set in onCreate; getInstance returns null until the application has been created.
     */
    private static AppController instance;

    private RequestPresenter presenter;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initRongIM and everything else, so code reached during setup can already
        // get the instance.
        instance = this;
        // Must exist before initRongIM, because the user info provider registered there calls
        // loadUserInfo, which uses this presenter.
        presenter = new RequestPresenter(this);

        initRongIM();
    }

    /**
     * 初始化融云：自定义消息、消息模板、扩展模块、用户信息提供者
     */
    private void initRongIM() {
        // The kit is initialised first; the registrations below act on it.
        RongIM.init(this, RONG_APP_KEY);

        // Each custom message class is registered so the kit can build messages of that type when
        // they arrive.
        RongIM.registerMessageType(CollectionMessage.class);
        RongIM.registerMessageType(DemandMessage.class);
        RongIM.registerMessageType(FriendAddMessage.class);
        RongIM.registerMessageType(GroupApplyMessage.class);
        RongIM.registerMessageType(GroupSystemMessage.class);
        RongIM.registerMessageType(OrderOperateMessage.class);
        RongIM.registerMessageType(PaymentMessage.class);
        RongIM.registerMessageType(PokeMessage.class);
        RongIM.registerMessageType(PrivateChatWarmMessage.class);
        RongIM.registerMessageType(SendsCollectionMessage.class);
        RongIM.registerMessageType(SendGoodsLocalMessage.class);
        RongIM.registerMessageType(SendGoodsMessage.class);
        RongIM.registerMessageType(SendsShopsMessage.class);
        RongIM.registerMessageType(SystemMessage.class);

        // Each provider decides how its message type is drawn inside a chat.
        RongIM.registerMessageTemplate(new CollectionMessageProvider());
        RongIM.registerMessageTemplate(new DemandMessageProvider());
        RongIM.registerMessageTemplate(new FriendAddMessageProvider());
        RongIM.registerMessageTemplate(new GroupSystemMessageProvider());
        RongIM.registerMessageTemplate(new OrderOperateMessageProvider());
        RongIM.registerMessageTemplate(new PaymentMessageProvider());
        RongIM.registerMessageTemplate(new PokeMessageProvider());
        RongIM.registerMessageTemplate(new PrivateChatWarmMessageProvider());
        RongIM.registerMessageTemplate(new SendCollectionProvider());
        RongIM.registerMessageTemplate(new SendGoodsLocalProvider());
        RongIM.registerMessageTemplate(new SendGoodsProvider());
        RongIM.registerMessageTemplate(new SendShopProvider());
        RongIM.registerMessageTemplate(new SystemMessageProvider());
        // A conversation template draws a conversation's row in the conversation list, not a
        // message.
        RongIM.getInstance().registerConversationTemplate(new GroupApplyConversationProvider());

        // The chat's plugins are added by ConversationFragmentImpl itself, so the default module
        // gives way to the app's own.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            // Only the default module is unregistered; any other module already registered stays.
            if (module instanceof DefaultExtensionModule) {
                RongExtensionManager.getInstance().unregisterExtensionModule(module);
            }
        }
        // Registered after the loop, so the loop cannot remove it.
        RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());

        // Returning null tells the kit no info is ready yet. The request started here later fills
        // the cache through refreshUserInfoCache. The true argument asks the kit to keep the info
        // it gets in its cache.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                loadUserInfo(userId);
                return null;
            }
        }, true);
    }

    /**
     * 获取聊天对象的昵称、头像，刷新融云的用户信息缓存（备注优先）
     */
    private void loadUserInfo(final String targetId) {
        // The current user's id comes from the "stone" preferences, and is "1" when none is
        // stored.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<RYUserInfo>() {
            @Override
            public Observable<RYUserInfo> createObservable() {
                return ApiClient.getInstance().getService(AppController.this).getChatUserInfo(userId, targetId);
            }

            @Override
            public void onNext(RYUserInfo info) {
                // Only a code of 200 with non-null data updates the cache; any other answer is
                // ignored.
                if (info.code == 200 && info.data != null) {
                    // The alias wins when it is non-empty. An alias of "" with a name set shows
                    // the name.
                    String name = TextUtils.isEmpty(info.data.alias) ? info.data.name : info.data.alias;
                    // A missing portrait URL stays null instead of being parsed.
                    Uri portrait = info.data.portraitUri == null ? null : Uri.parse(info.data.portraitUri);
                    // The entry is keyed by targetId, the user the kit asked about, not by the
                    // current user.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, name, portrait));
                }
            }

            // Errors are dropped, and the cache is left unchanged.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        }));
    }
}
