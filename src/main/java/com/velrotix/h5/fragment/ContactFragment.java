/*
 * Shows the user's contacts grouped under letter headings, with a local search box, a closable
 * banner strip and a button to start a group chat. onCreateView binds views, wires listeners and
 * the adapter in initData, then loads banners once. Contacts load on every onResume, on becoming
 * visible again and on pull-to-refresh, and each load replaces allContacts and filteredContacts.
 * Search filters allContacts into filteredContacts after a 500 ms delay. GroupAdapter shows
 * filteredContacts itself, so that list is only changed in place and followed by
 * notifyDataSetChanged.
 */
package com.velrotix.h5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.GroupChatActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.model.ContactInfo;
import com.velrotix.h5.model.UserModel;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.activity.UserDetailActivity;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/*
 * 通讯录
 */
public class ContactFragment extends BaseFragment {

    @Bind(R.id.etKey)
    EditText etKey;

    @Bind(R.id.tvGroupChat)
    LinearLayout tvGroupChat;//群聊

    private GroupAdapter groupAdapter;

    /**
     * Trimmed search text; besides filtering locally it is sent with getFriendList, so a reload
     * after typing passes the current text to the server.
     */
    private String keyword = "";//搜索关键字

    /**
     * GroupAdapter holds this very list instance; assigning a new list to the field would leave
     * the adapter showing the old one.
     */
    private List<ContactInfo.Contact.ContactBean> filteredContacts = new ArrayList<>();//根据搜索条件过滤后的
    /**
     * Full grouped result of the last contact load, kept so the search can rebuild
     * filteredContacts without a request.
     */
    private List<ContactInfo.Contact.ContactBean> allContacts = new ArrayList<>();//所有的
    private List<ContactInfo.Contact.ContactBean> cachedContacts = new ArrayList<>();

    @Bind(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.mXBanner)
    XBanner mXBanner;

    @Bind(R.id.ivClose)
    ImageView ivClose;

    @Bind(R.id.rlBanner)
    RelativeLayout rlBanner;

    /**
     * Owns the subscriptions made by loadBanners and loadContacts; onDestroyView unsubscribes
     * them.
     */
    private RequestPresenter presenter = new RequestPresenter(getActivity());

    /**
     * Must run after ButterKnife.bind, because its steps use the bound views, and it creates
     * groupAdapter, which the text watcher and loadContacts rely on.
     */
    private void initData() {
        setClickListeners(tvGroupChat,ivClose);
        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Each keystroke posts its own runnable for 500 ms later and none is cancelled, so a
            // burst of typing triggers one filter pass per keystroke, each reading s when it runs.
            @Override
            public void afterTextChanged(final Editable s) {
                //当输入全部结束，才显示查询的列表,做一些延迟操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyword = s.toString().trim();
                        // An empty keyword restores every group from allContacts.
                        if (TextUtils.isEmpty(keyword)) {
                            filteredContacts.clear();
                            filteredContacts.addAll(allContacts);
                            groupAdapter.notifyDataSetChanged();
                        } else {
                            // Builds new group beans holding only names that contain the keyword
                            // as a case-sensitive substring, so allContacts is never changed.
                            // Example: A:[Amy, Alan] and B:[Bob] with keyword "A" give A:[Amy,
                            // Alan] and drop B; keyword "b" gives no groups, since "Bob" has an
                            // upper-case B.
                            filteredContacts.clear();
                            for (int i = 0; i < allContacts.size(); i++) {
                                // Relies on the no-arg ContactBean constructor giving a non-null
                                // list, since matches are added to it directly.
                                ContactInfo.Contact.ContactBean bean = new ContactInfo.Contact.ContactBean();
                                boolean findContact = false;
                                for (int j = 0; j < allContacts.get(i).list.size(); j++) {
                                    if (allContacts.get(i).list.get(j).name.contains(keyword)) {
                                        bean.list.add(allContacts.get(i).list.get(j));
                                        findContact = true;
                                    }
                                }
                                // A group is kept only if one of its names matched; it then takes
                                // the source group's letter.
                                if (findContact) {
                                    bean.letter = allContacts.get(i).letter;
                                    filteredContacts.add(bean);
                                }
                                groupAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, 500);
            }
        });

