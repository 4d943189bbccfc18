/*
 * Shows a paged list of items posted by the user whose id comes in the arguments, each with text,
 * a time, an image grid and a delete button shown only when that user is the locally stored one.
 * newInstance puts the id in the arguments, onCreateView binds views and reads it, and
 * onViewCreated builds the adapter and requests page 1. Reaching the end of the list bumps
 * pageIndex and requests the next page, whose items are appended to productList. Requests go
 * through requestPresenter and are dropped in onDestroy, while callbacks skip view work once
 * onDestroyView has cleared mRecyclerView.
 */
package com.velrotix.h5.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.NewProductListInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 发布的商品列表
 */
public class PersonNewProductFragment extends BaseFragment {

    @Bind(R.id.mXRecyclerView)
    XRecyclerView mRecyclerView;

    private int type;

    /**
     * Bundle key shared by newInstance, which writes the target user id, and readArguments, which
     * reads it.
     */
    public final static String UID_KEY = "uid2";

    private String targetUid;//目标用户的id
    private String currentUserId;//当前用户的id
    /**
     * 页码
     */
    private int pageIndex = 1;

    //商品列表适配器
    private CommonAdapter productAdapter;
    /**
     * Backing list given to productAdapter; it is changed in place so notifyDataSetChanged picks
     * up every add, clear and remove.
     */
    private List<NewProductListInfo.DataBean.ListBean> productList = new ArrayList<>();
    private RequestPresenter requestPresenter = new RequestPresenter(getActivity());

    /**
     * 加载控件和数据
     */
    private void initData() {
        // Falls back to "1" when no id is stored; the value is sent as the requesting user in
        // loadProducts and drives the owner check that shows the delete button.
        currentUserId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh is off, so page 1 is requested only from onViewCreated; load-more stays
        // on until onNext sees the last page.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so createObservable sends the new page number;
                // onError rolls it back if the request fails.
                pageIndex++;
                loadProducts();
            }
        });

        productAdapter = new CommonAdapter<NewProductListInfo.DataBean.ListBean>(getActivity(), R.layout.item_person_new_product, productList) {
            @Override
            protected void convert(RecyclerViewHolder holder, NewProductListInfo.DataBean.ListBean item, final int position) {
                holder.setText(R.id.tvName, item.content);
                holder.setText(R.id.tvTime, item.pubdate);
                final ImageView deleteView = (ImageView) holder.getView(R.id.ivDel);
                final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.mRecyclerView);
                // Each item's images fill a nested grid of six columns, with a fresh adapter built
                // every time the row is bound.
                recyclerView.setLayoutManager(new GridLayoutManager(this.mContext, 6));
                CommonAdapter adapter = new CommonAdapter<String>(this.mContext, R.layout.item_img_6, item.img) {
                    @Override
                    protected void convert(RecyclerViewHolder holder, String imageUrl, int position) {
                        ImageView imageView = (ImageView) holder.getView(R.id.ivImg);
                        // The default icon is shown while an image loads and stays if loading
                        // fails.
                        Glide.with(this.mContext)
                                .load(imageUrl)
                                .error(R.mipmap.icon_deafult_6)
                                .placeholder(R.mipmap.icon_deafult_6)
                                .into(imageView);
                    }
                };
                recyclerView.setAdapter(adapter);

                // Delete is offered only when the listed posts belong to the stored user, so
                // targetUid has to be set by readArguments before any row is bound.
                if (targetUid.equals(currentUserId)) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored id is read again at click time instead of reusing
                        // currentUserId.
                        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
                        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(getActivity()).deletePublish(userId, item.id);
                            }

                            @Override
                            public void onNext(BackView response) {
                                // Only code 200 removes the item locally; any other code leaves
                                // the list unchanged and shows no message.
                                if (response.code == 200) {
                                    ToastUtils.showShort(getActivity(), response.msg);
                                    // Removes the entry at the bound position minus one from
                                    // productList, then redraws the whole list.
                                    productList.remove(position - 1);
                                    productAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any failure of the delete request shows a generic network
                                // message and keeps the item.
                                ToastUtils.showShort(getActivity(), R.string.network_error);
                            }
                        }));
                    }
                });
            }
        };
        mRecyclerView.setAdapter(productAdapter);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_photo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding and reading the arguments here ensures mRecyclerView and targetUid are set
        // before onViewCreated calls initData.
        ButterKnife.bind(this, view);
        readArguments();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding list and delete requests so their callbacks no longer run.
        requestPresenter.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets mRecyclerView to null; the load callbacks check for that before using the
        // view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, under the same class-name key.
        MobclickAgent.onPageEnd(PersonNewProductFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PersonNewProductFragment.class.getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData has to come first because it sets currentUserId and productAdapter, which the
        // request and its callbacks use.
        initData();
        // Resets paging so a recreated view starts from page 1, and onNext then clears items left
        // from before.
        pageIndex = 1;
        loadProducts();
    }

    public static PersonNewProductFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString(PersonNewProductFragment.UID_KEY, uid);
        PersonNewProductFragment fragment = new PersonNewProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives an empty id; with no arguments at all targetUid is left as it
            // was.
            targetUid = arguments.containsKey(UID_KEY) ? arguments.getString(UID_KEY) : "";
        }
    }

    /**
     * 加载发布的商品
     */
    private void loadProducts() {
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<NewProductListInfo>() {
            @Override
            public Observable<NewProductListInfo> createObservable() {
                // pageIndex is read when the request is built, so it already includes the
                // increment from onLoadMore.
                return ApiClient.getInstance().getService(getActivity()).getNewCardList(currentUserId, targetUid, pageIndex);
            }

            @Override
            public void onNext(NewProductListInfo response) {
                if (mRecyclerView == null) {
                    return;
                }
                // Stops further paging once the current page reaches data.total; for example with
                // total 3, receiving page 3 turns load-more off.
                if (pageIndex >= response.data.total) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
                // The first page replaces the list instead of adding to it.
                if (pageIndex == 1) {
                    productList.clear();
                }
                productList.addAll(response.data.list);
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                if (mRecyclerView == null) {
                    return;
                }
                // Page 1 ends the refresh indicator; later pages end the load-more footer.
                if (pageIndex == 1) {
                    mRecyclerView.refreshComplete();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the load-more increment so the next scroll asks for the same page again;
                // for example a failed page 3 sets pageIndex back to 2. This runs before the null
                // check so the count stays right even after the view is gone.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (mRecyclerView == null) {
                    return;
                }
                // After the rollback pageIndex 1 means the first page or a failed second page, so
                // the refresh indicator is ended too.
                if (pageIndex == 1) {
                    mRecyclerView.refreshComplete();
                }
                mRecyclerView.loadMoreComplete();
            }
        }));
    }
}
