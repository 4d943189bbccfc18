/*
 * Shows the user agreement. onCreate binds the views, sets the title and back handling, then
 * requests the agreement for the saved user id and renders the returned content as HTML in
 * tvAgree. A failed request replaces the text with a retry-later message. The back button is the
 * only tap handled here, and page start and end are reported to analytics on resume and pause.
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public class UserAgreementActivity extends BaseActivity {
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mBackText)
    TextView mBackText;
    @Bind(R.id.tvAgree)
    TextView tvAgree;
    private RequestPresenter presenter = new RequestPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agree;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because initData and the request callbacks write to the bound views.
        ButterKnife.bind(this);
        initData();
        loadAgreement();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UserAgreementActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UserAgreementActivity.class.getSimpleName());
    }

    // Loads the agreement text as HTML
    private void loadAgreement() {
        // When no userId is stored, the request falls back to "1".
        String userId = SpUtils.getInstance(UserAgreementActivity.this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {


            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(UserAgreementActivity.this).getAgreement(userId);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On any failure, tvAgree shows a fixed "failed to load, try again later" line in
                // place of the agreement.
                tvAgree.setText("用户协议加载失败，请稍后重试");
            }

            @Override
            public void onNext(BackView backView) {
                // No status code is checked: data.content is parsed by Html.fromHtml and the
                // styled result is shown.
                tvAgree.setText(Html.fromHtml(backView.data.content));
            }
        }));
    }


    private void initData() {
        mTitleText.setText("用户协议");
        setClickListeners(mBackImageButton);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.mBackImageButton) {
            finish();
        }
    }
}
