/*
 * Collects a product-return request for one order and sends it to the server: a reason, at least
 * one photo, a courier company and a tracking number. onCreate binds the views, reads the order
 * id, wires the photo grid, requests the courier list and builds the wheel popup that shows that
 * list. Submitting first validates the fields, then compresses each photo with Luban and uploads
 * each compressed file. Only after every upload succeeds does it join the returned paths and call
 * submitReturn. These callbacks share picUrls, uploadCount and selectedImages, and the submit
 * button is re-enabled after every failure and after the final server reply.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.recommend.PublishPictureAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.TransCompanyListInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.wheelview.WheelPickerPopup;
import com.velrotix.h5.widget.wheelview.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 申请退货
 */
public class ApplyReturnActivity extends BaseActivity implements PublishPictureAdapter.OnItemDeleteListener {
    /**
     * Intent extra key under which callers pass the order id; readIntentId copies it into orderId.
     */
    public static final String EXTRA_ID = "id";

    /**
     * Request code for the image picker; onActivityResult acts only on this code when it comes
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE_IMAGES = 3; //图片选择请求
    private String orderId;

    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.etContent)
    EditText etContent;

    @Bind(R.id.mImgRecyclerView)
    RecyclerView mImgRecyclerView;
    @Bind(R.id.tvChooseTrans)
    TextView tvChooseTrans;
    @Bind(R.id.etTransCompany)
    EditText etTransCompany;
    @Bind(R.id.rlTransCompany)
    RelativeLayout rlTransCompany;
    @Bind(R.id.etTransNo)
    EditText etTransNo;
    @Bind(R.id.tvSubmitReturn)
    TextView tvSubmitReturn;

    private PublishPictureAdapter adapter;
    /**
     * The list the adapter shows. It is cleared and refilled in place rather than reassigned,
     * because the adapter was built with this instance.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Replaced by the picker's result list on each return. It sets the add-tile index, the
     * picker's starting selection and the number of uploads a submit waits for.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();//已选择的图片路径
    private WheelPickerPopup transPopup;

    /**
     * Every network call below goes through this presenter: a RequestCallback supplies the
     * Observable and handles its result, and the subscription is registered with addSubscription.
     */
    private RequestPresenter presenter = new RequestPresenter(this);

