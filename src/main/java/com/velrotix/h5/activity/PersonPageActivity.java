/*
 * Displays one user's card page. onCreate binds views, reads the target uid and the from flag from
 * the intent, and reads the viewer's id from the "stone" preferences. It then starts the
 * card-detail request through presenter27, whose answer fills the header, stores cardDetail (and
 * on code 200 also cardData and cardId), and builds the two-tab pager. onViewClick dispatches by
 * view id and mostly branches on whether the viewer is the target: the own page opens editing
 * screens, while other pages send follow, phone, review or chat requests, and 202 answers go to
 * showActionDialog. Sharing sends a link built from cardDetail's uuid to WeChat or WeCom.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.CardDetailInfo;
import com.velrotix.h5.model.IsCollcetInfo;
import com.velrotix.h5.ui.pager.PersonPagerAdapter;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.utils.IoUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.ScreenUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.edittext.ExpandTextView;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.tablayout.XTabLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;
import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Expects the target user's id under UID_KEY and, optionally, an int under FROM_KEY; with FROM_KEY
 * set to 1 the chat button just closes the page instead of starting a chat.
 */
public class PersonPageActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mRightImageButton)
    ImageButton mRightImageButton;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.ivPhone)
    ImageView ivPhone;
    @Bind(R.id.tvPosition)
    TextView tvPosition;
    @Bind(R.id.tvCompany)
    TextView tvCompany;
    @Bind(R.id.tvVisitor)
    TextView tvVisitor;
    @Bind(R.id.tvFans_num)
    TextView tvFans_num;
    @Bind(R.id.tvEvaluate)
    TextView tvEvaluate;
    @Bind(R.id.tvEvaluateCount)
    TextView tvEvaluateCount;
    @Bind(R.id.tvLocation)
    TextView tvLocation;
    @Bind(R.id.tvSearchPictures)
    TextView tvSearchPictures;
    @Bind(R.id.tvCreatCar)
    TextView tvCreatCar;
    /**
     * Serves as the edit button on one's own page (icon_edit) and as the follow indicator
     * elsewhere, redrawn from is_collect.
     */
    @Bind(R.id.ivFolloww)
    ImageView ivFolloww;
    @Bind(R.id.llPerson)
    LinearLayout llPerson;
    @Bind(R.id.rlPerson)
    RelativeLayout rlPerson;
    /**
     * Declared as a RelativeLayout despite its prefix. Shown instead of rlPerson when the detail
     * request answers 201; tapping it opens CardSettingActivity only on one's own page.
     */
    @Bind(R.id.llHeadCard)
    RelativeLayout llHeadCard;
    /**
     * On a 201 answer, llMyNotCard shows on one's own page and tvShopNotCard on other pages, with
     * the other one hidden.
     */
    @Bind(R.id.llMyNotCard)
    LinearLayout llMyNotCard;
    @Bind(R.id.tvShopNotCard)
    TextView tvShopNotCard;
    @Bind(R.id.tvChat)
    TextView tvChat;
    @Bind(R.id.tvNotContent)
    TextView tvNotContent;
    @Bind(R.id.tvSendCar)
    TextView tvSendCar;
    /**
     * Collapsible description: loadCardDetail sizes it to the screen width less 30dp and limits it
     * to 3 lines before setting the text.
     */
    @Bind(R.id.tvContent)
    ExpandTextView tvContent;
    @Bind(R.id.tvAuth)
    TextView tvAuth;
    @Bind(R.id.ivAuth)
    ImageView ivAuth;
    /**
     * Visible only when the detail response has is_vip equal to "1".
     */
    @Bind(R.id.llVIP)
    LinearLayout llVIP;
    @Bind(R.id.mCollapseToolbar)
    FrameLayout mCollapseToolbar;
    @Bind(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.mTabLayout)
    XTabLayout mTabLayout;
    @Bind(R.id.mViewPager)
    ViewPager mViewPager;
    /**
     * loadCardDetail sets status 10 before the request and 11 when it answers or fails.
     */
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;

    /**
     * Also used when showActionDialog opens another person page; ReviewListActivity and
     * SearchImgActivity get the same id under the literal "uid".
     */
    public static final String UID_KEY = "uid";
    /**
     * Package-visible so PersonChatCheckCallback and ChatUserInfoCallback can read it; the private
     * chat is opened with this id. It is null when the intent has no UID_KEY extra.
     */
    String targetUid;
    /**
     * Read from the "stone" preferences key "userId", falling back to "1". Compared with targetUid
     * throughout to tell one's own page from someone else's.
     */
    private String currentUserId;
    public static final String FROM_KEY = "from";
    /**
     * Stays 0 unless the intent supplies FROM_KEY; only the value 1 changes behaviour, in the
     * tvChat branch.
     */
    private int fromType = 0;
    /**
     * Copied into link.appId and link.agentId by the company-share button in showShareDialog.
     */
    private static final String WW_APP_ID = "YOUR_WW_APP_ID"; // 企业微信APPID
    private static final String WW_AGENT_ID = "YOUR_WW_AGENT_ID"; // 企业微信应用ID
    /**
     * Registered on wwApi in onCreate right after the API object is created.
     */
    private static final String WW_REGISTER_ID = "YOUR_WW_SCHEMA"; // 企业微信注册ID
    /**
     * Set from data.id only on a 200 detail answer. While it is null or empty, both share buttons
     * toast instead of opening the share dialog, and the follow-status request sends it as it
     * stands.
     */
    private String cardId;
    /**
     * Created in onCreate; the company-share button asks it whether WeCom is installed before
     * sending.
     */
    private IWWAPI wwApi;
    /**
     * Stored on every detail answer whatever its code; all three share links read
     * cardDetail.data.uuid.
     */
    private CardDetailInfo cardDetail;
    /**
     * Set only on a 200 answer and kept through later non-200 answers. tvSearchPictures ignores
     * clicks while it is null; the location and share paths read its fields.
     */
    private CardDetailInfo.DataBean cardData;

    /**
     * Layout holding every view id that the binder looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_page;
    }

    /**
     * Must run after initArgs because it compares currentUserId with targetUid. On one's own page,
     * ivPhone shows the code icon and its click opens CardPictureActivity instead of requesting a
     * phone number.
     */
    private void initData() {
        setClickListeners(tvChat, mBackImageButton, ivPhone, ivFolloww,
                llHeadCard, tvSendCar, tvSearchPictures, tvLocation,
                mRightImageButton, tvEvaluate, tvEvaluateCount);
        if (currentUserId.equals(targetUid)) {
            ivPhone.setImageResource(R.mipmap.icon_person_code);
        } else {
            ivPhone.setImageResource(R.mipmap.icon_person_phone);
        }
        mTitleText.setText("商家店铺");
    }

    /**
     * A single presenter holds every request subscription of this page. PersonChatCheckCallback and
     * ChatUserInfoCallback also use it, reaching it through this package-visible field.
     */
    RequestPresenter presenter27 = new RequestPresenter(this);
    /**
     * Request code for the image picker. onActivityResult handles it alongside request code 1 for
     * CardSettingActivity, whose RESULT_OK reloads the card.
     */
    public static final int REQUEST_SELECT_IMAGE = 3;

    /**
     * Dispatches clicks by view id. Most branches first check whether the viewer owns the page,
     * because the same button edits one's own card but acts on someone else's.
     */
    @Override
    public void onViewClick(final View v) {
        switch (v.getId()) {
            case R.id.ivFolloww:
                if (targetUid.equals(currentUserId)) {
                    Intent intent = new Intent(PersonPageActivity.this, CardSettingActivity.class);
                    intent.putExtra("info", cardData);
                    // Request code 1: a RESULT_OK return makes onActivityResult call
                    // loadCardDetail again, so edits appear on this page.
                    startActivityForResult(intent, 1);
                } else {
                    // Re-reads the same preference key and default as currentUserId, so it
                    // normally holds the same id.
                    final String userId = SpUtils.getInstance(PersonPageActivity.this, "stone").getString("userId", "1");
                    // Asks for the current follow state and redraws the icon, where "1" means
                    // followed. Codes other than 200 and errors leave the icon unchanged; an
                    // error shows a toast.
                    presenter27.addSubscription(presenter27.subscribe(new RequestCallback<IsCollcetInfo>() {
                        @Override
                        public Observable<IsCollcetInfo> createObservable() {
                            // Sends whatever cardId holds, which is null until a 200 detail answer
                            // arrives.
                            return ApiClient.getInstance().getService(PersonPageActivity.this).getCardCollectStatus(userId, cardId);
                        }

                        @Override
                        public void onNext(IsCollcetInfo data) {
                            if (data.code == 200) {
                                if (data.data.is_collect.equals("1")) {
                                    ivFolloww.setImageResource(R.mipmap.icon_person_followed);
                                } else {
                                    ivFolloww.setImageResource(R.mipmap.icon_person_follow);
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorToast(PersonPageActivity.this, e);
                        }
                    }));
                }
                break;
            case R.id.ivPhone:
                // On one's own page this shows the card picture screen with the loaded cardData.
                if (currentUserId.equals(targetUid)) {
                    Intent intent1 = new Intent(PersonPageActivity.this, CardPictureActivity.class);
                    intent1.putExtra("info", cardData);
                    startActivity(intent1);
                } else {
                    final String userId = SpUtils.getInstance(PersonPageActivity.this, "stone").getString("userId", "1");
                    presenter27.addSubscription(presenter27.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            // The last argument is 0 here; showPointsDialog sends the same call
                            // with 1 once the user confirms spending points.
                            return ApiClient.getInstance().getService(PersonPageActivity.this).getTelephone(userId, targetUid, 0);
                        }

                        @Override
                        public void onNext(BackView backView) {
                            // A 200 answer dials data.tel. A 202 answer opens the action dialog as
                            // type 0, whose confirm button opens MemberActivity with data.aid. Any
                            // other code toasts msg.
                            int code = backView.code;
                            if (code == 200) {
                                callPhone(backView.data.tel);
                            } else if (code == 202) {
                                showActionDialog("", "", 0, backView);
                            } else {
                                ToastUtils.showShort(PersonPageActivity.this, backView.msg);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorToast(PersonPageActivity.this, e);
                        }
                    }));
                }
                break;
            case R.id.mBackImageButton:
                // The title-bar back button reports RESULT_OK to the caller, while the system back
                // key goes through onBackPressed and sets no result.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tvChat:
                // When the page was opened with FROM_KEY 1, chat just returns to the previous
                // screen.
                if (fromType == 1) {
                    finish();
                } else {
                    // The viewer's id becomes the check callback's targetId; the person being
                    // viewed reaches the server through activity.targetUid.
                    String userId = SpUtils.getInstance(PersonPageActivity.this, "stone").getString("userId", "1");
                    presenter27.addSubscription(presenter27.subscribe(new PersonChatCheckCallback(this, userId)));
                }
                break;
            case R.id.llHeadCard:
                // Only the owner can act on the no-card header; unlike the ivFolloww path, no
                // cardData is passed to CardSettingActivity.
                if (currentUserId.equals(targetUid)) {
                    Intent intent = new Intent(PersonPageActivity.this, CardSettingActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tvLocation:
                Intent intent = new Intent(PersonPageActivity.this, MapActivity.class);
                intent.putExtra("from", 0);
                // Needs cardData loaded with at least two numeric strings in latitude. Element 0
                // is sent as latitude and element 1 as longitude, so ["31.2", "121.5"] gives 31.2
                // and 121.5. A non-numeric entry makes Double.valueOf throw.
                intent.putExtra("locationLat", Double.valueOf(cardData.latitude.get(0)).doubleValue());
                intent.putExtra("locationLng", Double.valueOf(cardData.latitude.get(1)).doubleValue());
                startActivity(intent);
                break;
            // The braces give this case its own scope. The server decides whether a review may be
            // written: 200 opens AddOrderActivity, and any other code shows msg in the tip dialog.
            case R.id.tvEvaluate: {
                presenter27.addSubscription(presenter27.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance().getService(PersonPageActivity.this).updateReviewState(currentUserId, targetUid);
                    }

                    @Override
                    public void onNext(BackView data) {
                        if (data.code == 200) {
                            Intent intent = new Intent(PersonPageActivity.this, AddOrderActivity.class);
                            startActivity(intent);
                        } else {
                            showTipDialog(data.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(PersonPageActivity.this, e);
                    }
                }));
                break;
            }
            case R.id.tvEvaluateCount: {
                // Opens the review list for the viewed user, passed under the literal key "uid".
                Intent intent2 = new Intent(PersonPageActivity.this, ReviewListActivity.class);
                intent2.putExtra("uid", targetUid);
                startActivity(intent2);
                break;
            }
            case R.id.tvSearchPictures:
                // Clicks before a 200 detail answer do nothing.
                if (cardData != null) {
                    // Only the exact string "0" blocks image search; any other value, even an
                    // empty one, goes on to the picker.
                    if (cardData.is_vip.equals("0")) {
                        showTipDialog("商家未开通会员，没有搜图功能");
                    } else {
                        // From API 23, camera and storage access must be granted at run time, so
                        // the picker opens from onGranted. Older versions grant them at install
                        // and open it directly. Both branches build the same intent and must be
                        // edited together.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Uses the same request code as the call-permission request in
                            // callPhone.
                            PermissionUtils.requestPermissions(PersonPageActivity.this, 0x00000032, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    Intent intent3 = new Intent(PersonPageActivity.this, MultiImageSelectorActivity.class);
                                    intent3.putExtra("show_camera", true);
                                    intent3.putExtra("select_count_mode", 0);
                                    // The chosen paths come back in onActivityResult under
                                    // "select_result".
                                    startActivityForResult(intent3, REQUEST_SELECT_IMAGE);
                                }

                                @Override
                                public void onDenied(String[] deniedPermissions, boolean neverAskAgain) {
                                    // Denial, including never-ask-again, only toasts, and the
                                    // picker stays closed.
                                    ToastUtils.showShort(PersonPageActivity.this, "请前往设置打开权限");
                                }
                            });
                        } else {
                            Intent intent3 = new Intent(PersonPageActivity.this, MultiImageSelectorActivity.class);
                            intent3.putExtra("show_camera", true);
                            intent3.putExtra("select_count_mode", 0);
                            startActivityForResult(intent3, REQUEST_SELECT_IMAGE);
                        }
                    }
                }
                break;
            case R.id.tvSendCar:
            case R.id.mRightImageButton:
                // Both the bottom button and the title-bar button share. Without a card id from a
                // 200 answer, they toast instead.
                if (TextUtils.isEmpty(cardId)) {
                    ToastUtils.showShort(PersonPageActivity.this, "未建立卡片，无法转发");
                } else {
                    showShareDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters. bind runs before initArgs, which touches mRightImageButton, and initArgs runs
     * before initData and loadCardDetail, which read targetUid and currentUserId. wwApi is created
     * last; it is only used from share-dialog clicks, which come later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initArgs();
        initData();
        loadCardDetail();
        wwApi = WWAPIFactory.createWWAPI(this);
        wwApi.registerApp(WW_REGISTER_ID);
    }

    private void initArgs() {
        // The title bar's right button becomes the forward button, handled together with
        // tvSendCar.
        mRightImageButton.setVisibility(View.VISIBLE);
        mRightImageButton.setImageResource(R.mipmap.icon_forward);
        targetUid = getIntent().getStringExtra(UID_KEY);
        fromType = getIntent().getIntExtra(FROM_KEY, 0);
        currentUserId = SpUtils.getInstance(PersonPageActivity.this, "stone").getString("userId", "1");
    }

    /**
     * Called from onCreate and again when CardSettingActivity returns RESULT_OK. Each answer
     * replaces the pager adapter and adds one more page-change listener to mViewPager.
     */
    private void loadCardDetail() {
        mLoadDataLayout.setStatus(10);
        presenter27.addSubscription(presenter27.subscribe(new RequestCallback<CardDetailInfo>() {
            @Override
            public Observable<CardDetailInfo> createObservable() {
                return ApiClient.getInstance().getService(PersonPageActivity.this).getCardDetail(currentUserId, targetUid);
            }

            @Override
            public void onNext(CardDetailInfo data) {
                // The loading status ends for every answer, before the code is checked.
                mLoadDataLayout.setStatus(11);
                // Kept whatever the code, so the share link's uuid comes from the latest answer.
                cardDetail = data;
                int code = data.code;
                if (code == 200) {
                    // is_real "2" and "1" both show icon_auth, with different labels; any other
                    // value shows icon_unauth.
                    if (data.data.is_real.equals("2")) {
                        ivAuth.setImageResource(R.mipmap.icon_auth);
                        tvAuth.setText("个人认证");
                    } else if (data.data.is_real.equals("1")) {
                        ivAuth.setImageResource(R.mipmap.icon_auth);
                        tvAuth.setText("企业认证");
                    } else {
                        ivAuth.setImageResource(R.mipmap.icon_unauth);
                        tvAuth.setText("未认证");
                    }
                    // Header background: is_vip "1" shows llVIP with icon_person_top_info. An
                    // empty or other is_vip hides llVIP and picks bg_auth_member when is_real is
                    // "1" or "2", otherwise bg_normal_user. For example, is_vip "0" with is_real
                    // "2" gives bg_auth_member.
                    if (TextUtils.isEmpty(data.data.is_vip)) {
                        llVIP.setVisibility(View.GONE);
                        if (data.data.is_real.equals("2") || data.data.is_real.equals("1")) {
                            rlPerson.setBackgroundResource(R.drawable.bg_auth_member);
                        } else {
                            rlPerson.setBackgroundResource(R.drawable.bg_normal_user);
                        }

                    } else {
                        if (data.data.is_vip.equals("1")) {
                            llVIP.setVisibility(View.VISIBLE);
                            rlPerson.setBackgroundResource(R.mipmap.icon_person_top_info);
                        } else {
                            if (data.data.is_real.equals("2") || data.data.is_real.equals("1")) {
                                rlPerson.setBackgroundResource(R.drawable.bg_auth_member);
                            } else {
                                rlPerson.setBackgroundResource(R.drawable.bg_normal_user);
                            }
                            llVIP.setVisibility(View.GONE);

                        }
                    }
                    cardData = data.data;
                    rlPerson.setVisibility(View.VISIBLE);
                    // A card exists, so the full header replaces the no-card header; the 201
                    // branch does the reverse.
                    llHeadCard.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(data.data.address)) {
                        tvLocation.setText("");
                    } else {
                        // Addresses over 15 characters show their first 15 plus "...", so a
                        // 20-character address shows as 18 characters; an address of exactly 15
                        // shows whole.
                        if (data.data.address.length() > 15) {
                            tvLocation.setText(data.data.address.substring(0, 15) + "...");
                        } else {
                            tvLocation.setText(data.data.address);
                        }
                    }
                    tvCompany.setText(data.data.company);
                    tvName.setText(data.data.name);
                    tvPosition.setText(data.data.position);
                    // Empty content shows the placeholder text view in place of the expandable
                    // one.
                    if (TextUtils.isEmpty(data.data.content)) {
                        tvNotContent.setVisibility(View.VISIBLE);
                        tvContent.setVisibility(View.GONE);
                    } else {
                        tvContent.setVisibility(View.VISIBLE);
                        tvNotContent.setVisibility(View.GONE);
                        // The width given is the screen width minus 30dp in pixels; for example, a
                        // 1080px screen at density 3 gives 1080 - 90 = 990.
                        tvContent.initWidth(ScreenUtils.getScreenWidth(PersonPageActivity.this) - DensityUtils.dp2px(PersonPageActivity.this, 30.0F));
                        tvContent.setMaxLines(3);
                        tvContent.setCloseText(data.data.content);
                    }
                    // The owner sees the edit icon whatever is_collect says.
                    if (currentUserId.equals(targetUid)) {
                        ivFolloww.setImageResource(R.mipmap.icon_edit);
                    } else {
                        if (data.data.is_collect.equals("1")) {
                            ivFolloww.setImageResource(R.mipmap.icon_person_followed);
                        } else {
                            ivFolloww.setImageResource(R.mipmap.icon_person_follow);
                        }
                    }
                    cardId = data.data.id;
                } else if (code == 201) {
                    ivAuth.setImageResource(R.mipmap.icon_unauth);
                    tvAuth.setText("未认证");
                    if (TextUtils.isEmpty(data.data.is_vip)) {
                        llVIP.setVisibility(View.GONE);
                        rlPerson.setBackgroundResource(R.drawable.person_bg);
                    } else {
                        if (data.data.is_vip.equals("1")) {
                            llVIP.setVisibility(View.VISIBLE);
                            rlPerson.setBackgroundResource(R.mipmap.icon_person_top_info);
                        } else {
                            llVIP.setVisibility(View.GONE);
                            rlPerson.setBackgroundResource(R.drawable.person_bg);
                        }
                    }
                    tvNotContent.setVisibility(View.VISIBLE);
                    rlPerson.setVisibility(View.GONE);
                    llHeadCard.setVisibility(View.VISIBLE);
                    if (currentUserId.equals(targetUid)) {
                        llMyNotCard.setVisibility(View.VISIBLE);
                        tvShopNotCard.setVisibility(View.GONE);
                    } else {
                        tvShopNotCard.setVisibility(View.VISIBLE);
                        llMyNotCard.setVisibility(View.GONE);
                    }
                }
                // These lines run for every code, so data.data must be present even when the code
                // is neither 200 nor 201.
                tvEvaluateCount.setText("评价" + data.data.review_num);
                tvVisitor.setText("访客: " + data.data.caller_num);
                tvFans_num.setText("粉丝: " + data.data.fans_num);
                //设置viewpager
                List<String> titles = new ArrayList<>();
                // Tab titles carry counts; for example, photo_num 5 and new_num 2 give "相册(5)" and
                // "动态(2)".
                String xiangce = "相册(" + data.data.photo_num + ")";
                String dongtai = "动态(" + data.data.new_num + ")";
                titles.add(xiangce);
                titles.add(dongtai);
                // The adapter receives the whole response and targetUid. mTabLayout is attached
                // only after the adapter is set, and page 0 is then selected.
                mViewPager.setAdapter(new PersonPagerAdapter(getSupportFragmentManager(), titles, targetUid, data));
                mTabLayout.setupWithViewPager(mViewPager);
                mViewPager.setCurrentItem(0);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Called repeatedly while a swipe is in progress, so any playing video
                        // stops as soon as paging starts.
                        GSYVideoManager.releaseAllVideos();
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure also ends the loading status; cardDetail and cardData keep their
                // earlier values.
                mLoadDataLayout.setStatus(11);
                ToastUtils.showShort(PersonPageActivity.this, "加载失败");
            }
        }));

    }

    /**
     * Shows a phone number with a button that dials it.
     */
    private void showContactDialog(final String phone) {
        final AlertDialog dialog = new AlertDialog.Builder(PersonPageActivity.this).create();
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown; setting the custom layout afterwards replaces it.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no colour is transparent, so only the custom layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvTitle.setText("联系方式");
            tvContent.setText(phone);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A view keeps only its last click listener, so this replaces the dismiss listener set
            // above: Sure dials and leaves the dialog open.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(phone);
                }
            });
        }
    }

    /**
     * Bottom sheet with WeChat chat, WeChat Moments, WeCom and cancel entries, each of which
     * dismisses the sheet first. The share entries read cardDetail.data.uuid, so cardDetail must
     * be loaded.
     */
    public void showShareDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(PersonPageActivity.this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setWindowAnimations(R.style.location_popwindow_anim_style);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width and content height, anchored to the bottom with the slide animation style.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.bottom_share);
        window.findViewById(R.id.tvWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(PersonPageActivity.this, "YOUR_WX_APP_ID");
                // The message is assembled on a new thread, so the thumbnail from
                // cardData.share_pic is built off the UI thread; sendReq is also called from that
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webPage = new WXWebpageObject();
                        // The link is the card's page for its uuid; for example, uuid "abc" gives
                        // .../card/uuid/abc.html.
                        webPage.webpageUrl = "https://share.example/h5/Rouse/card/uuid/" + cardDetail.data.uuid + ".html";
                        //分享参数
                        final WXMediaMessage msg = new WXMediaMessage(webPage);
                        // The title is name, two spaces, then position, e.g. "N  P". With no
                        // cardData or an empty company, it falls back to the no-card text. The
                        // description is company and address on two lines, or empty in the same
                        // fallback cases.
                        msg.title = cardData == null ? "暂无名片" : (TextUtils.isEmpty(cardData.company) ? "暂无名片" : (cardData.name + "  " + cardData.position));
                        msg.description = cardData == null ? "" : (TextUtils.isEmpty(cardData.company) ? "" : (cardData.company + "\n" + cardData.address));
                        msg.thumbData = IoUtils.urlThumbBytes(cardData.share_pic, 120);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage";
                        req.message = msg;
                        // WXSceneSession sends to a chat. The Moments listener below differs only
                        // in using WXSceneTimeline, so the two must be edited together.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        msgApi.sendReq(req);
                    }
                }).start();
            }
        });
        window.findViewById(R.id.tvFriendCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(PersonPageActivity.this, "YOUR_WX_APP_ID");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webPage = new WXWebpageObject();
                        webPage.webpageUrl = "https://share.example/h5/Rouse/card/uuid/" + cardDetail.data.uuid + ".html";
                        //分享参数
                        final WXMediaMessage msg = new WXMediaMessage(webPage);
                        msg.title = cardData == null ? "暂无名片" : (TextUtils.isEmpty(cardData.company) ? "暂无名片" : (cardData.name + "  " + cardData.position));
                        msg.description = cardData == null ? "" : (TextUtils.isEmpty(cardData.company) ? "" : (cardData.company + "\n" + cardData.address));
                        msg.thumbData = IoUtils.urlThumbBytes(cardData.share_pic, 120);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage";
                        req.message = msg;
                        // Posts to Moments instead of a chat; otherwise identical to the listener
                        // above.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        msgApi.sendReq(req);
                    }
                }).start();
            }
        });
        window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.tvCompanyShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // WeCom is only contacted when it is installed; otherwise a long toast shows. The
                // title and description follow the same rules as the WeChat messages.
                if (wwApi.isWWAppInstalled()) {
                    WWMediaLink link = new WWMediaLink();
                    link.thumbUrl = cardData.share_pic;
                    link.webpageUrl = "https://share.example/h5/Rouse/card/uuid/" + cardDetail.data.uuid + ".html";
                    link.title = cardData == null ? "暂无名片" : (TextUtils.isEmpty(cardData.company) ? "暂无名片" : (cardData.name + "  " + cardData.position));
                    link.description = cardData == null ? "" : (TextUtils.isEmpty(cardData.company) ? "" : (cardData.company + "\n" + cardData.address));
                    link.appPkg = getPackageName();
                    // The app name is the application label, which must be a string resource for
                    // getString to resolve it.
                    link.appName = getString(getApplicationInfo().labelRes);
                    link.appId = WW_APP_ID;
                    link.agentId = WW_AGENT_ID;
                    wwApi.sendMessage(link);
                } else {
                    ToastUtils.showLong(PersonPageActivity.this, "暂未安装该应用");
                }
            }
        });

    }

    /**
     * Request 1 (card settings) reloads the card on RESULT_OK; REQUEST_SELECT_IMAGE forwards the
     * picked paths.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    loadCardDetail();
                }
                break;
            case REQUEST_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    selectedImages = data
                            .getStringArrayListExtra("select_result");
                    // A null or empty selection starts nothing. Otherwise SearchImgActivity gets
                    // the paths under "img" and the viewed uid under "uid".
                    if (selectedImages != null && selectedImages.size() != 0) {
                        Intent intent = new Intent(this, SearchImgActivity.class);
                        intent.putExtra("img", selectedImages);
                        intent.putExtra("uid", targetUid);
                        startActivity(intent);
                    }
                }
                break;
        }

    }

    /**
     * Holds the latest picker result; it is replaced, not appended to, on each return.
     */
    public ArrayList<String> selectedImages = new ArrayList<>();

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE. From API 23 that permission is
     * requested first, and a denial does nothing. The URI is "tel:" plus the number, e.g.
     * "tel:123".
     */
    private void callPhone(final String phone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermissions(PersonPageActivity.this, 0x00000032, new String[]{Manifest.permission.CALL_PHONE}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }

                @Override
                public void onDenied(String[] deniedPermissions, boolean neverAskAgain) {

                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /**
     * Asks the user to spend points to reveal the number: the title shows data.num as the cost and
     * the content shows data.integral as the balance. The targetUid parameter shadows the field.
     */
    private void showPointsDialog(final String targetUid, BackView backView) {
        final AlertDialog dialog = new AlertDialog.Builder(PersonPageActivity.this).create();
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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvContent.setText("当前积分：" + backView.data.integral);
            tvTitle.setText("显示号码，需要消耗" + backView.data.num + "个积分");
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String userId = SpUtils.getInstance(PersonPageActivity.this, "stone").getString("userId", "1");
                    presenter27.addSubscription(presenter27.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            // Repeats the telephone request with flag 1. On 200 this dialog closes
                            // and the contact dialog shows data.tel; other codes leave it open.
                            return ApiClient.getInstance().getService(PersonPageActivity.this).getTelephone(userId, targetUid, 1);
                        }

                        @Override
                        public void onNext(BackView backView) {
                            if (backView.code == 200) {
                                dialog.dismiss();
                                showContactDialog(backView.data.tel);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showErrorToast(PersonPageActivity.this, e);
                        }
                    }));
                }
            });
        }
    }

    /**
     * 通用提示框
     */
    public void showTipDialog(String tip) {
        // Single-button message dialog whose Sure button only dismisses it. The review check and
        // the non-member search notice use it.
        final AlertDialog dialog = new AlertDialog.Builder(PersonPageActivity.this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_check);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvContent.setText(tip);
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end event pairs with onPageStart in onResume. Videos are released so none keeps
        // playing while the page is hidden.
        MobclickAgent.onPageEnd(PersonPageActivity.class.getSimpleName());
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PersonPageActivity.class.getSimpleName());
        // Resumes the video manager, pairing with the release in onPause.
        GSYVideoManager.onResume(false);
    }

    /**
     * Type 0 is the 202 path: msg as content, no title, and a confirm button that opens
     * MemberActivity with data.aid. Other types show tel with a call button when targetUid is
     * empty, or otherwise ask the user to follow first, with a button that opens that user's page.
     */
    void showActionDialog(final String targetUid, final String tel, final int type, final BackView backView) {
        final AlertDialog dialog = new AlertDialog.Builder(PersonPageActivity.this).create();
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
            if (type == 0) {
                tvContent.setText(backView.msg);
                tvTitle.setVisibility(View.GONE);
                tvSure.setText("查看");
                tvCancel.setText("取消");
                tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
            } else {
                if (TextUtils.isEmpty(targetUid)) {
                    tvContent.setText(tel);
                    tvTitle.setText("联系方式");
                } else {
                    tvContent.setText("请先关注对方,才可私信");
                }
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first on every path, before any action.
                    dialog.dismiss();
                    if (type == 0) {
                        Intent intent = new Intent(PersonPageActivity.this, MemberActivity.class);
                        intent.putExtra("aid", backView.data.aid);
                        startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(targetUid)) {
                            callPhone(tel);
                        } else {
                            // Opens a fresh person page for targetUid; without FROM_KEY, its
                            // fromType is 0.
                            Intent intent = new Intent(PersonPageActivity.this, PersonPageActivity.class);
                            intent.putExtra(PersonPageActivity.UID_KEY, targetUid);
                            startActivity(intent);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it used the press to leave full-screen video, in
        // which case the page stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }
}
