/*
 * Lets the user pick chat partners and forward either a chat message or an image link to them.
 * onCreate binds the views, reads the intent extras (a from type plus either a url or a parcelable
 * message), builds the recent-chat, grouped-contact and search-hit lists, then loads recent
 * conversations from the Rong IM client and the friend list from the server. All three lists share
 * one selection state: in multi-choice mode a tap toggles isCheck, keeps selectedUsers capped at
 * nine and copies the flag to entries with the same id in the other lists; in single-choice mode a
 * tap opens the confirm dialog at once. showForwardDialog previews the content, sends it on
 * confirm and then closes the activity.
 */
package com.velrotix.h5.rongyun.activity;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.ContactInfo;
import com.velrotix.h5.model.UserModel;
import com.velrotix.h5.rongyun.common.RongMessageSender;
import com.velrotix.h5.rongyun.im.message.SendGoodsMessage;
import com.velrotix.h5.rongyun.im.message.SendsShopsMessage;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Observable;

/**
 * 转发界面
 */
public class ForwardActivity extends BaseActivity {

    /**
     * Intent extra key for the Message to forward; it is read only when the from type is not 1.
     */
    public static final String MESSAGE_KEY = "message";

    /**
     * Intent extra key for an int from type: 1 means an image url is forwarded, and any other
     * value, 0 when absent, means a stored message is forwarded.
     */
    public static final String FROM_KEY = "from";

    /**
     * Intent extra key for the image url; it is read only when the from type is 1.
     */
    public static final String URL_KEY = "url";

