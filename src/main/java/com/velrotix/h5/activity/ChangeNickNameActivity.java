/*
 * A single-field screen that either changes the user's own nickname or sets a note and description
 * for another id, depending on the int extra under KEY_FROM. onCreate binds the views, then
 * initData picks the mode, sets title, hint and prefilled text, and registers the clicks that
 * onViewClick handles. On confirm, the trimmed text is checked for emptiness and sent as an API
 * request through the presenter. A response code of 200 closes the screen with RESULT_OK; any
 * other code, or an error, shows a toast instead.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public class ChangeNickNameActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvSure)
    TextView tvSure;
    @Bind(R.id.etNickName)
    EditText etNickName;
    /**
     * Each confirm tap adds one more subscription here, so repeated taps start repeated requests.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    public static final String KEY_FROM = "from";
    /**
     * 0 selects nickname mode; any other value selects note mode, which also uses uid.
     */
    private int from = 0;
    public static final String KEY_NICKNAME = "nickname";
    private String uid;
    /**
     * Extra key for the id sent as the second argument of setFriendNote; it is read only in note
     * mode.
     */
    public static final String KEY_UID = "uid2";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which writes to mTitleText and etNickName; in the
        // other order those fields would still be null.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracking begun by onPageStart in onResume; both calls use the same simple
        // class name as the key.
        MobclickAgent.onPageEnd(ChangeNickNameActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ChangeNickNameActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvSure:
                // Because the text is trimmed, input made only of spaces counts as empty below.
                final String nickname = etNickName.getText().toString().trim();
                // Falls back to "1" when no userId is stored in the "stone" preferences.
                final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
                if (from == 0) {//修改昵称
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(this, "昵称不能为空");
                        return;
                    }
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(ChangeNickNameActivity.this).updateNickname(userId, nickname);
                        }

                        @Override
                        public void onNext(BackView backView) {
                            // Only code 200 counts as success and returns the new nickname to the
                            // caller under KEY_NICKNAME. Other codes show the server's msg and
                            // leave the screen open for another try.
                            if (backView.code == 200) {
                                Intent intent = new Intent();
                                intent.putExtra(KEY_NICKNAME, nickname);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.showShort(ChangeNickNameActivity.this, backView.msg);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(ChangeNickNameActivity.this, "修改昵称失败，请重试");
                        }
                    }));
                } else {//修改备注和描述
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(this, "设置备注和描述不能为空");
                        return;
                    }
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(ChangeNickNameActivity.this).setFriendNote(userId, uid, nickname);
                        }

                        @Override
                        public void onNext(BackView backView) {
                            if (backView.code == 200) {
                                // Unlike the nickname branch, no extra is returned here; the
                                // caller gets only RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showShort(ChangeNickNameActivity.this, backView.msg);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(ChangeNickNameActivity.this, "设置备注和描述失败，请重试");
                        }
                    }));
                }
                break;
        }
    }

    private void initData() {
        // If KEY_FROM is absent, the value defaults to 0, which is nickname mode.
        from = getIntent().getExtras().getInt(KEY_FROM, 0);
        if (from == 0) {
            mTitleText.setText("修改昵称");
            etNickName.setHint("请输入昵称");
        } else {
            mTitleText.setText("设置备注和描述");
            etNickName.setHint("设置备注和描述");
            uid = getIntent().getExtras().getString(KEY_UID);
        }
        // In both modes the field is prefilled with the value passed under KEY_NICKNAME; a null
        // extra leaves it empty.
        etNickName.setText(getIntent().getStringExtra(KEY_NICKNAME));
        // Registers the back and confirm views, the two ids that onViewClick handles.
        setClickListeners(mBackImageButton, tvSure);
    }
}
