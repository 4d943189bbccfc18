/*
 * Shows the current user's shop photos in a three-column paged grid and lets the user tick photos
 * up to a limit, then returns the ticked photo URLs to the caller. onCreate binds the views, reads
 * the already-selected count and the limit from the intent, builds the grid and adapter, and
 * requests page 1. Scrolling to the end raises page and requests the next page, and the response
 * callbacks add the results to photoList, the list the adapter draws from. Each tick flips isCheck
 * on an item and recounts all ticked items, which keeps the limit and the button label in step.
 */
package com.velrotix.h5.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.PhotoListInfo;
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
 * 店铺图库
 */
public class ShopPictureActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.tvCancel)
    TextView tvCancel;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mXRecyclerView)
    XRecyclerView mXRecyclerView;
    /**
     * Owns the request subscriptions made by loadPhotoList.
     */
    private RequestPresenter presenter = new RequestPresenter(this);

    /**
     * Number of the last requested page, starting at 1. onError steps it back when a later page
     * fails.
     */
    private int page = 1;
    private List<PhotoListInfo.DataBean.ListBean> photoList = new ArrayList<>();
    private CommonAdapter<PhotoListInfo.DataBean.ListBean> adapter;
    /**
     * selectedCount holds the photos already chosen before this screen opened, and maxSelect holds
     * the total allowed. Both come from the intent, and with no extras both are 0.
     */
    private int selectedCount = 0;
    private int maxSelect = 0;

    /**
     * Intent extra keys a caller uses to pass the already-selected count and the limit.
     */
    public static final String SELECTED_NUM_KEY = "selectedNum";
    public static final String SELECTED_MAX_KEY = "selectedMax";

    private void initData() {
        setClickListeners(mBackImageButton, commit, tvCancel);
        commit.setVisibility(View.VISIBLE);
        // The label shows the count only when at least one photo is already selected, so 2 gives
        // "确定(2)".
        if(selectedCount <= 0){
            commit.setText("确定");
        }else {
            commit.setText("确定(" + selectedCount + ")");
        }
        mTitleText.setText("店铺图库");
        mXRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Pull-to-refresh is off, so page 1 is loaded only once from onCreate and later pages
        // arrive through onLoadMore.
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLoadingMoreEnabled(true);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request, and a failed request lowers it again in
                // onError.
                page += 1;
                loadPhotoList();
            }
        });

        adapter = new CommonAdapter<PhotoListInfo.DataBean.ListBean>(this, R.layout.item_picture, photoList) {
            @Override
            protected void convert(RecyclerViewHolder holder, PhotoListInfo.DataBean.ListBean listBean, int position) {
                ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
                CheckBox cbCheck = (CheckBox) holder.getView(R.id.cbCheck);

                holder.setText(R.id.tvTitle, listBean.title);

                Glide.with(ShopPictureActivity.this).load(listBean.pic).placeholder(R.mipmap.icon_deafult_3)
                        .error(R.mipmap.icon_deafult_3)
                        .centerCrop()
                        .into(iv_photo);

                // The checkbox is drawn from the item's isCheck flag on every bind, so recycled
                // views show the right state after notifyDataSetChanged.
                cbCheck.setChecked(listBean.isCheck);
            }
        };
        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click position is taken as one past the index in photoList, so the item at
                // index 0 arrives as position 1.
                photoList.get(position - 1).isCheck = !photoList.get(position - 1).isCheck;
                // Counts every ticked item in the loaded list, not only the one just clicked.
                int counts = 0;
                for(int i = 0; i < photoList.size(); i ++){
                    if(photoList.get(i).isCheck){
                        counts = counts + 1;
                    }
                }
                commit.setEnabled(true);
                // If the new total passes the limit, the click is undone. Example: selectedCount
                // 2, maxSelect 3, and one photo already ticked. Ticking another gives counts 2,
                // and 2+2 > 3, so the photo is unticked, counts drops to 1 and the label reads
                // "确定(3)". With maxSelect 0, every tick is undone.
                if(selectedCount + counts > maxSelect){
                    counts = counts - 1;
                    photoList.get(position - 1).isCheck = false;
                    ToastUtils.showShort(ShopPictureActivity.this, "最多只能选择" + maxSelect + "张图片");
                }
                if(selectedCount + counts <= 0){
                    commit.setText("确定");
                }else {
                    commit.setText("确定(" + (selectedCount + counts) + ")");
                }
                // Redraws the whole grid so a reverted tick is shown unchecked.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mXRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentExtras();
        initData();
        loadPhotoList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ShopPictureActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ShopPictureActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
            case R.id.tvCancel:
                finish();
                break;
            case R.id.commit:
                // Collects the pic of each ticked item in list order and returns them as a string
                // list under "img". An empty list is returned when nothing is ticked.
                ArrayList<String> imgs = new ArrayList<>();
                for(int i = 0; i < photoList.size(); i ++){
                    if(photoList.get(i).isCheck){
                        imgs.add(photoList.get(i).pic);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("img", imgs);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * 读取已选图片数量和可选上限
     */
    private void readIntentExtras() {
        selectedCount = getIntent().getIntExtra(SELECTED_NUM_KEY, 0);
        maxSelect = getIntent().getIntExtra(SELECTED_MAX_KEY, 0);
    }

    private void loadPhotoList() {
        // The user id comes from the "stone" preferences, defaulting to "1", and is sent as both
        // id arguments.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<PhotoListInfo>() {

            @Override
            public Observable<PhotoListInfo> createObservable() {
                return ApiClient.getInstance().getService(ShopPictureActivity.this).getPhotoListByUser(userId, userId, page);
            }

            @Override
            public void onNext(PhotoListInfo photoListInfo) {
                // A page-1 response replaces the list, and later pages are appended.
                if (page == 1) {
                    photoList.clear();
                }
                // total is compared with the page number, so it acts as a page count. With total
                // 3, loading more stops once page 3 has arrived.
                if (page >= photoListInfo.data.total) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                } else {
                    mXRecyclerView.setLoadingMoreEnabled(true);
                }
                photoList.addAll(photoListInfo.data.list);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed later page lowers page, so the next load-more asks for the same page
                // again. A failed page 1 keeps page at 1.
                if (page == 1) {
                    mXRecyclerView.refreshComplete();
                } else {
                    page -= 1;
                    mXRecyclerView.loadMoreComplete();
                }
                ToastUtils.showShort(ShopPictureActivity.this, "加载失败");
            }
        }));
    }
}
