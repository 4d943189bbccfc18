/*
 * Searches by picture: it takes image paths and a uid from the starting intent, compresses the
 * images, uploads each result, and shows the matches in a two-column staggered grid. The grid sits
 * under a header that shows the first image. onCreate binds the views, readIntentExtras starts
 * compression, and then initData builds the header, the layout manager and ImgResultAdapter.
 * Compression reports back asynchronously, so the upload callbacks find the adapter already in
 * place. resultList is shared between the upload callback, which replaces its contents, and the
 * adapter, which reads it. Tapping a result's store link opens PersonPageActivity for that item's
 * uid.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.ImgResultInfo;
import com.velrotix.h5.model.SearchListInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.utils.ScreenUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SearchImgActivity extends BaseActivity {
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mImgResultRecyclerView)
    RecyclerView mImgResultRecyclerView;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;

    private RequestPresenter apiCaller = new RequestPresenter(this);
    private List<SearchListInfo.DataBean.ListBean> searchList = new ArrayList<>();
    private ImgResultAdapter resultAdapter;
    private List<ImgResultInfo.DataBean.ListBean> resultList = new ArrayList<>();
    private View headerView;
    private ImageView headerImage;
    public static final String UID_EXTRA = "uid";
    private String uid;
    /**
     * Key for a string list of local image paths; only the first path appears in the header, but
     * every path is compressed and uploaded.
     */
    public static final String IMG_EXTRA = "img";

    /**
     * readIntentExtras replaces this with the intent's list, which can be null when the key is
     * missing; initData checks for that.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because it sets the recycler view's visibility before
        // starting compression.
        readIntentExtras();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchImgActivity.class.getSimpleName()); //统计页面
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SearchImgActivity.class.getSimpleName()); //统计页面
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_img;
    }

    private void initData() {
        mTitleText.setText("搜索");
        setClickListeners(mBackImageButton);
        headerView = getLayoutInflater().inflate(R.layout.headview_img_result, null);
        headerImage = (ImageView) headerView.findViewById(R.id.ivSearchImg);
        // The header image loads only when at least one path arrived; otherwise the header stays
        // blank.
        if (imagePaths != null && imagePaths.size() != 0) {
            Glide.with(this).load(imagePaths.get(0)).into(headerImage);
        }
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items where they were laid out instead of shifting them to fill
        // column gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mImgResultRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        resultAdapter = new SearchImgActivity.ImgResultAdapter();
        mImgResultRecyclerView.setAdapter(resultAdapter);
        // The header is added once and sits above the results, so refilling resultList never
        // removes it.
        resultAdapter.addHeaderView(headerView);
    }

    private void readIntentExtras() {
        if (this.getIntent().getExtras() != null) {
            // getStringArrayList returns null when the key is absent, so imagePaths can become
            // null here.
            imagePaths = this.getIntent().getExtras().getStringArrayList(IMG_EXTRA);
            uid = this.getIntent().getExtras().getString(UID_EXTRA);
            if (imagePaths != null && imagePaths.size() != 0) {
                mImgResultRecyclerView.setVisibility(View.VISIBLE);
                compressImages(imagePaths);
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Adapter over resultList itself, so clearing and refilling that list and then calling
     * notifyDataSetChanged is how results refresh.
     */
    private class ImgResultAdapter extends BaseQuickAdapter<ImgResultInfo.DataBean.ListBean, BaseViewHolder> {

        public ImgResultAdapter() {
            super(R.layout.item_img_search_result, resultList);
        }

        @Override
        protected void convert(BaseViewHolder holder, final ImgResultInfo.DataBean.ListBean item) {
            final ImageView cover = (ImageView) holder.getView(R.id.ivCover);
            ImageView userHead = (ImageView) holder.getView(R.id.ivUserHead);
            // Tags the recycled cover with the item it now shows, so that a late bitmap for an
            // earlier item can be recognised.
            cover.setTag(R.id.ivCover, item);
            Glide.with(mContext).asBitmap().load(item.pic).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable drawable) {
                    super.onLoadFailed(drawable);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // If the holder was rebound before this bitmap arrived, the tag points at
                    // another item and this bitmap is dropped rather than shown in the wrong cell.
                    if (cover.getTag(R.id.ivCover) != item) {
                        return;
                    }
                    // scale the cover to half the screen width, keeping the bitmap's aspect ratio
                    float proportion = resource.getWidth() / (float) resource.getHeight();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cover.getLayoutParams();

                    // For example, a 1080 px screen with a 16 dp margin at density 3 (48 px) gives
                    // (1080 - 48) / 2 = 516 px. An 800x400 bitmap has a proportion of 2, so the
                    // height is 516 / 2 = 258 px.
                    int width = (ScreenUtils.getScreenWidth(SearchImgActivity.this) - DensityUtils.dp2px(SearchImgActivity.this, 16.0F)) / 2;
                    int height = (int) (width / proportion);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    cover.setLayoutParams(layoutParams);
                    cover.setImageBitmap(resource);
                }
            });
            Glide.with(SearchImgActivity.this).load(item.avatar).into(userHead);
            // The store link passes the result's uid under "uid" to the person page.
            holder.getView(R.id.tvLookStore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchImgActivity.this, PersonPageActivity.class);
                    intent.putExtra("uid", item.uid);
                    startActivity(intent);
                }
            });

        }
    }

    private void uploadImage(String file) {
        // Reads the stored user id, falling back to "1"; it is sent together with the uid taken
        // from the intent.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        Map<String, RequestBody> params = new HashMap<>();
        // The file name is everything after the last "/", or the whole path when there is none;
        // for example, "/cache/a.jpg" gives "a.jpg". The part key then prefixes that name with the
        // current time in milliseconds.
        String fileName = file.substring(file.lastIndexOf("/") + 1, file.length());
        // the part name carries the file name so the body is sent as a file upload
        params.put("img\"; filename=\"" + System.currentTimeMillis() + fileName, RequestBody.create(MediaType.parse("multipart/form-data"), new File(file)));

        apiCaller.addSubscription(apiCaller.subscribe(new RequestCallback<ImgResultInfo>() {
            @Override
            public Observable<ImgResultInfo> createObservable() {
                return ApiClient.getInstance().getService(SearchImgActivity.this).searchByPicture(userId, uid, params);
            }

            @Override
            public void onNext(ImgResultInfo imgResultInfo) {
                // Code 200 replaces the results, 201 only shows a failure toast and keeps the old
                // results, and any other code is ignored.
                switch (imgResultInfo.code) {
                    case 200:
                        // Clearing first means that when several images are uploaded, each success
                        // replaces the list, and the last response to arrive is what stays on
                        // screen.
                        resultList.clear();
                        // loadMoreEnd tells the adapter there is nothing more to load for this
                        // result set.
                        resultAdapter.loadMoreEnd();
                        mImgResultRecyclerView.setVisibility(View.VISIBLE);
                        resultList.addAll(imgResultInfo.data.list);
                        resultAdapter.notifyDataSetChanged();
                        break;
                    case 201:
                        ToastUtils.showShort(SearchImgActivity.this, "搜索失败");
                        break;
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing failures show the same toast as a 201 response.
                ToastUtils.showShort(SearchImgActivity.this, "搜索失败");
            }
        }));
    }


    private void compressImages(ArrayList<String> paths) {
        // Nothing is compressed or uploaded for a null or empty list.
        if (paths == null || paths.size() == 0) {
            return;
        }
        // Luban leaves files of 100 KB or less as they are and writes the others to the external
        // cache directory. onSuccess fires once per input, so each image leads to its own
        // uploadImage call.
        Luban.with(this).load(paths).ignoreBy(100).setTargetDir(getExternalCacheDir().getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImage(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure shows the search-failed toast, and no upload
                        // happens for that image.
                        ToastUtils.showShort(SearchImgActivity.this, "搜索失败");
                    }
                }).launch();
    }
}
