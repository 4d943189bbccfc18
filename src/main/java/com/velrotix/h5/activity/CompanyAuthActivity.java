/*
 * Handles company verification with one picture. The user picks an image, it is compressed and
 * sent as a multipart upload, and the screen then shows the returned picture and company name. The
 * name is submitted together with the stored picture URL, and a delete request clears both. picUrl
 * is the shared state: a successful upload sets it, a delete resets it to empty, and submit will
 * not proceed while it is empty. Control runs from the ivCompany click to the picker, back through
 * onActivityResult into compressImages and uploadImage, with the loading dialog shown when
 * compression starts and dismissed by the error or upload callbacks.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.KeyboardUtils;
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

/*
* 企业认证
* */
public class CompanyAuthActivity extends BaseActivity {
    /**
     * Filled by the generated ViewBinder during ButterKnife.bind in onCreate, and null before that
     * call.
     */
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvSubmit)
    TextView tvSubmit;
    @Bind(R.id.ivCompany)
    ImageView ivCompany;
    @Bind(R.id.ivDel)
    ImageView ivDel;
    @Bind(R.id.etCompanyName)
    EditText etCompanyName;
    /**
     * Request code passed to startActivityForResult for the picker; onActivityResult only reads
     * results that carry this code.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 0;
    /**
     * Replaced by the picker's "select_result" list on each accepted result, so it holds only the
     * latest selection.
     */
    public ArrayList<String> selectedImages = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private LoadingDialog.Builder loadingBuilder;
    /**
     * Created during field initialization with this activity; every request in this class is
     * registered on it through addSubscription.
     */
    private RequestPresenter requestManager = new RequestPresenter(this);
    /**
     * Server URL of the uploaded picture. Empty means there is no picture, which blocks submit and
     * is the state that a successful delete restores.
     */
    private String picUrl= "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_auth;
    }

    private void initUserId() {
        SpUtils.getInstance(this, "stone").getString("userId", "1");
    }

    private void initData() {
        KeyboardUtils.hideKeyboardForEditText(this,etCompanyName);
        // Built once and reused for every upload. setCancelable(true) lets the back key close it,
        // while touches outside it do not.
        loadingBuilder = new LoadingDialog.Builder(this)
                .setMessage("图片上传中...")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false);
        loadingDialog = loadingBuilder.build();
        mTitleText.setText("企业认证");
        // Sends clicks on these four views to onViewClick.
        setClickListeners(mBackImageButton, ivCompany, tvSubmit,ivDel);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. The action value 1 is passed
        // through compressImages to uploadImage unchanged.
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == RESULT_OK) {
            // 获取选择器返回的数据
            selectedImages = data.getStringArrayListExtra("select_result");
            compressImages(1, selectedImages);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because initData writes to mTitleText and attaches listeners to
        // the bound views.
        ButterKnife.bind(this);
        setTransparentStatusBar();
        initData();
        initUserId();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end here and the page start in onResume mark the visible time under the class's
        // simple name for MobclickAgent.
        MobclickAgent.onPageEnd(CompanyAuthActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CompanyAuthActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        // The user id is read on every click before the switch, falling back to "1" when nothing
        // is stored, and is final so the request callbacks can use it.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.ivCompany:
                // Mode 0 asks the picker for a single image with the camera offered; the result
                // comes back through onActivityResult.
                Intent intent = new Intent(CompanyAuthActivity.this, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
                intent.putExtra("show_camera", true);
// 设置模式：单选
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
                break;
            case R.id.ivDel:
                requestManager.addSubscription(requestManager.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        // picUrl is read from the field when the observable is created, not when
                        // the click happened.
                        return ApiClient.getInstance().getService(CompanyAuthActivity.this).deleteInfoFile(userId, picUrl);
                    }


                    @Override
                    public void onNext(BackView backView) {
                        // Only code 200 resets the form: picUrl is emptied, the delete icon is
                        // hidden, the placeholder image returns and the name is erased. Any other
                        // code shows the server message and leaves everything unchanged.
                        if (backView.code == 200) {
                            picUrl = "";
                            ivDel.setVisibility(View.GONE);
                            ivCompany.setImageResource(R.mipmap.icon_company_auth);
                            etCompanyName.setText("");

                        } else {
                            ToastUtils.showShort(CompanyAuthActivity.this, backView.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(CompanyAuthActivity.this, "删除失败，请重试");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
                break;
            case R.id.tvSubmit:
                // The picture is checked before the name, so with both missing only the picture
                // prompt appears. Only emptiness is tested, so a name of spaces passes.
                final String companyName=etCompanyName.getText().toString();
                if (TextUtils.isEmpty(picUrl)) {
                    ToastUtils.showShort(CompanyAuthActivity.this,"上传营业执照");
                    return;
                }
                if (TextUtils.isEmpty(companyName)) {
                    ToastUtils.showShort(CompanyAuthActivity.this,"公司名称不能为空");
                    return;
                }
                requestManager.addSubscription(requestManager.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        // companyName was captured at click time, so edits made after tapping do
                        // not change what is sent.
                        return ApiClient.getInstance().getService(CompanyAuthActivity.this).submitRealCompany(userId, companyName, picUrl);
                    }


                    @Override
                    public void onNext(BackView backView) {
                        if (backView.code == 200) {
                            // On success, AuthResultActivity opens with an empty reason and from =
                            // 1, and this screen finishes so the back key does not return to the
                            // form.
                            Intent intent = new Intent(CompanyAuthActivity.this, AuthResultActivity.class);
                            intent.putExtra("reason", "");
                            intent.putExtra("from", 1);
                            startActivity(intent);
                            CompanyAuthActivity.this.finish();
                        } else {
                            ToastUtils.showShort(CompanyAuthActivity.this,backView.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(CompanyAuthActivity.this, "提交失败，请重试");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
                break;
            default:
                break;
        }
    }

    private void compressImages(final int action, final ArrayList<String> selectedImages) {
        // The dialog is shown before compression starts; compression errors below or uploadImage's
        // callbacks close it.
        loadingDialog.show();
        if (selectedImages != null && selectedImages.size() != 0) {
            Luban.with(this)
                    .load(selectedImages)
                    .ignoreBy(100)
                    .setTargetDir(getExternalCacheDir().getAbsolutePath())
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadImage(file.getAbsolutePath(), action);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            ToastUtils.showShort(CompanyAuthActivity.this, "图片处理失败，请重试");
                        }
                    }).launch();
        }
    }

    private void uploadImage(String imagePath, final int action) {
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        Map<String, RequestBody> params = new HashMap<>();
        // Takes everything after the last "/". For "/cache/x/b.jpg" this gives "b.jpg"; a path
        // without a slash gives -1 + 1 = 0, so the whole path is used.
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        // 在 key 中拼接 filename，作为 multipart 的文件名
        params.put("img" + "\"; filename=\"" + System.currentTimeMillis() + fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), new File
                        (imagePath)));

        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(CompanyAuthActivity.this).uploadRealLicense(userId, params);
            }

            @Override
            public void onNext(BackView backView) {
                // The dialog closes before the code is checked, so it disappears whether the
                // server accepts or rejects the image.
                loadingDialog.dismiss();
                if (backView.code == 200) {
                    ivDel.setVisibility(View.VISIBLE);
                    // picUrl, the displayed image and the prefilled company name all come from the
                    // response, so a later submit sends exactly the URL the server returned.
                    picUrl = backView.data.pic;
                    Glide.with(CompanyAuthActivity.this).load(backView.data.pic).into(ivCompany);
                    etCompanyName.setText(backView.data.company);

                } else {
                    ToastUtils.showShort(CompanyAuthActivity.this,backView.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ToastUtils.showShort(CompanyAuthActivity.this, "上传失败，请重试");
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    private void setTransparentStatusBar() {
    }
}