    private String content;
    private String transNo;//物流单号
    private String transCompany;//物流公司
    /**
     * Server paths of the uploaded photos, joined by "|||"; uploadImage builds it and submitReturn
     * sends it.
     */
    private String picUrls;
    /**
     * Count of successful uploads in the current submit; submitReturn runs when it reaches
     * selectedImages.size().
     */
    private int uploadCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_return;
    }

    private void initData() {
        KeyboardUtils.hideKeyboardForEditText(this, etContent);
        mTitleText.setText("申请退货");
        // Clicks on these three views are handled in onViewClick.
        setClickListeners(mBackImageButton, tvChooseTrans, tvSubmitReturn);
        mImgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the same imagePaths list that onActivityResult and onDelete change, and
        // this activity as its delete listener.
        adapter = new PublishPictureAdapter(this, imagePaths, 3, this);
        mImgRecyclerView.setAdapter(adapter);
        // Only a tap at index selectedImages.size() (the add tile) opens the picker.
        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, final int position) {
                //只有点击加号项时，方可启动图片选择界面
                if (position == selectedImages.size()) {
                    // On Android 6.0 (M) and later, camera and storage permissions are requested
                    // at runtime before the picker opens; older versions open the picker directly
                    // with the same extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 运行时权限处理
                        PermissionUtils.requestPermissions(ApplyReturnActivity.this, 50,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent = new Intent(ApplyReturnActivity.this, MultiImageSelectorActivity.class);
                                        intent.putExtra("show_camera", true);
                                        // The current selection is passed as default_list so the
                                        // picker starts from it; the extra is left out when
                                        // nothing has been chosen.
                                        if (selectedImages != null && selectedImages.size() > 0) {
                                            intent.putExtra("default_list", selectedImages);
                                        }
                                        // 最大可选择图片数量
                                        // Caps the picker at 3 images, matching the 3-column grid.
                                        intent.putExtra("max_select_count", 3);
                                        // 选择模式
                                        intent.putExtra("select_count_mode", 1);
                                        // 开启
                                        startActivityForResult(intent, REQUEST_CODE_IMAGES);
                                    }

                                    @Override
                                    public void onDenied(String[] deniedPermissions, boolean isPermissionPermanentDenied) {
                                        ToastUtils.showShort(ApplyReturnActivity.this, "请前往设置打开权限");
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(ApplyReturnActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", true);
                        if (selectedImages != null && selectedImages.size() > 0) {
                            intent.putExtra("default_list", selectedImages);
                        }
                        // 最大可选择图片数量
                        intent.putExtra("max_select_count", 3);
                        // 选择模式
                        intent.putExtra("select_count_mode", 1);
                        // 开启
                        startActivityForResult(intent, REQUEST_CODE_IMAGES);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, final int position) {
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the current selection unchanged.
        if (requestCode == REQUEST_CODE_IMAGES && resultCode == RESULT_OK) {
            imagePaths.clear();
            // selectedImages now refers to the picker's list, and imagePaths is refilled from it.
            // Both therefore hold the same paths in the same order, which onDelete relies on.
            selectedImages = data.getStringArrayListExtra("select_result");
            imagePaths.addAll(selectedImages);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because initData and the click handling use the bound view
        // fields.
        ButterKnife.bind(this);
        readIntentId();
        initData();
        // The company list loads asynchronously, and its onNext fills the wheel of transPopup.
        // initWheelView creates transPopup in this same onCreate.
        loadTransCompanies();
        initWheelView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart in onResume, so analytics time this screen only while it is
        // in the foreground.
        MobclickAgent.onPageEnd(ApplyReturnActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ApplyReturnActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvChooseTrans:
                KeyboardUtils.hideKeyboard(this);
                // Shows the popup at the bottom and dims the window to half alpha; the dismiss
                // listener set in initWheelView restores it to 1.0.
                transPopup.showAtLocation(tvChooseTrans, Gravity.BOTTOM, 0, 0);
                setWindowAlpha(0.5f);
                break;
            case R.id.tvSubmitReturn:
                // Reset on every tap, so a retry after a failed upload starts with no leftover
                // paths and a zero count.
                picUrls = "";
                uploadCount = 0;
                transNo = etTransNo.getText().toString();
                // The company is read from the chooser text, which stays empty until a confirm in
                // the wheel popup sets it.
                transCompany = tvChooseTrans.getText().toString();
                content = etContent.getText().toString();

                // Checks run in this order and stop at the first failure, each with its own toast:
                // reason, at least one photo, company, typed company name when 其他 was picked, then
                // tracking number.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(ApplyReturnActivity.this, "请输入产品退货的原因");
                    return;
                }

                if (selectedImages == null || selectedImages.size() <= 0) {
                    ToastUtils.showShort(ApplyReturnActivity.this, "至少选择上传一张图片");
                    return;
                }

                if (TextUtils.isEmpty(transCompany)) {
                    ToastUtils.showShort(ApplyReturnActivity.this, "请选择物流公司");
                    return;
                }
                // Picking 其他 in the wheel means the name typed in etTransCompany is sent instead;
                // that row is visible only in this case.
                if ("其他".equals(transCompany)) {
                    transCompany = etTransCompany.getText().toString();
                    if (TextUtils.isEmpty(transCompany)) {
                        ToastUtils.showShort(ApplyReturnActivity.this, "请输入物流公司名称");
                        return;
                    }
                }

                if (TextUtils.isEmpty(transNo)) {
                    ToastUtils.showShort(ApplyReturnActivity.this, "请输入物流单号");
                    return;
                }
                // 压缩并逐张上传，全部上传完成后再提交
                // Submit stays disabled until the return is sent or a step fails, so a second tap
                // can't start another batch while this one runs.
                tvSubmitReturn.setEnabled(false);
                // Luban compresses every selected image into the external cache directory and
                // skips compression for files under 100 KB. It calls onSuccess once per output
                // file, so each photo starts its own upload.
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
                                uploadImage(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e1) {
                                // Re-enables submit so the user can try again; the next tap resets
                                // picUrls and uploadCount.
                                tvSubmitReturn.setEnabled(true);
                                ToastUtils.showShort(ApplyReturnActivity.this, "图片压缩失败，请重试");
                            }
                        }).launch();
                break;
        }
    }

    private void submitReturn() {
        // The user id comes from the "stone" preferences, with "1" used when none is stored;
        // loadTransCompanies and uploadImage do the same lookup.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                // Sends the order id from the intent, the joined picUrls, and the transNo,
                // transCompany and content captured in onViewClick before the uploads began.
                return ApiClient.getInstance().getService(ApplyReturnActivity.this).deliverOrder(userId, orderId, 2, picUrls, transNo, transCompany, content);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e1) {
                tvSubmitReturn.setEnabled(true);
                ToastUtils.showShort(ApplyReturnActivity.this, "提交失败，请重试");
            }

            @Override
            public void onNext(BackView backView) {
                tvSubmitReturn.setEnabled(true);
                // Only code 200 sets RESULT_OK and closes the screen; in both cases the server's
                // msg is shown as a toast.
                if (backView.code == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
                ToastUtils.showShort(ApplyReturnActivity.this, backView.msg);
            }
        }));
    }

    private void readIntentId() {
        // getStringExtra returns null when the caller passed no id.
        orderId = getIntent().getStringExtra(EXTRA_ID);
    }

    /**
     * 初始化WheelView配置
     */
    private void initWheelView() {
        // The confirm button copies the wheel's selection into tvChooseTrans; the cancel button
        // only dismisses the popup.
        transPopup = new WheelPickerPopup(this);
        transPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        final TextView cancelView = transPopup.getCancelView();
        transPopup.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transPopup.dismiss();
                // The chooser text changes only on confirm, so cancelling keeps the previous
                // choice.
                tvChooseTrans.setText(transPopup.getWheelView().getSelectedItem());
                // Shows the typed-name row exactly when 其他 is chosen, which matches the check in
                // onViewClick.
                if (tvChooseTrans.getText().toString().equals("其他")) {
                    rlTransCompany.setVisibility(View.VISIBLE);
                } else {
                    rlTransCompany.setVisibility(View.GONE);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transPopup.dismiss();
            }
        });
        WheelView wheelView = transPopup.getWheelView();
        // The selection is read with getSelectedItem on confirm, so this listener has nothing to
        // do.
        wheelView.setOnItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String data) {
            }
        });
    }

    private void loadTransCompanies() {
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<TransCompanyListInfo>() {
            @Override
            public Observable<TransCompanyListInfo> createObservable() {
                return ApiClient.getInstance().getService(ApplyReturnActivity.this).getTransCompanyList(userId);
            }

            @Override
            public void onCompleted() {

            }

            // A failed list load is dropped without a message, and the wheel is left without these
            // items.
            @Override
            public void onError(Throwable e1) {

            }

            @Override
            public void onNext(TransCompanyListInfo transCompanyListInfo) {
                // Fills the wheel with the server's company names and selects index 0.
                transPopup.getWheelView().setItems(transCompanyListInfo.data, 0);
            }
        }));
    }

    /**
     * Uploads one compressed photo and is called once per file from the Luban listener. Each
     * success appends the returned pic path plus "|||" and increments uploadCount. When the count
     * equals selectedImages.size(), the trailing separator is cut off and submitReturn runs. Paths
     * are joined in the order the responses arrive, which need not match the order of the photos.
     */
    private void uploadImage(String filePath) {
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        final Map<String, RequestBody> parts = new HashMap<>();
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        // The map key closes the part's quoted name and adds a filename made of the current
        // milliseconds plus .jpg, so the part carries a file name that does not come from the
        // local path.
        parts.put("myimage\"; filename=\"" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)));
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ApplyReturnActivity.this).uploadFileInfo(userId, parts);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e1) {
                tvSubmitReturn.setEnabled(true);
                ToastUtils.showShort(ApplyReturnActivity.this, "图片上传失败，请重试");
            }

            @Override
            public void onNext(BackView backView) {
                if (backView.code == 200) {
                    picUrls += backView.data.pic + "|||";
                    uploadCount++;
                    if (uploadCount == selectedImages.size()) {
                        // Drops the last three characters, the trailing separator; with two
                        // uploads, "a|||b|||" becomes "a|||b".
                        picUrls = picUrls.substring(0, picUrls.length() - 3);
                        submitReturn();
                    }
                } else {
                    // A non-200 upload re-enables submit. submitReturn then never runs for this
                    // tap, because uploadCount can no longer reach the total.
                    tvSubmitReturn.setEnabled(true);
                    ToastUtils.showShort(ApplyReturnActivity.this, backView.msg);
                }
            }
        }));
    }

    @Override
    public void onDelete(int position) {
        // Removing the same index from both lists keeps them aligned; position must point at a
        // photo, not at the add tile.
        imagePaths.remove(position);
        selectedImages.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置窗口背景透明度
     */
    private void setWindowAlpha(float f) {
        // The alpha applies to the whole activity window: 0.5 dims it behind the popup, and 1.0
        // restores it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = f;
        getWindow().setAttributes(layoutParams);
    }
}
