/*
 * Extends the Rong conversation fragment with a quote-reply flow, its own long-press message menu,
 * portrait-tap navigation, a banner header above the input area, and private-chat plugins chosen
 * by a server reply. onCreateView finds the input extension, message list and reference view and
 * builds the banner header, and the click listeners and onResume then use those views. The quote
 * menu item stores a ReferenceMessage in referenceMessage. onSendToggleClick then asks
 * isSendReferenceMsg to send it, and that call clears it. On its first resume the fragment sets
 * chatType from the conversation type, then fetches the plugin setting and banners through the
 * shared presenter.
 */
package com.velrotix.h5.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.i.c.plugin.CollectionPlugin;
import com.velrotix.h5.i.c.plugin.PaymentPlugin;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.activity.ForwardActivity;
import com.velrotix.h5.rongyun.activity.GroupMemberDetailActivity;
import com.velrotix.h5.rongyun.activity.UserDetailActivity;
import com.velrotix.h5.rongyun.im.message.SendGoodsLocalMessage;
import com.velrotix.h5.rongyun.im.message.SendGoodsMessage;
import com.velrotix.h5.rongyun.im.message.SendsShopsMessage;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.utils.LogUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.stx.xhb.xbanner.XBanner;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.reference.ReferenceView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HQVoiceMessage;
import io.rong.message.LocationMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import rx.Observable;

/**
 * 重写rong的会话界面，增加了rong引用功能
 */
public class ConversationFragmentImpl extends ConversationFragment {

    /**
     * Callback that receives announcement title and content forwarded by onShowAnnounceView.
     */
    public interface AnnounceListener {
        void showAnnounce(String pubTime, String pubContent);
    }

    /**
     * Set through setAnnounceListener; when null, announcements are silently dropped.
     */
    private AnnounceListener announceListener;

    /**
     * The Rong input bar found in onCreateView; it also hosts the banner header at child index 0
     * and receives the plugins added in onResume.
     */
    private RongExtension extension;
    /**
     * The message ListView inside rc_layout_msg_list; scrolled to its last item after quoting and
     * after opening the emoticon or plugin board.
     */
    private ListView messageList;
    /**
     * Container of the banner; shown only when loadBanner gets a non-empty list, hidden when the
     * user closes it or a stored close flag is set.
     */
    private RelativeLayout bannerLayout;
    /**
     * Voice/text switch view of the extension; when it is visible, quoting clicks voiceToggle so
     * the user can type the reply.
     */
    private android.view.View audioInputToggle;
    private android.widget.ImageView voiceToggle;
    private ImageView closeButton;

    /**
     * A non-null value means a quote is pending, and the next send goes out as a reference message
     * instead of plain text.
     */
    private ReferenceMessage referenceMessage;
    /**
     * Read from the fragment uri in initFragment and used as the target when onSendToggleClick
     * sends plain text.
     */
    private String targetId = "";
    /**
     * Shows the quoted message above the input; its cancel button and every successful quote send
     * clear it through hideReferenceView.
     */
    public ReferenceView referenceView;
    private XBanner banner;
    /**
     * Collects the openAssure and banner subscriptions so onDestroy can unsubscribe them together.
     */
    private RequestPresenter presenter = new RequestPresenter(getActivity());
    /**
     * Set on the first onResume so the plugin and banner requests run once per fragment instance.
     */
    private boolean hasLoaded = false;
    /**
     * "6" for private chats and "7" for groups, otherwise empty; it picks both the banner type
     * sent to the server and which stored close flag applies.
     */
    private String chatType = "";

    @Override
    public MessageListAdapter getMessageAdapter() {
        return super.getMessageAdapter();
    }

