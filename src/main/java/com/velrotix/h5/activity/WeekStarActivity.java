/*
 * Shows a weekly ranking list in one of two modes chosen by the type extra: "1" gives the
 * popularity view and any other value the activity view, and the same value is sent to the server
 * with the stored user id. onCreate runs initParams, initData and loadData in that order, because
 * the header and adapter built in initData need type, and loadData's callback writes into those
 * header views and the adapter. The header carries the user's own score, rank and a share button.
 * The list below it is backed by starStores, which the one request replaces wholesale.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.LoginInfo;
import com.velrotix.h5.model.StarStore;
import com.velrotix.h5.model.StarStoreInfo;
import com.velrotix.h5.utils.IoUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 本周人气，本周活跃，通用界面
 */
public class WeekStarActivity extends BaseActivity{

    /**
     * Intent key for the mode; the value must be present, since type.equals is called on it when
     * the header is set up.
     */
    public static final String EXTRA_TYPE = "type";
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mXRecyclerView)
    XRecyclerView mXRecyclerView;

    /**
     * Header inflated in initData and added above the ranking rows; its child views are found once
     * and kept in the fields below.
     */
    private View headerView;

    private TextView tvScore;
    private TextView tvRank;
    private TextView tvAdd;
    private TextView tvDes;
    private TextView tvShare;
    private TextView tvScoreValue;
    private LoginInfo loginInfo;

    private RequestPresenter mPresenter = new RequestPresenter(this);
    /**
     * Backing list for commonAdapter; onNext clears and refills it, and item clicks index into it
     * with the header offset removed.
     */
    private List<StarStore> starStores = new ArrayList<>();
    private CommonAdapter commonAdapter;
    /**
     * Set in loadData from preferences, defaulting to "1"; it is the user id sent with the request
     * and embedded in the shared mini-program path.
     */
    private String mUserId;
    private String type ="";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_week_star;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initParams();
        initData();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WeekStarActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WeekStarActivity.class.getSimpleName());
    }

    private void initParams() {
        Intent intent = getIntent();
        type = intent.getStringExtra(EXTRA_TYPE);
        // Stored login details are kept as JSON under "userinfo" in the "stone" preferences and
        // parsed with Gson into loginInfo.
        SpUtils sp = SpUtils.getInstance(this,"stone");
        String userinfo = sp.getString("userinfo");
        Gson gson = new Gson();
        loginInfo = gson.fromJson(userinfo, LoginInfo.class);
    }

    private void initData() {
        headerView = getLayoutInflater().inflate(R.layout.header_week_star,null);
        tvScore = headerView.findViewById(R.id.tvScore);
        tvRank = headerView.findViewById(R.id.tvRank);
        tvAdd = headerView.findViewById(R.id.tvAdd);
        tvShare = headerView.findViewById(R.id.tvShare);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popularity mode sends the user to MainActivity at position 2; every other mode
                // shares a WeChat mini-program card whose path carries mUserId, titled with the
                // stored user name and using a bundled image as thumbnail.
                if(type.equals("1")){//本周人气
                    Intent intent = new Intent(WeekStarActivity.this,MainActivity.class);
                    intent.putExtra("position",2);
                    startActivity(intent);
                }else {
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(WeekStarActivity.this, "YOUR_WX_APP_ID");
                    WXMiniProgramObject object = new WXMiniProgramObject();
                    object.webpageUrl = "https://www.shop.example/";
                    object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                    object.userName = "YOUR_MINIPROGRAM_ID";
                    // mUserId is filled in loadData, which onCreate runs before any click can
                    // arrive.
                    object.path ="/pages/avator?share_app=1&uid="+mUserId;
                    WXMediaMessage msg = new WXMediaMessage(object);
                    msg.title = SpUtils.getInstance(WeekStarActivity.this,"stone").getString("userName")+"的商家主页，点击查看";
                    msg.description ="";
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.shar_2);
                    msg.thumbData = IoUtils.bitmapToBytes(thumb, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "miniProgram";
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxapi.sendReq(req);
                }
            }
        });
        tvDes = headerView.findViewById(R.id.tvDes);
        tvScoreValue = headerView.findViewById(R.id.tvScoreValue);
        // Same type test as the click handler, so the title, score label and button text match
        // what the button does.
        if (type.equals("1")) {//本周人气
            mTitleText.setText("本周人气");
            tvScoreValue.setText("我的人气值");
            tvShare.setText("分享名片");
        }else {
            mTitleText.setText("本周活跃");
            tvScoreValue.setText("我的活跃值");
            tvShare.setText("发布帖子");
        }
        // Pull refresh and load-more are both off, so the list shows only what the one request in
        // loadData returns.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commonAdapter = new CommonAdapter<StarStore>(this,R.layout.item_week_star,starStores) {
            @Override
            protected void convert(RecyclerViewHolder holder, StarStore item, int position) {
                TextView textView = (TextView) holder.getView(R.id.tvRank);
                ImageView icon = (ImageView) holder.getView(R.id.ivHead);
                RequestOptions options = new RequestOptions();
                options.transform(new RoundedCornersTransform(WeekStarActivity.this, 5));
                Glide.with(WeekStarActivity.this).load(item.avatar).apply(options).into(icon);
                holder.setText(R.id.tvName,item.name);
                ImageView ivAuth = (ImageView) holder.getView(R.id.ivAuth);
                // Adapter positions here run two ahead of starStores, as the click handler's
                // position - 2 shows: positions 2, 3 and 4 get the start1 to start3 backgrounds
                // with no text, and position 5 shows "4" (5 - 1), the one-based rank of the fourth
                // entry.
                if (position-2 == 0) {
                    textView.setBackgroundResource(R.mipmap.start1);
                    textView.setText("");
                }else if (position-2 == 1) {
                    textView.setBackgroundResource(R.mipmap.start2);
                    textView.setText("");
                }else if (position-2 == 2) {
                    textView.setBackgroundResource(R.mipmap.start3);
                    textView.setText("");
                }else {
                    textView.setText(String.valueOf(position-1));
                    // Clearing the background matters because a recycled holder may still carry a
                    // badge from a top-three row.
                    textView.setBackgroundResource(0);
                }
            }
        };
        commonAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(WeekStarActivity.this,PersonPageActivity.class);
                // Subtracting 2 maps the adapter position back to starStores, the same offset the
                // ranking in convert uses.
                intent.putExtra("uid",starStores.get(position - 2).uid);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mXRecyclerView.setAdapter(commonAdapter);
        mXRecyclerView.addHeaderView(headerView);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            default:
        }
    }

    /**
     * 网络请求
     */
    private void loadData() {
        // Registers the back button so its clicks reach onViewClick.
        setClickListeners(new View[] { mBackImageButton,});
        SpUtils sp = SpUtils.getInstance(this,"stone");
        mUserId = sp.getString("userId", "1");

        mPresenter.addSubscription(mPresenter.subscribe(new RequestCallback<StarStoreInfo>() {
            @Override
            public Observable<StarStoreInfo> createObservable() {
                return ApiClient.getInstance().getService(WeekStarActivity.this)
                        .getStarStores(mUserId,type);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network or parse failure only shows a toast; the header and list keep their
                // current, initially empty, content.
                ToastUtils.showShort(WeekStarActivity.this,"加载失败，请稍后重试");
            }

            @Override
            public void onNext(StarStoreInfo starStoreInfo) {
                // Any code other than 200 shows the server's msg and leaves the header and list
                // untouched.
                if (starStoreInfo.code ==200) {
                    tvScore.setText(starStoreInfo.data.score);
                    // Ranks above 50 are capped in the display: a rand of 73 shows "50" with tvAdd
                    // made visible, while 12 shows "12" and hides tvAdd; INVISIBLE keeps its space
                    // so the header layout does not shift.
                    if (starStoreInfo.data.rand <=50) {
                        tvRank.setText(starStoreInfo.data.rand+"");
                        tvAdd.setVisibility(View.INVISIBLE);
                    }else {
                        tvRank.setText("50");
                        tvAdd.setVisibility(View.VISIBLE);
                    }

                    tvDes.setText(starStoreInfo.data.info);
                    // The list is replaced, not appended, then the whole adapter is notified.
                    starStores.clear();
                    starStores.addAll(starStoreInfo.data.list);
                    commonAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showShort(WeekStarActivity.this,starStoreInfo.msg);
                }
            }
        }));
    }
}
