/*
 * Shows a chat screen whose target id, title and conversation type come from the data URI of the
 * launching intent. onCreate reads that URI, wires the header buttons and branches on the type:
 * private chats load the peer's profile and a horizontal strip of orders between the two users,
 * while other types hide both and load group info. handleIntent then either attaches the chat
 * fragment at once or first connects to the chat service behind a loading dialog, and connectRong
 * attaches the fragment on both success and error. A typing listener posts to handler to swap the
 * title, and onDestroy removes the locally inserted goods message, the typing listener and the
 * EventBus registration.
 */
package com.velrotix.h5.activity;

import android.annotation.TargetApi;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.fragment.ConversationFragmentImpl;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.GoodsMessageInfo;
import com.velrotix.h5.model.GroupChatInfo;
import com.velrotix.h5.model.OrderListInfo;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.activity.ChatDetailActivity;
import com.velrotix.h5.rongyun.activity.ChatGroupDetailActivity;
import com.velrotix.h5.rongyun.activity.GroupMemberActivity;
import com.velrotix.h5.rongyun.im.message.SendGoodsLocalMessage;
import com.velrotix.h5.utils.LogUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.KeyboardHeightFixer;
import com.velrotix.h5.widget.TipDialog;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 融云会话界面  Activity
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 对方正在输入
     */
    public static final int MSG_TYPING = 1;
    /**
     * 对方正在说话
     */
    public static final int MSG_SPEAKING = 2;
    /**
     * 恢复原来的标题
     */
    public static final int MSG_RELOAD = 0;

    /**
     * The bound view fields are filled by ConversationActivity$$ViewBinder during ButterKnife.bind
     * in onCreate, so they are null before that call.
     */
    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.tvBack)
    TextView tvBack;

    @Bind(R.id.mRightImageButton)
    ImageButton mRightImageButton;

    @Bind(R.id.tvAddFriends)
    TextView tvAddFriends;
    /**
     * Taken from the URI's title query parameter. The value "infobean" triggers the goods-card
     * insert in onCreate, and the literal text "null" makes loadPrivateTitle look the name up in
     * the user-info cache.
     */
    private String title;
    private String speakingText;

    private String TAG = ConversationActivity.class.getSimpleName();

    @Bind(R.id.mOrderRecyclerView)
    RecyclerView mOrderRecyclerView;

    @Bind(R.id.llAddFriend)
    RelativeLayout llAddFriend;
    private String typingText;
    /**
     * Set to true in handleIntent when the URI's isFromPush parameter is "true".
     */
    private boolean fromPush = false;
    /**
     * Created in onCreate on the main thread. It turns the MSG_TYPING, MSG_SPEAKING and MSG_RELOAD
     * codes posted by the typing listener into title changes.
     */
    private Handler handler;
    /**
     * Id of the peer user or group, from the targetId query parameter. onHeaderClick can overwrite
     * it with the value in the fragment's URI.
     */
    private String targetId;
    private TipDialog loadingDialog;
    private SharedPreferences preferences;
    /**
     * Parsed from the URI's last path segment. It stays null when the intent has no data, and in
     * that case none of the listeners that read it are installed.
     */
    private Conversation.ConversationType conversationType;
    private RelativeLayout announceLayout;
    private TextView announceMessage;
    private ImageView announceArrow;
    /**
     * Created by addConversationFragment. setupAnnouncement attaches its listener only if the
     * fragment already exists at that point.
     */
    private ConversationFragmentImpl conversationFragment;
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * This same list object is given to OrderAdapter, so loadOrders clears and refills it in place
     * and then notifies the adapter, rather than swapping in a new list.
     */
    private List<OrderListInfo.DataBean.ListBean> orders = new ArrayList<>();
    private BaseQuickAdapter orderAdapter;
    /**
     * The goods card inserted locally in onCreate. onDestroy deletes it so it does not stay in the
     * stored conversation history.
     */
    private Message lastMessage = null;

    /**
     * The layout must contain rootView, rong_content, the announcement views and every id bound
     * above, because onCreate looks them all up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.conversation;
    }

    /**
     * Left empty: the clicks on this screen are handled by listeners set in onCreate.
     */
    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one used when opening the group detail screen. If that screen
        // returns RESULT_OK, this chat closes as well.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Any view that has this activity as its click listener is sent to onHeaderClick.
     */
    @Override
    public void onClick(View v) {
        onHeaderClick();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any use of the bound fields, such as mRightImageButton and
        // tvAddFriends below.
        ButterKnife.bind(this);
        typingText = this.getString(R.string.the_other_side_is_typing);
        speakingText = this.getString(R.string.the_other_side_is__speaking);
        KeyboardHeightFixer.attach(findViewById(R.id.rootView));
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        loadingDialog = new TipDialog(this);
        announceLayout = (RelativeLayout) findViewById(R.id.ll_annouce);
        announceArrow = (ImageView) findViewById(R.id.iv_announce_arrow);
        // The announcement bar starts hidden. Only the listener set in setupAnnouncement makes it
        // visible.
        announceLayout.setVisibility(View.GONE);
        announceMessage = (TextView) findViewById(R.id.tv_announce_msg);
        Intent intent = getIntent();
        // All of the remaining setup depends on the data URI. Without a URI, the screen has its
        // views but no click handlers, no title logic and no chat fragment.
        if (intent != null && intent.getData() != null) {
            targetId = intent.getData().getQueryParameter("targetId");
            title = intent.getData().getQueryParameter("title");
            // A title of "infobean" means a goods card was saved as JSON under "stone"/"infobean".
            // The card is parsed into GoodsMessageInfo and inserted locally as an already-sent
            // outgoing message in the private conversation with targetId.
            if ("infobean".equals(title)) {
                String infoBeanJson = SpUtils.getInstance(this, "stone").getString("infobean");
                GoodsMessageInfo infoBean = new Gson().fromJson(infoBeanJson, GoodsMessageInfo.class);
                Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
                String target = targetId;
                Message.SentStatus sentStatus = Message.SentStatus.SENT;
                // At most three images are passed: a card with five images keeps indices 0 to 2,
                // and a card with three or fewer keeps all of them. typeID goes through
                // Integer.valueOf, which throws NumberFormatException if the text is not numeric.
                SendGoodsLocalMessage messageContent = SendGoodsLocalMessage.obtain(infoBean.content, infoBean.infoID,
                        infoBean.img.size() > 3 ? infoBean.img.subList(0, 3) : infoBean.img, Integer.valueOf(infoBean.typeID), infoBean.isMedia);
                long sentTime = System.currentTimeMillis();
                // The inserted message is kept for deletion in onDestroy. If the insert fails,
                // nothing is stored and nothing is deleted later.
                RongIMClient.getInstance().insertOutgoingMessage(type, target, sentStatus, messageContent, sentTime, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        lastMessage = message;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
            // A private chat opens the user detail screen. Every other type opens the group detail
            // screen for a result with code 10, so onActivityResult can close this chat when that
            // screen returns RESULT_OK.
            mRightImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        Intent intent = new Intent(ConversationActivity.this, ChatDetailActivity.class);
                        intent.putExtra("target_id", targetId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ConversationActivity.this, ChatGroupDetailActivity.class);
                        intent.putExtra("target_id", targetId);
                        startActivityForResult(intent, 10);
                    }
                }
            });

            tvAddFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the stored user id, or "1" if none is stored. The server's msg is shown
                    // as a toast, and failures go to showErrorToast.
                    String userId = SpUtils.getInstance(ConversationActivity.this, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(ConversationActivity.this).addFriend(userId, targetId);

                        }

                        @Override
                        public void onNext(BackView backView) {
                            ToastUtils.showShort(ConversationActivity.this, backView.msg);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorToast(ConversationActivity.this, e);
                        }
                    }));
                }
            });
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // For example, a URI ending in /conversation/private becomes PRIVATE. valueOf throws
            // IllegalArgumentException if the segment is not the name of a ConversationType.
            conversationType = Conversation.ConversationType.valueOf(intent.getData()
                    .getLastPathSegment().toUpperCase(Locale.US));

            // The order strip, the add-friend bar and the EventBus registration exist only for
            // private chats. Other types hide the strip and the bar and load group info.
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mOrderRecyclerView.setLayoutManager(layoutManager);
                orderAdapter = new OrderAdapter();
                mOrderRecyclerView.setAdapter(orderAdapter);
                orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        // If the peer is the order's seller, the current user is the buyer;
                        // otherwise the current user is the seller. An order of type 0 opens
                        // OrderDetailActivity, and any other type opens
                        // PaymentOrderDetailActivity.
                        if (targetId.equals(orders.get(i).seller_uid)) {
                            //作为买家身份进入
                            if (orders.get(i).type == 0) {
                                //普通订单详情
                                Intent intent = new Intent(ConversationActivity.this, OrderDetailActivity.class);
                                intent.putExtra("identity", "buyer");
                                intent.putExtra("orderId", orders.get(i).id);
                                startActivity(intent);
                            } else {
                                //托管订单详情
                                Intent intent = new Intent(ConversationActivity.this, PaymentOrderDetailActivity.class);
                                intent.putExtra("identity", "buyer");
                                intent.putExtra("orderId", orders.get(i).id);
                                startActivity(intent);
                            }
                        } else {
                            //作为卖家进入
                            if (orders.get(i).type == 0) {
                                //普通订单详情
                                Intent intent = new Intent(ConversationActivity.this, OrderDetailActivity.class);
                                intent.putExtra("identity", "seller");
                                intent.putExtra("orderId", orders.get(i).id);
                                startActivity(intent);
                            } else {
                                //托管订单详情
                                Intent intent = new Intent(ConversationActivity.this, PaymentOrderDetailActivity.class);
                                intent.putExtra("identity", "seller");
                                intent.putExtra("orderId", orders.get(i).id);
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Registering lets a posted "refresh_order" event reload the strip through
                // onEvent. onDestroy undoes the registration.
                EventBus.getDefault().register(this);
                loadUserInfo();
                loadOrders();
            } else {
                mOrderRecyclerView.setVisibility(View.GONE);
                llAddFriend.setVisibility(View.GONE);
                loadGroupInfo();
            }


            // Picks the title source by conversation type. MSG_RELOAD calls this again to restore
            // the title after typing stops.
            updateTitle(conversationType, targetId);
            // Decides whether the chat fragment is attached now or after a connection attempt.
            handleIntent(intent);
            // Only customer-service chats install the announcement bar listener.
            if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                setupAnnouncement();
            }
            // Each message code maps to one title. MSG_RELOAD recomputes the title through
            // updateTitle, and the other two show fixed strings. Every code is reported as
            // handled.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case MSG_RELOAD:
                            updateTitle(conversationType, targetId);
                            break;
                        case MSG_TYPING:
                            setTitle(typingText);
                            break;
                        case MSG_SPEAKING:
                            setTitle(speakingText);
                            break;
                    }
                    return true;
                }
            });
            // The listener is registered globally on RongIMClient, so onDestroy clears it. Events
            // for any other conversation type or target id are ignored.
            RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
                @Override
                public void onTypingStatusChanged(Conversation.ConversationType conversationType, String targetId, Collection<TypingStatus> typingStatusSet) {
                    //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                    if (conversationType.equals(ConversationActivity.this.conversationType) && targetId.equals(ConversationActivity.this.targetId)) {
                        // When at least one user is typing, only the first status is checked. If
                        // its content type equals TextMessage's tag the handler gets MSG_TYPING,
                        // if it equals VoiceMessage's tag it gets MSG_SPEAKING, and any other type
                        // leaves the title unchanged.
                        int count = typingStatusSet.size();
                        //count表示当前会话中正在输入的用户数量，
                        // 如果大于0，就显示"对方正在输入"，
                        // 如果等于0，就显示原来标题
                        if (count > 0) {
                            Iterator iterator = typingStatusSet.iterator();
                            TypingStatus status = (TypingStatus) iterator.next();
                            //获取当前正在输入的消息类型，根据不同的消息类型弹出提示
                            String objectName = status.getTypingContentType();
                            MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                            MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                            //匹配对方正在输入的是文本消息类型还是语音消息类型
                            if (objectName.equals(textTag.value())) { // 显示 "对方正在输入..."
                                handler.sendEmptyMessage(MSG_TYPING);
                            } else if (objectName.equals(voiceTag.value())) { // 显示 "对方正在讲话"
                                handler.sendEmptyMessage(MSG_SPEAKING);
                            }
                        } else {
                            //当前会话没有用户正在输入，标题栏仍显示原来标题
                            handler.sendEmptyMessage(MSG_RELOAD);
                        }
                    }
                }
            });

            // Observed with this activity as the lifecycle owner. Each group-member event
            // delivered while the activity is active opens GroupMemberActivity for targetId with
            // from set to 1.
            ConversationManager.getInstance().getGroupMemberEvent().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    Intent intent = new Intent(ConversationActivity.this, GroupMemberActivity.class);
                    intent.putExtra("target_id", targetId);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // lastMessage is non-null only after a successful local insert. Both outcomes of the
        // delete are ignored.
        if (lastMessage != null) {
            RongIM.getInstance().deleteMessages(new int[]{lastMessage.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
        }
        // Only private chats register with EventBus, so registration is checked before
        // unregistering.
        RongIMClient.setTypingStatusListener(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so this method never reports a key as consumed, even after
        // finishing on back.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            finish();
        }
        return false;
    }

    /**
     * The chat token LoginActivity stored ("stone"/"ryToken"); exactly "default" sends the user to
     * LoginActivity. Any other value, including the "" returned when nothing is stored, is passed
     * to connectRong.
     */
    private void connectOrLogin() {
        String loginToken = SpUtils.getInstance(this, "stone").getString("ryToken");
        if (loginToken.equals("default")) {
            LogUtils.log("ConversationActivity push", "push2");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            LogUtils.log("ConversationActivity push", "push3");
            connectRong(loginToken);
        }
    }

    /**
     * Public service types open their profile page. Other types read targetId back from the first
     * fragment's URI, which requires fragment index 0 to be a UriFragment, or the cast throws. An
     * empty id shows a toast saying the discussion group was not created.
     */
    private void onHeaderClick() {
        if (conversationType == Conversation.ConversationType.PUBLIC_SERVICE
                || conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            RongIM.getInstance().startPublicServiceProfile(this, conversationType, targetId);
        } else {
            Uri uri = ((UriFragment) this.getSupportFragmentManager()
                    .getFragments().get(0)).getUri();
            targetId = uri.getQueryParameter("targetId");
            if (TextUtils.isEmpty(targetId)) {
                ToastUtils.showShort(this, getString(R.string.discussion_group_not_created));
            }
        }
    }


    private void connectRong(String token) {
        // Both success and error dismiss the dialog and attach the fragment, so the chat view
        // appears even when the connection fails. The database-open callback is ignored.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Log.i(TAG, "---onSuccess--" + userId);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                addConversationFragment(conversationType, targetId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                LogUtils.log(TAG, "---onError--" + errorCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                addConversationFragment(conversationType, targetId);
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }

    private void loadUserInfo() {
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // Fetches the peer's profile. A friend flag of 0 shows the add-friend bar, and any other
        // value hides it.
        presenter.addSubscription(presenter.subscribe(new RequestCallback<RYUserInfo>() {
            @Override
            public Observable<RYUserInfo> createObservable() {
                return ApiClient.getInstance().getService(ConversationActivity.this).getChatUserInfo(userId, targetId);

            }

            @Override
            public void onNext(RYUserInfo ryUserInfo) {
                if (ryUserInfo.data.is_friend == 0) {
                    llAddFriend.setVisibility(View.VISIBLE);
                } else {
                    llAddFriend.setVisibility(View.GONE);
                }

                // The alias wins over the name when it is non-empty: an empty alias with name
                // "Ann" shows "Ann". The same name and the portrait URI go to
                // ConversationManager.refreshUserInfo. Request errors are ignored.
                tvTitle.setText(TextUtils.isEmpty(ryUserInfo.data.alias) ? ryUserInfo.data.name :
                        ryUserInfo.data.alias);
                ConversationManager.getInstance().refreshUserInfo(ryUserInfo.data.id, TextUtils.isEmpty(ryUserInfo.data.alias)
                        ? ryUserInfo.data.name : ryUserInfo.data.alias, Uri.parse(ryUserInfo.data.portraitUri));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    private void loadGroupInfo() {
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<GroupChatInfo>() {
            @Override
            public Observable<GroupChatInfo> createObservable() {
                return ApiClient.getInstance().getService(ConversationActivity.this).getGroupInfo(userId, targetId);

            }

            @Override
            public void onNext(GroupChatInfo groupChatInfo) {

                // A group named "Team" with num 5 shows "Team（5）", using full-width parentheses.
                // The name and avatar are also passed to ConversationManager.refreshGroupInfo, and
                // errors are ignored.
                tvTitle.setText(groupChatInfo.data.info.name + "（" + groupChatInfo.data.info.num + "）");
                ConversationManager.getInstance().refreshGroupInfo(groupChatInfo.data.info.id, groupChatInfo.data.info.name, Uri.parse(groupChatInfo.data.info.avatar));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Requests the order list for the stored user id and targetId, with "-1" passed as the third
     * argument. This runs at start-up and on every "refresh_order" event.
     */
    private void loadOrders() {
        LogUtils.log("dev", "a");
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<OrderListInfo>() {
            @Override
            public Observable<OrderListInfo> createObservable() {
                return ApiClient.getInstance().getService(ConversationActivity.this).getAssureListByUser(userId, targetId, "-1");

            }

            @Override
            public void onNext(OrderListInfo orderListInfo) {
                // The shared list is cleared first. A reply with a null or empty list hides the
                // strip; otherwise the list is refilled and the adapter notified.
                // orderListInfo.data is read without a null check.
                orderAdapter.loadMoreComplete();
                orders.clear();
                List<OrderListInfo.DataBean.ListBean> list = orderListInfo.data.list;
                if (list == null || list.size() == 0) {
                    mOrderRecyclerView.setVisibility(View.GONE);
                } else {
                    mOrderRecyclerView.setVisibility(View.VISIBLE);
                    orders.addAll(orderListInfo.data.list);
                    orderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Does nothing if no fragment exists yet. Otherwise, each announcement shows the bar with its
     * title, and it becomes clickable with an arrow only when a URL is given.
     */
    private void setupAnnouncement() {
        if (conversationFragment != null) {
            conversationFragment.setAnnounceListener(new ConversationFragmentImpl.AnnounceListener() {
                @Override
                public void showAnnounce(final String title, final String url) {
                    announceLayout.setVisibility(View.VISIBLE);
                    announceMessage.setText(title);
                    announceLayout.setClickable(false);
                    if (!TextUtils.isEmpty(url)) {
                        announceArrow.setVisibility(View.VISIBLE);
                        announceLayout.setClickable(true);
                        announceLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String urlStr = url;
                                if (!TextUtils.isEmpty(urlStr)) {
                                    if (!urlStr.toLowerCase(Locale.US).startsWith("http") && !urlStr.toLowerCase(Locale.US).startsWith("https"))
                                        urlStr = "http://" + urlStr;
                                    Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                                    intent.setPackage(view.getContext().getPackageName());
                                    intent.putExtra("url", urlStr);
                                    view.getContext().startActivity(intent);
                                }
                            }
                        });
                    } else {
                        announceArrow.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * A null id returns without sending a request. On success the activity title becomes the
     * profile name, and errors are ignored.
     */
    private void loadPublicServiceTitle(String targetId) {
        if (targetId == null) {
            return;
        }
        RongIM.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.PUBLIC_SERVICE, targetId, new RongIMClient.ResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccess(PublicServiceProfile publicServiceProfile) {
                ConversationActivity.this.setTitle(publicServiceProfile.getName());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * Returns without change if the type is null. Chatroom uses the URI title as given, the
     * system, customer-service and unknown types use fixed strings, and the remaining types use
     * the loaders below.
     */
    private void updateTitle(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType == null) {
            return;
        }
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            loadPrivateTitle(targetId);
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            loadGroupTitle(targetId);
        } else if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            loadDiscussionTitle(targetId);
        } else if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            setTitle(title);
        } else if (conversationType.equals(Conversation.ConversationType.SYSTEM)) {
            setTitle(R.string.de_actionbar_system);
        } else if (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            loadAppPublicServiceTitle(targetId);
        } else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            loadPublicServiceTitle(targetId);
        } else if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            setTitle(R.string.main_customer);
        } else {
            setTitle(R.string.de_actionbar_sub_defult);
        }
    }


    //隐藏输入键盘
    private void hideKeyboard() {
        // Hides the soft keyboard only if the input method is active and a focused view with a
        // window token exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //处理从Notification 中的 intent 传过来的数据
    private void handleIntent(Intent intent) {
        // Returns without doing anything if there is no intent or no data URI.
        if (intent == null || intent.getData() == null)
            return;
        // A rong-scheme URI that carries isFromPush is handled by the first branch. Any other URI
        // connects after a 300 ms delay if disconnected, or attaches the fragment at once if
        // already connected.
        if (intent.getData().getScheme().equals("rong") &&
                intent.getData().getQueryParameter("isFromPush") != null) {

            //push
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                if (loadingDialog != null && !loadingDialog.isShowing())
                    loadingDialog.show();
                fromPush = true;
                connectOrLogin();
            } else {
                // For any other isFromPush value, a disconnected client shows the dialog and then
                // connects. A connected client attaches the fragment at once.
                if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {

                    if (loadingDialog != null && !loadingDialog.isShowing())
                        loadingDialog.show();
                    // A path containing "conversation/system" hands off to MainActivity with
                    // systemconversation set to true and returns. Nothing is connected or
                    // attached, and the dialog shown just above stays up.
                    if (intent.getData().getPath().contains("conversation/system")) {
                        Intent mIntent = new Intent(this, MainActivity.class);
                        mIntent.putExtra("systemconversation", true);
                        startActivity(mIntent);
                        return;
                    }
                    connectOrLogin();
                } else {
                    if (intent.getData().getPath().contains("conversation/system")) {
                        Intent mIntent = new Intent(this, MainActivity.class);
                        mIntent.putExtra("systemconversation", true);
                        startActivity(mIntent);
                        return;
                    }
                    addConversationFragment(conversationType, targetId);
                }
            }
        } else {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
                if (loadingDialog != null && !loadingDialog.isShowing())
                    loadingDialog.show();
                //延时后再连接
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectOrLogin();
                    }
                }, 300);
            } else {
                addConversationFragment(conversationType, targetId);
            }
        }
    }

    /**
     * Works like loadPublicServiceTitle but queries the app public service type: a null id sends
     * no request, and errors are ignored.
     */
    private void loadAppPublicServiceTitle(String targetId) {
        if (targetId == null) {
            return;
        }
        RongIM.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.APP_PUBLIC_SERVICE, targetId, new RongIMClient.ResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccess(PublicServiceProfile publicServiceProfile) {
                ConversationActivity.this.setTitle(publicServiceProfile.getName());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 加载讨论组标题
     */
    private void loadDiscussionTitle(String targetId) {
        // A null id gives the generic discussion title. The NOT_IN_DISCUSSION error sets a fixed
        // title and rebuilds the options menu, and any other error leaves the title unchanged.
        if (targetId != null) {
            //根据DiscussionId获取讨论组标题。
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    ConversationActivity.this.setTitle(discussion.getName());
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    if (e.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION)) {
                        ConversationActivity.this.setTitle(getString(R.string.not_in_discussion_group));
                        ConversationActivity.this.supportInvalidateOptionsMenu();
                    }
                }
            });
        } else {
            setTitle(getString(R.string.discussion_group));
        }
    }

    /**
     * 加载私聊标题
     */
    private void loadPrivateTitle(String targetId) {
        // An empty title falls back to targetId. The literal text "null" uses the cached user
        // name, or leaves the title unchanged if the user is not cached, and any other text is
        // used as given.
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("null")) {
                if (!TextUtils.isEmpty(targetId)) {
                    //对方头像  人名
                    UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    if (user != null) {
                        setTitle(user.getName());
                    }
                }
            } else {
                setTitle(title);
            }
        } else {
            setTitle(targetId);
        }
    }

    private void loadGroupTitle(String targetId) {
        // Same rule as private chats without the "null" lookup: a non-empty title is used as
        // given, otherwise targetId.
        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        } else {
            setTitle(targetId);
        }
    }

    /**
     * Runs on the main thread for any String posted to EventBus. Only "refresh_order" reloads the
     * orders; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String type) {
        if (type.equals("refresh_order")) {
            loadOrders();
        }
    }

    private void addConversationFragment(Conversation.ConversationType type, String targetId) {
        conversationFragment = new ConversationFragmentImpl();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();
        conversationFragment.setUri(uri);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.rong_content, conversationFragment);

        transaction.commitAllowingStateLoss();
    }

    /**
     * Wraps the shared orders list, so changes made to that list in loadOrders appear here after
     * the adapter is notified.
     */
    private class OrderAdapter extends BaseQuickAdapter<OrderListInfo.DataBean.ListBean, BaseViewHolder> {

        public OrderAdapter() {
            super(R.layout.item_chat_order, orders);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListInfo.DataBean.ListBean item) {
            // The price is prefixed with "¥ ", so 12.5 shows "¥ 12.5". Only the first picture is
            // loaded, centre-cropped, and ivHead is not touched when the picture list is null or
            // empty.
            helper.setText(R.id.tvPrice, "¥ " + item.pay_price);
            helper.setText(R.id.tvDays, item.days);
            helper.setText(R.id.tvOrderStatus, item.state_name);
            ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
            if (item.pic != null && item.pic.size() > 0) {
                Glide.with(ConversationActivity.this)
                        .load(item.pic.get(0))
                        .centerCrop()
                        .into(ivHead);
            }
        }
    }
}
