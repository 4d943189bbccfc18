/*
 * Publish menu screen. It binds its views, styles the title bar, and registers eight views with
 * setClickListeners, then handles their ids in onViewClick. The supply, demand, explain and work
 * entries each ask the server through RequestPresenter and ApiClient whether the user may publish
 * that kind of post. Depending on the response code, they then open ReleaseActivity with a type
 * code, show a rule dialog, or show a follow-up dialog. Each request uses the user id stored under
 * "userId" in the "stone" preferences, which defaults to "1".
 */
package com.velrotix.h5.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.PubInfo;
import com.velrotix.h5.model.TypeInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PublishActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.tvKnow)
    TextView tvKnow;
    @Bind(R.id.tvLinkCustomer)
    TextView tvLinkCustomer;
    @Bind(R.id.llExplain)
    RelativeLayout llExplain;
    @Bind(R.id.llSupply)
    LinearLayout llSupply;
    @Bind(R.id.llDemand)
    LinearLayout llDemand;
    @Bind(R.id.llWork)
    LinearLayout llWork;
    @Bind(R.id.ivQuestion)
    ImageView ivQuestion;
    /**
     * Created as a field initializer with this activity. Every request in onViewClick is
     * subscribed through it, and the resulting subscription is handed back to addSubscription.
     */
    private RequestPresenter mPresenter = new RequestPresenter(this);
    private List<TypeInfo.Types> mTypes = new ArrayList<>();
    private CommonAdapter mModel;

    private void readUserId() {
        SpUtils.getInstance(this, "stone").getString("userId", "1");
    }


    public static PublishActivity newInstance() {
        return new PublishActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_release;
    }


    /**
     * Runs after ButterKnife.bind in onCreate, since every field it touches is bound there. It
     * sets the white back icon, title text and red bar colour. It also registers all eight views
     * whose ids onViewClick handles.
     */
    private void initData() {
        mBackImageButton.setVisibility(View.VISIBLE);
        mBackImageButton.setImageResource(R.mipmap.icon_back_white);
        mTitleText.setText("发布");
        mTitleText.setTextColor(ContextCompat.getColor(this,R.color.color_ffffffff));
        tvTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.color_ffcf4f42));
        setClickListeners(tvKnow, llDemand, llExplain, llSupply, mBackImageButton, llWork, tvLinkCustomer, ivQuestion);

    }

    /**
     * Fills the dialog_follow layout according to type. Type 1 offers verification through
     * SettingActivity. Type 5 shows the per-post cost from info.data.p_score and then opens
     * ReleaseActivity with type 38. Type 202 shows info.msg and opens MemberActivity with
     * info.data.aid. Types 10 and 11 show fixed texts with a single confirm button. Any other type
     * keeps the layout's own texts and sets no button listeners. Types 5 and 202 dereference
     * info.data, so for them info must carry data.
     */
    public void showFollowDialog(PubInfo info, int type) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView on the window, because an AlertDialog installs its
        // own content when it is shown. Content set earlier would be replaced.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // If getWindow returns null, the dialog is still shown, but without the custom layout.
        if (window != null) {
            // A no-argument ColorDrawable is transparent, so only the layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            View viewLine = window.findViewById(R.id.viewLine);
            if (type == 1) {
                tvTitle.setText("提示");
                tvSure.setText("免费认证");
                tvContent.setText("实名认证才可使用自动发帖");
                tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(PublishActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (type == 5) {
                tvTitle.setVisibility(View.GONE);
                tvContent.setText("发布推广每条需消耗" + info.data.p_score + "积分");
                tvSure.setText("知道了");
                tvCancel.setVisibility(View.GONE);
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(PublishActivity.this, ReleaseActivity.class);
                        intent.putExtra("type", 38);
                        startActivity(intent);
                    }
                });
            } else if (type == 202) {
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(info.msg);
                tvSure.setText("查看");
                tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PublishActivity.this, MemberActivity.class);
                        // info.data is dereferenced only when the button is tapped. A 202 response
                        // reaches this point straight from onNext, so it needs non-null data.
                        intent.putExtra("aid", info.data.aid);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else if (type == 10) {
                tvCancel.setVisibility(View.GONE);
                // Hiding the divider along with tvCancel leaves tvSure as the only visible button.
                viewLine.setVisibility(View.GONE);
                tvSure.setText("确认");
                tvTitle.setText("作品");
                tvContent.setText("作品内容");
                tvContent.setGravity(Gravity.LEFT);
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else if (type == 11) {
                tvCancel.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                tvTitle.setText("推广");
                tvSure.setText("确认");
                tvContent.setText("推广内容");
                tvContent.setGravity(Gravity.LEFT);
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before initData, which dereferences the bound views.
        ButterKnife.bind(this);
        initData();
        readUserId();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume. Both calls use the class's simple name, so the
        // page-tracking ids match.
        MobclickAgent.onPageEnd(PublishActivity.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PublishActivity.class.getSimpleName());
    }

    /**
     * The user id is read again on every click and captured by the anonymous callbacks below, so
     * it must stay effectively final. Each network case sends getIssueInfo with a category code: 1
     * for supply, 2 for demand, 38 for explain, 14 for work and 38 for the question icon. Its
     * onNext then branches on info.code: 200 proceeds, 202 shows the follow dialog as type 202,
     * 203 shows it as type 1, and any other code toasts info.msg. Any network error toasts a fixed
     * retry message.
     */
    @Override
    public void onViewClick(View view) {
        String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        switch (view.getId()) {
            //知道了
            case R.id.tvKnow:
                Intent intent = new Intent(PublishActivity.this, ArticleDetailActivity.class);
                intent.putExtra("id", "77");
                startActivity(intent);
                break;
            //联系客服
            case R.id.tvLinkCustomer:
                RongIM.getInstance().startPrivateChat(this, "1055", "客服1");
                break;
            //供应
            case R.id.llSupply:
                // Supply. The request code 1 is also the "type" extra given to ReleaseActivity on
                // success, together with the whole PubInfo under "info". That putExtra call
                // compiles only because PubInfo is Serializable or Parcelable.
                mPresenter.addSubscription(mPresenter.subscribe(new RequestCallback<PubInfo>() {
                    @Override
                    public Observable<PubInfo> createObservable() {
                        return ApiClient.getInstance().getService(PublishActivity.this).getIssueInfo(userId, 1);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(PublishActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(PubInfo info) {

                        // Example: code 203 opens the follow dialog as type 1, which offers
                        // verification through SettingActivity. Code 202 shows the server's
                        // message with a link to MemberActivity.
                        if (info.code == 200) {
                            Intent intent1 = new Intent(PublishActivity.this, ReleaseActivity.class);
                            intent1.putExtra("type", 1);
                            intent1.putExtra("info", info);
                            startActivity(intent1);
                        } else if (info.code == 202) {
                            showFollowDialog(info, 202);
                            return;
                        } else if (info.code == 203) {
                            showFollowDialog(info, 1);
                        } else {
                            ToastUtils.showShort(PublishActivity.this, info.msg);
                        }
                    }
                }));
                break;
            //需求
            case R.id.llDemand:
                // Demand. Same flow as supply, with code 2 used both for the request and for
                // ReleaseActivity's "type" extra.
                mPresenter.addSubscription(mPresenter.subscribe(new RequestCallback<PubInfo>() {
                    @Override
                    public Observable<PubInfo> createObservable() {
                        return ApiClient.getInstance().getService(PublishActivity.this).getIssueInfo(userId, 2);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(PublishActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(PubInfo info) {

                        if (info.code == 200) {
                            Intent intent1 = new Intent(PublishActivity.this, ReleaseActivity.class);
                            intent1.putExtra("type", 2);
                            intent1.putExtra("info", info);
                            startActivity(intent1);
                        } else if (info.code == 202) {
                            showFollowDialog(info, 202);
                            return;
                        } else if (info.code == 203) {
                            showFollowDialog(info, 1);
                        } else {
                            ToastUtils.showShort(PublishActivity.this, info.msg);
                        }
                    }
                }));
                break;
            //说单
            case R.id.llExplain:
                // Explain. Code 38 is used for both the request and ReleaseActivity's "type". It
                // is the same code the question icon requests and that the type 5 follow dialog
                // opens.
                mPresenter.addSubscription(mPresenter.subscribe(new RequestCallback<PubInfo>() {
                    @Override
                    public Observable<PubInfo> createObservable() {
                        return ApiClient.getInstance().getService(PublishActivity.this).getIssueInfo(userId, 38);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(PublishActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(PubInfo info) {

                        if (info.code == 200) {
                            Intent intent1 = new Intent(PublishActivity.this, ReleaseActivity.class);
                            intent1.putExtra("type", 38);
                            intent1.putExtra("info", info);
                            startActivity(intent1);
                        } else if (info.code == 202) {
                            showFollowDialog(info, 202);
                            return;
                        } else if (info.code == 203) {
                            showFollowDialog(info, 1);
                        } else {
                            ToastUtils.showShort(PublishActivity.this, info.msg);
                        }
                    }
                }));

                break;
            //作品
            case R.id.llWork:
                // Work. Requests code 14 and, on code 200, shows info.data.info in the rule dialog
                // titled "作品" instead of opening ReleaseActivity. A 200 response must therefore
                // carry non-null data.
                mPresenter.addSubscription(mPresenter.subscribe(new RequestCallback<PubInfo>() {
                    @Override
                    public Observable<PubInfo> createObservable() {
                        return ApiClient.getInstance().getService(PublishActivity.this).getIssueInfo(userId, 14);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(PublishActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(PubInfo info) {

                        if (info.code == 200) {
                            showRuleDialog(info.data.info, "作品", info);
                        } else if (info.code == 202) {
                            showFollowDialog(info, 202);
                            return;
                        } else if (info.code == 203) {
                            showFollowDialog(info, 1);
                        } else {
                            ToastUtils.showShort(PublishActivity.this, info.msg);
                        }
                    }
                }));
                break;
            //推广提问
            case R.id.ivQuestion:
                // Requests code 38 and shows info.data.info whatever info.code is, or toasts
                // info.msg when the response carries no data.
                mPresenter.addSubscription(mPresenter.subscribe(new RequestCallback<PubInfo>() {
                    @Override
                    public Observable<PubInfo> createObservable() {
                        return ApiClient.getInstance().getService(PublishActivity.this).getIssueInfo(userId, 38);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(PublishActivity.this, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(PubInfo info) {
                        // Only this handler checks data for null before using it. The others rely
                        // on the response code alone.
                        if (info.data == null) {
                            ToastUtils.showShort(PublishActivity.this, info.msg);
                            return;
                        }
                        showRuleDialog(info.data.info, "推广", info);
                    }
                }));
                break;

            //返回按钮
            case R.id.mBackImageButton:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Shows the text in the dialog_rule layout under the given title. The cancel button and
     * divider are hidden, which leaves a single confirm button that dismisses the dialog.
     */
    public void showRuleDialog(String info, String title, PubInfo data) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // As in showFollowDialog, show() must come first so that the content set on the window is
        // not replaced.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_rule);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvRuleTitle = (TextView) window.findViewById(R.id.tvRuleTitle);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            View viewLine = window.findViewById(R.id.viewLine);
            // Lets a long info string scroll inside the TextView instead of being cut off at the
            // view's height.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvRuleTitle.setText(title);
            tvSure.setText("确认");
            tvCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            tvContent.setText(info);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
