/*
 * Runs a two-step identity check: the user uploads the front and back of an ID card, confirms a
 * name and card number, then takes a face photo. Picked or captured images come back through
 * onActivityResult and go to compressAndUpload, which shrinks them with Luban. They then reach
 * uploadImage, which posts them through the RequestPresenter to uploadRealCard or uploadRealFace.
 * Replies write shared state (sessionId, frontPic, backPic) that the later delete, verify and face
 * requests read back, so the card step and verifyRealName must succeed before the face upload. A
 * successful face upload opens AuthResultActivity and closes this screen.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonAuthActivity extends BaseActivity {
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvNext)
    TextView tvNext;
    @Bind(R.id.tvStart)
    TextView tvStart;
    @Bind(R.id.tvErrorMsg)
    TextView tvErrorMsg;
    @Bind(R.id.ivFront)
    ImageView ivFront;
    @Bind(R.id.ivFrontDel)
    ImageView ivFrontDel;
    @Bind(R.id.ivBackDel)
    ImageView ivBackDel;
    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.etCardNO)
    EditText etCardNO;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.llCardAuth)
    LinearLayout llCardAuth;
    @Bind(R.id.llFaceAuth)
    LinearLayout llFaceAuth;
    @Bind(R.id.ivAuth_step)
    ImageView ivAuth_step;
    /**
     * Every request on this screen is added to this presenter as a RequestCallback whose
     * createObservable supplies the API call.
     */
    private RequestPresenter requestPresenter = new RequestPresenter(this);
    private LoadingDialog.Builder loadingBuilder;
    private LoadingDialog loadingDialog;
    /**
     * Replaced by each successful card-image upload and by verifyRealName. The face upload sends
     * whatever value was stored last, so the card step must finish first.
     */
    private String sessionId = "";
    /**
     * Picture reference returned by the front upload. It is sent back to deleteInfoFile and reset
     * after a successful delete.
     */
    private String frontPic = "";
    /**
     * Counterpart of frontPic for the back image; the back delete button sends it to
     * deleteInfoFile.
     */
    private String backPic = "";
    /**
     * 0-人脸  1-身份证正面  2-身份证反面
     */
    public static final int TYPE_FACE = 0;
    /**
     * The two card types are passed unchanged as the type argument of uploadRealCard, and the card
     * upload's onNext uses the same value to decide which image slot to update.
     */
    public static final int TYPE_FRONT = 1;
    public static final int TYPE_BACK = 2;
    /**
     * Intent extra key; readIntentData reads it into personId.
     */
    public static final String EXTRA_ID = "id";
    private String personId;
    /**
     * Replaced on every picker or camera result, so it holds only the latest selection.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    // 读取用户 id，结果未使用
    private void readUserId() {
        SpUtils spUtils = SpUtils.getInstance(this, "stone");
        spUtils.getString("userId", "1");
    }

    /**
     * Must run after ButterKnife.bind because it touches bound views. The dialog is built once
     * here and reused by every upload.
     */
    private void initData() {
        loadingBuilder = new LoadingDialog.Builder(this)
                .setMessage("图片上传中...")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false);
        loadingDialog = loadingBuilder.build();
        // All seven of these views route their clicks to onViewClick.
        setClickListeners(mBackImageButton, ivFront, ivBack, tvNext, tvStart, ivFrontDel, ivBackDel);
        mTitleText.setText("个人认证");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes match the ones onViewClick uses: 0 for the front picker, 1 for the
        // back picker and 2 for TakePictureActivity. A result other than RESULT_OK leaves
        // selectedPaths untouched and starts no upload.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    selectedPaths = data.getStringArrayListExtra("select_result");
                    compressAndUpload(TYPE_FRONT, selectedPaths);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    selectedPaths = data.getStringArrayListExtra("select_result");
                    compressAndUpload(TYPE_BACK, selectedPaths);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The camera screen returns a single path under "path". It is wrapped in a
                    // one-element list so it can share compressAndUpload with the picker results.
                    String path = bundle.getString("path");
                    selectedPaths = new ArrayList<String>();
                    selectedPaths.add(path);
                    compressAndUpload(TYPE_FACE, selectedPaths);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens before readIntentData and initData so that initData finds its view
        // fields set.
        ButterKnife.bind(this);
        readIntentData();
        initData();
        readUserId();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PersonAuthActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PersonAuthActivity.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_auth;
    }

    @Override
    public void onViewClick(View v) {
        // Read on every click, falling back to "1" when no id has been stored. It is copied into a
        // final local so the anonymous callbacks below can capture it.
        SpUtils spUtils = SpUtils.getInstance(this, "stone");
        String userId = spUtils.getString("userId", "1");
        final String userId1 = userId;
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.ivFront:
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", true);
                // 选择模式
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, 0);
                break;
            case R.id.ivBack:
                Intent intent1 = new Intent(this, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent1.putExtra("show_camera", true);
                // 选择模式
                intent1.putExtra("select_count_mode", 0);
                startActivityForResult(intent1, 1);
                break;
            // Asks the server to delete the stored front picture. The local reference, the delete
            // icon and the placeholder image are reset only after a 200 reply.
            case R.id.ivFrontDel:
                requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {

                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance().getService(PersonAuthActivity.this).deleteInfoFile(userId1, frontPic);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        if (backView.code == 200) {
                            frontPic = "";
                            ivFrontDel.setVisibility(View.GONE);
                            ivFront.setImageResource(R.mipmap.icon_person_auth_front);
                            // The name and card number were filled from the front upload's reply,
                            // so deleting the front also clears them.
                            etCardNO.setText("");
                            etName.setText("");
                        } else {
                            ToastUtils.showShort(PersonAuthActivity.this, backView.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The delete requests report failures through showErrorToast with the
                        // exception, whereas the verify and upload requests show a fixed network
                        // message.
                        showErrorToast(PersonAuthActivity.this, e);
                    }
                }));
                break;
            case R.id.ivBackDel:
                requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {

                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance().getService(PersonAuthActivity.this).deleteInfoFile(userId1, backPic);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        if (backView.code == 200) {
                            backPic = "";
                            ivBackDel.setVisibility(View.GONE);
                            ivBack.setImageResource(R.mipmap.icon_person_auth_back);
                        } else {
                            ToastUtils.showShort(PersonAuthActivity.this, backView.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(PersonAuthActivity.this, e);
                    }
                }));
                break;
            // Request code 2 ties the camera result to the TYPE_FACE branch of onActivityResult.
            case R.id.tvStart:
                startActivityForResult(new Intent(this, TakePictureActivity.class), 2);
                break;
            case R.id.tvNext:
                //上传数据
                final String name = etName.getText().toString();
                final String cardNo = etCardNO.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, "名字不能为空");
                    return;
                }
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtils.showShort(this, "身份证号不能为空");
                    return;
                }
                requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {

                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance().getService(PersonAuthActivity.this).verifyRealName(userId1, name, cardNo);
                    }

                    @Override
                    public void onNext(BackView view) {
                        // A 200 reply stores the new session id for the face upload, swaps the
                        // card section for the face section, and sets the step image to the second
                        // step.
                        if (view.code == 200) {
                            sessionId = view.data.session_id;
                            llCardAuth.setVisibility(View.GONE);
                            llFaceAuth.setVisibility(View.VISIBLE);
                            ivAuth_step.setImageResource(R.mipmap.auth_step_two);
                        } else {
                            ToastUtils.showShort(PersonAuthActivity.this, view.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(PersonAuthActivity.this, "网络异常，请稍后重试");
                    }
                }));
                break;
        }
    }

    private void readIntentData() {
        final Intent intent = getIntent();
        personId = intent.getStringExtra(EXTRA_ID);
    }

    /**
     * 压缩并上传照片
     */
    private void compressAndUpload(final int type, ArrayList<String> paths) {
        // A null or empty list returns before the loading dialog is shown, so no dialog is left
        // open.
        if (paths == null || paths.size() == 0) {
            return;
        }
        // uploadImage's callbacks dismiss this dialog, as does a compression error.
        loadingDialog.show();
        // Luban writes the compressed copies into the external cache dir, and ignoreBy(100) leaves
        // files under that size in KB uncompressed. onSuccess fires per output file, so each
        // selected path leads to its own upload.
        Luban.with(this).load(paths).ignoreBy(100).setTargetDir(getExternalCacheDir().getAbsolutePath()).setCompressListener(new OnCompressListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                uploadImage(file.getAbsolutePath(), type);
            }

            @Override
            public void onError(Throwable e) {
                // No upload follows a compression error, so the dialog has to be closed here.
                loadingDialog.dismiss();
                ToastUtils.showShort(PersonAuthActivity.this, "图片压缩失败");
            }
        }).launch();
    }

    private void uploadImage(String filePath, int type) {
        // These final copies let the anonymous callbacks read the type and the user id.
        final int t = type;
        SpUtils spUtils = SpUtils.getInstance(this, "stone");
        String userId = spUtils.getString("userId", "1");
        final String userId1 = userId;
        Map<String, RequestBody> params = new HashMap<>();
        // Takes the text after the last slash, so "/cache/abc.jpg" gives "abc.jpg". A path with no
        // slash gives the whole string, since lastIndexOf returns -1 and the substring then starts
        // at 0.
        String imgName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        // The map key carries a filename after the part name "img". Prefixing the current time in
        // milliseconds gives two uploads of "abc.jpg" different filenames.
        params.put("img\"; filename=\"" + System.currentTimeMillis() + imgName, RequestBody.create(MediaType.parse("multipart/form-data")
                , new File(filePath)));
        if (type == TYPE_FACE) {
            requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {

                @Override
                public Observable<BackView> createObservable() {
                    // sessionId is read when the request is built, so it holds whatever
                    // verifyRealName or the last card upload stored.
                    return ApiClient.getInstance().getService(PersonAuthActivity.this).uploadRealFace(userId1, sessionId, params);
                }

                @Override
                public void onNext(BackView view) {
                    // The dialog is dismissed on every reply and on every error, whatever the
                    // reply code.
                    loadingDialog.dismiss();
                    if (view.code == 200) {
                        //成功跳转到认证结果界面
                        Intent intent = new Intent(PersonAuthActivity.this, AuthResultActivity.class);
                        intent.putExtra("from", 0);
                        intent.putExtra("reason", "");
                        startActivity(intent);
                        finish();
                    } else {
                        // A rejected face photo keeps the user on this screen with the server
                        // message shown inline, so tvStart can be used to take another photo.
                        tvErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(view.msg);
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                    ToastUtils.showShort(PersonAuthActivity.this, "网络异常，请稍后重试");
                }
            }));
        } else {
            requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {

                @Override
                public Observable<BackView> createObservable() {
                    // t is only ever 1 or 2 here, because TYPE_FACE takes the other branch.
                    return ApiClient.getInstance().getService(PersonAuthActivity.this).uploadRealCard(userId1, sessionId, t, params);
                }

                @Override
                public void onNext(BackView view) {
                    loadingDialog.dismiss();
                    if (view.code == 200) {
                        sessionId = view.data.session_id;
                        // The front reply carries the name and card number read from the card.
                        // They prefill the fields the user confirms before pressing tvNext.
                        if (t == TYPE_FRONT) {
                            frontPic = view.data.pic;
                            ivFrontDel.setVisibility(View.VISIBLE);
                            Glide.with(PersonAuthActivity.this).load(view.data.pic).into(ivFront);
                            etName.setText(view.data.name);
                            etCardNO.setText(view.data.cardSn);
                        } else {
                            ivBackDel.setVisibility(View.VISIBLE);
                            backPic = view.data.pic;
                            Glide.with(PersonAuthActivity.this).load(view.data.pic).into(ivBack);
                        }
                    } else {
                        ToastUtils.showShort(PersonAuthActivity.this, view.msg);
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                    ToastUtils.showShort(PersonAuthActivity.this, "网络异常，请稍后重试");
                }
            }));
        }
    }
}