    /**
     * Returning true tells the superclass to show the more-click item.
     */
    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    @Override
    protected void hideReferenceView() {
        // Both the view's reference and the pending message are cleared, so a later send goes out
        // as plain text.
        if (referenceView != null) {
            referenceView.clearReference();
        }
        referenceMessage = null;
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        // If the uri has no targetId parameter, getQueryParameter returns null and replaces the
        // empty default.
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
        }
    }

    /**
     * function 有引用消息时发送引用消息
     *
     * @param msg 输入的文字
     * @return boolean 是否已作为引用消息发送
     */
    @Override
    protected boolean isSendReferenceMsg(String msg) {
        // Builds the outgoing content from the quoted message plus the typed text, adds any
        // pending mentions, and sends to the superclass target. It then clears the quote and
        // collapses the extension. Returning true tells onSendToggleClick the text is already
        // sent, so it does not also send a plain TextMessage.
        if (referenceMessage != null) {
            MessageContent content = referenceMessage.buildSendText(msg);

            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                content.setMentionedInfo(mentionedInfo);
            }
            Message message = Message.obtain(getTargetId(), getConversationType(), content);
            RongIM.getInstance().sendMessage(message, null, null, null);

            hideReferenceView();
            extension.collapseExtension();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is set on the global RongIM, so it applies to conversation screens in
        // general, not only to this fragment's view.
        super.onCreate(savedInstanceState);
        //头像点击与消息长按
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context,
                                               Conversation.ConversationType conversationType,
                                               UserInfo userInfo,
                                               String s) {
                // The stored user id defaults to "1" when none is saved.
                String userId = SpUtils.getInstance(context, "stone").getString("userId", "1");
                // Tapping your own portrait, or that of user id "100", returns false and leaves
                // the tap unhandled here.
                if (userId.equals(userInfo.getUserId())) {
                    return false;
                }
                if (userInfo.getUserId().equals("100")) {
                    return false;
                }
                // Private chats open the user detail page and groups open the member detail page
                // with from set to 0. Any other conversation type opens nothing but still returns
                // true.
                if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("target_id", userInfo.getUserId());
                    context.startActivity(intent);

                } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                    Intent intent = new Intent(context, GroupMemberDetailActivity.class);
                    intent.putExtra("target_id", userInfo.getUserId());
                    intent.putExtra("from", 0);
                    context.startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context,
                                                   Conversation.ConversationType conversationType,
                                                   UserInfo userInfo,
                                                   String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, android.view.View view, final Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(final Context context, final android.view.View v, final Message message) {
                // Builds the long-press popup from popwindow_message. The code below sets which
                // items and divider lines are visible, wires each item, and shows the popup just
                // above the pressed view.
                final View view = android.view.LayoutInflater.from(context).inflate(R.layout.popwindow_message, null);
                final TextView tvDelete =
                        (TextView) view.findViewById(R.id.tvDelete);
                final TextView tvQuote =
                        (TextView) view.findViewById(R.id.tvQuote);
                final TextView tvCopy =
                        (TextView) view.findViewById(R.id.tvCopy);
                final TextView tvReback =
                        (TextView) view.findViewById(R.id.tvReback);
                final TextView tvForward =
                        (TextView) view.findViewById(R.id.tvForward);  //转发

                final View lineCopy = view.findViewById(R.id.lineCopy);
                final View lineForward = view.findViewById(R.id.lineForward);
                final View lineDelete = view.findViewById(R.id.lineDelete);
                final View lineReback = view.findViewById(R.id.lineReback);

                // The focusable flag, the transparent background and outside-touchable let a tap
                // outside the popup dismiss it.
                final PopupWindow popupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);

                // Subtracting Rong's delta time from the local clock gives an estimate of server
                // time. time is then the milliseconds elapsed since the message was sent, for
                // example 30000 for a message sent 30 seconds ago.
                long deltaTime = RongIM.getInstance().getDeltaTime();
                long normalTime = System.currentTimeMillis() - deltaTime;
                long time = normalTime - message.getSentTime();
                // This is true only when the message is neither SENDING nor FAILED. Recall is never
                // offered for unsent messages.
                boolean isMessageSent = !(message.getSentStatus()
                        .equals(Message.SentStatus.SENDING) || message.getSentStatus().equals(Message.SentStatus.FAILED));
                // If the resources cannot be read, canRecallMessage stays false. If only the
                // interval is missing, recallTime stays -1, giving a threshold of -1000 ms that a
                // non-negative elapsed time never meets.
                int recallTime = -1;
                boolean canRecallMessage = false;
                try {
                    canRecallMessage = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
                    recallTime = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                // Recall replaces delete only for sent messages still inside the interval, sent by
                // the current user, and not in customer-service, public-service, system or
                // chatroom conversations. For example, with a 120-second interval the limit is
                // 120000 ms. In every other case delete is shown instead.
                if (isMessageSent && canRecallMessage) {
                    if (time <= recallTime * 1000
                            && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())
                            && !message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                            && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                            && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)
                            && !message.getConversationType().equals(Conversation.ConversationType.SYSTEM)
                            && !message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
                        tvReback.setVisibility(android.view.View.VISIBLE);
                        lineReback.setVisibility(android.view.View.VISIBLE);
                        tvDelete.setVisibility(android.view.View.GONE);
                        lineDelete.setVisibility(android.view.View.GONE);
                    } else {
                        tvReback.setVisibility(android.view.View.GONE);
                        lineReback.setVisibility(android.view.View.GONE);
                        tvDelete.setVisibility(android.view.View.VISIBLE);
                        lineDelete.setVisibility(android.view.View.VISIBLE);
                    }
                } else {
                    tvReback.setVisibility(android.view.View.GONE);
                    lineReback.setVisibility(android.view.View.GONE);
                    tvDelete.setVisibility(android.view.View.VISIBLE);
                    lineDelete.setVisibility(android.view.View.VISIBLE);
                }

                //语音，位置消息不显示转发
                if (message.getContent() instanceof HQVoiceMessage
                        || message.getContent() instanceof LocationMessage
                        ) {
                    tvForward.setVisibility(android.view.View.GONE);
                    lineForward.setVisibility(android.view.View.GONE);
                } else {
                    tvForward.setVisibility(android.view.View.VISIBLE);
                    lineForward.setVisibility(android.view.View.VISIBLE);
                }

                // Sight, voice, location and the three goods/shop message types hide quote, and
                // they also hide the recall and delete divider lines set above.
                if (message.getContent() instanceof SightMessage
                        || message.getContent() instanceof HQVoiceMessage
                        || message.getContent() instanceof LocationMessage
                        || message.getContent() instanceof SendGoodsLocalMessage
                        || message.getContent() instanceof SendGoodsMessage
                        || message.getContent() instanceof SendsShopsMessage
                        ) {
                    tvQuote.setVisibility(android.view.View.GONE);
                    lineReback.setVisibility(android.view.View.GONE);
                    lineDelete.setVisibility(android.view.View.GONE);
                } else {
                    tvQuote.setVisibility(android.view.View.VISIBLE);
                }

                // Copy is offered only for TextMessage, which the copy handler relies on when it
                // casts the content.
                if (message.getContent() instanceof TextMessage) {
                    tvCopy.setVisibility(android.view.View.VISIBLE);
                    lineCopy.setVisibility(android.view.View.VISIBLE);
                } else {
                    tvCopy.setVisibility(android.view.View.GONE);
                    lineCopy.setVisibility(android.view.View.GONE);
                }

                tvDelete.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // Deletes only this message by its local id, with no result callback.
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        popupWindow.dismiss();
                    }
                });
                tvForward.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // The whole Message is passed to ForwardActivity under the "message"
                        // extra.
                        Intent intent = new Intent(getActivity(), ForwardActivity.class);
                        intent.putExtra("message", message);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                tvQuote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // setMessageContent returns the ReferenceMessage to send. When it returns
                        // null, nothing further happens and no quote is pending.
                        referenceMessage = referenceView.setMessageContent(
                                UIMessage.obtain(message));
                        if (referenceMessage != null) {
                            if (extension != null) {
                                extension.collapseExtension();
                            }
                            // Leaves voice input mode by clicking the toggle, so the text box is
                            // available for the reply.
                            if (audioInputToggle.getVisibility() == android.view.View.VISIBLE) {
                                voiceToggle.performClick();
                            }
                            // Selecting index getCount() scrolls the list to its end.
                            if (ConversationFragmentImpl.this.messageList != null) {
                                ConversationFragmentImpl.this.messageList.setSelection(
                                        ConversationFragmentImpl.this.messageList.getCount());
                            }
                            // Soft input and the reference view appear 200 ms later, posted on the
                            // reference view's handler.
                            referenceView.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (extension != null) {
                                        extension.showSoftInput();
                                    }
                                    referenceView.setVisibility(android.view.View.VISIBLE);
                                }
                            }, 200);
                        }

                    }
                });

                tvCopy.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View clickedView) {

                        // Uses the legacy android.text.ClipboardManager and the long-pressed
                        // view's context to copy the plain text content.
                        ClipboardManager clipboardManager = (ClipboardManager) v.getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(((TextMessage) message.getContent()).getContent());
                        ToastUtils.showShort(context, "已复制");
                        popupWindow.dismiss();
                    }
                });
                tvReback.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // Asks Rong to recall the message with no result callback. Whether this is
                        // allowed was decided when the menu was built.
                        RongIM.getInstance().recallMessage(message, null);
                        popupWindow.dismiss();
                    }
                });

                // 获取点击view 的坐标,准备将popupWindow 显示在 点击view 的上方
                final int[] location = new int[2];
                // The popup's top-left corner is put at the pressed view's window x, and 50 dp
                // above its window y.
                v.getLocationInWindow(location);
                popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT,
                        location[0], // 需要在x方向平移的距离
                        location[1] - DensityUtils.dp2px(context, 50.0F)); // 需要在y方向平移的距离

                // Returning true reports the long click as handled by this popup.
                return true;
            }
        });
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = super.onCreateView(inflater, container, savedInstanceState);

        // Every view lookup below depends on the superclass layout ids, so later listeners can use
        // these fields only after onCreateView has run.
        extension = (RongExtension) view.findViewById(R.id.rc_extension);
        android.view.View messageLayout = view.findViewById(R.id.rc_layout_msg_list);
        messageList = (ListView) findViewById(messageLayout, R.id.rc_list);
        // Links the extension to this fragment, which lets the fragment's toggle, send and
        // announcement overrides below take effect.
        extension.setFragment(this);
        audioInputToggle = extension.findViewById(R.id.rc_audio_input_toggle);
        voiceToggle = (android.widget.ImageView) extension.findViewById(R.id.rc_voice_toggle);

        referenceView = (ReferenceView) view.findViewById(R.id.rc_reference);
        referenceView.setCancelListener(new ReferenceView.CancelListener() {
            @Override
            public void cancelClick() {
                hideReferenceView();
            }
        });

        //头部banner
        android.view.View header =
                getLayoutInflater().inflate(R.layout.chat_add_view, null);
        bannerLayout = (RelativeLayout) header.findViewById(R.id.rlBanner);
        closeButton = (ImageView) header.findViewById(R.id.ivClose);
        banner = (XBanner) header.findViewById(R.id.mXBanner);

        // Closing stores a persistent flag under "chat_private" for private chats and "chat_group"
        // for everything else. onResume in later fragments reads that flag and skips loading the
        // banner.
        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (chatType.equals("6")) {
                    SpUtils.getInstance(getActivity(), "stone").putBoolean("chat_private", true);
                } else {
                    SpUtils.getInstance(getActivity(), "stone").putBoolean("chat_group", true);
                }
                bannerLayout.setVisibility(android.view.View.GONE);
            }
        });

        // 点击广告条
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, android.view.View view, int position) {
                // Each banner item model is a BannerBean, matching the list given to setBannerData
                // in loadBanner.
                BannerBean bannerBean = (BannerBean) model;
                ActivityUtils.openBanner(getActivity(), bannerBean);
            }
        });

        // Index 0 puts the banner header above the input bar's own content.
        extension.addView(header, 0);

        return view;
    }

    @Override
    public void onEmoticonToggleClick(android.view.View v, ViewGroup extInputBoard) {
        // Only when the board is about to open, the list scrolls to its last item after 100 ms.
        if (!extension.isExtensionExpanded()) {
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageList.requestFocusFromTouch();
                    messageList.setSelection(messageList.getCount());
                }
            }, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // The human-evaluation listener for customer service is cleared only when the activity
            // itself is finishing, not on an ordinary pause.
            if (getActivity().isFinishing()) {  //关闭当前页面的时候，清空客服评价监听器
                RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hasLoaded keeps onResume from asking again, so the requests are cancelled only here.
        presenter.unsubscribe();
    }

    @Override
    public void onPluginToggleClick(android.view.View v, ViewGroup extInputBoard) {
        if (!extension.isExtensionExpanded()) {
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageList.requestFocusFromTouch();
                    messageList.setSelection(messageList.getCount());
                }
            }, 100);
        }
    }

    /**
     * The empty override means tapping the read-receipt state does nothing here.
     */
    @Override
    public void onReadReceiptStateClick(Message message) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasLoaded) {
            hasLoaded = true;
            // Private chats ask the server which payment plugins to add. An open_type of 0 adds
            // both, 1 adds only collection, 2 adds only payment, and any other value adds none. A
            // reply code other than 200 shows its message as a toast, and errors are ignored.
            if (extension.getConversationType() == Conversation.ConversationType.PRIVATE) {
                chatType = "6";
                final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance().getService(getActivity()).openAssure(userId);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BackView backView) {
                        if (backView.code == 200) {
                            LogUtils.log("wfx", backView.data.open_type + "");
                            if (backView.data.open_type == 0) {
                                extension.addPlugin(new CollectionPlugin());
                                extension.addPlugin(new PaymentPlugin());
                            } else if (backView.data.open_type == 1) {
                                extension.addPlugin(new CollectionPlugin());
                            } else if (backView.data.open_type == 2) {
                                extension.addPlugin(new PaymentPlugin());
                            }
                        } else {
                            ToastUtils.showLong(getActivity(), backView.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
            } else if (extension.getConversationType() == Conversation.ConversationType.GROUP) {
                // Group chats only set the banner type; they request no plugins.
                chatType = "7";

            }
            //广告条
            if (chatType.equals("6")) {
                if (!SpUtils.getInstance(getActivity(), "stone").getBoolean("chat_private", false)) {
                    loadBanner(chatType);
                } else {
                    bannerLayout.setVisibility(android.view.View.GONE);
                }
            } else {
                if (!SpUtils.getInstance(getActivity(), "stone").getBoolean("chat_group", false)) {
                    loadBanner(chatType);
                } else {
                    bannerLayout.setVisibility(android.view.View.GONE);
                }
            }
        }
    }

    /**
     * Empty override: the star-and-tablet dialog is not shown by this fragment.
     */
    @Override
    public void onShowStarAndTabletDialog(String view) {

    }

    @Override
    public void onSendToggleClick(android.view.View v, String text) {
        // Empty or whitespace-only text is logged and dropped.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            RLog.e("ConversationFragment", "text content must not be null");
            return;
        }
        // A pending quote takes priority and is sent in place of the plain text.
        if (isSendReferenceMsg(text)) {
            return;
        }
        TextMessage textMessage = TextMessage.obtain(text);

        // Burn time grows by half a unit for each character over 20, with a minimum of 10. For
        // example, 20 characters give 10, 25 give round(12.5) = 13, and 30 give 15.
        if (extension.isFireStatus()) {
            final int MIN_FIRE_TIME = 10; //阅后即焚最低时间
            final int textLength = text.length();
            final int BASE_LENGTH = 20;
            long burntime = textLength <= BASE_LENGTH
                    ? MIN_FIRE_TIME :
                    Math.round(MIN_FIRE_TIME + (textLength - BASE_LENGTH) * 0.5);
            textMessage.setDestructTime(burntime);
        }
        // Pending mentions go on the message only when the mention manager returns some.
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }
        Message message = Message.obtain(targetId, getConversationType(), textMessage);
        // Burn-after-reading messages pass the label "阅后即焚" as push content; other messages pass
        // null.
        RongIM.getInstance().sendMessage(message, extension.isFireStatus() ? "阅后即焚" : null, null, null);
    }

    @Override
    public void onShowAnnounceView(String title, String content) {
        // A null listener means announcements are not shown.
        if (announceListener != null) {
            announceListener.showAnnounce(title, content);
        }
    }

    @Override
    public void onWarningDialog(String msg) {
        // Conversations whose uri ends in "chatroom" suppress the warning dialog; all others use
        // the superclass behaviour.
        if (getUri().getLastPathSegment().equals("chatroom")) {

        } else {
            super.onWarningDialog(msg);
        }
    }

    public void setAnnounceListener(AnnounceListener announceListener) {
        this.announceListener = announceListener;
    }

    /**
     * Fetches banners for the given type with the stored user id. A 200 reply with a non-empty
     * list shows and fills the banner, and an empty or null list hides it. Other codes and errors
     * leave the current visibility unchanged.
     */
    private void loadBanner(final String type) {
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BannerInfo>() {
            @Override
            public Observable<BannerInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getBanners(userId, type);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BannerInfo bannerInfo) {
                if (bannerInfo.code == 200) {
                    if (bannerInfo.data.banner != null && bannerInfo.data.banner.size() > 0) {
                        bannerLayout.setVisibility(android.view.View.VISIBLE);
                        banner.setBannerData(bannerInfo.data.banner);
                        //加载广告图片
                        banner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, android.view.View view, int position) {
                                RequestOptions requestOptions = new RequestOptions();
                                // Each banner image is loaded with Glide, scoped to this fragment.
                                // It is center-cropped, and icon_banner_bg is shown while loading
                                // and on failure.
                                com.bumptech.glide.Glide.with(ConversationFragmentImpl.this)
                                        .load(((BannerBean) model).pic)
                                        .centerCrop()
                                        .placeholder(R.mipmap.icon_banner_bg)
                                        .error(R.mipmap.icon_banner_bg)
                                        .dontAnimate()
                                        .into(((ImageView) view));
                            }
                        });
                    } else {
                        bannerLayout.setVisibility(android.view.View.GONE);
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        }));
    }
}
