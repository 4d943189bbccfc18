/*
 * Lets the user write a report, attach up to six pictures and submit it along with a uid and
 * review id taken from the launching intent. A grid adapter shows selectedImages, and a
 * multi-image picker's result replaces that list in place. On submit, Luban compresses each image,
 * each compressed file is uploaded, and the returned picture URLs are joined into picUrls. When
 * the upload replies add up to the image count, submitReport sends the text, ids and URLs.
 * submitRound tags each submit so that callbacks left over from an earlier tap are ignored.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.recommend.PublishPictureAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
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
 * Also serves as the picture adapter's delete listener, through onDelete.
 */
public class ReviewActivity extends BaseActivity implements PublishPictureAdapter.OnItemDeleteListener {

    /**
     * Intent key that loadUid reads into uid, which is sent with the report.
     */
    public static final String UID_EXTRA = "uid2";


    /**
     * Intent key for the review id; loadUid falls back to -1 when the extra is absent.
     */
    public static final String ID_EXTRA = "id";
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

    private PublishPictureAdapter adapter;

    /**
     * Ties startActivityForResult for the picker to the check in onActivityResult.
     */
    public static final int REQUEST_SELECT_IMAGE = 3;
    /**
     * Paths of the chosen pictures. The adapter receives this same list object at construction, so
     * the code changes it in place and never reassigns it.
     */
    public ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Shown during compression and upload, and dismissed by whichever callback ends the submit.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog.Builder dialogBuilder;
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * successCount and failCount tally upload replies for the current round and are reset on each
     * submit tap.
     */
    private int successCount = 0;
    private int failCount = 0;
    /**
     * Incremented on each submit tap; callbacks compare their captured copy with it and drop
     * results from older taps.
     */
    private int submitRound = 0;
    /**
     * Picture URLs from successful uploads, separated by |||, and read by submitReport.
     */
    private String picUrls = "";
    private String uid = "";
    private int reviewId = -1;
    /**
     * Snapshot of the text taken at submit time, later sent by submitReport.
     */
    private String content = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_review;
    }

    /**
     * Sets the title, click handling, the character counter and the picture grid.
     */
    private void initData() {

        mTitleText.setText("投诉");
        setClickListeners(mBackImageButton, tvSubmit);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The counter shows the current length out of 200; for example, typing hello gives
                // 5/200, and an empty field gives 0/200.
                if (TextUtils.isEmpty(s)) {
                    tvNum.setText("0/200");
                } else {
                    tvNum.setText(s.toString().length() + "/200");
                }

            }
        });


        // Three-column grid. The adapter gets the shared list, a limit of 6, and this activity as
        // its delete listener.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PublishPictureAdapter(this, selectedImages, 6, this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                // Only a tap at the position just past the last picture opens the picker. With 2
                // pictures, a tap at position 2 qualifies; with 6 pictures, position 6 is
                // excluded, so the six-picture limit holds.
                if (position == selectedImages.size() && position != 6) {

                    // On Android 6.0 and later, camera and storage permissions are requested at
                    // run time first (request code 50); earlier versions open the picker directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionUtils.requestPermissions(ReviewActivity.this, 50, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(ReviewActivity.this, MultiImageSelectorActivity.class);
                                // whether show camera
                                intent.putExtra("show_camera", true);
                                // default select images (support array list)
                                if (selectedImages != null && selectedImages.size() > 0) {
                                    intent.putExtra("default_list", selectedImages);
                                }

                                // Caps the picker at six, matching the limit given to the adapter.
                                intent.putExtra("max_select_count", 6);
                                intent.putExtra("select_count_mode", 1);
                                startActivityForResult(intent, REQUEST_SELECT_IMAGE);

                            }

                            // A denial only shows a toast, and the picker is not opened.
                            @Override
                            public void onDenied(String[] deniedPermissions, boolean hasPermanentlyDenied) {
                                ToastUtils.showShort(ReviewActivity.this, "请前往设置打开权限");
                            }
                        });

                    } else {
                        Intent intent = new Intent(ReviewActivity.this, MultiImageSelectorActivity.class);
                        // whether show camera
                        intent.putExtra("show_camera", true);
                        // default select images (support array list)
                        if (selectedImages != null && selectedImages.size() > 0) {
                            intent.putExtra("default_list", selectedImages);
                        }

                        intent.putExtra("max_select_count", 6);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, REQUEST_SELECT_IMAGE);


                    }

                }
            }

            // Long presses are not consumed.
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

    }

    private void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker is handled, so a cancel leaves the current list
        // unchanged.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK) {
            // The list is cleared and refilled rather than replaced, so the adapter's list object
            // sees the new paths before the redraw.
            selectedImages.clear();
            selectedImages.addAll(data.getStringArrayListExtra("select_result"));
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initData uses them.
        ButterKnife.bind(this);
        loadUid();
        initData();
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page timing starts in onResume and ends here, keyed by the class name.
        MobclickAgent.onPageEnd(ReviewActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ReviewActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvSubmit:
                // Each tap resets the tallies and URLs and starts a new round. The round is copied
                // into a final local so the compression callback can tell whether a newer tap has
                // superseded it.
                successCount = 0;
                failCount = 0;
                picUrls = "";
                submitRound++;
                final int round = submitRound;
                // Read now, so that later edits do not change what submitReport sends.
                content = etContent.getText().toString();

                // Without pictures nothing is sent, and a toast is shown instead.
                if (selectedImages != null && selectedImages.size() > 0) {

                    dialogBuilder = new LoadingDialog.Builder(this)
                            .setMessage("提交中...")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false);
                    loadingDialog = dialogBuilder.build();
                    // The Luban chain below compresses selectedImages into the external cache
                    // directory, leaving files under its ignoreBy size threshold of 100 as they
                    // are. It calls onSuccess once per file, and each call starts one upload.
                    loadingDialog.show();
                    // Compress each selected image, then upload it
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
                                    // A file that finishes after a newer submit tap is dropped, so
                                    // it does not start an upload.
                                    if (round != submitRound) {
                                        return;
                                    }
                                    uploadImage(file.getAbsolutePath());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A compression error closes the dialog and shows a toast.
                                    loadingDialog.dismiss();
                                    ToastUtils.showShort(ReviewActivity.this, "图片压缩失败");
                                }

                            }).launch();

                } else {
                    ToastUtils.showShort(ReviewActivity.this, "请上传相关图片");
                }

                break;
            default:
                break;
        }
    }


    private void loadUid() {

        // uid is null if the extra is missing.
        uid = getIntent().getStringExtra(UID_EXTRA);
        reviewId = getIntent().getIntExtra(ID_EXTRA, -1);

    }

    /**
     * Sends the report with the stored userId ("1" if none is stored), the uid, the review id, the
     * content and picUrls. uploadImage calls it once the upload tally is complete.
     */
    public void submitReport() {
        final String userId = SpUtils.getInstance(ReviewActivity.this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ReviewActivity.this).reportUser(userId, uid, reviewId, content, picUrls);
            }

            @Override
            public void onNext(BackView backView) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Only code 200 closes the screen; the server's message is shown in either case.
                if (backView.code == 200) {
                    finish();
                }
                ToastUtils.showShort(ReviewActivity.this, backView.msg);


            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed report only closes the dialog, leaving the screen open for another try.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }));
    }

    /**
     * Uploads one compressed file with type "report" and feeds the reply into the current round's
     * tally.
     */
    private void uploadImage(final String path) {
        // Captures the round in force now; onSuccess calls this method only when its round is
        // still current.
        final int round = submitRound;
        final String userId = SpUtils.getInstance(ReviewActivity.this, "stone").getString("userId", "1");
        final Map<String, RequestBody> mFiles = new HashMap<>();
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        // The map key closes the name quote and appends a filename attribute, naming the part with
        // the current time in milliseconds plus .jpg.
        mFiles.put("myimage\"; filename=\"" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("multipart/form-data"), new File(path)));

        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ReviewActivity.this).uploadPic(userId, "report", mFiles);
            }

            @Override
            public void onNext(BackView backView) {
                // Replies that belong to an earlier submit are ignored, so they do not touch the
                // new tallies.
                if (round != submitRound) {
                    return;
                }

                // Uploaded picture URLs are joined with "|||"
                if (backView.code == 200) {
                    // Each URL gets a trailing separator; for example, two successes give
                    // a|||b|||.
                    picUrls += backView.data.pic + "|||";
                    successCount++;
                } else {
                    failCount++;
                }

                // Submit once every image has either been uploaded or rejected
                if (successCount == (selectedImages.size() - failCount)) {
                    // The tally check above triggers the submit when successes equal images minus
                    // failures; for example, with 3 images, 2 successes and 1 failure, 2 == 3 - 1.
                    // The last separator is then trimmed, so a|||b||| becomes a|||b.
                    if (picUrls.endsWith("|||")) {
                        picUrls = picUrls.substring(0, picUrls.length() - 3);
                    }
                    submitReport();
                }

                // Redraws the picture grid after each reply.
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors from an earlier round are ignored.
                if (round != submitRound) {
                    return;
                }
                // A failed upload ends the submit: the dialog closes and a toast is shown.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                ToastUtils.showShort(ReviewActivity.this, "图片上传失败");

            }
        }));
    }

    /**
     * The adapter calls this with the tapped position; the path at that position is removed from
     * the shared list, and the grid is redrawn.
     */
    @Override
    public void onDelete(int position) {
        selectedImages.remove(position);
        adapter.notifyDataSetChanged();
    }
}
