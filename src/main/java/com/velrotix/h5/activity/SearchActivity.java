/*
 * Runs a search screen with two modes: keyword search across four result tabs, and search by
 * picked images, which are compressed, uploaded and shown as a two-column grid. onCreate binds the
 * views, lets handleIntent start an image search from extras, builds adapters and listeners in
 * initData, and fetches history and hot terms. Every keyword path (search button, hot or history
 * tap, tab change, load-more) sets shared fields such as keyword, searchType, location and page
 * and then calls search(). Replies are matched to the newest search through searchSeq. The loading
 * flag blocks tab switches until the current search answers, and llHead, llResult and rlImgSearch
 * are switched by visibility between history, results and image matches.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.ImgResultInfo;
import com.velrotix.h5.model.SearchHistoryInfo;
import com.velrotix.h5.model.SearchListInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.ScreenUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pl.droidsonroids.gif.GifImageView;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SearchActivity extends BaseActivity {

    @Bind(R.id.ivCamera)
    ImageView ivCamera;
    @Bind(R.id.tvSearch)
    TextView tvSearch;
    @Bind(R.id.etKey)
    EditText etKey;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.mRecyclerView)
    XRecyclerView mRecyclerView;
    @Bind(R.id.mHotRecyclerView)
    RecyclerView mHotRecyclerView;
    @Bind(R.id.mHistoryRecyclerView)
    RecyclerView mHistoryRecyclerView;
    @Bind(R.id.tvHistoryEmpty)
    TextView tvHistoryEmpty;
    @Bind(R.id.llClearHistory)
    LinearLayout llClearHistory;
    @Bind(R.id.llHead)
    LinearLayout llHead;
    @Bind(R.id.llResult)
    LinearLayout llResult;
    @Bind(R.id.searchTabLayout)
    TabLayout searchTabLayout;
    @Bind(R.id.mImgResultRecyclerView)
    XRecyclerView mImgResultRecyclerView;
    @Bind(R.id.rlImgSearch)
    RelativeLayout rlImgSearch;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mBackText)
    TextView mBackText;
    @Bind(R.id.mRightImageButton)
    ImageButton mRightImageButton;
    @Bind(R.id.mRightTextView)
    TextView mRightTextView;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.ivLoading)
    GifImageView ivLoading;
    @Bind(R.id.rlLoading)
    RelativeLayout rlLoading;

    /**
     * All four kinds of request made here (keyword search, history load, history delete, picture
     * search) are created through this presenter and handed to its addSubscription.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Backing lists for the hot-term grid and the history list; loadSearchHistory clears and
     * refills both, and the adapters read them directly.
     */
    private List<String> hotList = new ArrayList<>();
    private List<String> historyList = new ArrayList<>();
    private CommonAdapter hotAdapter;
    private CommonAdapter historyAdapter;
    /**
     * The term sent with every keyword request and used for highlighting rows. The search button
     * sets it from the text field, and hot and history taps set it from the tapped entry; typing
     * alone never changes it.
     */
    private String keyword;
    private CommonAdapter searchAdapter;
    private List<SearchListInfo.DataBean.ListBean> resultList = new ArrayList<>();
    /**
     * searchType, subType and location start out matching the first (supply) tab, except that
     * location stays null until a tab change sets it to an empty string or a coordinate pair.
     */
    private String searchType = "info";
    private String subType = "1";
    private String location;
    private TabLayout.Tab supplyTab, memberTab, shopTab, nickTab;
    /**
     * One-based page of the current keyword search: reset to 1 for each new search, raised by
     * load-more and stepped back by one when a later page fails.
     */
    private int page = 1;
    /**
     * Telephone number of the last tapped row that took the call branch; the call dialog and the
     * permission result both dial this value.
     */
    private String phone;
    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 3;
    private ImageView headerImage;
    /**
     * Extras key under which a launching intent may pass image paths to start a picture search at
     * once.
     */
    public static final String EXTRA_IMAGES = "img";
    private CommonAdapter imgResultAdapter;
    private View headerView;

    private List<ImgResultInfo.DataBean.ListBean> imgResultList = new ArrayList<>();
    /**
     * Paths of the images to search by; replaced by the intent extra or the picker result, either
     * of which may leave it null.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * True from the start of search() until the current search's reply or error; the tab listener
     * reads it to refuse switching mid-request.
     */
    private boolean loading = false;
    /**
     * Increases with each first-page search; replies from an older search are dropped, while the
     * current search's later pages keep its number.
     */
    private int searchSeq = 0;
    /**
     * Request code for the call permission, matched in onRequestPermissionsResult to place the
     * pending call.
     */
    public static final int PERMISSION_REQUEST_CALL = 10111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because handleIntent already sets visibility on bound views;
        // handleIntent in turn runs before initData, so the image-result header can load the first
        // path it stored.
        ButterKnife.bind(this);
        handleIntent();
        initData();
        // History and hot terms are fetched on every creation, even when an image search was
        // started from the intent.
        loadSearchHistory();
    }

    private void initData() {
        mTitleText.setText("搜索");
        KeyboardUtils.hideKeyboardForEditText(this, etKey);
        // Clicks on these four views are routed to onViewClick.
        setClickListeners(mBackImageButton, ivCamera, tvSearch,llClearHistory);
        //标签
        supplyTab = searchTabLayout.newTab().setText("供应\n0");
        memberTab = searchTabLayout.newTab().setText("会员\n0");
        shopTab = searchTabLayout.newTab().setText("商家\n0");
        nickTab = searchTabLayout.newTab().setText("昵称\n0");

        // The tabs are added, with the first one selected, before the listener is attached, so
        // building them starts no search.
        searchTabLayout.addTab(supplyTab, true);
        searchTabLayout.addTab(memberTab, false);
        searchTabLayout.addTab(shopTab, false);
        searchTabLayout.addTab(nickTab, false);

        searchTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While a request is running, a tab change does not touch searchType or page and
                // starts no new search; the tab of the running search is selected again.
                if (loading) {
                    // The list index of the current searchType equals its tab position; for
                    // example, card gives 2. Selecting that tab fires this listener again while
                    // loading is still true. That second call selects the already-selected tab,
                    // which TabLayout reports as a reselect, so the chain stops.
                    searchTabLayout.getTabAt(Arrays.asList("info", "vip", "card", "user").indexOf(searchType)).select();
                    return;
                }
                mRecyclerView.scrollToPosition(0);
                // Coordinates are read from the stone preferences on every tab change; only the
                // member and shop tabs send them.
                float latitude = SpUtils.getInstance(SearchActivity.this, "stone").getFloat("locationLat");
                float longitude = SpUtils.getInstance(SearchActivity.this, "stone").getFloat("locationLng");
                // Tab positions map to types: 0 is info with subType 1, 1 is vip, 2 is card and 3
                // is user. For vip and card the floats are joined with a comma, so stored values
                // 31.2 and 121.5 give location 31.2,121.5. Each case resets page to 1 before
                // searching.
                switch (tab.getPosition()) {
                    case 0:
                        searchType = "info";
                        subType = "1";
                        location = "";
                        page = 1;
                        search();
                        break;
                    case 1:
                        searchType = "vip";
                        subType = "";
                        location = latitude + "," + longitude;
                        page = 1;
                        search();
                        break;
                    case 2:
                        searchType = "card";
                        subType = "";
                        location = latitude + "," + longitude;
                        page = 1;
                        search();
                        break;
                    case 3:
                        searchType = "user";
                        subType = "";
                        location = "";
                        page = 1;
                        search();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mRecyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so the list only pages forward through onLoadMore; onRefresh
        // would restart at page 1 if it were triggered.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                search();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request. If that request fails, onError sets page
                // back to one less than the failed page, so the next load-more asks for the same
                // page again.
                page++;
                search();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Hot terms are laid out five per row.
        mHotRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //热门搜索
        hotAdapter = new CommonAdapter<String>(this, R.layout.item_hot, hotList) {
            @Override
            protected void convert(RecyclerViewHolder holder, final String s, int position) {
                TextView tvName = (TextView) holder.getView(R.id.tvName);
                tvName.setText(s);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the field's text fires the text watcher, but the text is
                        // non-empty, so the watcher leaves the panels for search() to switch.
                        keyword = s;
                        etKey.setText(keyword);
                        page = 1;
                        search();
                    }
                });
            }
        };

        //搜索记录
        historyAdapter = new CommonAdapter<String>(this, R.layout.item_history, historyList) {
            @Override
            public int getItemCount() {
                // Caps the visible history at six rows without trimming historyList: nine stored
                // entries show the first six, and four entries show all four.
                if (historyList.size() <= 6) {
                    return historyList.size();
                } else {
                    return 6;
                }
            }

            @Override
            protected void convert(RecyclerViewHolder holder, final String s, int position) {
                TextView tvName = (TextView) holder.getView(R.id.tvName);
                tvName.setText(s);

                holder.getView(R.id.llHistory).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keyword = s;
                        etKey.setText(keyword);
                        page = 1;
                        search();
                    }
                });
            }
        };

        //搜索结果
        searchAdapter = new CommonAdapter<SearchListInfo.DataBean.ListBean>(this, R.layout.item_search, resultList) {

            @Override
            protected void convert(final RecyclerViewHolder holder, SearchListInfo.DataBean.ListBean listBean, int position) {
                final SearchListInfo.DataBean.ListBean item = listBean;
                // The row layout is chosen from searchType at bind time: info shows the post
                // block, vip and card the shop block, and user the nickname block. Each branch
                // hides the other two blocks because rows are recycled between types.
                if (searchType.equals("info")) {
                    holder.getView(R.id.llInfo).setVisibility(View.VISIBLE);
                    holder.getView(R.id.llNick).setVisibility(View.GONE);
                    holder.getView(R.id.llShop).setVisibility(View.GONE);
                    //获取内容
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    Glide.with(SearchActivity.this).load(item.user.avatar).centerCrop().into(ivHead);

                    TextView tvContent = (TextView) holder.getView(R.id.tvContent);
                    // The keyword is coloured inside the post text; highlightKeyword finds every
                    // literal occurrence.
                    tvContent.setText(highlightKeyword(R.color.color_ffc7000b, item.content, keyword));

                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    tvName.setText(item.user.name);

                    holder.setText(R.id.tvTime, item.pubdate);

                    RecyclerView mImageRecycleView = (RecyclerView) holder.getView(R.id.mImageRecycleView);


                    holder.getView(R.id.llInfo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchActivity.this, GoodsActivity.class);
                            // resultList is read at position - 1, treating the position convert
                            // receives as one past the list index. The position is captured per
                            // bind, so a reused row gets a new listener on its next bind.
                            intent.putExtra("id", resultList.get(position - 1).id);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        }
                    });


                    // Post images sit six per row in a nested list whose adapter is rebuilt on
                    // every bind from the item's img list.
                    mImageRecycleView.setLayoutManager(new GridLayoutManager(mContext, 6));

                    CommonAdapter adapter = new CommonAdapter<String>(mContext, R.layout.item_img_search, item.img) {
                        @Override
                        public int getItemCount() {
                            return item.img.size();
                        }

                        @Override
                        protected void convert(RecyclerViewHolder holder, String s, int position) {
                            ImageView ivImg = (ImageView) holder.getView(R.id.ivImg);
                            // When the post's types field is 1, each cell loads an empty string,
                            // so only the video drawable set as placeholder and error shows.
                            // Otherwise the entry's URL is loaded with the default image as
                            // placeholder and error.
                            if (item.types.equals("1")) {
                                Glide.with(mContext).load("").error(R.mipmap.bg_video)
                                        .placeholder(R.mipmap.bg_video)
                                        .into(ivImg);
                            } else {
                                Glide.with(mContext).load(s).error(R.mipmap.icon_deafult_6)
                                        .placeholder(R.mipmap.icon_deafult_6)
                                        .into(ivImg);
                            }
                        }
                    };

                    // Touches on the nested image list are passed to the row's own view, so a
                    // press on the thumbnails still reaches the row.
                    mImageRecycleView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return holder.getItemView().onTouchEvent(event);
                        }
                    });

                    // A tap on any thumbnail opens the same goods page as the row, whichever image
                    // was tapped.
                    adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int imagePosition) {
                            Intent intent = new Intent(SearchActivity.this, GoodsActivity.class);
                            intent.putExtra("id", resultList.get(position - 1).id);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int imagePosition) {
                            return false;
                        }
                    });


                    mImageRecycleView.setAdapter(adapter);
                } else if (searchType.equals("vip") || searchType.equals("card")) {
                    holder.getView(R.id.llInfo).setVisibility(View.GONE);
                    holder.getView(R.id.llNick).setVisibility(View.GONE);
                    holder.getView(R.id.llShop).setVisibility(View.VISIBLE);

                    ImageView ivShopHead = (ImageView) holder.getView(R.id.ivShopHead);
                    LinearLayout llVip = (LinearLayout) holder.getView(R.id.llVIP);
                    // The VIP badge shows only when is_vip is 1; any other value hides it.
                    if (item.is_vip == 1) {
                        llVip.setVisibility(View.VISIBLE);
                    } else {
                        llVip.setVisibility(View.GONE);
                    }

                    ImageView ivAuth = (ImageView) holder.getView(R.id.ivAuth);
                    TextView tvAuth = (TextView) holder.getView(R.id.tvAuth);
                    TextView tvNear = (TextView) holder.getView(R.id.tvNear);
                    // An empty or null near value hides the distance label and clears its text, so
                    // a recycled row does not show an earlier item's value.
                    if (TextUtils.isEmpty(item.near)) {
                        tvNear.setVisibility(View.GONE);
                        tvNear.setText("");
                    } else {
                        tvNear.setVisibility(View.VISIBLE);
                        tvNear.setText(item.near);
                    }
                    // is_real 0 shows the unverified icon and label, 1 the company-verified pair,
                    // and any other value, such as 2, the personal-verified pair.
                    if (item.is_real == 0) {
                        ivAuth.setImageResource(R.mipmap.icon_unauth);
                        tvAuth.setText("未认证");
                    } else if (item.is_real == 1) {
                        ivAuth.setImageResource(R.mipmap.icon_auth);
                        tvAuth.setText("企业认证");
                    } else {
                        ivAuth.setImageResource(R.mipmap.icon_auth);
                        tvAuth.setText("个人认证");
                    }


                    RequestOptions requestOptions = new RequestOptions();
                    // The shop logo is centre-cropped and passed through RoundedCornersTransform
                    // with the value 4.
                    requestOptions.transform(new RoundedCornersTransform(SearchActivity.this, 4));
                    Glide.with(SearchActivity.this).load(item.logo).centerCrop().apply(requestOptions).into(ivShopHead);

                    TextView tvCompanyName = (TextView) holder.getView(R.id.tvCompanyName);
                    TextView tvPersonName = (TextView) holder.getView(R.id.tvPersonName);
                    tvPersonName.setText(item.name);
                    tvCompanyName.setText(highlightKeyword(R.color.color_ffc7000b, item.company, keyword));
                } else if (searchType.equals("user")) {
                    holder.getView(R.id.llInfo).setVisibility(View.GONE);
                    holder.getView(R.id.llNick).setVisibility(View.VISIBLE);
                    holder.getView(R.id.llShop).setVisibility(View.GONE);
                    ImageView ivNickHead = (ImageView) holder.getView(R.id.ivNickHead);
                    Glide.with(SearchActivity.this).load(item.avatar).centerCrop().into(ivNickHead);

                    TextView tvNickContent = (TextView) holder.getView(R.id.tvNickContent);
                    // Nickname rows colour the keyword inside the user's name.
                    tvNickContent.setText(highlightKeyword(R.color.color_ffc7000b, item.name, keyword));
                }
            }
        };
        mRecyclerView.setAdapter(searchAdapter);
        mHotRecyclerView.setAdapter(hotAdapter);
        mHistoryRecyclerView.setAdapter(historyAdapter);

        // Row taps are dispatched by the current searchType: info rows go to a goods page or the
        // call dialog, and the other types go to a person page.
        searchAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (searchType.equals("info")) {
                    // Info rows open the goods page when subType is 1 or 2; otherwise the row
                    // user's telephone is stored in phone and the call dialog opens.
                    if (subType == "1" || subType == "2") {
                        Intent intent = new Intent(SearchActivity.this, GoodsActivity.class);
                        intent.putExtra("id", resultList.get(position - 1).id);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else {
                        phone = resultList.get(position - 1).user.tel;
                        showCallDialog();
                    }
                } else {
                    // Person pages need a login: with an empty token the login dialog is shown and
                    // nothing is opened.
                    if (TextUtils.isEmpty(token)) {
                        showLoginDialog();
                    } else {
                        Intent intent = new Intent(SearchActivity.this, PersonPageActivity.class);
                        // For user results the row's id is the person id; vip and card rows carry
                        // it in uid instead.
                        if (searchType.equals("user")) {
                            intent.putExtra("uid", resultList.get(position - 1).id);
                        } else {
                            intent.putExtra("uid", resultList.get(position - 1).uid);
                        }
                        startActivity(intent);
                    }

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        // The image-search header is inflated without a parent and shows the first searched image
        // above the results.
        headerView = getLayoutInflater().inflate(R.layout.headview_img_result, null);
        headerImage = (ImageView) headerView.findViewById(R.id.ivSearchImg);
        // imagePaths was already set by handleIntent, which runs before this method; it is null
        // when the extras lacked the key.
        if (imagePaths != null && imagePaths.size() != 0) {
            Glide.with(this).load(imagePaths.get(0)).into(headerImage);
        }

        mImgResultRecyclerView.addHeaderView(headerView);
        mImgResultRecyclerView.setPullRefreshEnabled(false);
        mImgResultRecyclerView.setLoadingMoreEnabled(false);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);//避免图片位置变化

        mImgResultRecyclerView.setLayoutManager(layoutManager);
        imgResultAdapter = new CommonAdapter<ImgResultInfo.DataBean.ListBean>(this, R.layout.item_img_search_result, imgResultList) {
            @Override
            protected void convert(RecyclerViewHolder holder, final ImgResultInfo.DataBean.ListBean listBean, final int position) {
                final ImageView ivCover = (ImageView) holder.getView(R.id.ivCover);
                final ImageView ivUserHead = (ImageView) holder.getView(R.id.ivUserHead);

                // The pending Glide target from this view's last bind is kept as a tag under
                // R.id.ivCover and is cleared first. This stops a late bitmap for an earlier item
                // from resizing or filling the recycled view.
                Object previousCover = ivCover.getTag(R.id.ivCover);
                if (previousCover instanceof SimpleTarget) {
                    Glide.with(mContext).clear((SimpleTarget<?>) previousCover);
                }
                // into returns the SimpleTarget, which is stored as the new tag for the next bind
                // to clear.
                ivCover.setTag(R.id.ivCover, Glide.with(mContext).asBitmap().load(listBean.pic).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The cover keeps the bitmap's aspect ratio inside half of the screen
                        // width minus 16dp. Example: a 1080 px screen where dp2px gives 48 for
                        // 16dp yields (1080 - 48) / 2 = 516 px wide. An 800 x 1200 bitmap has
                        // ratio 0.667, so the height is 516 / 0.667 = 774 px.
                        float ratio = (float) resource.getWidth() / (float) resource.getHeight();
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
                        linearParams.width = (ScreenUtils.getScreenWidth(SearchActivity.this) - DensityUtils.dp2px(SearchActivity.this, 16.0F)) / 2;
                        linearParams.height = (int) (linearParams.width / ratio);
                        ivCover.setLayoutParams(linearParams);
                        ivCover.setImageBitmap(resource);
                    }
                }));

                // A tap on the cover opens the pager with only this result's image, its adapter
                // position as image_index, and the poster's uid.
                ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(listBean.pic);
                        Intent intent = new Intent(SearchActivity.this,
                                ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_urls",
                                imageUrls);
                        intent.putExtra("image_index", position);
                        intent.putExtra("come_from", true);
                        intent.putExtra("id", listBean.uid);
                        startActivity(intent);
                    }
                });

                // The store link needs a login; without a token the login dialog is shown instead
                // of the person page.
                holder.getView(R.id.tvLookStore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(token)) {
                            showLoginDialog();
                        } else {
                            Intent intent = new Intent(SearchActivity.this, PersonPageActivity.class);
                            intent.putExtra("uid", listBean.uid);
                            startActivity(intent);
                        }
                    }
                });

                Glide.with(SearchActivity.this).load(listBean.avatar).into(ivUserHead);
            }
        };
        mImgResultRecyclerView.setAdapter(imgResultAdapter);
        mImgResultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();//防止第一行到顶部有空白区域
            }
        });

        // Only afterTextChanged acts. When the field becomes empty, the history panel returns and
        // both result panels are hidden. Non-empty text changes nothing until a search starts.
        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    llHead.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                    rlImgSearch.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 处理数据
     */
    private void handleIntent() {
        // Every path without image extras shows the history panel and hides the keyword results
        // and the image grid; rlImgSearch is made visible only on the image path.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // getStringArrayList yields null when the key is absent, and that null replaces
                // the initial empty list.
                imagePaths = getIntent().getExtras().getStringArrayList(EXTRA_IMAGES);
                if (imagePaths != null && imagePaths.size() != 0) {
                    llHead.setVisibility(View.GONE);
                    llResult.setVisibility(View.GONE);
                    rlImgSearch.setVisibility(View.VISIBLE);
                    mImgResultRecyclerView.setVisibility(View.VISIBLE);
                    // With at least one path, compression and upload start straight away from
                    // onCreate.
                    compressImages(imagePaths);
                } else {
                    llHead.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                    mImgResultRecyclerView.setVisibility(View.GONE);

                }
            } else {
                llHead.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                mImgResultRecyclerView.setVisibility(View.GONE);
            }
        } else {
            llHead.setVisibility(View.VISIBLE);
            llResult.setVisibility(View.GONE);
            mImgResultRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under REQUEST_PICK_IMAGE is handled; any other result leaves the
        // screen as it was.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            rlImgSearch.setVisibility(View.VISIBLE);
            mImgResultRecyclerView.setVisibility(View.VISIBLE);
            // The picked paths replace imagePaths, and the header shows the first one before
            // compression starts.
            imagePaths = data.getStringArrayListExtra("select_result");
            if (imagePaths != null && imagePaths.size() != 0) {
                Glide.with(this).load(imagePaths.get(0)).into(headerImage);
            }
            // compressImages switches to the image panel first, then returns without uploading if
            // the list is null or empty.
            compressImages(imagePaths);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.ivCamera:
                // From API 23 the camera and storage permissions are requested at run time under
                // code 50, and the picker opens only in onGranted; on older versions the picker
                // opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtils.requestPermissions(this, 50, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(SearchActivity.this, MultiImageSelectorActivity.class);
                                    intent.putExtra("show_camera", true);
                                    intent.putExtra("select_count_mode", 0);
                                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                                }

                                @Override
                                public void onDenied(String[] permanentDenied, boolean hasPermanentDenied) {
                                    ToastUtils.showShort(SearchActivity.this, "请前往设置打开权限");
                                }
                            });
                } else {
                    Intent intent = new Intent(SearchActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("select_count_mode", 0);
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
                break;
            case R.id.tvSearch:
                // The keyword is taken from the field here; an empty field still runs a search
                // with an empty keyword.
                keyword = etKey.getText().toString();
                page = 1;
                search();
                break;

            case R.id.llClearHistory:
                showClearHistoryDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported to the analytics agent under the class's simple name,
        // paired between onResume and onPause.
        MobclickAgent.onPageStart(SearchActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchActivity.class.getSimpleName());
    }

    /**
     * Starts or continues a keyword search with the current field values, switching to the results
     * panel first; replies are applied only when they belong to the newest first-page search.
     */
    private void search() {
        KeyboardUtils.hideKeyboardForEditText(this, etKey);
        llHead.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        rlImgSearch.setVisibility(View.GONE);
        loading = true;
        if (page == 1) {
            // Status 10 is set only for first pages; later pages use the list's load-more footer,
            // and both reply paths set status 11.
            mLoadDataLayout.setStatus(10);
        }
        // The user id falls back to 1 when none is stored in the stone preferences; every request
        // here uses the same default.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // page is copied so the request and its reply use the page asked for, even if page changes
        // before the reply arrives.
        final int requestPage = page;
        // Example: a first search gets id 1, and its pages 2 and 3 also carry 1. Starting a new
        // search raises the id to 2, after which any reply carrying 1 is ignored.
        final int requestId = page == 1 ? ++searchSeq : searchSeq;
        presenter.addSubscription(presenter.subscribe(new RequestCallback<SearchListInfo>() {
            @Override
            public Observable<SearchListInfo> createObservable() {
                return ApiClient.getInstance().getService(SearchActivity.this)
                        .searchList(userId, keyword, searchType, subType, location, requestPage);
            }

            @Override
            public void onNext(SearchListInfo info) {
                // A dropped later-page reply still ends the footer's load-more state; loading is
                // left for the newer search's reply to clear.
                if (requestId != searchSeq) {
                    if (requestPage > 1 && mRecyclerView != null) {
                        mRecyclerView.loadMoreComplete();
                    }
                    return;
                }
                loading = false;
                if (mRecyclerView != null) {
                    // A first page ends the refresh state and a later page ends the load-more
                    // state, matching how the request was started.
                    if (requestPage == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
                if (mLoadDataLayout != null) {
                    mLoadDataLayout.setStatus(11);
                }

                // Only code 200 changes the panels, counts or list; any other code leaves them as
                // they were, with loading already cleared.
                if (info.code == 200) {
                    llHead.setVisibility(View.GONE);
                    rlImgSearch.setVisibility(View.GONE);
                    mImgResultRecyclerView.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    // num entries 0 to 3 update the supply, member, shop and nickname counts in
                    // that order. Extra entries are ignored, and missing ones leave the old count.
                    // Example: num [12, 3, 0, 5] labels the member tab with 3.
                    for (int i = 0; i < info.data.num.size(); i++) {
                        switch (i) {
                            case 0:
                                supplyTab.setText("供应\n" + info.data.num.get(i));
                                break;
                            case 1:
                                memberTab.setText("会员\n" + info.data.num.get(i));
                                break;
                            case 2:
                                shopTab.setText("商家\n" + info.data.num.get(i));
                                break;
                            case 3:
                                nickTab.setText("昵称\n" + info.data.num.get(i));
                                break;
                        }
                    }

                    // total is compared with the page just loaded: with total 3, the reply for
                    // page 3 or later turns off further load-more.
                    if (requestPage >= info.data.total) {
                        mRecyclerView.setNoMore(true);
                    }
                    // A first page replaces the list and decides between showing the list and the
                    // empty label; later pages only append, so an empty later page keeps what is
                    // shown.
                    if (requestPage == 1) {
                        resultList.clear();
                        if (info.data.list == null || info.data.list.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                        }
                    }
                    // A null list adds nothing, but the adapter is still refreshed.
                    if (info.data.list != null) {
                        resultList.addAll(info.data.list);
                    }
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same staleness check as onNext: an error for an older search only closes the
                // load-more footer.
                if (requestId != searchSeq) {
                    if (requestPage > 1 && mRecyclerView != null) {
                        mRecyclerView.loadMoreComplete();
                    }
                    return;
                }
                // An error releases the tab lock, ends the loading state, steps the page back and
                // shows an error toast; the list and panels stay as they were.
                loading = false;
                if (mRecyclerView != null) {
                    if (requestPage == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
                // Example: if page 3 fails, page becomes 2, so the next load-more requests page 3
                // again; a failed first page leaves page at 1.
                if (requestPage > 1) {
                    page = requestPage - 1;
                }
                if (mLoadDataLayout != null) {
                    mLoadDataLayout.setStatus(11);
                }
                showErrorToast(SearchActivity.this, e);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * 拨打电话弹出框
     */
    private void showCallDialog() {
        // show() runs before the window's content is replaced, so the custom layout set below
        // takes the place of the dialog's built-in content.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // A default ColorDrawable has colour 0, which makes the window background fully
        // transparent, so only the layout's own shape shows.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.dialog_search_phone);
        TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
        TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
        TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
        ImageView close = (ImageView) window.findViewById(R.id.ivClose);
        // The prompt ends with the stored number on its own line.
        tvContent.setText("此为新品，查看大图细节，请联系上传人\n" + phone);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view bound as tvCancel copies the number to the clipboard, shows a
                // confirmation and closes the dialog.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", phone));
                }
                ToastUtils.showShort(SearchActivity.this, "内容已经复制");
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is already granted, the call is placed and the dialog closes.
                // Otherwise checkPermission requests it and the dialog stays open, and
                // onRequestPermissionsResult places the call once the user grants it.
                if (checkPermission(Manifest.permission.CALL_PHONE, PERMISSION_REQUEST_CALL)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // BaseActivity hands the result to PermissionUtils (the camera request of ivCamera).
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because the call request asks for a single permission; an
        // empty result array is treated as a denial.
        if (requestCode == PERMISSION_REQUEST_CALL) {
            if (grantResults.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort(this, "请允许拨号权限后再试");
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                // The number dialled is whatever phone holds when the result arrives.
                startActivity(intent);
            }
        }
    }

    /**
     * 获取搜索历史列表
     */
    private void loadSearchHistory() {
        // Fetches the history and hot terms for the stored user; called on creation and again
        // after the history is deleted.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<SearchHistoryInfo>() {
            @Override
            public Observable<SearchHistoryInfo> createObservable() {
                return ApiClient.getInstance().getService(SearchActivity.this).getSearchHistory(userId);
            }

            @Override
            public void onNext(SearchHistoryInfo info) {
                if (info.code == 200) {
                    // Both lists are cleared before refilling, so a reload after deletion does not
                    // duplicate entries.
                    historyList.clear();
                    hotList.clear();
                    // No history hides the list and the clear link and shows the empty label; the
                    // history adapter is notified only when entries exist, since its list is
                    // hidden otherwise.
                    if (info.data.history == null || info.data.history.size() == 0) {
                        tvHistoryEmpty.setVisibility(View.VISIBLE);
                        llClearHistory.setVisibility(View.GONE);
                        mHistoryRecyclerView.setVisibility(View.GONE);
                    } else {
                        tvHistoryEmpty.setVisibility(View.GONE);
                        llClearHistory.setVisibility(View.VISIBLE);
                        mHistoryRecyclerView.setVisibility(View.VISIBLE);
                        historyList.addAll(info.data.history);
                        historyAdapter.notifyDataSetChanged();
                    }

                    // Hot terms are replaced from every successful reply, whether or not history
                    // exists.
                    hotList.addAll(info.data.hot);
                    hotAdapter.notifyDataSetChanged();
                }
            }

            // A failed history request is ignored, leaving the lists and panels as they were.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * 清理搜索历史
     */
    public void showClearHistoryDialog() {
        // Confirmation dialog for deleting the search history, built the same way as the call
        // dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable());
        // It reuses the dialog_follow layout, with its text replaced by the delete question.
        window.setContentView(R.layout.dialog_follow);
        TextView cancel = (TextView) window.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
        TextView tvContent = (TextView) window.findViewById(R.id.tvContent);

        tvContent.setText("是否删除");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the delete request is sent, so a slow reply leaves no
                // dialog open.
                dialog.dismiss();
                final String userId = SpUtils.getInstance(SearchActivity.this, "stone").getString("userId", "1");
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance().getService(SearchActivity.this).deleteSearchHistory(userId);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        // The server's message is shown whatever the code; only code 200 reloads
                        // history, so the emptied list and the hot terms are redrawn.
                        ToastUtils.showShort(SearchActivity.this, backView.msg);
                        if (backView.code == 200) {
                            loadSearchHistory();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(SearchActivity.this, e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
            }
        });
    }

    /**
     * 权限处理
     */
    public boolean checkPermission(String permission, int requestCode) {
        // Returns true only when the permission is already held. Otherwise it starts the system
        // request under requestCode and returns false, leaving the follow-up to
        // onRequestPermissionsResult.
        boolean checkPermission = true;
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            checkPermission = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return checkPermission;
    }

    /**
     * 关键字高亮
     */
    public SpannableString highlightKeyword(int color, String str, String keyWord) {
        // Wraps str in a SpannableString and colours every occurrence of keyWord with the given
        // colour resource; with an empty keyword or no occurrence, the plain text is returned.
        SpannableString s = new SpannableString(str);
        // contains is checked first, so the pattern runs only when there is at least one match.
        if (!TextUtils.isEmpty(keyWord) && str.contains(keyWord)) {
            // Any exception while matching is swallowed, and the spans set so far are kept in the
            // returned text.
            try {
                // Pattern.quote makes the keyword match literally, so a keyword such as a.b
                // matches only those three characters, not any character between a and b.
                Pattern p = Pattern.compile(Pattern.quote(keyWord));
                Matcher m = p.matcher(s);
                int start, end;
                // Every non-overlapping match gets its own span: keyword 石材 in 石材石材 colours
                // characters 0 to 2 and 2 to 4.
                while (m.find()) {
                    start = m.start();
                    end = m.end();
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {

            }
        }
        return s;
    }

    /**
     * 压缩图片
     */
    private void compressImages(ArrayList<String> imagePaths) {
        // Shows the image panel and the loading overlay before checking the list, then compresses
        // each path with Luban and uploads each result.
        KeyboardUtils.hideKeyboardForEditText(this, etKey);
        llHead.setVisibility(View.GONE);
        llResult.setVisibility(View.GONE);
        rlImgSearch.setVisibility(View.VISIBLE);
        rlLoading.setVisibility(View.VISIBLE);

        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        // Compressed copies go to the app's external cache directory; ignoreBy(100) sets Luban's
        // threshold in kilobytes below which a file is left uncompressed.
        Luban.with(this)
                .load(imagePaths)
                .ignoreBy(100)
                .setTargetDir(getExternalCacheDir().getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // onSuccess fires once per compressed file, so several images give several
                        // uploads. Each successful reply clears and refills the grid, so the last
                        // reply to arrive is the one shown.
                        uploadImage(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure only hides the overlay; nothing is uploaded for
                        // that file.
                        rlLoading.setVisibility(View.GONE);
                    }
                }).launch();
    }

    /**
     * 上传图片
     */
    private void uploadImage(String imgPath) {
        // Uploads one compressed image as a multipart part and shows the matches in the image
        // grid.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        Map<String, RequestBody> params = new HashMap<>();
        // The file name is the text after the last slash, so /cache/a.jpg gives a.jpg; a path with
        // no slash gives lastIndexOf -1 and so the whole path.
        String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
        // The key carries quote characters so that, placed inside the part's name="..." header, it
        // yields the name img plus a filename attribute. The filename is the current time in
        // milliseconds followed by the file name, so it differs on each upload.
        params.put("img\"; filename=\"" + System.currentTimeMillis() + fileName
                , RequestBody.create(MediaType.parse("multipart/form-data"),
                new File(imgPath)));
        presenter.addSubscription(presenter.subscribe(new RequestCallback<ImgResultInfo>() {
            @Override
            public Observable<ImgResultInfo> createObservable() {
                // The second argument is sent as an empty string.
                return ApiClient.getInstance().getService(SearchActivity.this).searchByPicture(userId, "", params);
            }

            @Override
            public void onNext(ImgResultInfo info) {
                // The loading overlay is hidden on every reply; only code 200 fills the grid.
                if (info.code == 200) {
                    rlLoading.setVisibility(View.GONE);
                    llHead.setVisibility(View.GONE);
                    llResult.setVisibility(View.GONE);
                    // Old results are removed before the new list is added, so each upload's reply
                    // replaces the grid rather than extending it.
                    imgResultList.clear();
                    mImgResultRecyclerView.setVisibility(View.VISIBLE);
                    imgResultList.addAll(info.data.list);
                    imgResultAdapter.notifyDataSetChanged();
                } else {
                    rlLoading.setVisibility(View.GONE);
                    ToastUtils.showShort(SearchActivity.this, "图片搜索失败，请重试");
                }
            }

            // A request failure hides the overlay and shows the same failure toast as a non-200
            // reply.
            @Override
            public void onError(Throwable e) {
                rlLoading.setVisibility(View.GONE);
                ToastUtils.showShort(SearchActivity.this, "图片搜索失败，请重试");
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

}