        // Shows the text cursor only while the search box has focus.
        etKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    etKey.setCursorVisible(true);// 获得焦点添加输入光标
                } else {
                    etKey.setCursorVisible(false);// 失去焦点 清除光标
                }
            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupAdapter = new GroupAdapter();
        mRecyclerView.setAdapter(groupAdapter);

        // A pull reloads contacts; onNext, onError and onCompleted in loadContacts each stop the
        // refresh spinner, so it ends whichever way the request goes.
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadContacts();
            }
        });

        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The model is one of the BannerBean items that loadBanners passes to
                // setBannerData.
                ActivityUtils.openBanner(getActivity(), (BannerBean) model);
            }
        });

    }

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding comes before initData because initData reads the bound fields.
        ButterKnife.bind(this, view);
        initData();
        loadBanners();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions end before unbinding, so no late callback reaches views that unbind has
        // set to null.
        presenter.unsubscribe();
        ButterKnife.unbind(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching fragments with hide and show does not call onResume, so contacts are reloaded
        // here when this one is shown again.
        if (!hidden) {
            loadContacts();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ContactFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    private void loadBanners(){
        // Falls back to "1" when no user id is saved, the same value TokenInterceptor writes on
        // logout.
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BannerInfo>() {
            @Override
            public Observable<BannerInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity())
                        .getBanners(userId,"5");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final BannerInfo model) {
                // Only code 200 is handled; any other code leaves the banner strip as it was. An
                // empty or missing list hides the strip, and a non-empty one shows it and hands it
                // the items.
                if (model.code == 200) {
                    List<BannerBean> banners = model.data.banner;
                    if (banners != null && banners.size() > 0) {
                        rlBanner.setVisibility(View.VISIBLE);
                        mXBanner.setBannerData(model.data.banner);
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                RequestOptions requestOptions = new RequestOptions();
                                // Each banner page loads its pic centre-cropped, showing the
                                // placeholder image while loading and on failure.
                                Glide.with(ContactFragment.this) // 请求对象
                                        .load(((BannerBean)model).pic) // 待加载的图片的URL地址
                                        .centerCrop()
                                        .placeholder(R.mipmap.icon_banner_bg)
                                        .error(R.mipmap.icon_banner_bg)
                                        .dontAnimate()
                                        .into((ImageView) view);

                            }
                        });
                    } else {
                        rlBanner.setVisibility(View.GONE);
                    }
                }

            }
        }));
    }

    private void loadContacts(){
        presenter.addSubscription(presenter.subscribe(new RequestCallback<ContactInfo>() {
            @Override
            public Observable<ContactInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity())
                        .getFriendList(userId, keyword);
            }

            @Override
            public void onCompleted() {
                if (mSmartRefreshLayout.isRefreshing())
                    mSmartRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                if (mSmartRefreshLayout.isRefreshing())
                    mSmartRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(ContactInfo model) {
                if (mSmartRefreshLayout.isRefreshing())
                    mSmartRefreshLayout.finishRefresh();
                // Both lists are replaced from the response; filteredContacts gets the full list
                // without the local search reapplied until the next text change.
                filteredContacts.clear();
                allContacts.clear();
                allContacts.addAll(model.data.list);
                filteredContacts.addAll(model.data.list);
                groupAdapter.notifyDataSetChanged();

            }
        }));
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose://关闭
                // Hides the banner strip until loadBanners runs again, which happens only when the
                // view is recreated.
                rlBanner.setVisibility(View.GONE);
                break;
            case R.id.tvGroupChat://发起群聊
                startActivity(new Intent(getActivity(), GroupChatActivity.class));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact;
    }


    /**
     * Each row is one letter group: a heading plus a nested RecyclerView of its users. convert
     * builds a new layout manager and UserAdapter for the row on every bind.
     */
    private class GroupAdapter extends BaseQuickAdapter<ContactInfo.Contact.ContactBean, BaseViewHolder> {

        public GroupAdapter() {
            super(R.layout.item_contact_group, filteredContacts);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactInfo.Contact.ContactBean item) {
            helper.setText(R.id.tv_title, item.letter);
            RecyclerView recyclerView = helper.getView(R.id.mContactRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            UserAdapter mAdapter = new UserAdapter(item.list);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    // position indexes item.list, the same list this row's UserAdapter shows, so
                    // it picks the tapped user's id.
                    intent.putExtra("target_id", item.list.get(position).id);
                    startActivity(intent);
                }
            });
        }

    }

    private class UserAdapter extends BaseQuickAdapter<UserModel, BaseViewHolder> {

        public UserAdapter(List<UserModel> data) {
            super(R.layout.item_contact_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserModel item) {
            ImageView ivHead = helper.getView(R.id.ivHead);
            RequestOptions requestOptions = new RequestOptions();
            // Rounds avatar corners with radius 3 and turns off disk caching, while the memory
            // cache stays in use.
            requestOptions.transform(new RoundedCornersTransform(mContext, 3)); //指定图片处理方式
            requestOptions.skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(getActivity())
                    .load(item.portrait)
                    .apply(requestOptions)
                    .dontAnimate()
                    .into(ivHead);

            helper.setText(R.id.tvName, item.name);
        }

    }

}
