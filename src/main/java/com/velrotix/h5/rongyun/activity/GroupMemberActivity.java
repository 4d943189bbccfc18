/*
 * Lists a group's members one page at a time, with a delayed keyword search, in a mode chosen by
 * the launching intent. In mode 0, tapping a member opens that member's detail screen. Any other
 * mode hands the member to RongMentionManager as a mention and closes the screen. loadMembers
 * captures keyword, page and searchSeq when it builds each request. A reply whose captured
 * sequence no longer matches is dropped, so only the latest search writes into members. Load-more
 * advances page, each new search resets it to 1, and the adapter renders the shared members list.
 */
package com.velrotix.h5.rongyun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.GroupMemberInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class GroupMemberActivity extends BaseActivity {

    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.etKey)
    EditText etKey;

    /**
     * Key for the group id in the launching intent. Without it the screen finishes.
     */
    public static final String TARGET_ID_KEY = "target_id";
    /**
     * Key for the mode. 0 means browse, and any other value means choosing someone to mention.
     */
    public static final String FROM_KEY = "from";

    private String targetId;

    private GroupMemberAdapter adapter;

    private RequestPresenter presenter = new RequestPresenter(this);
    private List<GroupMemberInfo.DataBean.GruopModel> members = new ArrayList<>();

    /**
     * One-based page number. Page 1 replaces the list, and later pages append to it.
     */
    private int page = 1;
    private int fromMode=0;
    /**
     * Starts empty, and only the delayed text watcher changes it.
     */
    private String keyword="";
    /**
     * Bumped on each new keyword so responses to older searches are ignored.
     */
    private int searchSeq=0;

    /**
     * Created during activity construction on the main thread, so the delayed searches also run on
     * the main thread.
     */
    private final Handler searchHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member;
    }

    /**
     * Reads the id and mode and wires up the list, the search box and the back button. It returns
     * early when the intent or the id is missing.
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        targetId = intent.getStringExtra(TARGET_ID_KEY);
        fromMode = intent.getIntExtra(FROM_KEY, 0);
        if (targetId == null) {
            finish();
            return;
        }
        setClickListeners(mBackImageButton);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new GroupMemberAdapter();
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position i indexes the shared members list that the adapter displays.
                if (fromMode==0) {
                    Intent intent0 = new Intent(GroupMemberActivity.this, GroupMemberDetailActivity.class);
                    intent0.putExtra("target_id", members.get(i).uid);
                    intent0.putExtra("from", 0);
                    startActivity(intent0);
                }else {
                    GroupMemberInfo.DataBean.GruopModel resultsBean=members.get(i);
                    // The avatar string is turned into a Uri for the mention's UserInfo.
                    final UserInfo user = new UserInfo(resultsBean.uid, resultsBean.name, Uri.parse(resultsBean.avatar));
                    RongMentionManager.getInstance().mentionMember(user);
                    finish();
                }
            }
        });

        // Load-more is attached to mRecyclerView, so reaching the end of the list triggers it.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before the request, since loadMembers reads page when the
                // request is built.
                page++;
                loadMembers();
            }
        },mRecyclerView);

        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key is consumed without starting a search. Searches start only from
                // the text watcher below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                } else {
                    return false;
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
            public void afterTextChanged(Editable s) {

                //代码延时运行
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The text is trimmed, so "  ab " searches for "ab".
                        keyword=etKey.getText().toString().trim();
                        page=1;
                        // Incrementing the sequence makes replies to every earlier request be
                        // ignored, including load-mores for the previous keyword.
                        searchSeq++;
                        loadMembers();
                    }
                },500);
            }
        });

        etKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while the box has focus.
                if (hasFocus) {
                    etKey.setCursorVisible(true);
                } else {
                    etKey.setCursorVisible(false);
                }
            }
        });
    }

    private class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberInfo.DataBean.GruopModel, BaseViewHolder> {
        public GroupMemberAdapter() {
            super(R.layout.item_group_member,members);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupMemberInfo.DataBean.GruopModel item) {
            // Each row shows the avatar with rounded corners of radius 3, followed by the member's
            // name.
            ImageView headView=helper.getView(R.id.ivHead);
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCornersTransform(mContext, 3));
            Glide.with(GroupMemberActivity.this).load(item.avatar).apply(options).into(headView);
            helper.setText(R.id.tvName,item.name);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        loadMembers();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches one page for the current keyword. The callbacks check the captured sequence before
     * touching page, the adapter or members.
     */
    private void loadMembers() {
        final String userId= SpUtils.getInstance(this, "stone").getString("userId","1");
        final String requestKeyword = keyword;
        // Capturing page now means the callbacks compare against the page this request asked for,
        // even if page changes before the reply arrives.
        final int requestPage = page;
        final int requestSeq = searchSeq;
        presenter.addSubscription(
                presenter.subscribe(
                        new RequestCallback<GroupMemberInfo>() {
                            @Override
                            public Observable<GroupMemberInfo> createObservable() {
                                return ApiClient.getInstance().getService(GroupMemberActivity.this).getGroupMembers(userId,requestKeyword,requestPage,targetId);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable error) {
                                if (requestSeq != searchSeq) return;
                                // A failed load-more rolls page back. For example, if page 3
                                // fails, page returns to 2, so the next load-more asks for 3
                                // again.
                                if (requestPage > 1) {
                                    page--;
                                    adapter.loadMoreFail();
                                } else {
                                    // A load-more of the older keyword may still show its spinner;
                                    // its reply is ignored, so the row is taken away.
                                    adapter.loadMoreEnd(true);
                                    Toast.makeText(GroupMemberActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNext(GroupMemberInfo result) {
                                if (requestSeq != searchSeq) return;
                                // The loading row is completed before the code check, so it stops
                                // even when the code is not 200.
                                adapter.loadMoreComplete();
                                if (fromMode==0){
                                    // In browse mode the title shows the group's member count from
                                    // data.num.
                                    mTitleText.setText("全部群成员(" + result.data.num + ")");
                                }else {
                                    mTitleText.setText("选择联系人");
                                }
                                if (result.code==200){
                                    if (requestPage==1) members.clear();
                                    // Load-more ends once the requested page reaches data.total.
                                    // For example, page 3 with a total of 3 ends it.
                                    if (requestPage>=result.data.total) adapter.loadMoreEnd(true);
                                    members.addAll(result.data.list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }));
    }
}
