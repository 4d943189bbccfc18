/*
 * Collects a complaint against another user: a type chosen from five radio buttons, free text, and
 * up to six pictures. On submit, the selected images are compressed, each compressed file is
 * uploaded on its own, and the returned picture URLs are joined with "|||". Once every upload has
 * answered, submitComplaint sends the type, text and URLs along with the target id taken from the
 * launching intent. uploadedCount, failedCount, picUrls and submitGeneration are shared state:
 * each submit tap resets the first three and advances the generation, and callbacks from an older
 * generation are dropped so results from two taps do not mix. The picker result is written into
 * selectedImages in place because the adapter holds that same list.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.recommend.PublishPictureAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.widget.PermissionUtils;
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

/**
 * Description: 投诉
 */

public class ComplaintActivity extends BaseActivity implements PublishPictureAdapter.OnItemDeleteListener {
    /**
     * Intent key for the id of the user being reported; initIntentData copies it into uid.
     */
    public static final String EXTRA_UID = "uid2";
    public static final String EXTRA_ID = "id";
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvSubmit)
    TextView tvSubmit;
    @Bind(R.id.tvNum)
    TextView tvNum;
    @Bind(R.id.etContent)
    EditText etContent;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.rb1)
    RadioButton rb1;
    @Bind(R.id.rb2)
    RadioButton rb2;
    @Bind(R.id.rb3)
    RadioButton rb3;
    @Bind(R.id.rb4)
    RadioButton rb4;
    @Bind(R.id.rb5)
    RadioButton rb5;
    @Bind(R.id.mRadioGroup)
    RadioGroup mRadioGroup;

    /**
     * The adapter is built with this exact list, so the list is changed through clear, addAll and
     * remove rather than reassigned; a new list would leave the grid showing the old one.
     */
    public ArrayList<String> selectedImages = new ArrayList<>();
    private PublishPictureAdapter adapter;
    /**
     * Ties picker results to onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 3;
    private RequestPresenter requestManager = new RequestPresenter(this);
    private LoadingDialog loadingDialog;
    private LoadingDialog.Builder loadingBuilder;
    /**
     * Per-submit counters: uploadedCount counts uploads answered with code 200, failedCount those
     * answered with any other code; both reset on every submit tap.
     */
    private int uploadedCount = 0;
    private int failedCount = 0;
    /**
     * Accumulates returned URLs, each followed by "|||"; the trailing separator is removed before
     * sending.
     */
    private String picUrls = "";
    private String uid = "";
/**
 * -1 means no type has been chosen; the submit handler sets 1 to 5 from the checked button and
 * stops while the value is -1.
 */
