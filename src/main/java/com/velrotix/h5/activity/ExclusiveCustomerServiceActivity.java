/*
 * Screen where the user enters a service number. On create it fills in the city for the stored
 * user. A text watcher then looks up each entry of six or more characters and enables submit only
 * for a number the server accepts. Submit saves that number and closes the screen on success. All
 * requests share one RequestPresenter and read the user id from the "stone" preferences, falling
 * back to "1".
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public class ExclusiveCustomerServiceActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate through the generated binder and
     * stay null until then.
     */
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvCity)
    TextView tvCity;
    @Bind(R.id.tvSubmit)
    TextView tvSubmit;
    @Bind(R.id.etServiceNum)
    EditText etServiceNum;
    @Bind(R.id.rlService)
    LinearLayout rlService;
    @Bind(R.id.tvService)
    TextView tvService;
    @Bind(R.id.tvErrorNum)
    TextView tvErrorNum;
    @Bind(R.id.line)
    View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData and loadCity, because both touch the bound views.
        ButterKnife.bind(this);
        setTransparentStatusBar();
        initData();
        loadCity();
    }

    private void setTransparentStatusBar() {
    }


    /**
     * One presenter carries every request of this screen, and each subscription is registered
     * through addSubscription.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    private void loadCity() {
        // A reply code of 200 shows the server's city. Any other code shows a fixed fallback
        // label.
        final String userId = SpUtils.getInstance(this,"stone").getString("userId","1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ExclusiveCustomerServiceActivity.this)
                        .getServeCity(userId);
            }

            @Override
            public void onNext(BackView backView) {
                if(backView.code == 200){
                    tvCity.setText(backView.data.city);
                }else {
                    tvCity.setText("未能识别");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Looks up the name behind the typed number. It runs on every edit once the text reaches six
     * characters, so several lookups can be in flight, and only a response for the text still in
     * the field sets the views.
     */
    private void loadServiceInfo() {
        final String userId = SpUtils.getInstance(this,"stone").getString("userId","1");
        // The trimmed text is captured when the request is built, so the callback compares against
        // exactly what this request sent.
        final String serviceNum = etServiceNum.getText().toString().trim();
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ExclusiveCustomerServiceActivity.this)
                        .checkServeSn(userId,serviceNum);
            }

            @Override
            public void onNext(BackView backView) {
                // Example: typing 123456 and then 1234567 sends two lookups. If the 123456 reply
                // arrives after the seventh digit, the texts differ and that reply is ignored.
                if (!serviceNum.equals(etServiceNum.getText().toString().trim())) {
                    return;
                }
                // Success shows the name row and divider, hides the error text, and enables submit
                // with the active style.
                if(backView.code == 200){
                    rlService.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    tvService.setText(backView.data.name);
                    tvErrorNum.setVisibility(View.GONE);
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.onekeylogin_bg);
                    tvSubmit.setTextColor(ContextCompat.getColor(ExclusiveCustomerServiceActivity.this,R.color.color_ffffffff));
                }else {
                    // Any other code hides the name row and divider, shows the server message
                    // instead, and keeps submit disabled with the greyed style.
                    rlService.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    tvErrorNum.setVisibility(View.VISIBLE);
                    tvErrorNum.setText(backView.msg);
                    tvErrorNum.setText(backView.msg);
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.unsubmit);
                    tvSubmit.setTextColor(ContextCompat.getColor(ExclusiveCustomerServiceActivity.this,R.color.color_ffa2a2a2));
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Re-reads the field at click time; submit is enabled only while that text has passed a
     * lookup.
     */
    private void submitService() {
        final String userId = SpUtils.getInstance(this,"stone").getString("userId","1");
        final String serviceNum = etServiceNum.getText().toString().trim();
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ExclusiveCustomerServiceActivity.this)
                        .saveServe(userId,serviceNum);
            }

            @Override
            public void onNext(BackView backView) {
                // On 200 finish is called, but the server message is still toasted for every code,
                // including success.
                if (backView.code == 200){
                    finish();
                }
                ToastUtils.showShort(ExclusiveCustomerServiceActivity.this,backView.msg);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showErrorToast(ExclusiveCustomerServiceActivity.this, e);
            }
        }));
    }
    private void initData() {
        mTitleText.setText("专属客服");
        setClickListeners(mBackImageButton,tvSubmit);
        // Submit starts disabled with the greyed style, and only a successful lookup enables it.
        tvSubmit.setEnabled(false);
        tvSubmit.setBackgroundResource(R.drawable.unsubmit);
        tvSubmit.setTextColor(ContextCompat.getColor(this,R.color.color_ffa2a2a2));
        etServiceNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit disables submit until a lookup for the new text returns 200. Clearing
                // the field to empty leaves the rest of the previous lookup's state on screen.
                tvSubmit.setEnabled(false);
                tvSubmit.setBackgroundResource(R.drawable.unsubmit);
                tvSubmit.setTextColor(ContextCompat.getColor(ExclusiveCustomerServiceActivity.this,R.color.color_ffa2a2a2));
                if (!TextUtils.isEmpty(s.toString())){
                    // Length is counted on the untrimmed text while the lookup sends the trimmed
                    // value. For example, " 12345 " has seven characters, so it triggers a lookup
                    // for "12345".
                    if (s.toString().length()>=6){
                        loadServiceInfo();
                    }else {
                        tvSubmit.setEnabled(false);
                        tvSubmit.setBackgroundResource(R.drawable.unsubmit);
                        tvSubmit.setTextColor(ContextCompat.getColor(ExclusiveCustomerServiceActivity.this,R.color.color_ffa2a2a2));
                        rlService.setVisibility(View.INVISIBLE);
                        tvErrorNum.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing pairs onPageEnd here with onPageStart in onResume, keyed by the simple class
        // name.
        MobclickAgent.onPageEnd(ExclusiveCustomerServiceActivity.class
                .getSimpleName());
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ExclusiveCustomerServiceActivity.class
                .getSimpleName());

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_exclusive_customer_service;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvSubmit:
                submitService();
                break;
        }
    }
}
