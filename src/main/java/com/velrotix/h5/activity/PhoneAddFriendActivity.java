/*
 * Looks up a user by mobile number and opens that user's detail screen. While the user types, a
 * text watcher shows a result row that echoes the input. Tapping the row stores the trimmed text
 * in keyword, checks its length and calls searchByPhone, which sends keyword and the stored user
 * id to searchByMobile. A reply carrying a user id opens GroupMemberDetailActivity; a reply
 * without one replaces the row with a "nothing found" message.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.rongyun.activity.GroupMemberDetailActivity;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public class PhoneAddFriendActivity extends BaseActivity {
    @Bind(R.id.etKey)
    EditText etKey;
    @Bind(R.id.tvCancel)
    TextView tvCancel;
    @Bind(R.id.rlResult)
    LinearLayout rlResult;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.tvPhone)
    TextView tvPhone;
    @Bind(R.id.ivIcon)
    ImageView ivIcon;
    private RequestPresenter requestPresenter = new RequestPresenter(this);
    /**
     * Holds the latest search reply; onNext reads the found id from it when starting the detail
     * screen.
     */
    private BackView lastResult = null;
    /**
     * The row click sets this just before calling searchByPhone, which reads it when the request
     * is built.
     */
    private String keyword = "";

    /**
     * 按手机号搜索用户
     */
    private void searchByPhone() {
        SpUtils spUtils = SpUtils.getInstance(this, "stone");
        // Falls back to "1" when no user id has been stored.
        String userId = spUtils.getString("userId", "1");
        requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(PhoneAddFriendActivity.this).searchByMobile(userId, keyword);
            }

            @Override
            public void onNext(BackView view) {
                lastResult = view;
                if (view.code == 200) {
                    // A 200 reply with no data and one whose data has an empty id both end in the
                    // same "nothing found" message. That message quotes the field's current text,
                    // read when the reply arrives, rather than the trimmed keyword that was sent.
                    if (view.data != null) {
                        if (!TextUtils.isEmpty(view.data.id)) {
                            Intent intent1 = new Intent(PhoneAddFriendActivity.this, GroupMemberDetailActivity.class);
                            intent1.putExtra("target_id", lastResult.data.id);
                            intent1.putExtra("from", 1);
                            startActivity(intent1);
                        } else {
                            rlResult.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText("没有搜索到“" + etKey.getText().toString() + "”相关的内容");
                        }
                    } else {
                        rlResult.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText("没有搜索到“" + etKey.getText().toString() + "”相关的内容");
                    }

                } else {
                    ToastUtils.showLong(PhoneAddFriendActivity.this, view.msg);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showLong(PhoneAddFriendActivity.this, "搜索失败，请检查网络后重试");
            }
        }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Only these two views route their clicks to onViewClick.
        setClickListeners(tvCancel, rlResult);
        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field hides both the row and the empty message. Any text shows the
                // row with the typed value and hides an earlier empty message, so the row can be
                // tapped again to search.
                if (TextUtils.isEmpty(s)) {
                    rlResult.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    rlResult.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    ivIcon.setImageResource(R.mipmap.icon_add_phonefriend);
                    tvPhone.setText(s.toString() + "");
                }
            }
        });
        // The cursor is shown only while the field has focus.
        etKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etKey.setCursorVisible(true);
                } else {
                    etKey.setCursorVisible(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_add_friend;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.rlResult:
                keyword = etKey.getText().toString().trim();
                // Only the length is checked. "12345678901" passes, while " 1234567890 " trims to
                // ten characters and is rejected with a toast before any request is sent.
                if (keyword.length() != 11) {
                    ToastUtils.showLong(this, "请输入正确的手机号码");
                    return;
                }
                searchByPhone();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PhoneAddFriendActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PhoneAddFriendActivity.class.getSimpleName());
    }
}