    /**
     * The bound views are filled by the generated binder during onCreate and stay null until
     * ButterKnife.bind has run.
     */
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRightTextView)
    TextView mRightTextView;
    @Bind(R.id.tvChooseContact)
    TextView tvChooseContact;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mLastRecyclerView)
    RecyclerView mLastRecyclerView;
    @Bind(R.id.mContactRecyclerView)
    RecyclerView mContactRecyclerView;
    @Bind(R.id.mLinkRecyclerView)
    RecyclerView mLinkRecyclerView;
    @Bind(R.id.llLast)
    LinearLayout llLast;
    @Bind(R.id.llChooseArea)
    LinearLayout llChooseArea;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.tvCheck)
    TextView tvCheck;
    @Bind(R.id.tvSure)
    TextView tvSure;
    @Bind(R.id.clearImageButton)
    ImageButton clearImageButton;
    @Bind(R.id.etKey)
    EditText etKey;
    /**
     * Carries the subscription for the friend-list request that loadData starts.
     */
    private RequestPresenter contactPresenter = new RequestPresenter(this);

    // 联系人列表
    private ContactGroupAdapter contactAdapter;

    // 最近聊天列表
    private LastAdapter lastAdapter;

    // 搜索列表
    private LinkAdapter linkAdapter;

    /**
     * Message taken from the intent; each forward path wraps it as the only item of a one-element
     * list. It stays null when the from type is 1.
     */
    private Message forwardMessage;

    // 单选or多选
    private boolean singleChoiceMode = true;

    // 联系人列表数据
    private List<ContactInfo.Contact.ContactBean> contactGroups = new ArrayList<>();

    /**
     * Users built from recent conversations. LastAdapter holds this exact list object, so it is
     * changed in place and the adapter notified rather than replaced.
     */
    private List<UserModel> conversationUsers = new ArrayList<>();

    /**
     * Users ticked in multi-choice mode: at most nine, with no two sharing an id. The confirm
     * button sends to these users, and the dialog shows their portraits.
     */
    private List<UserModel> selectedUsers = new ArrayList<>();

    /**
     * Flat list of every contact from all groups, used as the search source. It holds the same
     * objects as the group lists, so an isCheck change on one is seen in both.
     */
    private List<UserModel> allContactUsers = new ArrayList<>();

    /**
     * Contacts whose name contains the search key. LinkAdapter holds this list object, and
     * filterContacts refills it in place.
     */
    private List<UserModel> searchResults = new ArrayList<>();

    /**
     * 1 when an image url is forwarded, otherwise a message; read once from the intent and checked
     * again in every tap handler and in the dialog.
     */
    private int fromType = 0;

    private String url;

    /**
     * True while the grouped contact list replaces the recent-chat area; the back button combines
     * it with searchActive to decide which layer to close.
     */
    private boolean contactPageShown;

    /**
     * True while search hits are shown over the lists; set only when a filter found at least one
     * contact.
     */
    private boolean searchActive;

    /**
     * Text of the search box as read by the latest delayed search run.
     */
    protected String searchKeyword;

    /**
     * The order matters: views must be bound before initView touches them, and the extras must be
     * read before any tap can build a forward dialog from fromType, url or forwardMessage.
     * loadData runs last, so its callbacks can notify adapters that already exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentExtras();
        initView();
        loadData();
    }

    /**
     * Registers the header buttons for onViewClick, styles the header, attaches each list to its
     * adapter and tap handler, and hooks the delayed search to the text box.
     */
    private void initView() {
        setClickListeners(mBackImageButton, mRightTextView, tvChooseContact, tvSure, clearImageButton);
        tvTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffcf4f42));
        mBackImageButton.setImageResource(R.mipmap.icon_back_forword);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("多选");
        mRightTextView.setTextColor(ContextCompat.getColor(this, R.color.color_ffffffff));

        mLastRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lastAdapter = new LastAdapter();
        mLastRecyclerView.setAdapter(lastAdapter);

        mContactRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new ContactGroupAdapter();
        mContactRecyclerView.setAdapter(contactAdapter);

        // Tap on a recent chat. In multi-choice mode it toggles that user, updates selectedUsers
        // and mirrors the flag to contacts with the same id; in single-choice mode it opens the
        // confirm dialog for that one user.
        lastAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!singleChoiceMode) {
                    // The flag is flipped first; if the cap turns the add down, the flip is undone
                    // so the row stays unticked.
                    conversationUsers.get(position).isCheck = !conversationUsers.get(position).isCheck;

                    if (conversationUsers.get(position).isCheck) {
                        // A user is added only when no selected entry shares its id, so a user
                        // already ticked from the contact or search list is not counted twice.
                        boolean isFirst = true;
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            if (conversationUsers.get(position).id.equals(selectedUsers.get(i).id)) {
                                isFirst = false;
                                break;
                            }
                        }

                        if (isFirst) {
                            // Cap of nine. With 8 selected, the ninth tap is added; with 9
                            // selected, a tenth tap shows the limit dialog, resets the flag and
                            // returns before the other lists or the counter are touched.
                            if (selectedUsers.size() < 9) {
                                selectedUsers.add(conversationUsers.get(position));
                            } else {
                                showMaxSelectDialog();
                                conversationUsers.get(position).isCheck = false;
                                return;
                            }
                        }
                    } else {
                        // Removes the first selected entry with the same id; stopping after one is
                        // enough because ids in selectedUsers are kept unique.
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            if (conversationUsers.get(position).id.equals(selectedUsers.get(i).id)) {
                                selectedUsers.remove(selectedUsers.get(i));
                                break;
                            }
                        }
                    }

                    // 更新联系人列表数据
                    for (int i = 0; i < contactGroups.size(); i++) {
                        // The break leaves only the inner loop, so every group is still scanned
                        // and a matching contact is updated in each group where it appears.
                        for (int j = 0; j < contactGroups.get(i).list.size(); j++) {
                            if (conversationUsers.get(position).id.equals(contactGroups.get(i).list.get(j).id)) {
                                contactGroups.get(i).list.get(j).isCheck = conversationUsers.get(position).isCheck;
                                break;
                            }
                        }
                    }

                    // 更新所有的联系人列表数据
                    for (int i = 0; i < allContactUsers.size(); i++) {
                        // Recent-chat users are separate objects built in loadData, so the flag
                        // has to be copied to the contact objects by id; search hits are those
                        // same contact objects and need no copy.
                        if (conversationUsers.get(position).id.equals(allContactUsers.get(i).id)) {
                            allContactUsers.get(i).isCheck = conversationUsers.get(position).isCheck;
                            break;
                        }
                    }

                    // The counter and all three adapters are refreshed, so every visible checkbox
                    // matches the shared flags.
                    tvCheck.setText("已选择" + selectedUsers.size() + "人");
                    contactAdapter.notifyDataSetChanged();
                    lastAdapter.notifyDataSetChanged();
                    linkAdapter.notifyDataSetChanged();
                } else {
                    // 单选
                    if (fromType != 1) {
                        // Unless the from type is 1, the stored message is wrapped in a list; with
                        // from type 1 no message exists, so null is passed and the dialog works
                        // from the url.
                        List<Message> messages = new ArrayList<>();
                        messages.add(forwardMessage);
                        showForwardDialog(messages, null, conversationUsers.get(position), url);
                    } else {
                        showForwardDialog(null, null, conversationUsers.get(position), url);
                    }
                }
            }
        });

        mLinkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        linkAdapter = new LinkAdapter();
        mLinkRecyclerView.setAdapter(linkAdapter);
        // Tap on a search hit, with the same toggle, cap and sync rules as the recent list.
        // Because hits are the contact objects themselves, the contact groups already see the new
        // flag, and the copy by id into conversationUsers is what keeps the recent list in step.
        linkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!singleChoiceMode) {
                    searchResults.get(position).isCheck = !searchResults.get(position).isCheck;

                    if (searchResults.get(position).isCheck) {
                        boolean isFirst = true;
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            if (searchResults.get(position).id.equals(selectedUsers.get(i).id)) {
                                isFirst = false;
                                break;
                            }
                        }

                        if (isFirst) {
                            if (selectedUsers.size() < 9) {
                                selectedUsers.add(searchResults.get(position));
                            } else {
                                showMaxSelectDialog();
                                searchResults.get(position).isCheck = false;
                                return;
                            }
                        }
                    } else {
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            if (searchResults.get(position).id.equals(selectedUsers.get(i).id)) {
                                selectedUsers.remove(selectedUsers.get(i));
                                break;
                            }
                        }
                    }

                    // 更新联系人列表数据
                    for (int i = 0; i < contactGroups.size(); i++) {
                        for (int j = 0; j < contactGroups.get(i).list.size(); j++) {
                            if (searchResults.get(position).id.equals(contactGroups.get(i).list.get(j).id)) {
                                contactGroups.get(i).list.get(j).isCheck = searchResults.get(position).isCheck;
                                break;
                            }
                        }
                    }

                    // 更新最近聊天列表数据
                    for (int i = 0; i < conversationUsers.size(); i++) {
                        if (searchResults.get(position).id.equals(conversationUsers.get(i).id)) {
                            conversationUsers.get(i).isCheck = searchResults.get(position).isCheck;
                            break;
                        }
                    }

                    // 更新所有的联系人列表数据
                    for (int i = 0; i < allContactUsers.size(); i++) {
                        if (searchResults.get(position).id.equals(allContactUsers.get(i).id)) {
                            allContactUsers.get(i).isCheck = searchResults.get(position).isCheck;
                            break;
                        }
                    }

                    tvCheck.setText("已选择" + selectedUsers.size() + "人");
                    contactAdapter.notifyDataSetChanged();
                    lastAdapter.notifyDataSetChanged();
                    linkAdapter.notifyDataSetChanged();
                } else {
                    // 单选
                    if (fromType != 1) {
                        // Single choice sends straight to the tapped hit: the stored message is
                        // wrapped for ordinary forwards, and only the url is used when the from
                        // type is 1.
                        List<Message> messages = new ArrayList<>();
                        messages.add(forwardMessage);
                        showForwardDialog(messages, null, searchResults.get(position), url);
                    } else {
                        showForwardDialog(null, null, searchResults.get(position), url);
                    }
                }
            }
        });

        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // 延迟300毫秒后再处理
                Handler handler = new Handler();
                // Each edit posts its own run 300 ms later. The run reads the Editable at that
                // moment, so it sees the current text, not the text at the time of that edit.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        searchKeyword = s.toString();
                        // An empty box clears and hides the hits and leaves search mode; any other
                        // text filters all contacts again from scratch.
                        if (TextUtils.isEmpty(searchKeyword)) {
                            searchResults.clear();
                            linkAdapter.notifyDataSetChanged();
                            mLinkRecyclerView.setVisibility(View.GONE);
                            searchActive = false;
                        } else {
                            filterContacts(searchKeyword);
                        }
                    }
                }, 300);
            }
        });

        // Runs once here so the header label and llChooseArea match the starting single-choice
        // mode; it needs all three adapters, which are created above.
        updateChoiceMode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forward;
    }

    /**
     * Handles clicks for the five views registered in initView.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Back clears the search box and keyboard, then closes one layer per press: hits over
            // the contact page, then the contact page itself, then hits over the recent list. Only
            // when neither search nor the contact page is open does it finish the activity.
            // Clearing the text also fires the watcher, which empties the hit list 300 ms later.
            case R.id.mBackImageButton:
                etKey.setText("");
                KeyboardUtils.hideKeyboardForEditText(this, etKey);
                if (searchActive && contactPageShown) {
                    searchActive = false;
                    contactPageShown = true;
                    mLinkRecyclerView.setVisibility(View.GONE);
                } else if (!searchActive && contactPageShown) {
                    contactPageShown = false;
                    mContactRecyclerView.setVisibility(View.GONE);
                    llLast.setVisibility(View.VISIBLE);
                } else if (searchActive && !contactPageShown) {
                    searchActive = false;
                    mLinkRecyclerView.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.mRightTextView:
                // Switches between single and multi choice. Selections made so far stay in
                // selectedUsers and keep their flags, so they reappear when multi choice returns.
                singleChoiceMode = !singleChoiceMode;
                updateChoiceMode();
                break;
            case R.id.tvChooseContact:
                // Shows the grouped contacts in place of the recent-chat area; back reverses this.
                contactPageShown = true;
                mContactRecyclerView.setVisibility(View.VISIBLE);
                llLast.setVisibility(View.GONE);
                break;
            case R.id.tvSure:
                // Does nothing when no user is selected; otherwise the stored message is offered
                // to every selected user through the confirm dialog.
                if (selectedUsers != null && selectedUsers.size() != 0) {
                    List<Message> messages = new ArrayList<>();
                    messages.add(forwardMessage);
                    showForwardDialog(messages, selectedUsers, null, url);
                }
                break;
            case R.id.clearImageButton:
                // Clears the box and the hits right away instead of waiting for the delayed search
                // run.
                etKey.setText("");
                searchResults.clear();
                linkAdapter.notifyDataSetChanged();
                mLinkRecyclerView.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardForEditText(this, etKey);
                searchActive = false;
                break;
        }
    }

    /**
     * The header button shows the mode a tap would switch to, and llChooseArea is visible only in
     * multi choice. All adapters are rebound so row checkboxes appear or hide with the mode.
     */
    private void updateChoiceMode() {
        if (singleChoiceMode) {
            mRightTextView.setText("多选");
            llChooseArea.setVisibility(View.GONE);
        } else {
            mRightTextView.setText("单选");
            llChooseArea.setVisibility(View.VISIBLE);
        }

        lastAdapter.notifyDataSetChanged();
        contactAdapter.notifyDataSetChanged();
        linkAdapter.notifyDataSetChanged();
    }

    private void readIntentExtras() {
        // Requires the launching intent to carry extras. Only one of url or forwardMessage is
        // read, chosen by the from type.
        fromType = getIntent().getExtras().getInt(FROM_KEY, 0);
        if (fromType == 1) {
            url = getIntent().getExtras().getString(URL_KEY);
        } else {
            forwardMessage = getIntent().getExtras().getParcelable(MESSAGE_KEY);
        }
    }

    /**
     * Starts two asynchronous loads that fill the recent-chat list and the contact lists
     * independently; either may finish first.
     */
    private void loadData() {
        // 会话列表
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationList) {
                if (conversationList != null) {
                    for (int i = 0; i < conversationList.size(); i++) {
                        // Only conversations whose target has user info in RongUserInfoManager
                        // become rows, so the recent list can be shorter than the conversation
                        // list.
                        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversationList.get(i).getTargetId());
                        if (userInfo != null) {
                            UserModel userModel = new UserModel();
                            userModel.id = userInfo.getUserId();
                            userModel.name = userInfo.getName();
                            // The portrait stays null when the user info has no portrait uri.
                            userModel.portrait = userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : null;
                            conversationUsers.add(userModel);
                        }
                    }

                    lastAdapter.notifyDataSetChanged();
                }
            }

            // On failure the recent-chat list simply stays empty.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

        // 获取所有的联系人列表
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // The current user id is read from stored preferences, with a fallback default when none
        // is saved.
        contactPresenter.addSubscription(contactPresenter.subscribe(new RequestCallback<ContactInfo>() {

            @Override
            public Observable<ContactInfo> createObservable() {
                return ApiClient.getInstance().getService(ForwardActivity.this).getFriendList(userId, "");
            }

            @Override
            public void onNext(ContactInfo contactInfo) {
                // Replaced in place because ContactGroupAdapter holds this list object.
                contactGroups.clear();
                contactGroups.addAll(contactInfo.data.list);

                // 放入所有联系人列表里
                for (int i = 0; i < contactGroups.size(); i++) {
                    // Flattens every group's contacts into allContactUsers, so search finds
                    // contacts from all groups and shares their isCheck flags.
                    for (int j = 0; j < contactGroups.get(i).list.size(); j++) {
                        allContactUsers.add(contactGroups.get(i).list.get(j));
                    }
                }

                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows an error toast and leaves the contact lists as they were.
                showErrorToast(ForwardActivity.this, e);
            }
        }));
    }

    /**
     * 联系人数量不能超过9个
     */
    private void showMaxSelectDialog() {
        // Shows a one-button notice that at most nine chats can be chosen; its button only
        // dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create(); //先得到构造器
        // show must come before setContentView, because the dialog installs its own layout when
        // first shown, which would replace a layout set earlier.
        dialog.show();//显示对话框
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        android.view.Window window = dialog.getWindow();
        if (null != window) {
            // An empty ColorDrawable makes the window background transparent, so only the custom
            // layout is visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_check);
            TextView sureView = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvContent.setText("最多只能选择9个聊天");
            sureView.setText("我知道了");
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends each message's content again to one target as a new Message of the given type, so the
     * original message's target and type are not carried over.
     */
    private void forwardMessages(final Conversation.ConversationType type, final String targetId, List<Message> messages) {
        for (final Message message : messages) {
            MessageContent msg = message.getContent();
            if (msg != null) {
                // Clears the user info inside the content, so the forwarded copy no longer carries
                // the user info attached when it was first sent.
                msg.setUserInfo(null);
            }

            if (msg instanceof LocationMessage) {
                sendMessage(Message.obtain(targetId, type, msg));
            } else {
                sendMessage(Message.obtain(targetId, type, msg));
            }
        }
    }

    /**
     * 根据姓名，过滤出联系人
     */
    private void filterContacts(String key) {
        // Case-sensitive substring match on the name: the key "an" matches "Jane" but not "ANNA".
        // The hits are the contact objects themselves, so ticking one also ticks it in the grouped
        // list.
        searchResults.clear();

        for (int i = 0; i < allContactUsers.size(); i++) {
            if (allContactUsers.get(i).name.contains(key)) {
                searchResults.add(allContactUsers.get(i));
            }
        }

        // The hit list is shown, and search mode entered, only when something matched; no match
        // hides the list and leaves search mode.
        if (searchResults.size() != 0) {
            mLinkRecyclerView.setVisibility(View.VISIBLE);
            searchActive = true;
        } else {
            mLinkRecyclerView.setVisibility(View.GONE);
            searchActive = false;
        }

        linkAdapter.notifyDataSetChanged();
    }

    /**
     * Sends through the app's RongMessageSender with no callback, so send results are not reported
     * here.
     */
    private void sendMessage(Message message) {
        RongMessageSender.getInstance().sendMessage(message, null);
    }

    /**
     * Rows for recent chats, backed directly by conversationUsers. The checkbox shows only in
     * multi choice and then mirrors isCheck.
     */
    private class LastAdapter extends BaseQuickAdapter<UserModel, BaseViewHolder> {

        public LastAdapter() {
            super(R.layout.item_contact_child, conversationUsers);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserModel item) {
            CheckBox cbSelect = helper.getView(R.id.cb_select);
            ImageView ivHead = helper.getView(R.id.ivHead);
            TextView tvName = helper.getView(R.id.tvName);

            Glide.with(ForwardActivity.this).load(item.portrait).into(ivHead);
            tvName.setText(item.name);

            if (singleChoiceMode) {
                cbSelect.setVisibility(View.GONE);
            } else {
                cbSelect.setVisibility(View.VISIBLE);
                cbSelect.setChecked(item.isCheck);
            }
        }
    }

    /**
     * One row per letter group, each holding a nested list of that group's contacts. A new child
     * adapter and tap handler are created every time a group row is bound.
     */
    private class ContactGroupAdapter extends BaseQuickAdapter<ContactInfo.Contact.ContactBean, BaseViewHolder> {

        public ContactGroupAdapter() {
            super(R.layout.item_contact_group, contactGroups);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ContactInfo.Contact.ContactBean item) {
            helper.setText(R.id.tv_title, item.letter);

            RecyclerView rvChild = helper.getView(R.id.mContactRecyclerView);
            rvChild.setLayoutManager(new LinearLayoutManager(ForwardActivity.this));
            final ContactChildAdapter contactChildAdapter = new ContactChildAdapter(item.list);
            rvChild.setAdapter(contactChildAdapter);

            // Tap on a contact inside a group, with the same toggle, cap and sync rules as the
            // recent list. Only this group's child adapter is refreshed, together with the recent
            // and search lists, because the group list itself is not notified.
            contactChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!singleChoiceMode) {
                        item.list.get(position).isCheck = !item.list.get(position).isCheck;

                        if (item.list.get(position).isCheck) {
                            boolean isFirst = true;
                            for (int i = 0; i < selectedUsers.size(); i++) {
                                if (item.list.get(position).id.equals(selectedUsers.get(i).id)) {
                                    isFirst = false;
                                    break;
                                }
                            }

                            if (isFirst) {
                                if (selectedUsers.size() < 9) {
                                    selectedUsers.add(item.list.get(position));
                                } else {
                                    showMaxSelectDialog();
                                    item.list.get(position).isCheck = false;
                                    return;
                                }
                            }
                        } else {
                            for (int i = 0; i < selectedUsers.size(); i++) {
                                if (item.list.get(position).id.equals(selectedUsers.get(i).id)) {
                                    selectedUsers.remove(selectedUsers.get(i));
                                    break;
                                }
                            }
                        }

                        // 更新最近聊天列表数据
                        for (int i = 0; i < conversationUsers.size(); i++) {
                            if (item.list.get(position).id.equals(conversationUsers.get(i).id)) {
                                conversationUsers.get(i).isCheck = item.list.get(position).isCheck;
                                break;
                            }
                        }

                        // 更新所有的联系人列表数据
                        for (int i = 0; i < allContactUsers.size(); i++) {
                            if (item.list.get(position).id.equals(allContactUsers.get(i).id)) {
                                allContactUsers.get(i).isCheck = item.list.get(position).isCheck;
                                break;
                            }
                        }

                        tvCheck.setText("已选择" + selectedUsers.size() + "人");
                        lastAdapter.notifyDataSetChanged();
                        linkAdapter.notifyDataSetChanged();
                        contactChildAdapter.notifyDataSetChanged();
                    } else {
                        // Single choice passes the url for from type 1. Otherwise it copies the
                        // contact's id, name and portrait into a fresh UserModel, so the dialog
                        // works on a copy rather than the list entry, and passes null as url since
                        // no url exists here.
                        if (fromType == 1) {
                            showForwardDialog(null, null, item.list.get(position), url);
                        } else {
                            List<Message> messages = new ArrayList<>();
                            messages.add(forwardMessage);

                            UserModel userModel = new UserModel();
                            userModel.portrait = item.list.get(position).portrait;
                            userModel.id = item.list.get(position).id;
                            userModel.name = item.list.get(position).name;

                            showForwardDialog(messages, null, userModel, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rows for one group's contacts, with the same checkbox rules as the other lists. Portraits go
     * through RoundedCornersTransform, and disk caching is off, so a portrait no longer held in
     * memory is fetched again.
     */
    private class ContactChildAdapter extends BaseQuickAdapter<UserModel, BaseViewHolder> {

        public ContactChildAdapter(List<UserModel> data) {
            super(R.layout.item_contact_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserModel item) {
            CheckBox cbSelect = helper.getView(R.id.cb_select);
            ImageView ivHead = helper.getView(R.id.ivHead);

            RequestOptions options = new RequestOptions();
            options.transform(new RoundedCornersTransform(mContext, 3));
            options.skipMemoryCache(false);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(ForwardActivity.this).load(item.portrait).apply(options).dontAnimate().into(ivHead);

            helper.setText(R.id.tvName, item.name);

            if (singleChoiceMode) {
                cbSelect.setVisibility(View.GONE);
            } else {
                cbSelect.setVisibility(View.VISIBLE);
                cbSelect.setChecked(item.isCheck);
            }
        }
    }

    /**
     * Rows for search hits, backed directly by searchResults, with the same checkbox rules as the
     * other lists.
     */
    private class LinkAdapter extends BaseQuickAdapter<UserModel, BaseViewHolder> {

        public LinkAdapter() {
            super(R.layout.item_contact_child, searchResults);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserModel item) {
            CheckBox cbSelect = helper.getView(R.id.cb_select);
            ImageView ivHead = helper.getView(R.id.ivHead);
            TextView tvName = helper.getView(R.id.tvName);

            Glide.with(ForwardActivity.this).load(item.portrait).into(ivHead);
            tvName.setText(item.name);

            if (singleChoiceMode) {
                cbSelect.setVisibility(View.GONE);
            } else {
                cbSelect.setVisibility(View.VISIBLE);
                cbSelect.setChecked(item.isCheck);
            }
        }
    }

    /**
     * Portrait-only items for the horizontal row of selected users in the forward dialog.
     */
    private class HeadAdapter extends BaseQuickAdapter<UserModel, BaseViewHolder> {

        public HeadAdapter(List<UserModel> data) {
            super(R.layout.item_head, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserModel item) {
            ImageView ivHead = helper.getView(R.id.ivHead);

            Glide.with(ForwardActivity.this).load(item.portrait).dontAnimate().into(ivHead);
        }
    }

    /**
     * Confirm dialog shown before sending. Callers pass messages only when the from type is not 1,
     * singleUserModel only in single choice, and moreUserModel only in multi choice. On confirm
     * the dialog closes, the content is sent and the activity finishes; cancel only closes the
     * dialog.
     */
    public void showForwardDialog(final List<Message> messages, List<UserModel> moreUserModel, final UserModel singleUserModel, final String url) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create(); //先得到构造器
        dialog.show();//显示对话框
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        android.view.Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_forward);
            TextView cancelView = (TextView) window.findViewById(R.id.tvCancel);
            TextView sureView = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvName = (TextView) window.findViewById(R.id.tvName);
            ImageView ivHead = (ImageView) window.findViewById(R.id.ivHead);
            LinearLayout llSingle = (LinearLayout) window.findViewById(R.id.llSingle);
            RecyclerView mHeadRecycleView = (RecyclerView) window.findViewById(R.id.mHeadRecycleView);

            // From type 1 always previews a fixed image label. Otherwise only the first message is
            // previewed, and content types outside this chain leave the preview text unchanged.
            if (fromType == 1) {
                tvContent.setText("[图片]");
            } else {
                if (messages.get(0).getContent() instanceof TextMessage) {
                    tvContent.setText(((TextMessage) messages.get(0).getContent()).getContent());
                } else if (messages.get(0).getContent() instanceof ImageMessage) {
                    tvContent.setText("[图片]");
                } else if (messages.get(0).getContent() instanceof SightMessage) {
                    tvContent.setText("[小视频]");
                } else if (messages.get(0).getContent() instanceof SendsShopsMessage) {
                    tvContent.setText("[店铺]");
                } else if (messages.get(0).getContent() instanceof SendGoodsMessage) {
                    tvContent.setText("[帖子]");
                }
            }

            // Single choice shows one name and portrait; multi choice hides that block and shows a
            // horizontal row of portraits instead.
            if (singleChoiceMode) {
                llSingle.setVisibility(View.VISIBLE);
                mHeadRecycleView.setVisibility(View.GONE);
                tvName.setText(singleUserModel.name);
                Glide.with(this).load(singleUserModel.portrait).into(ivHead);
            } else {
                llSingle.setVisibility(View.GONE);
                mHeadRecycleView.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mHeadRecycleView.setLayoutManager(layoutManager);
                // The portraits come from selectedUsers, which is the list the only multi-choice
                // caller passes as moreUserModel.
                HeadAdapter headAdapter = new HeadAdapter(selectedUsers);
                mHeadRecycleView.setAdapter(headAdapter);
            }

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // From type 1 downloads the image at url and sends it as an image message;
                    // otherwise the stored messages are forwarded.
                    if (fromType == 1) {
                        Flowable.create(new FlowableOnSubscribe<File>() {
                            @Override
                            public void subscribe(FlowableEmitter<File> emitter) throws Exception {
                                // Glide fetches the original-size file into its cache, and get
                                // blocks until it is ready, which is why the stream is subscribed
                                // on the io scheduler. A failed or interrupted download completes
                                // the stream without emitting, so nothing is sent.
                                FutureTarget<File> futureTarget = Glide.with(ForwardActivity.this)
                                        .downloadOnly()
                                        .load(url)
                                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                try {
                                    File cacheFile = futureTarget.get();
                                    emitter.onNext(cacheFile);
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    emitter.onComplete();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    emitter.onComplete();
                                }
                            }
                        }, BackpressureStrategy.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) throws Exception {
                                        // accept runs on the io thread, since no observeOn is
                                        // applied. The same cached file serves as both the full
                                        // image and the thumbnail.
                                        Uri fileUri = Uri.fromFile(file);
                                        Uri thumbUri = Uri.fromFile(file);
                                        // Each image goes to a private conversation with fixed
                                        // push text; the send callbacks ignore progress and
                                        // results.
                                        if (singleChoiceMode) {
                                            ImageMessage imageMessage = ImageMessage.obtain(fileUri, thumbUri);
                                            Message imageMsg = Message.obtain(singleUserModel.id, Conversation.ConversationType.PRIVATE, imageMessage);
                                            RongIM.getInstance().sendImageMessage(imageMsg, "图片", "图片", new RongIMClient.SendImageMessageCallback() {
                                                @Override
                                                public void onAttached(Message message) {

                                                }

                                                @Override
                                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                                }

                                                @Override
                                                public void onProgress(Message message, int progress) {

                                                }

                                                @Override
                                                public void onSuccess(Message message) {

                                                }
                                            });
                                        } else {
                                            // One separate image message per selected user, all
                                            // built from the same downloaded file.
                                            for (int i = 0; i < moreUserModel.size(); i++) {
                                                ImageMessage imageMessage = ImageMessage.obtain(fileUri, thumbUri);
                                                Message imageMsg = Message.obtain(moreUserModel.get(i).id, Conversation.ConversationType.PRIVATE, imageMessage);
                                                RongIM.getInstance().sendImageMessage(imageMsg, "图片", "图片", new RongIMClient.SendImageMessageCallback() {
                                                    @Override
                                                    public void onAttached(Message message) {

                                                    }

                                                    @Override
                                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                                    }

                                                    @Override
                                                    public void onProgress(Message message, int progress) {

                                                    }

                                                    @Override
                                                    public void onSuccess(Message message) {

                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                    } else {
                        // 转发消息
                        if (singleChoiceMode) {
                            // The target receives every message in the list, each sent as a
                            // private message.
                            forwardMessages(Conversation.ConversationType.PRIVATE, singleUserModel.id, messages);
                        } else {
                            // In multi choice every selected user receives the full message list,
                            // one user after another.
                            for (int i = 0; i < moreUserModel.size(); i++) {
                                forwardMessages(Conversation.ConversationType.PRIVATE, moreUserModel.get(i).id, messages);
                            }
                        }
                    }

                    // finish runs as soon as sending has started, so with from type 1 the download
                    // and the image sends go on while the activity is closing.
                    finish();
                }
            });
        }
    }
}
