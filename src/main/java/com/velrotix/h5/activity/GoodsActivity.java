/*
 * Shows one post, chosen by the id extra, as a header above its comment list, and lets the user
 * comment, reply, delete, collect, share, call and report. onCreate binds the views, builds the
 * comment popup and the header, reads the id, sets up the comment adapter and then requests the
 * detail. bindGoodsDetail fills the header and, depending on the post's typeid, starts the banner
 * or more-products request. The comments, moreProducts and ads lists back their adapters, so each
 * response clears and refills one of them before a notify. Each server call goes through
 * requestPresenter, with a RequestCallback whose createObservable supplies the ApiClient call.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.BannerBean;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.model.GoodsDetailInfo;
import com.velrotix.h5.model.IsCollcetInfo;
import com.velrotix.h5.model.MoreProductInfo;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.utils.IoUtils;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

/**
 * token, showLoginDialog, showErrorToast, setClickListeners and the onViewClick hook are not
 * declared in this class, so they come from the BaseActivity chain. Here an empty token is treated
 * as signed out, and the login dialog is shown instead of the action.
 */
public class GoodsActivity extends BaseActivity {

    public static final String TAG = "GoodsActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    /**
     * Intent key for the post id. loadGoodsId reads it once, and a tapped more-products row uses
     * the same key to start this screen again for another post.
     */
    public final static String EXTRA_ID = "id";

