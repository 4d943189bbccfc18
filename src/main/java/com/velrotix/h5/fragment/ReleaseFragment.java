/*
 * Shows the publish screen: demand, supply and explanation entries plus a link to a guide article.
 * Tapping an entry first asks the server through getIssueInfo(userId, type) whether the user may
 * publish that type. Code 200 opens ReleaseActivity with the type and the server reply. Codes 202
 * and 203 open a prompt dialog, and any other code shows the server message as a toast. userId is
 * loaded in onViewCreated, views are bound in onCreateView and unbound in onDestroyView, and
 * pending requests are collected in dataLoader until onDestroy.
 */
package com.velrotix.h5.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.activity.ArticleDetailActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.ReleaseActivity;
import com.velrotix.h5.activity.SettingActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.PubInfo;
import com.velrotix.h5.model.TypeInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ReleaseFragment extends BaseFragment {


    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.tvKnow)
    TextView tvKnow;
    @Bind(R.id.llExplain)
    RelativeLayout llExplain;
    @Bind(R.id.llSupply)
    LinearLayout llSupply;
    @Bind(R.id.llDemand)
    LinearLayout llDemand;

    /**
     * Collects the subscription of every publish check started in onViewClick; onDestroy calls
     * unsubscribe on it.
     */
    private RequestPresenter dataLoader = new RequestPresenter(getActivity());

    private List<TypeInfo.Types> typeList = new ArrayList<>();

    private CommonAdapter adapter;

    /**
     * 保存默认userId
     */
    private void saveDefaultUserId() {
        // Sets userId, which getIssueInfo reads, to the stored user id ("1" when none); the stored
        // id of a logged-in user stays as it is.
        userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
    }

    /**
     * Hides the back button because this screen has no parent to return to, then colours the title
     * bar. The four views given listeners here are exactly the ids onViewClick switches on.
     */
    private void initData() {
        mBackImageButton.setVisibility(View.GONE);

        mTitleText.setText("发布");
        mTitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffffffff));
        tvTopBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_ffcf4f42));

        setClickListeners(tvKnow, llDemand, llExplain, llSupply);

    }

    /**
     * Takes no arguments; the fragment needs no input beyond the stored user id it reads itself.
     */
    public static ReleaseFragment newInstance() {
        return new ReleaseFragment();
    }

    @Override
    public void onViewClick(View v) {
        // The three publish cases differ only in their type number. The value passed to
        // getIssueInfo and the "type" extra must stay equal, or ReleaseActivity opens for a
        // different type than the one the server checked.
        switch (v.getId()) {
            // Demand uses type 2 for both the request and the extra.
            case R.id.llDemand://求购
                // The callback builds the request in createObservable, handles the reply in onNext
                // and a failure in onError. The returned subscription goes into dataLoader so it
                // can be released in onDestroy.
                dataLoader.addSubscription(dataLoader.subscribe(new RequestCallback<PubInfo>() {
                    @Override
                    public Observable<PubInfo> createObservable() {
                        return ApiClient.getInstance().getService(getActivity()).getIssueInfo(userId, 2);
                    }

                    @Override
                    public void onNext(PubInfo info) {
                        // Code 200 opens the editor. Code 202 shows the server's message with a
                        // link to the member page. Code 203 is turned into dialog type 1, the
                        // real-name prompt. Any other code, for example 201, just shows info.msg
                        // as a toast.
                        switch (info.code) {
                            case 200://可以发布
                                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                                intent.putExtra("type", 2);
                                // The whole reply travels with the intent, so PubInfo must be
                                // Serializable or Parcelable for this putExtra overload.
                                intent.putExtra("info", info);
                                startActivity(intent);
                                break;
                            case 202:
                                showPublishDialog(info, 202);
                                break;
                            case 203://未进行实名认证

                                // Passes 1 rather than 203 because showPublishDialog only
                                // recognises 1, 5 and 202. Any other value would show the dialog
                                // layout with none of its texts or buttons set up.
                                showPublishDialog(info, 1);

                                break;
                            default:
                                ToastUtils.showShort(getActivity(), info.msg);
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error raised by the request, not only a lost connection, ends in
                        // this same network-error toast.
                        ToastUtils.showShort(getActivity(), R.string.network_error);
                    }
                }));

                break;
            // Explanation posts use type 38, the same type the dialog's type 5 branch opens.
            case R.id.llExplain://说明
                dataLoader.addSubscription(dataLoader.subscribe(new RequestCallback<PubInfo>() {
                    @Override
                    public Observable<PubInfo> createObservable() {
                        return ApiClient.getInstance().getService(getActivity()).getIssueInfo(userId, 38);
                    }

                    @Override
                    public void onNext(PubInfo info) {
                        switch (info.code) {
                            case 200://可以发布
                                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                                intent.putExtra("type", 38);
                                intent.putExtra("info", info);
                                startActivity(intent);
                                break;
                            case 202:
                                showPublishDialog(info, 202);
                                break;
                            case 203://未进行实名认证
                                showPublishDialog(info, 1);
                                break;
                            default:
                                ToastUtils.showShort(getActivity(), info.msg);
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(getActivity(), R.string.network_error);
                    }
                }));

                break;
            // Supply is publish type 1; this 1 is unrelated to dialog type 1 used for code 203.
            case R.id.llSupply://供应
                dataLoader.addSubscription(dataLoader.subscribe(new RequestCallback<PubInfo>() {
                    @Override
                    public Observable<PubInfo> createObservable() {
                        return ApiClient.getInstance().getService(getActivity()).getIssueInfo(userId, 1);
                    }

                    @Override
                    public void onNext(PubInfo info) {

                        switch (info.code) {
                            case 200://可以发布
                                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("info", info);
                                startActivity(intent);
                                break;
                            case 202:
                                showPublishDialog(info, 202);
                                break;
                            case 203://未进行实名认证

                                showPublishDialog(info, 1);

                                break;

                            default:
                                ToastUtils.showShort(getActivity(), info.msg);
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(getActivity(), R.string.network_error);
                    }
                }));
                break;

            // Needs no server check; it opens the guide article whose id is passed as the string
            // "77".
            case R.id.tvKnow:
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("id", "77");
                startActivity(intent);
                break;
        }

    }


    /**
     * The inflated layout must contain every id that ReleaseFragment$$ViewBinder requires, or
     * binding throws.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_release;
    }


    /**
     * Binding right after inflation makes the fields usable by the time onViewCreated runs
     * initData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Releases the collected requests only when the fragment itself is destroyed, which happens
     * after onDestroyView has already cleared the view fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dataLoader.unsubscribe();
    }

    /**
     * After unbind every bound field is null until the next onCreateView binds a fresh view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Ends the analytics page started in onResume, keyed by the same simple class name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ReleaseFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ReleaseFragment.class.getSimpleName());
    }

    /**
     * Both steps must finish before the user can tap an entry. initData wires the clicks, and
     * saveDefaultUserId supplies the userId that each publish request sends.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
        saveDefaultUserId();
    }

    /**
     * 弹出提示对话框
     */
    public void showPublishDialog(final PubInfo info, int type) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown, which would otherwise overwrite dialog_follow.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no colour is transparent, so only dialog_follow's own
            // background is visible.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);

            // Type 1 keeps both buttons: cancel only dismisses, while the confirm button dismisses
            // and then opens the settings screen.
            if (type == 1) {
                tvTitle.setText("提示");
                tvSure.setText("免费认证");
                tvContent.setText("实名认证才可使用自动发帖");
                tvSure.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tvSure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (type == 5) {
                // Type 5 hides the title and the cancel button, leaving one button. The text
                // embeds info.data.p_score, so a p_score of 10 puts 10 into the cost sentence;
                // info.data must be non-null here.
                tvTitle.setVisibility(View.GONE);
                tvContent.setText("发布推广每条需消耗" + info.data.p_score + "积分");
                tvSure.setText("知道了");
                tvCancel.setVisibility(View.GONE);

                tvSure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                        // Unlike the 200 path, this start carries only the type and no "info"
                        // extra.
                        intent.putExtra("type", 38);
                        startActivity(intent);

                    }
                });

            } else if (type == 202) {
                // Type 202 shows info.msg in place of a fixed text. The confirm button opens the
                // member page for info.data.aid and then dismisses; cancel only dismisses.
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(info.msg);
                tvSure.setText("查看");
                tvSure.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
                tvSure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MemberActivity.class);
                        // Reads aid when the button is pressed, from the PubInfo captured when the
                        // dialog was built.
                        intent.putExtra("aid", info.data.aid);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
