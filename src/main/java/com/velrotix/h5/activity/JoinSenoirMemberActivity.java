/*
 * A form for joining as a member: the user enters a company name and a personal name, picks one of
 * two business types, and attaches one business-licence image. The phone number comes read-only
 * from the Intent. Tapping confirm validates the fields, compresses the chosen image, uploads it,
 * and only then submits the join request with the returned image URL. Success sets RESULT_OK and
 * closes the screen. The order matters because submitJoinRequest reads the field values that
 * onViewClick stores and the logoUrl that uploadLogo stores. The image comes from a picker screen
 * started for a result and handled in onActivityResult.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.fragment.MultiImageSelectorFragment;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.utils.NetworkUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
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

/**
 * 加入资深服装会员
 */
public class JoinSenoirMemberActivity extends BaseActivity {

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.etCompanyName)
    EditText etCompanyName;
    @Bind(R.id.tvPhoneNum)
    TextView tvPhoneNum;
    @Bind(R.id.tvSure)
    TextView tvSure;
    @Bind(R.id.ivLogo)
    ImageView ivLogo;
    @Bind(R.id.llUploadLogo)
    LinearLayout llUploadLogo;
    @Bind(R.id.rlPicture)
    RelativeLayout rlPicture;
    @Bind(R.id.ivDel)
    ImageView ivDel;
    @Bind(R.id.mRadioGroup)
    RadioGroup mRadioGroup;
    @Bind(R.id.rb1)
    RadioButton rb1;
    @Bind(R.id.rb2)
    RadioButton rb2;
    private static final int FLAG_ONE = 0x01;
    /**
     * 图片多选请求requestCode
     **/
    public static final int REQUEST_CODE_PICK_IMAGE = 3;
    /**
     * Both network calls are registered through this presenter's subscriptions.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Holds the picker's returned paths; only the first entry is shown and uploaded. It can become
     * null if a picker result carries no list.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private static final int LIMIT_FIVE = 0x05;
    /**
     * Stays empty until an upload returns code 200; it is then sent with the join request.
     */
    private String logoUrl = "";

    private String mobile = "";
    public static final String EXTRA_MOBILE = "mobile";
    private String companyName = "";
    private String userName = "";
    /**
     * Left as is, which is null before any choice, when neither radio button is checked at submit
     * time.
     */
    private String businessType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_senior_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实现黄油刀注解
        ButterKnife.bind(this);
        // Must run before initData, which shows the mobile number in tvPhoneNum.
        readMobileFromIntent();
        initData();
    }

    private void initData() {
        KeyboardUtils.hideKeyboardForEditText(JoinSenoirMemberActivity.this,etName);//默认不弹出输入法
        mTitleText.setText("加入辅料圈服装会员");
        // Registers the four views whose ids onViewClick handles.
        setClickListeners(mBackImageButton, tvSure, llUploadLogo,ivDel);
        // Starts with the upload prompt visible and the preview hidden; the two swap when an image
        // is picked or deleted.
        llUploadLogo.setVisibility(View.VISIBLE);
        rlPicture.setVisibility(View.GONE);
        tvPhoneNum.setText(mobile);
    }


    /**
     * 活动结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取多张照片
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // The returned list replaces any earlier selection, so picking again overwrites the
            // previous image.
            selectedImagePaths = data.getStringArrayListExtra("select_result");
            // The preview is swapped in only for a non-empty result; otherwise the screen keeps
            // its current state.
            if (selectedImagePaths != null && selectedImagePaths.size() != 0) {
                rlPicture.setVisibility(View.VISIBLE);
                llUploadLogo.setVisibility(View.GONE);
                Glide.with(this).load(selectedImagePaths.get(0)).centerCrop().into(ivLogo);


            }
        }

    }


    /**
     * 点击控件的方法
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();

                break;
            case R.id.tvSure:
                // Both fields are trimmed, so input made only of spaces counts as empty.
                userName = etName.getText().toString().trim();
                companyName = etCompanyName.getText().toString().trim();
                // The company name is checked before the personal name, so when both are blank
                // only the company prompt appears.
                if (TextUtils.isEmpty(companyName)) {
                    ToastUtils.showShort(this, "请输入您的公司名称");
                    return;
                }
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showShort(this, "请输入您的姓名");
                    return;
                }
                // Maps the checked button to the business-type string sent with the request. If no
                // button is checked, the value from an earlier tap stays.
                switch (mRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb1:
                        businessType = "采购";

                        break;
                    case R.id.rb2:
                        businessType = "研发";

                        break;
                }
                // With a network and an image, the chain runs: compress, uploadLogo, then
                // submitJoinRequest on upload success. Without an image the user is asked to
                // upload the licence and nothing is sent.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Luban skips compression for files under 100 KB and writes output to the
                    // external cache directory; only the first selected path is processed.
                    if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
                       //图片压缩
                        Luban.with(this).load(selectedImagePaths.get(0)).ignoreBy(100)
                                .setTargetDir(getExternalCacheDir().getAbsolutePath()).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {

                                // The compressed file, not the original pick, is what gets
                                // uploaded.
                                uploadLogo(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showShort(JoinSenoirMemberActivity.this, "图片压缩失败");
                            }
                        }).launch();
                    }else{
                        ToastUtils.showShort(this,"请上传营业执照");
                    }
                } else {
                    ToastUtils.showShort(this, "网络不可用");
                }
                break;
            case R.id.llUploadLogo:
                //上传图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android M and above, camera and storage permissions are requested first,
                    // with request code 50. The picker opens only once they are granted.
                    PermissionUtils.requestPermissions(this, 50, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Opens the picker in single-selection mode with the camera option;
                            // its result returns under REQUEST_CODE_PICK_IMAGE.
                            Intent intent = new Intent(JoinSenoirMemberActivity.this, MultiImageSelectorActivity.class);
                            // 是否显示调用相机拍照
                            intent.putExtra("show_camera", true);
                            // 选择模式
                            intent.putExtra("select_count_mode", MultiImageSelectorFragment.MODE_SINGLE);

                            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                        }

                        @Override
                        public void onDenied(String[] permission, boolean isAlwaysDenied) {
                            ToastUtils.showShort(JoinSenoirMemberActivity.this, "请前往设置打开权限");

                        }

                    });
                } else {
                    // Below Android M the permissions are granted at install time, so the picker
                    // opens at once with the same extras.
                    Intent intent = new Intent(JoinSenoirMemberActivity.this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    // 选择模式
                    intent.putExtra("select_count_mode", MultiImageSelectorFragment.MODE_SINGLE);

                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                }
                break;
            case R.id.ivDel:
                // Clears both the stored URL and the selection, so a later submit asks for an
                // image again.
                logoUrl = "";
                selectedImagePaths = new ArrayList<>();
                llUploadLogo.setVisibility(View.VISIBLE);
                rlPicture.setVisibility(View.GONE);
                // Marks the result as cancelled in case the screen closes before a new successful
                // submit.
                setResult(RESULT_CANCELED);
                break;

        }
    }

    /**
     * 从意图中读取 mobile
     **/
    private void readMobileFromIntent() {
        // Leaves mobile as an empty string when there are no extras, so the phone field shows
        // blank.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mobile = getIntent().getExtras().getString(EXTRA_MOBILE, "");
        }
    }

    /**
     * Shows a cancellable dialog, also closed by a tap outside. Both of its buttons set RESULT_OK
     * and finish; only the confirm button opens PersonAuthActivity first.
     */
    public void showCardCreatedDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        //点击外部区域关闭对话框
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        if (window != null) {
            //设置背景透明
            window.setBackgroundDrawable(new ColorDrawable());
            // The custom layout is set on the window after show(), and its views are then looked
            // up from that window.
            dialog.getWindow().setContentView(R.layout.dialog_follow);

            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            tvTitle.setText("创建卡片成功");
            tvSure.setText("免费认证");
            tvContent.setText("下一步：实名认证");
            tvSure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(JoinSenoirMemberActivity.this, PersonAuthActivity.class);
                    startActivity(intent);
                    setResult(RESULT_OK);

                    finish();
                }
            });

        }
    }

    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(float alpha) {
        // The alpha value is applied to the whole activity window; 1 is opaque and 0 is fully
        // transparent.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(JoinSenoirMemberActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(JoinSenoirMemberActivity.class.getSimpleName());
    }


    /**
     * 上传logo
     */
    private void uploadLogo(String path) {
        // The user id comes from the "stone" preferences and falls back to "1" when none is
        // stored.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        Map<String, RequestBody> params = new HashMap<>();
        int len = path.lastIndexOf("/") + 1;
        String name = path.substring(len, path.length());
        // The part key splices a filename clause after the field name myimage. The uploaded name
        // is the current time in milliseconds plus .jpg, so the local file name is not sent.
        params.put("myimage" + "\"; filename=\"" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType
                .parse("multipart/form-data"), new File(path)));
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {

            @Override
            public Observable<BackView> createObservable() {
                // Uploads under the "factory" category with the stored user id and the single
                // image part.
                return ApiClient.getInstance().getService(JoinSenoirMemberActivity.this).uploadPic(userId, "factory", params);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(JoinSenoirMemberActivity.this, "图片上传失败");

            }

            @Override
            public void onNext(BackView model) {
                // Only code 200 stores the returned picture URL and moves on to the join request.
                // Any other code shows the server message and stops the chain.
                if (model.code == 200) {
                    logoUrl = model.data.pic;
                    submitJoinRequest();

                } else {
                    ToastUtils.showShort(JoinSenoirMemberActivity.this, model.msg);

                }
            }

            @Override
            public void onCompleted() {
            }

        }));

    }
    /**
     * 提交加入会员请求
     */
    private void submitJoinRequest() {
        // Reads the same user id, with the same fallback, as uploadLogo.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                // Sends the values stored by onViewClick and uploadLogo; this method relies on
                // both having run first.
                return ApiClient.getInstance().getService(JoinSenoirMemberActivity.this).addFactory(userId, companyName, userName, businessType, logoUrl);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(JoinSenoirMemberActivity.this, e.toString());
            }

            @Override
            public void onNext(BackView model) {
                // On code 200 the result is set and the screen closes. The server message is
                // toasted in both the success and the failure case.
                if (model.code == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
                ToastUtils.showShort(JoinSenoirMemberActivity.this, model.msg);

            }

            @Override
            public void onCompleted() {
            }

        }));
    }
}