    /**
     * When this int extra is 1, the comment popup opens with the keyboard the first time the
     * window gains focus. A missing extra reads as 0, and then nothing opens on its own.
     */
    public final static String EXTRA_TYPE = "type";

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRightImageButton)
    ImageButton mRightImageButton;

    /**
     * Backing list of commentAdapter. loadGoodsDetail clears and refills it on code 200, and
     * deleting a comment removes one entry in place.
     */
    private List<GoodsDetailInfo.DataBean.CommentBean> comments = new ArrayList<>();
    @Bind(R.id.mRecyclerView)
    XRecyclerView mRecyclerView;
    @Bind(R.id.mAdRecyclerView)
    RecyclerView mAdRecyclerView;

    @Bind(R.id.mMoreShop)
    RecyclerView mMoreShop;

    @Bind(R.id.llBuyAd)
    LinearLayout llBuyAd;

    @Bind(R.id.llGoodsDetail)
    LinearLayout llGoodsDetail;

    @Bind(R.id.tvEnterShop)
    TextView tvEnterShop;

    @Bind(R.id.tvBuyAd)
    TextView tvBuyAd;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;

    @Bind(R.id.llMoreProduct)
    LinearLayout llMoreProduct;

    @Bind(R.id.rlEnterShop)
    RelativeLayout rlEnterShop;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;

    RequestPresenter requestPresenter = new RequestPresenter(this);

    /**
     * Single bottom popup shared by new comments and replies. The replying flag and replyToId are
     * set before it is shown, and they decide which request the send button makes.
     */
    PopupWindow commentPopup;
    EditText commentInput;
    /**
     * Author id of the current post. bindGoodsDetail stores it for typeids 1 and 38 just before
     * loadMoreProducts reads it.
     */
    private String ownerId;
    TextView sendButton;
    LinearLayout postLayout;
    LinearLayout starLayout;
    LinearLayout bgLayout;
    RelativeLayout expandLayout;
    /**
     * Set to true by a comment's reply button. While it is true, the send button posts a reply to
     * replyToId instead of a new comment on goodsId.
     */
    private boolean replying;
    /**
     * Read once in initData from the "stone" preferences, with "1" when the key is absent. It is
     * compared with each comment's from_uid to choose between delete and reply, and it is passed
     * to the delete, more-products and shield requests.
     */
    private String currentUserId;
    private String replyToId;
    private CommonAdapter commentAdapter;
    /**
     * Post author's name, set by bindGoodsDetail. The comment adapter prints it as the replier on
     * every reply line, so it must be set before the comments are notified.
     */
    private String userName;
    private TextView followText;
    private TextView nameText;
    private StandardGSYVideoPlayer videoPlayer;
    /**
     * Post id taken from EXTRA_ID. It is passed to the detail, new-comment and more-products
     * requests.
     */
    private String goodsId;
    private IWWAPI workWechatApi;
    // 企业微信 corpid
    private static final String WW_APP_ID = "YOUR_WW_CORP_ID";
    // 企业微信 agentid
    private static final String WW_AGENT_ID = "YOUR_WW_AGENT_ID";
    // 企业微信 SDK 注册用的 schema
    private static final String WW_AUTH_ID = "YOUR_WW_SCHEMA";

    private ImageView topImage;
    private ImageView collectImage;
    private TextView timeText;
    private TextView typeidTitleText;
    private TextView contentText;
    private TextView lookMoreText;
    private TextView authText;
    private ImageView authImage;
    private RecyclerView imageRecycler;
    private LinearLayout collectLayout;
    private ImageView headImage;
    private LinearLayout videoLayout;
    private com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder videoBuilder;
    private TextView collectionText;
    private ImageView extensionImage;
    private CommonAdapter moreProductAdapter;
    private List<MoreProductInfo.DataBean.ListBean> moreProducts = new ArrayList<>();
    TextView moreText;
    @Bind(R.id.parent)
    LinearLayout parent;
    /**
     * Keeps onWindowFocusChanged from reopening the popup every time focus comes back, for example
     * after a dialog closes.
     */
    private boolean popupShown;

    private AdsAdapter adsAdapter;
    private List<GoodsDetailInfo.DataBean.AdsBean> ads = new ArrayList<>();
    /**
     * Last detail response with code 200, or null before one arrives. The share targets, the
     * enter-shop button and the more menu check it before reading from it.
     */
    private GoodsDetailInfo goodsDetail;
    private LinearLayout bottomLayout;
    /**
     * Post layout inflated once in initHeaderView. bindGoodsDetail also looks up the image list
     * inside it.
     */
    private View headerView;
    private TextView forwardText;
    private TextView privateLetterText;
    private TextView locationText;
    private ImageView locationImage;
    private TextView typeid2TitleText;
    private RelativeLayout phoneLayout;
    private View diverView;
    private LinearLayout vipLayout;

    /**
     * The call order matters. initHeaderView uses views bound by ButterKnife, loadGoodsDetail
     * needs goodsId from loadGoodsId and commentAdapter from initData, and loadMoreProducts later
     * reads currentUserId, which initData sets.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initCommentPopup();
        initHeaderView();
        loadGoodsId();
        initData();
        loadGoodsDetail();

        // The work-app API is created and registered with WW_AUTH_ID here, so workWechatApi is
        // ready before the share sheet's work-app target can be tapped.
        workWechatApi = WWAPIFactory.createWWAPI(this);
        workWechatApi.registerApp(WW_AUTH_ID);
    }


    /**
     * Releases the players held by GSYVideoManager, so playback of the header video does not
     * outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Ends the analytics page timer under the class's simple name and pauses the shared video
     * manager. onResume starts the same timer and resumes playback, so the two always run in
     * pairs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GoodsActivity.class.getSimpleName());
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(GoodsActivity.class.getSimpleName());
        GSYVideoManager.onResume();
    }

    /**
     * Handles the four views registered in initData through setClickListeners. Entering the shop
     * needs the author's id, so the chain of guards ignores the tap until a detail with a
     * non-empty user id has loaded.
     */
    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                this.finish();
                break;
            case R.id.mRightImageButton:
                showShareDialog();
                break;
            case R.id.tvBuyAd:
                Intent intent = new Intent(this, BuyAdActivity.class);
                startActivity(intent);
                break;
            case R.id.tvEnterShop:
                if (goodsDetail == null) {
                    return;
                }
                if (goodsDetail.data == null) {
                    return;
                }
                if (goodsDetail.data.user == null) {
                    return;
                }
                if (TextUtils.isEmpty(goodsDetail.data.user.id)) {
                    return;
                }
                Intent intent2 = new Intent(this, PersonPageActivity.class);
                intent2.putExtra("uid", goodsDetail.data.user.id);
                startActivity(intent2);
                break;
        }
    }

    /**
     * A PopupWindow can be shown only once its parent view is attached to a window, and that holds
     * by the time focus arrives. This is why the automatic opening for EXTRA_TYPE 1 happens here
     * rather than in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (getIntent().getIntExtra(EXTRA_TYPE, 0) == 1) {
                if (!popupShown) {
                    commentPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                    // A zero delay still runs the keyboard toggle on a later pass of the main
                    // loop, after showAtLocation has returned and the popup exists.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.toggleKeyboard(GoodsActivity.this);
                        }
                    }, 0);
                    popupShown = true;
                }
            }
        }
    }

    /**
     * Places the call at once with ACTION_CALL, which needs the CALL_PHONE permission. From API
     * level M the permission is asked for at run time with request code 50, and the call happens
     * only in onGranted; a denial does nothing. Earlier levels grant it at install, so the intent
     * is started directly.
     */
    private void callPhone(final String phone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermissions(GoodsActivity.this, 50, new String[]{Manifest.permission.CALL_PHONE}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent2 = new Intent(Intent.ACTION_CALL);
                    intent2.setData(Uri.parse("tel:" + phone));
                    startActivity(intent2);
                }

                @Override
                public void onDenied(String[] permission, boolean canceled) {
                }
            });
        } else {
            Intent intent2 = new Intent(Intent.ACTION_CALL);
            intent2.setData(Uri.parse("tel:" + phone));
            startActivity(intent2);
        }
    }

    /**
     * Requests banners for the stored user id, with "3" as the fixed second argument.
     * bindGoodsDetail calls it only for typeid 2, once per bind, so each reload sets the banner
     * data again.
     */
    private void loadBanner() {
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BannerInfo>() {
            @Override
            public Observable<BannerInfo> createObservable() {
                return ApiClient.getInstance().getService(GoodsActivity.this).getBanners(userId, "3");
            }

            @Override
            public void onNext(BannerInfo entry) {
                // With code 200 the banner is shown for a non-empty list and hidden for an empty
                // or null one. Any other code, and any error, leaves its visibility as it was.
                if (entry.code == 200) {
                    List<BannerBean> banner = entry.data.banner;
                    if (banner != null && banner.size() > 0) {
                        mXBanner.setVisibility(View.VISIBLE);
                        mXBanner.setBannerData(entry.data.banner);
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                // Each page image is centre-cropped and rounded through
                                // RoundedCornersTransform with a radius argument of 5. The banner
                                // mipmap is shown while loading and on failure.
                                com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
                                options.transform(new RoundedCornersTransform(GoodsActivity.this, 5));
                                com.bumptech.glide.Glide.with(GoodsActivity.this).load(((BannerBean) model).pic).centerCrop().apply(options).placeholder(R.mipmap.icon_banner_bg).error(R.mipmap.icon_banner_bg)
                                        .dontAnimate().into((ImageView) view);
                            }
                        });
                    } else {
                        mXBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    /**
     * Prepares the title bar, click handling, banner taps and the comment list. It must run before
     * loadGoodsDetail, whose code 200 response notifies commentAdapter.
     */
    private void initData() {
        videoBuilder = new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder();

        mRightImageButton.setImageResource(R.mipmap.icon_item_share);
        mRightImageButton.setVisibility(View.VISIBLE);

        setClickListeners(mBackImageButton, mRightImageButton, tvEnterShop, tvBuyAd);

        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                ActivityUtils.openBanner(GoodsActivity.this, (BannerBean) model);
            }
        });

        // Stored once here, so later comparisons in the adapter and the delete and shield requests
        // all use this value.
        currentUserId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        mTitleText.setText("帖子详情");
        // The comment list neither refreshes nor loads more pages. It only holds the header and
        // the comments from the last detail response.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows come from item_comment and read the shared comments list. Each row picks its action
        // label from who wrote the comment and whether it already has a reply.
        commentAdapter = new CommonAdapter<GoodsDetailInfo.DataBean.CommentBean>(this, R.layout.item_comment, comments) {
            @Override
            protected void convert(RecyclerViewHolder holder, final GoodsDetailInfo.DataBean.CommentBean comment, final int position) {
                // The body line is "name:content" with the commenter's name coloured. For
                // commenter "Bo" and content "hi", the text is "Bo:hi" and the span covers 0 to 2.
                holder.setSpannable(R.id.tvContent, highlightText(R.color.color_ff5c85b4, comment.from_name + ":" + comment.content, comment.from_name, ""));
                final TextView deleteView = (TextView) holder.getView(R.id.tvDel);
                TextView tvReplay = (TextView) holder.getView(R.id.tvReplay);
                // is_hf "1" marks a comment that already has a reply. The reply line shows the
                // post author's userName answering from_name with hf.content, and both names are
                // coloured.
                if (comment.is_hf.equals("1")) {
                    tvReplay.setVisibility(View.VISIBLE);
                    tvReplay.setText(highlightText(R.color.color_ff5c85b4, userName + "回复" + comment.from_name + ":" + comment.hf.content, userName, comment.from_name));
                } else {
                    tvReplay.setVisibility(View.GONE);
                }

                // Own comments get the delete label and stay visible. Other people's comments get
                // the reply label, which is hidden once the comment has a reply, so each one can
                // be answered only once from here.
                if (currentUserId.equals(comment.from_uid)) {
                    deleteView.setText("删除");
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setText("回复");
                    if (!currentUserId.equals(comment.from_uid)) {
                        if (comment.is_hf.equals("1")) {
                            deleteView.setVisibility(View.GONE);
                        } else {
                            deleteView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The click handler tells the two actions apart by the label text set
                        // above. The label strings and this check must change together.
                        if (deleteView.getText().toString().equals("回复")) {
                            // replyToId and the flag are set before the popup opens, so the send
                            // button sees them when it builds its request.
                            replying = true;
                            replyToId = comment.id;
                            commentPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    KeyboardUtils.toggleKeyboard(GoodsActivity.this);
                                }
                            }, 0);
                        } else {
                            // Deleting removes the row locally on code 200 instead of reloading
                            // the whole detail. Other codes leave the list unchanged, and errors
                            // show a toast.
                            requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                                @Override
                                public Observable<BackView> createObservable() {
                                    return ApiClient.getInstance().getService(GoodsActivity.this).deleteComment(currentUserId, comment.id);
                                }

                                @Override
                                public void onNext(BackView entry) {
                                    if (entry.code == 200) {
                                        comments.remove(position - 2);
                                        commentAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showErrorToast(GoodsActivity.this, e);
                                }

                                @Override
                                public void onCompleted() {

                                }
                            }));
                        }
                    }
                });

            }
        };
        mRecyclerView.setAdapter(commentAdapter);
    }

    /**
     * Lists other posts for ownerId, passing the current user and the current post id as well.
     * ownerId must already be set, which bindGoodsDetail does right before calling this method.
     */
    private void loadMoreProducts() {
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<MoreProductInfo>() {
            @Override
            public Observable<MoreProductInfo> createObservable() {
                return ApiClient.getInstance().getService(GoodsActivity.this).getMoreProducts(currentUserId, ownerId, goodsId);
            }

            @Override
            public void onNext(MoreProductInfo entry) {

                // The section is made visible and the list replaced only for a non-empty list with
                // code 200. An empty list, another code or an error leaves the section as it was.
                if (entry.code == 200) {
                    if (entry.data.list != null && entry.data.list.size() != 0) {
                        llMoreProduct.setVisibility(View.VISIBLE);
                        moreProducts.clear();
                        moreProducts.addAll(entry.data.list);
                        moreProductAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    /**
     * Inflates the post layout once, caches its child views for bindGoodsDetail, and adds it as
     * the comment list's header so the post scrolls with its comments. It also creates the
     * more-products and ads lists. It needs the ButterKnife-bound recycler views, which is why
     * onCreate calls it after bind.
     */
    private void initHeaderView() {
        // Inflating with a null parent leaves the root view without parent layout params until the
        // list adopts it as a header.
        headerView = getLayoutInflater().inflate(R.layout.item_home_recommend, null);

        bottomLayout = headerView.findViewById(R.id.llBottom);

        videoLayout = headerView.findViewById(R.id.llVideo);
        videoPlayer = headerView.findViewById(R.id.videoplayer1);

        starLayout = headerView.findViewById(R.id.llStar);
        expandLayout = headerView.findViewById(R.id.llExpand);
        postLayout = headerView.findViewById(R.id.llPost);
        moreText = headerView.findViewById(R.id.tvMore);
        bgLayout = headerView.findViewById(R.id.llBg);
        extensionImage = headerView.findViewById(R.id.ivextension);
        // Sets the header's fixed parts for this screen: the star row is hidden and the post row
        // shown. The message text and the divider are hidden further down.
        starLayout.setVisibility(View.GONE);
        postLayout.setVisibility(View.VISIBLE);

        // The more menu needs a signed-in user, so an empty token opens the login dialog. Before
        // the detail has loaded, a tap does nothing.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                } else {
                    if (goodsDetail != null) {
                        showMoreDialog(goodsDetail);
                    }
                }

            }
        });

        headerView.findViewById(R.id.rlTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Author pages are not opened for typeid 2 posts, and for other types the tap
                // still needs a signed-in user.
                if (goodsDetail.data.type.typeid.equals("2")) {
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(GoodsActivity.this, PersonPageActivity.class);
                    intent.putExtra("uid", goodsDetail.data.user.id);
                    startActivity(intent);
                }

            }
        });

        ((TextView) headerView.findViewById(R.id.tvMessage)).setVisibility(View.GONE);

        privateLetterText = headerView.findViewById(R.id.tvPrivateLetter);
        locationText = headerView.findViewById(R.id.tvLocation);
        forwardText = headerView.findViewById(R.id.tvForward);
        locationImage = headerView.findViewById(R.id.ivLocation);
        typeid2TitleText = headerView.findViewById(R.id.typeid2_title);
        typeidTitleText = headerView.findViewById(R.id.typeid_title);
        nameText = headerView.findViewById(R.id.tvName);
        followText = headerView.findViewById(R.id.tvFollow);
        phoneLayout = headerView.findViewById(R.id.rlPhone);
        authText = headerView.findViewById(R.id.tvAuth);
        diverView = headerView.findViewById(R.id.ViewDiver);
        diverView.setVisibility(View.GONE);


        vipLayout = headerView.findViewById(R.id.llVIP);
        topImage = headerView.findViewById(R.id.ivTop);
        authImage = headerView.findViewById(R.id.ivAuth);


        collectionText = headerView.findViewById(R.id.tvCollection);
        collectImage = headerView.findViewById(R.id.ivCollect);
        collectLayout = headerView.findViewById(R.id.llCollect);
        headImage = headerView.findViewById(R.id.ivHead);

        contentText = headerView.findViewById(R.id.tvContent);
        lookMoreText = headerView.findViewById(R.id.tvLookMore);
        timeText = headerView.findViewById(R.id.tvTime);
        // The header must be added before initData calls setAdapter, so it sits above the comments
        // from the first bind.
        mRecyclerView.addHeaderView(headerView);

        // Rows show either the first image or a fixed video picture, then the post text, the image
        // count as "共N图" and the publish date.
        moreProductAdapter = new CommonAdapter<MoreProductInfo.DataBean.ListBean>(this, R.layout.item_more_product, moreProducts) {
            @Override
            protected void convert(RecyclerViewHolder holder, MoreProductInfo.DataBean.ListBean listBean, int position) {

                ImageView imageView = (ImageView) holder.getView(R.id.ivCover);
                // types "0" loads img centre-cropped. Any other value shows the bundled video
                // picture instead of fetching an image.
                if (listBean.types.equals("0")) {
                    com.bumptech.glide.Glide.with(GoodsActivity.this).load(listBean.img).centerCrop().into(imageView);
                } else {
                    imageView.setImageResource(R.mipmap.bg_video);
                }
                holder.setText(R.id.tvName, listBean.content);
                holder.setText(R.id.tvPictureNum, "共" + listBean.img_num + "图");
                holder.setText(R.id.tvTime, listBean.pubdate);

            }
        };

        mMoreShop.setLayoutManager(new LinearLayoutManager(this));
        mMoreShop.setAdapter(moreProductAdapter);

        // A tapped row starts this same activity again, with that post's id under EXTRA_ID.
        moreProductAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(GoodsActivity.this, GoodsActivity.class);
                intent.putExtra(EXTRA_ID, moreProducts.get(position).id);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // AdsAdapter reads the ads field directly. bindGoodsDetail updates it by clearing and
        // refilling ads and then notifying.
        adsAdapter = new AdsAdapter();
        mAdRecyclerView.setAdapter(adsAdapter);

        // A tapped ad opens the advertiser's page, using the uid of the ad at that position.
        adsAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GoodsActivity.this, PersonPageActivity.class);
                intent.putExtra("uid", ads.get(position).uid);
                startActivity(intent);
            }
        });
    }

    /**
     * A missing extra leaves goodsId null, and that value is passed unchanged to the detail,
     * comment and more-products requests.
     */
    private void loadGoodsId() {
        goodsId = getIntent().getStringExtra(EXTRA_ID);
    }

    /**
     * Builds the full-width bottom popup used for both new comments and replies. On code 200 from
     * either request, the send button reloads the whole detail, so the new comment and any reply
     * line show up through a fresh bind.
     */
    private void initCommentPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_comment, null);
        // The last argument makes the popup focusable, which the EditText inside it needs to take
        // keyboard input.
        commentPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        commentInput = (EditText) popupView.findViewById(R.id.etCommentContent);
        sendButton = (TextView) popupView.findViewById(R.id.tvSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is read at tap time rather than taken from currentUserId, so it
                // reflects the preferences at the moment of sending.
                final String userId = SpUtils.getInstance(GoodsActivity.this, "stone").getString("userId", "1");
                final String content = commentInput.getText().toString();
                // replying picks the request: a reply is attached to replyToId, and a new comment
                // to goodsId.
                if (replying) {
                    requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(GoodsActivity.this).replyComment(userId, replyToId, content);
                        }

                        @Override
                        public void onNext(BackView entry) {
                            if (entry.code == 200) {
                                loadGoodsDetail();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorToast(GoodsActivity.this, e);
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
                } else {
                    requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(GoodsActivity.this).addComment(userId, goodsId, content);
                        }

                        @Override
                        public void onNext(BackView entry) {
                            if (entry.code == 200) {
                                loadGoodsDetail();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorToast(GoodsActivity.this, e);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    }));
                }
                // The input is cleared and the popup closed at once, without waiting for the
                // request. A failed request therefore leaves no text to resend, and onError shows
                // only an error toast.
                commentInput.setText("");
                KeyboardUtils.hideKeyboardForEditText(GoodsActivity.this, commentInput);
                commentPopup.dismiss();
            }
        });

        commentPopup.setBackgroundDrawable(new ColorDrawable());
        commentPopup.setOutsideTouchable(false);
        commentPopup.setTouchable(true);
        // An interceptor that returns false consumes nothing, so every touch goes on to the
        // popup's own views.
        commentPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // With ADJUST_RESIZE the popup window resizes for the soft keyboard, so the input stays
        // above it.
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentPopup.update();
        // 通过反射关闭 PopupWindow 的 TouchModal 属性
        try {
            // setTouchModal is looked up by name and invoked through reflection. With touch
            // modality off, touches outside the popup's bounds go to the window behind it. If the
            // lookup or the call throws, the stack trace is printed and the popup keeps its
            // default behaviour.
            Method setTouchModal = PopupWindow.class.getDeclaredMethod(
                    "setTouchModal", boolean.class);
            setTouchModal.setAccessible(true);
            setTouchModal.invoke(commentPopup, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the post for goodsId and drives the screen from the result. It runs at start and
     * again after each successful comment or reply, so the header is rebound and the comment list
     * refilled each time. Codes other than 200 and 202 change nothing but the load layout status.
     */
    private void loadGoodsDetail() {
        // The load layout is set to status 10 before the request and to 11 in both onNext and
        // onError, so it leaves the first state whichever way the call ends.
        mLoadDataLayout.setStatus(10);
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<GoodsDetailInfo>() {
            @Override
            public Observable<GoodsDetailInfo> createObservable() {
                return ApiClient.getInstance().getService(GoodsActivity.this).getGoodsDetails(userId, goodsId);
            }

            @Override
            public void onNext(GoodsDetailInfo entry) {
                mLoadDataLayout.setStatus(11);
                if (entry.code == 200) {
                    tvEmpty.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    goodsDetail = entry;
                    // Clearing before bindGoodsDetail and adding afterwards means userName is
                    // already set when the adapter redraws reply lines from the new comments.
                    comments.clear();
                    bindGoodsDetail(entry.data);
                    comments.addAll(entry.data.comments);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // For 202 the share button and the list are hidden and tvEmpty is shown, yet
                    // the header is still bound from entry.data. goodsDetail keeps any earlier 200
                    // response.
                    if (entry.code == 202) {
                        mRightImageButton.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                        bindGoodsDetail(entry.data);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                mLoadDataLayout.setStatus(11);
                ToastUtils.showShort(GoodsActivity.this, "加载失败");
            }

            @Override
            public void onCompleted() {


            }
        }));
    }

    /**
     * Shows a bottom sheet with three report options. Each option only shows the same
     * acknowledgement toast and closes the sheet.
     */
    public void showReportDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show comes first because an AlertDialog installs its own content when it is first shown,
        // and content set on the window afterwards replaces it. Every dialog in this class follows
        // this order.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Clearing FLAG_ALT_FOCUSABLE_IM, which AlertDialog can set when its own content has
            // no text field, lets this window interact with the input method.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_bottom_second);
            window.findViewById(R.id.tvCancel).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            window.findViewById(R.id.tvTab1).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort(GoodsActivity.this, "举报成功，我们将在24小时处理");
                            dialog.dismiss();
                        }
                    });
            window.findViewById(R.id.tvTab2).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort(GoodsActivity.this, "举报成功，我们将在24小时处理");
                            dialog.dismiss();
                        }
                    });
            window.findViewById(R.id.tvTab3).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort(GoodsActivity.this, "举报成功，我们将在24小时处理");
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Fills the cached header views from one post and switches sections by typeid. Typeids 1 and
     * 38 show the enter-shop row and load more posts by the author. Typeid 2 shows the ad section
     * and loads the banner. Typeid 13 shows the company in place of the address, and typeid 14
     * hides the private-letter link. Typeid also picks the content prefix colour and the image
     * layout, and types 1 swaps the images for the video player.
     */
    private void bindGoodsDetail(final GoodsDetailInfo.DataBean data) {

        if (data.type.typeid.equals("1") || data.type.typeid.equals("38")) {
            rlEnterShop.setVisibility(View.VISIBLE);
        } else {
            rlEnterShop.setVisibility(View.GONE);
        }


        // ownerId is stored before loadMoreProducts because that request reads the field rather
        // than taking a parameter.
        if (data.type.typeid.equals("1") || data.type.typeid.equals("38")) {
            ownerId = data.user.id;
            loadMoreProducts();
        } else {
            if (data.type.typeid.equals("2")) {
                llBuyAd.setVisibility(View.VISIBLE);
                // ads_open 0 hides the buy-ad button, and any other value shows it.
                if (data.ads_open == 0) {
                    tvBuyAd.setVisibility(View.GONE);
                } else {
                    tvBuyAd.setVisibility(View.VISIBLE);
                }

                // The ad list is shown only when the post carries ads, and then they replace the
                // adapter's data. With no ads the list is hidden and the earlier entries stay in
                // ads.
                if (data.ads == null || data.ads.size() == 0) {
                    mAdRecyclerView.setVisibility(View.GONE);
                } else {
                    mAdRecyclerView.setVisibility(View.VISIBLE);
                    ads.clear();
                    ads.addAll(data.ads);
                    adsAdapter.notifyDataSetChanged();
                }


            }
        }

        // Typeid 13 hides the bottom and phone rows and shows data.company where other types show
        // the address. Its location icon stays hidden.
        if (data.type.typeid.equals("13")) {
            bottomLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            typeid2TitleText.setVisibility(View.GONE);
            // INVISIBLE keeps the text's space when the company is empty, so the row around it
            // does not shift.
            if (TextUtils.isEmpty(data.company)) {
                locationText.setVisibility(View.INVISIBLE);
            } else {
                locationText.setVisibility(View.VISIBLE);
            }


            locationText.setText(data.company);
            locationImage.setVisibility(View.GONE);


        } else {

            if (data.type.typeid.equals("14")) {
                typeid2TitleText.setVisibility(View.GONE);
                privateLetterText.setVisibility(View.GONE);
            } else {
                typeid2TitleText.setVisibility(View.GONE);
                privateLetterText.setVisibility(View.VISIBLE);
            }

            bottomLayout.setVisibility(View.GONE);

            // user.tel "1" shows the phone row, and any other value hides it.
            if (data.user.tel.equals("1")) {
                phoneLayout.setVisibility(View.VISIBLE);
            } else {
                phoneLayout.setVisibility(View.GONE);
            }

            // An empty address keeps its space through INVISIBLE. The location icon is hidden in
            // both branches.
            if (TextUtils.isEmpty(data.address)) {
                locationText.setVisibility(View.INVISIBLE);
                locationImage.setVisibility(View.GONE);
            } else {
                locationText.setVisibility(View.VISIBLE);
                locationImage.setVisibility(View.GONE);
            }

            locationText.setText(data.address);
            // The map screen gets from set to 0, and the two entries of data.latitude as latitude
            // and then longitude, each parsed with Double.valueOf.
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GoodsActivity.this, MapActivity.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("locationLat", Double.valueOf(data.latitude.get(0)).doubleValue());
                    intent.putExtra("locationLng", Double.valueOf(data.latitude.get(1)).doubleValue());
                    startActivity(intent);
                }
            });

        }


        forwardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The VIP row shows for any is_vip other than 0.
        vipLayout.setVisibility(data.is_vip == 0 ? View.GONE : View.VISIBLE);

        topImage.setVisibility(data.is_top == 0 ? View.GONE : View.GONE);
        // is_real picks the badge: 0 gives the unverified icon and text, 1 gives one verified
        // label, and any other value gives the other verified label with the same verified icon.
        if (data.is_real == 0) {
            authImage.setImageResource(R.mipmap.icon_unauth);
            authText.setText("未认证");
        } else if (data.is_real == 1) {
            authImage.setImageResource(R.mipmap.icon_auth);
            authText.setText("企业认证");
        } else {
            authImage.setImageResource(R.mipmap.icon_auth);
            authText.setText("个人认证");
        }

        followText.setText(data.click);
        nameText.setText(data.user.name);


        // The author's name is dark grey for typeid 2 and uses the link blue for every other type.
        if (data.type.typeid.equals("2")) {
            nameText.setTextColor(ContextCompat.getColor(this, R.color.color_ff333333));
        } else {
            nameText.setTextColor(ContextCompat.getColor(this, R.color.color_ff576b95));
        }

        nameText.setText(data.user.name);
        // userName is set here, before loadGoodsDetail adds the comments, so reply lines use the
        // author of the post just bound.
        userName = data.user.name;
        collectionText.setText(data.collect);

        // is_collect "1" shows the filled collect icon, and any other value shows the empty one.
        if (data.is_collect.equals("1")) {
            collectImage.setImageResource(R.mipmap.icon_item_collected);
        } else {
            collectImage.setImageResource(R.mipmap.icon_item_collect);
        }


        typeid2TitleText.setText(data.type.typeid2_title);


        // Typeid 38 gets the extension background with 8dp padding at top and bottom, and hides
        // the title, expand row, time and banner. Other types get a white background, zero padding
        // and visible expand row and time.
        if (data.type.typeid.equals("38")) {
            bgLayout.setBackgroundResource(R.drawable.extension_bg);
            bgLayout.setPadding(0, DensityUtils.dp2px(this, 8.0F), 0, DensityUtils.dp2px(this, 8.0F));
            typeidTitleText.setVisibility(View.GONE);
            expandLayout.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            mXBanner.setVisibility(View.GONE);
            extensionImage.setVisibility(View.GONE);
        } else {
            bgLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffffffff));
            bgLayout.setPadding(0, 0, 0, 0);
            typeidTitleText.setVisibility(View.GONE);
            expandLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            extensionImage.setVisibility(View.GONE);

            typeidTitleText.setText(data.type.typeid_title);
            // Only typeid 2 requests the banner, and loadBanner decides its visibility from the
            // response.
            if (data.type.typeid.equals("2")) {
                loadBanner();
            }
        }


        timeText.setText(data.pubdate);
        // imageRecycler is looked up again on each bind rather than once in initHeaderView.
        imageRecycler = headerView.findViewById(R.id.mImageRecycleView);
        lookMoreText.setVisibility(View.GONE);

        privateLetterText.setOnClickListener(new PrivateChatListener(GoodsActivity.this, data));


        // Each prefix is four characters long, so the colour span from 0 to 4 covers exactly the
        // bracketed label. For typeid 1 and content "x", the text is the prefix followed by "x",
        // and only the label is coloured.
        if (data.type.typeid.equals("1")) {
            contentText.setText("【供应】" + data.content);
            SpannableString spanString = new SpannableString(contentText.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ff576b95));
            spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(spanString);
        } else if (data.type.typeid.equals("2")) {
            contentText.setText("【需求】" + data.content);
            SpannableString spanString = new SpannableString(contentText.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_fff56e50));
            spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(spanString);
        } else {
            contentText.setText("【推广】" + data.content);
            SpannableString spanString = new SpannableString(contentText.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ffcf4f42));
            spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(spanString);
        }


        // The phone row and the private-letter link each get a listener built from this bind's
        // data, so after a reload they act on the new post.
        phoneLayout.setOnClickListener(new ChatMessageClickListener(GoodsActivity.this, data));


        com.bumptech.glide.Glide.with(this).load(data.user.avatar).centerCrop().error(R.mipmap.icon_deafult_head).placeholder(R.mipmap.icon_deafult_head).into(headImage);

        // Typeids 1, 2 and 38 use a three-column grid of data.img. A tap opens ImagePagerActivity
        // with all the URLs, the tapped index, the come_from flag and the post id.
        if (data.type.typeid.equals("1") || data.type.typeid.equals("2") || data.type.typeid.equals("38")) {
            imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            RecyclerListeners<String> imageAdapter = new CommonAdapter<String>(this, R.layout.item_img_3, data.img) {
                @Override
                protected void convert(RecyclerViewHolder holder, String imgUrl, int position) {
                    ImageView imageView = (ImageView) holder.getView(R.id.ivImg);
                    com.bumptech.glide.Glide.with(GoodsActivity.this).load(imgUrl).error(R.mipmap.icon_deafult_3).placeholder(R.mipmap.icon_deafult_3).into(imageView);
                }
            };
            imageRecycler.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(GoodsActivity.this, ImagePagerActivity.class);
                    intent.putStringArrayListExtra("image_urls", data.img);
                    intent.putExtra("image_index", position);
                    intent.putExtra("come_from", true);
                    intent.putExtra("id", data.id);
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else if (data.type.typeid.equals("13")) {
            // Typeid 13 uses a six-column grid with the small-image layout and no tap handler.
            imageRecycler.setLayoutManager(new GridLayoutManager(GoodsActivity.this, 6));
            CommonAdapter imageAdapter = new CommonAdapter<String>(GoodsActivity.this, R.layout.item_img_6, data.img) {
                @Override
                public int getItemCount() {
                    return data.img.size();
                }

                @Override
                protected void convert(RecyclerViewHolder holder, String imgUrl, int position) {

                    ImageView imageView = (ImageView) holder.getView(R.id.ivImg);

                    com.bumptech.glide.Glide.with(GoodsActivity.this).load(imgUrl).error(R.mipmap.icon_deafult_6).placeholder(R.mipmap.icon_deafult_6).into(imageView);
                }
            };
            imageRecycler.setAdapter(imageAdapter);
        } else if (data.type.typeid.equals("14")) {
            // Typeid 14 lists the images one per row with their number view hidden, and a tap
            // opens the same image pager as the grid does.
            imageRecycler.setLayoutManager(new LinearLayoutManager(this));
            RecyclerListeners<String> imageAdapter = new CommonAdapter<String>(this, R.layout.item_img_1, data.img) {
                @Override
                public int getItemCount() {
                    return data.img.size();
                }

                @Override
                protected void convert(RecyclerViewHolder holder, String imgUrl, int position) {
                    ImageView imageView = (ImageView) holder.getView(R.id.ivImg);
                    TextView textView = (TextView) holder.getView(R.id.tvNum);
                    textView.setText(1 / data.img.size() + "");
                    textView.setVisibility(View.GONE);

                    com.bumptech.glide.Glide.with(GoodsActivity.this).load(imgUrl).error(R.mipmap.icon_deafult_1).placeholder(R.mipmap.icon_deafult_1).into(imageView);
                }
            };
            imageAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(GoodsActivity.this, ImagePagerActivity.class);
                    intent.putStringArrayListExtra("image_urls", data.img);
                    intent.putExtra("image_index", position);
                    intent.putExtra("come_from", true);
                    intent.putExtra("id", data.id);
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            imageRecycler.setAdapter(imageAdapter);
        }

        // Collecting toggles on the server, which returns the new state and total. The icon and
        // the count follow the response rather than flipping locally, and an error leaves both
        // unchanged and shows a toast.
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String userId = SpUtils.getInstance(GoodsActivity.this, "stone").getString("userId", "1");
                requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<IsCollcetInfo>() {
                    @Override
                    public Observable<IsCollcetInfo> createObservable() {
                        return ApiClient.getInstance().getService(GoodsActivity.this).collectInfo(userId, data.id);
                    }

                    @Override
                    public void onNext(IsCollcetInfo entry) {
                        if (entry.code == 200) {
                            if (entry.data.is_collect.equals("1")) {
                                collectImage.setImageResource(R.mipmap.icon_item_collected);
                            } else {
                                collectImage.setImageResource(R.mipmap.icon_item_collect);
                            }

                            collectionText.setText(entry.data.total);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(GoodsActivity.this, e);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
            }
        });


        // types 1 replaces the image list with the inline video player. Any other value hides the
        // player and shows the images.
        if (data.types == 1) {
            videoLayout.setVisibility(View.VISIBLE);
            imageRecycler.setVisibility(View.GONE);


            // With no URL there is nothing to play. Since this is the method's last step,
            // returning here only skips the player setup.
            if (data.img == null || data.img.size() == 0) {
                return;
            }

            ImageView imageView = new ImageView(this);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (imageView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) imageView.getParent();
                viewGroup.removeView(imageView);
            }
            // The first img entry is the video itself, and the same URL with a snapshot query is
            // loaded as the player's cover image.
            com.bumptech.glide.Glide.with(this).load(data.img.get(0) + "?x-oss-process=video/snapshot,t_1000,f_jpg").fitCenter().into(imageView);

            //增加封面
            videoBuilder.setIsTouchWiget(false)
                    .setThumbImageView(imageView)
                    .setUrl(data.img.get(0))
                    .setCacheWithPlay(true)
                    .setNeedShowWifiTip(false)
                    .setRotateViewAuto(true)
                    .setLockLand(false)
                    .setAutoFullWithSize(true)
                    .setPlayTag("GoodsActivity")
                    .setShowFullAnimation(true)
                    .setNeedLockFull(false)
                    .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                        // Playback starts muted once prepared. Entering or leaving fullscreen
                        // turns the mute off.
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            GSYVideoManager.instance().setNeedMute(true);
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            GSYVideoManager.instance().setNeedMute(false);
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            GSYVideoManager.instance().setNeedMute(false);
                            // The first callback argument is shown as the title of the fullscreen
                            // player.
                            videoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                        }
                    }).build(videoPlayer);

            // The inline player hides its title and back button, and its fullscreen button goes
            // through fullscreenVideo.
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getBackButton().setVisibility(View.GONE);
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullscreenVideo(videoPlayer);
                }
            });
        } else {
            videoLayout.setVisibility(View.GONE);
            imageRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the given player in a fullscreen window. The two true arguments are the action-bar and
     * status-bar flags of startWindowFullscreen.
     */
    private void fullscreenVideo(StandardGSYVideoPlayer detailPlayer) {
        detailPlayer.startWindowFullscreen(this, true, true);
    }

    /**
     * Bottom sheet with chat, moments, work-app and cancel targets. Each target closes the sheet
     * first and shares a web page whose path ends in the post's tid followed by .html. Each one
     * returns without sharing while goodsDetail is null.
     */
    public void showShareDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.bottom_share);
            window.findViewById(R.id.tvWechat).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final IWXAPI iwxapi = WXAPIFactory.createWXAPI(GoodsActivity.this, "YOUR_WX_APP_ID");
                            // The WeChat message is built on a new thread, so the thumbnail work
                            // for the first image runs off the UI thread.
                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (goodsDetail == null) {
                                        return;
                                    }
                                    //网页类型
                                    WXWebpageObject webpageObject = new WXWebpageObject();
                                    webpageObject.webpageUrl = "https://app.example/h5/Rouse/details/tid/" + goodsDetail.data.tid + ".html";
                                    WXMediaMessage msg = new WXMediaMessage(webpageObject);

                                    if (goodsDetail == null) {
                                        msg.title = "";
                                        msg.description = "";
                                    } else {

                                        // Typeid 1, typeid 2 and every other value map to three
                                        // fixed titles. The description is the post content, or
                                        // empty when there is none.
                                        if (goodsDetail.data.type.typeid.equals("1")) {
                                            msg.title = "辅料供应";
                                        } else if (goodsDetail.data.type.typeid.equals("2")) {
                                            msg.title = "辅料需求";
                                        } else {
                                            msg.title = "辅料推广";
                                        }
                                        msg.description = TextUtils.isEmpty(goodsDetail.data.content) ? "" : goodsDetail.data.content;
                                    }

                                    // Video posts use the bundled video picture as the thumbnail,
                                    // and picture posts use the first image through urlThumbBytes
                                    // with a size argument of 120. A post with neither gets no
                                    // thumbnail.
                                    if (goodsDetail.data.types == 1) {
                                        //分享的bitmap，在聊天的背景图
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_video);
                                        msg.thumbData = IoUtils.bitmapToBytes(bitmap, true);
                                    } else if (!goodsDetail.data.img.isEmpty()) { // a post without pictures has no thumbnail
                                        msg.thumbData = IoUtils.urlThumbBytes(goodsDetail.data.img.get(0), 120);
                                    }

                                    // WXSceneSession sends to a chat, while the moments target
                                    // below sends the same kind of request with WXSceneTimeline.
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "webpage";
                                    req.message = msg;
                                    // scene 分享的位置, WXSceneTimeline：朋友圈
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    iwxapi.sendReq(req);
                                }
                            });
                            thread.start();
                        }
                    });
            window.findViewById(R.id.tvFriendCircle).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final IWXAPI iwxapi = WXAPIFactory.createWXAPI(GoodsActivity.this, "YOUR_WX_APP_ID");
                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (goodsDetail == null) {
                                        return;
                                    }
                                    //网页类型
                                    WXWebpageObject webpageObject = new WXWebpageObject();
                                    webpageObject.webpageUrl = "https://app.example/h5/Rouse/details/tid/" + goodsDetail.data.tid + ".html";
                                    WXMediaMessage msg = new WXMediaMessage(webpageObject);

                                    if (goodsDetail == null) {
                                        msg.title = "";
                                        msg.description = "";
                                    } else {
                                        // The moments share puts the post content in the title and
                                        // sets no description.
                                        msg.title = TextUtils.isEmpty(goodsDetail.data.content) ? "" : goodsDetail.data.content;
                                    }

                                    if (goodsDetail.data.types == 1) {                                       //分享的bitmap，在聊天的背景图
                                        // For moments, the video picture is first scaled to 60 by
                                        // 60, and the encoded copy becomes the thumbnail.
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_video);
                                        //生成压缩的图片
                                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                                        // The full-size bitmap is recycled as soon as the scaled
                                        // copy exists, so only the copy is encoded.
                                        bitmap.recycle();
                                        msg.thumbData = IoUtils.bitmapToBytes(thumbBmp, true);
                                    } else if (!goodsDetail.data.img.isEmpty()) { // a post without pictures has no thumbnail
                                        msg.thumbData = IoUtils.urlThumbBytes(goodsDetail.data.img.get(0), 120);
                                    }

                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "webpage";
                                    req.message = msg;
                                    // scene 分享的位置, WXSceneTimeline：朋友圈
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                    iwxapi.sendReq(req);
                                }
                            });
                            thread.start();
                        }
                    });
            window.findViewById(R.id.tvCancel).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            window.findViewById(R.id.tvCompanyShare).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The work-app share runs on the UI thread and first checks that the
                            // app is installed. Otherwise a long toast is shown and nothing is
                            // sent.
                            if (workWechatApi.isWWAppInstalled()) {
                                if (goodsDetail == null) {
                                    return;
                                }
                                WWMediaLink link = new WWMediaLink();
                                link.webpageUrl = "https://app.example/h5/Rouse/details/tid/" + goodsDetail.data.tid + ".html";
                                // Video posts send the encoded video picture. Picture posts pass
                                // the first image URL as thumbUrl instead of encoded bytes.
                                if (goodsDetail.data.types == 1) {                                       //分享的bitmap，在聊天的背景图
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_video);
                                    link.thumbData = IoUtils.bitmapToBytes(bitmap, false);
                                } else if (!goodsDetail.data.img.isEmpty()) { // a post without pictures has no thumbnail
                                    link.thumbUrl = goodsDetail.data.img.get(0);
                                }


                                if (goodsDetail == null) {
                                    link.title = "";
                                    link.description = "";
                                } else {
                                    if (goodsDetail.data.type.typeid.equals("1")) {
                                        link.title = "辅料供应";
                                    } else if (goodsDetail.data.type.typeid.equals("2")) {
                                        link.title = "辅料需求";
                                    } else {
                                        link.title = "辅料推广";
                                    }
                                    link.description = TextUtils.isEmpty(goodsDetail.data.content) ? "" : goodsDetail.data.content;
                                }
                                // The link also carries this app's package name, its label from
                                // the application info, and the configured corp and agent ids.
                                link.appPkg = getPackageName();
                                link.appName = getString(GoodsActivity.this.getApplicationInfo().labelRes);
                                link.appId = WW_APP_ID;
                                link.agentId = WW_AGENT_ID;
                                workWechatApi.sendMessage(link);
                            } else {
                                ToastUtils.showLong(GoodsActivity.this, "暂未安装该应用");
                            }
                        }
                    });
        }
    }

    @Bind(R.id.mXBanner)
    XBanner mXBanner;

    /**
     * One dialog covers three cases, chosen by type and uid. Types 0 and 202 show response.msg
     * with a view button that opens MemberActivity with response.data.aid. Any other type shows
     * the phone number with a call action when uid is empty, or a follow prompt that opens the
     * user's page when uid is set. In this class, showMoreDialog passes 202 and showIntegralDialog
     * passes 1 with an empty uid.
     */
    void showContactDialog(final String uid, String phoneNum, final int type, final BackView response) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);

            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);

            // Types 0 and 202 set the same texts and colour, and the confirm handler below repeats
            // these tests, so the label and its action always match.
            if (type == 0) {
                tvContent.setText(response.msg);
                tvTitle.setVisibility(View.GONE);
                tvSure.setText("查看");
                tvCancel.setText("取消");
                tvSure.setTextColor(ContextCompat.getColor(GoodsActivity.this, R.color.color_ffc7000b));
            } else {
                if (type == 202) {
                    tvContent.setText(response.msg);
                    tvTitle.setVisibility(View.GONE);
                    tvSure.setText("查看");
                    tvCancel.setText("取消");
                    tvSure.setTextColor(ContextCompat.getColor(GoodsActivity.this, R.color.color_ffc7000b));
                } else {
                    // With an empty uid the number becomes the content under a contact title.
                    // Otherwise only the follow prompt is set and the title keeps its layout text.
                    if (TextUtils.isEmpty(uid)) {
                        tvContent.setText(phoneNum);
                        tvTitle.setText("联系方式");
                    } else {
                        tvContent.setText("请先关注对方,才可私信");
                    }
                }
            }


            tvCancel.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            tvSure.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // For the phone case the number captured when the dialog was built is
                            // dialled through callPhone, which asks for permission when needed.
                            if (type == 0) {
                                Intent intent = new Intent(GoodsActivity.this, MemberActivity.class);
                                intent.putExtra("aid", response.data.aid);
                                startActivity(intent);
                            } else {
                                if (type == 202) {
                                    Intent intent = new Intent(GoodsActivity.this, MemberActivity.class);
                                    intent.putExtra("aid", response.data.aid);
                                    startActivity(intent);
                                } else {
                                    if (TextUtils.isEmpty(uid)) {
                                        //打电话
                                        callPhone(phoneNum);
                                    } else {
                                        //个人主页
                                        Intent intent = new Intent(GoodsActivity.this, PersonPageActivity.class);
                                        intent.putExtra("uid", uid);
                                        startActivity(intent);
                                    }
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Colours every literal occurrence of name, and then of name2, in str with the given colour
     * resource. An empty name2 skips the second pass, and an exception inside a pass is swallowed,
     * leaving that name without spans.
     */
    public SpannableString highlightText(int color, String str, String name, String name2) {
        SpannableString spanString = new SpannableString(str);
        // Pattern.quote makes a name match literally even when it holds regex characters. For str
        // "A.B:x" and name "A.B" the span covers 0 to 3, and text like "AxB" would not match.
        if (str.contains(name) && !TextUtils.isEmpty(name)) {
            Pattern p = null;
            try {
                p = Pattern.compile(Pattern.quote(name));
                Matcher m = p.matcher(spanString);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(GoodsActivity.this, color));
                    spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
        // The loop over find colours each match, so a name that appears twice in the text, as in a
        // reply line, is coloured at both places.
        if (!TextUtils.isEmpty(name2) && str.contains(name2)) {
            Pattern p = null;
            try {
                p = Pattern.compile(Pattern.quote(name2));
                Matcher m = p.matcher(spanString);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(GoodsActivity.this, color));
                    spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }

        return spanString;
    }

    /**
     * Shows the current points and how many points revealing the number costs, both taken from
     * response.data. The close and cancel buttons only dismiss the dialog.
     */
    private void showIntegralDialog(final String uid, final BackView response) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_common);

            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            ImageView ivClose = (ImageView) window.findViewById(R.id.ivClose);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            tvCancel.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            tvContent.setText("当前积分：" + response.data.integral);
            tvTitle.setText("显示号码，需要消耗" + response.data.num + "个积分");

            // Confirm calls getTelephone with flag 1 for uid. On code 200 it closes this dialog
            // and opens showContactDialog in phone mode with the returned number; other codes
            // leave the dialog open, and errors show a toast.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String userId = SpUtils.getInstance(GoodsActivity.this, "stone").getString("userId", "1");
                    requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(GoodsActivity.this).getTelephone(userId, uid, 1);
                        }

                        @Override
                        public void onNext(BackView entry) {
                            if (entry.code == 200) {
                                dialog.dismiss();
                                showContactDialog("", entry.data.tel, 1, entry);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorToast(GoodsActivity.this, e);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    }));
                }
            });
        }
    }

    /**
     * Bottom sheet for collecting, reporting and calling the author, built from the detail passed
     * in. The collect option closes the sheet right after starting its request and shows the
     * server message in a toast when the reply comes back.
     */
    public void showMoreDialog(final GoodsDetailInfo goodsInfo) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_bottom);
            // Unlike the header's collect row, this path shows only entry.msg and does not update
            // the header's icon or count.
            window.findViewById(R.id.tvCollect).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final String userId = SpUtils.getInstance(GoodsActivity.this, "stone").getString("userId", "1");
                            requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<IsCollcetInfo>() {
                                @Override
                                public Observable<IsCollcetInfo> createObservable() {
                                    return ApiClient.getInstance().getService(GoodsActivity.this).collectInfo(userId, goodsInfo.data.id);
                                }

                                @Override
                                public void onNext(IsCollcetInfo entry) {
                                    ToastUtils.showShort(GoodsActivity.this, entry.msg);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showErrorToast(GoodsActivity.this, e);
                                }

                                @Override
                                public void onCompleted() {

                                }
                            }));
                            dialog.dismiss();
                        }
                    });
            window.findViewById(R.id.tvCancel).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            window.findViewById(R.id.tvReport).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showReportDialog();
                            dialog.dismiss();
                        }
                    });
            window.findViewById(R.id.tvShield).setVisibility(View.GONE);
            window.findViewById(R.id.tvCallPhone).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Calling needs a signed-in user. getTelephone with flag 0 returns the
                            // number on code 200, which is dialled through callPhone. Code 202
                            // opens the contact dialog with the server message, and any other code
                            // toasts that message.
                            if (TextUtils.isEmpty(token)) {
                                showLoginDialog();
                            } else {
                                final String userId = SpUtils.getInstance(GoodsActivity.this, "stone").getString("userId", "1");
                                requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                                    @Override
                                    public Observable<BackView> createObservable() {
                                        return ApiClient.getInstance().getService(GoodsActivity.this).getTelephone(userId, goodsInfo.data.user.id, 0);
                                    }

                                    @Override
                                    public void onNext(BackView response) {
                                        if (response.code == 200) {

                                            //打电话
                                            callPhone(response.data.tel);
                                        } else {
                                            if (response.code == 202) {
                                                showContactDialog("", "", 202, response);
                                            } else {
                                                ToastUtils.showShort(GoodsActivity.this, response.msg);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showErrorToast(GoodsActivity.this, e);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }
                                }));

                            }
                        }
                    });
            window.findViewById(R.id.tvShield).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                                @Override
                                public Observable<BackView> createObservable() {
                                    return ApiClient.getInstance().getService(GoodsActivity.this).shieldInfo(currentUserId, goodsInfo.data.user.id);
                                }

                                @Override
                                public void onNext(BackView response) {
                                    ToastUtils.showShort(GoodsActivity.this, response.msg);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onCompleted() {

                                }
                            }));

                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Adapter over the activity's ads list for the buy-ad section. Each row sets its background
     * from the ad's flags and shows the company, the info and a fixed detail label.
     */
    private class AdsAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<GoodsDetailInfo.DataBean.AdsBean, com.chad.library.adapter.base.BaseViewHolder> {
        public AdsAdapter() {
            super(R.layout.item_ad, ads);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, GoodsDetailInfo.DataBean.AdsBean item) {

            TextView tvDetail = (TextView) helper.getView(R.id.tvDetail);
            TextView tvInfo = (TextView) helper.getView(R.id.tvInfo);

            TextView tvCompany = (TextView) helper.getView(R.id.tvCompany);
            RelativeLayout rlAdsBg = (RelativeLayout) helper.getView(R.id.rlAdsBg);

            // is_vip 1 is checked first, so a VIP with verification still gets the VIP background.
            // Otherwise is_real 1 or 2 gives the verified background, and anything else gives the
            // normal-user one.
            if (item.is_vip == 1) {
                rlAdsBg.setBackgroundResource(R.mipmap.message_person_bg);
            } else {
                if (item.is_real == 1 || item.is_real == 2) {
                    rlAdsBg.setBackgroundResource(R.drawable.bg_auth_member);
                } else {
                    rlAdsBg.setBackgroundResource(R.drawable.bg_normal_user);
                }
            }

            // A null or empty company or info shows as empty text.
            tvCompany.setText(TextUtils.isEmpty(item.company) ? "" : item.company);
            tvInfo.setText(TextUtils.isEmpty(item.info) ? "" : item.info);
            tvDetail.setText("详情");
        }
    }
}