private int complaintType = -1;
    private String content="";
    /**
     * Advanced on each submit tap. Compression and upload callbacks compare it with the copy they
     * captured: after tap one (generation 1) and tap two (generation 2), a late reply from
     * generation 1 is ignored.
     */
    private int submitGeneration = 0;
    @Override
    protected int getLayoutId() {

        return R.layout.activity_complaint;
    }

    private void initData() {
        mTitleText.setText("投诉");
        setClickListeners(mBackImageButton,tvSubmit);
        // Shows the current length over 200: "abc" gives "3/200", and an emptied field gives
        // "0/200". The watcher only displays the count and does not enforce a limit.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    tvNum.setText("0/200");
                } else {
                    tvNum.setText(editable.toString().length() + "/" + "200");
                }
            }
        });


        //设置布局管理器
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        //设置适配器
        adapter = new PublishPictureAdapter(this, selectedImages, 6, this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the slot just after the last image, the add tile, reacts, and only when
                // fewer than six images are shown. With 2 images, position 2 opens the picker,
                // while positions 0 and 1 do nothing here.
                if (position == selectedImages.size() && position != 6) {
                    // On API 23 and later, camera and storage permissions are requested first
                    // (request code 50) and the picker opens only if they are granted; older
                    // versions open the picker directly with the same extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionUtils.requestPermissions(ComplaintActivity.this, 50, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(ComplaintActivity.this, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
                                intent.putExtra("show_camera", true);
                                // Passing the current list as the default keeps earlier picks
                                // ticked, so the picker returns the full new selection, which is
                                // why onActivityResult clears before adding.
                                if (selectedImages != null && selectedImages.size() > 0) {
                                    // 默认选择
                                    intent.putExtra("default_list", selectedImages);
                                }
// 最大图片选择数量
                                intent.putExtra("max_select_count", 6);
// 设置模式：多选
                                intent.putExtra("select_count_mode", 1);
                                startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
                            }

                            @Override
                            public void onDenied(String[] deniedPermission, boolean isNeverAsk) {
                                ToastUtils.showShort(ComplaintActivity.this, "请前往设置打开权限");
                            }
                        });
                    } else {
                        Intent intent = new Intent(ComplaintActivity.this, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
                        intent.putExtra("show_camera", true);
                        if (selectedImages != null && selectedImages.size() > 0) {
                            // 默认选择
                            intent.putExtra("default_list", selectedImages);
                        }
// 最大图片选择数量
                        intent.putExtra("max_select_count", 6);
// 设置模式：多选
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
                    }

                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == RESULT_OK) {
            // Clearing and refilling, instead of assigning a new list, keeps the instance the
            // adapter displays.
            selectedImages.clear();
            // 获取选择器返回的数据
            selectedImages.addAll(data.getStringArrayListExtra("select_result"));
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The target uid is read before initData builds the views; binding must precede both.
        initIntentData();
        initData();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ComplaintActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ComplaintActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvSubmit:
                // State is reset before validation, so even a rejected tap clears earlier progress
                // and advances the generation, which invalidates any callbacks still pending.
                uploadedCount = 0;
                failedCount = 0;
                picUrls = "";
                submitGeneration++;
                final int generation = submitGeneration;
                content = etContent.getText().toString();
                // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no
                // case and leaves complaintType unchanged.
                switch (mRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb1:
                        complaintType=1;
                        Log.e("wfx","1");
                        break;
                    case R.id.rb2:
                        complaintType=2;

                        Log.e("wfx","2");
                        break;
                    case R.id.rb3:
                        complaintType=3;

                        Log.e("wfx","3");
                        break;
                    case R.id.rb4:
                        complaintType=4;
                        Log.e("wfx","4");
                        break;
                    case R.id.rb5:
                        complaintType=5;
                        Log.e("wfx","5");
                        break;
                    default:
                        break;
                }
                if (complaintType == -1) {
                    ToastUtils.showShort(ComplaintActivity.this, "请选择投诉类型");
                    return;
                }
                // The text may be empty; only a type and at least one image are required.
                if (selectedImages == null || selectedImages.size() <= 0) {
                    ToastUtils.showShort(this, "请上传相关图片");
                    return;
                }
                // A new dialog is built on each submit and stored in the field, so the callbacks
                // close the most recent one.
                loadingBuilder = new LoadingDialog.Builder(this)
                        .setMessage("提交中...")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false);
                loadingDialog = loadingBuilder.build();
                loadingDialog.show();
                // Compresses every selected image into the external cache directory, passing files
                // under 100 KB through unchanged. onSuccess fires once per output file and starts
                // a separate upload for it.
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
                                // Files belonging to an earlier tap are not uploaded under the
                                // current generation.
                                if (generation != submitGeneration) {
                                    return;
                                }
                                uploadImage(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                loadingDialog.dismiss();
                                ToastUtils.showShort(ComplaintActivity.this, "图片压缩失败");
                            }
                        }).launch();
                break;
            default:
                break;
        }
    }

    private void initViews() {


    }


    private void initIntentData() {
        uid = getIntent().getStringExtra(EXTRA_UID);
    }

    // 提交投诉
    public void submitComplaint() {
        // Sends the target uid from the intent, together with the type, text and joined picUrls
        // that the submit flow set.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ComplaintActivity.this).reportUser(userId,uid,complaintType,content,picUrls);
            }


            @Override
            public void onNext(BackView backView) {
                // The dialog closes on any reply. Only code 200 finishes the screen, but the
                // server message is shown in both cases.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (backView.code == 200) {
                    finish();
                }
                ToastUtils.showShort(ComplaintActivity.this,backView.msg);
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showShort(ComplaintActivity.this,"提交失败");
            }

            @Override
            public void onCompleted() {

            }
        }));
    }


    private void uploadImage(String imagePath) {
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // Captured when the upload starts and checked again when its reply arrives.
        final int generation = submitGeneration;
        Map<String, RequestBody> params = new HashMap<>();
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        // 在 key 中拼接 filename，作为 multipart 的文件名
        params.put("myimage" + "\"; filename=\"" + System.currentTimeMillis() + ".jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), new File
                        (imagePath)));
        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ComplaintActivity.this).uploadPic(userId, "report", params);
            }


            @Override
            public void onNext(BackView backView) {
                // Replies from a superseded submit change no counters.
                if (generation != submitGeneration) {
                    return;
                }
                if (backView.code == 200) {
                    picUrls = picUrls + backView.data.pic + "|||";
                    uploadedCount++;
                } else {
                    failedCount++;
                }
                // 全部图片处理完成后去掉末尾分隔符并提交
                if (uploadedCount == (selectedImages.size()-failedCount)) {
                    // When every upload was rejected, nothing is submitted.
                    if (uploadedCount == 0) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showShort(ComplaintActivity.this,"图片上传失败");
                        return;
                    }
                    // Drops the final separator: "a|||b|||" becomes "a|||b".
                    if (picUrls.endsWith("|||")) {
                        picUrls = picUrls.substring(0, picUrls.length() - 3);
                    }
                    submitComplaint();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // A network error for one image closes the dialog, while replies for the other
                // images are still counted.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showShort(ComplaintActivity.this,"图片上传失败");
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    @Override
    public void onDelete(int position) {
        // Removing the item from the shared list changes both what the grid shows and what the
        // next submit compresses.
        selectedImages.remove(position);
        adapter.notifyDataSetChanged();
    }
}
