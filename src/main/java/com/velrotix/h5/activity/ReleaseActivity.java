/*
 * Lets the user write a post, pick one category, attach up to nine pictures or one video, and
 * publish it. onCreate reads the post kind and the optional PubInfo, and loadTypes fills the
 * category row from the server. release checks the input and starts the uploads: each picture is
 * compressed with Luban and passed to uploadFile, while a video goes there unchanged. Once the
 * number of successful uploads equals the number expected, addInfo sends the post. uploadedUrls
 * and uploadFailed are reset at each release and shared by all upload callbacks, so the first
 * failure stops the post from being added.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.adapter.recommend.PublishPictureAdapter;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.PubInfo;
import com.velrotix.h5.model.TypeInfo;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.LoadingDialog;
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
 * 发布编辑：内容、分类、图片或视频。Extras: "type" (1 供应, 2 求购, 38 推广) and "info" (the PubInfo of
 * info/Issue, may be absent). The pictures are compressed, uploaded one by one to info/Upload,
 * and the post is added with their URLs joined by "|||". A video (recorded with
 * RecordVideoActivity or chosen with LocalVideoActivity, both answering 102 with "url") takes
 * the pictures' place: it is uploaded as it is and the post is added with media type 1.
 */
public class ReleaseActivity extends BaseActivity implements PublishPictureAdapter.OnItemDeleteListener {

    /**
     * Request codes for startActivityForResult; both video screens share REQUEST_VIDEO.
     */
    private static final int REQUEST_SELECT_IMAGE = 1;
    private static final int REQUEST_VIDEO = 2;
    /** Result code of the video screens when they hand back a video. */
    private static final int RESULT_VIDEO = 102;
    /**
     * Limit passed to the picker, and the bound for showing the add cell in the picture grid.
     */
    private static final int MAX_PICTURES = 9;

    private EditText etContent;
    private ImageView ivVideo;
    private PublishPictureAdapter pictureAdapter;
    private CommonAdapter<TypeInfo.Types> typeAdapter;

    private RequestPresenter presenter = new RequestPresenter(this);
    private LoadingDialog loadingDialog;

    private int type;
    private PubInfo info;
    private String userId;
    private ArrayList<String> selectedImages = new ArrayList<>();
    /** The chosen video's file, or null when the post has pictures. */
    private String videoPath;
    private List<TypeInfo.Types> typeList = new ArrayList<>();
    /**
     * Uploaded picture URLs, in the order the uploads answered.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Set by the first failed compression or upload. Later answers are then ignored, so addInfo is
     * not reached after it.
     */
    private boolean uploadFailed;
    /** Whether info/Types has answered, so the category list is the server's. */
    private boolean typesLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The post kind defaults to 1 (供应), and userId falls back to "1" when none is stored.
        type = getIntent().getIntExtra("type", 1);
        info = (PubInfo) getIntent().getSerializableExtra("info");
        userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        // Not cancelable, so the user cannot dismiss it while uploads or the post are in flight.
        // Each failure path and the final answer dismiss it.
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage("发布中...")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        initView();
        loadTypes();
    }

    private void initView() {
        TextView mTitleText = (TextView) findViewById(R.id.mTitleText);
        // Any type other than 2 or 38 is titled as a supply post.
        if (type == 2) {
            mTitleText.setText("发布求购");
        } else if (type == 38) {
            mTitleText.setText("发布推广");
        } else {
            mTitleText.setText("发布供应");
        }
        etContent = (EditText) findViewById(R.id.etContent);
        TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
        // The publishing rules from info/Issue, when the server sent some.
        if (info != null && info.data != null && !TextUtils.isEmpty(info.data.info)) {
            tvInfo.setText(info.data.info);
        } else {
            tvInfo.setVisibility(View.GONE);
        }
        ivVideo = (ImageView) findViewById(R.id.ivVideo);
        setClickListeners(findViewById(R.id.mBackImageButton), findViewById(R.id.tvRelease),
                findViewById(R.id.tvRecordVideo), findViewById(R.id.tvLocalVideo), ivVideo);

        RecyclerView mTypesList = (RecyclerView) findViewById(R.id.mTypesList);
        LinearLayoutManager typesManager = new LinearLayoutManager(this);
        typesManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTypesList.setLayoutManager(typesManager);
        // typeList is the adapter's backing list, so loadTypes edits it in place and then notifies
        // the adapter.
        typeAdapter = new CommonAdapter<TypeInfo.Types>(this, R.layout.item_second_type, typeList) {
            @Override
            protected void convert(RecyclerViewHolder holder, TypeInfo.Types types, final int position) {
                CheckBox cbSecondType = (CheckBox) holder.getView(R.id.cbSecondType);
                cbSecondType.setText(types.title);
                cbSecondType.setChecked(types.isCheck);
                cbSecondType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One type only.
                        for (TypeInfo.Types t : typeList) {
                            t.isCheck = false;
                        }
                        // position is fixed when the row is bound. notifyDataSetChanged rebinds
                        // every row, so the check marks and the captured positions stay in step.
                        typeList.get(position).isCheck = true;
                        typeAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mTypesList.setAdapter(typeAdapter);

        RecyclerView mPictureList = (RecyclerView) findViewById(R.id.mPictureList);
        // Four columns. The adapter gets selectedImages itself, so edits made here show up after a
        // notify.
        mPictureList.setLayoutManager(new GridLayoutManager(this, 4));
        pictureAdapter = new PublishPictureAdapter(this, selectedImages, MAX_PICTURES, this);
        pictureAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The cell after the last picture is the add cell.
                if (position == selectedImages.size() && selectedImages.size() < MAX_PICTURES) {
                    // The current pictures go in as the default list in multi mode (1), so the
                    // picker's result holds the old pictures plus any new ones.
                    Intent intent = new Intent(ReleaseActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_PICTURES);
                    intent.putExtra("select_count_mode", 1);
                    intent.putExtra("default_list", selectedImages);
                    startActivityForResult(intent, REQUEST_SELECT_IMAGE);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mPictureList.setAdapter(pictureAdapter);
    }

    /**
     * 加载发布分类（"全部"不是一个分类，不显示）
     */
    private void loadTypes() {
        presenter.addSubscription(presenter.subscribe(new RequestCallback<TypeInfo>() {
            @Override
            public Observable<TypeInfo> createObservable() {
                return ApiClient.getInstance().getService(ReleaseActivity.this).getInfoTypes(userId, type, 1);
            }

            @Override
            public void onNext(TypeInfo typeInfo) {
                // Set on any answer, even one with a non-200 code, so release then allows a post
                // without a category. Only onError leaves it false, which makes release request
                // the types again.
                typesLoaded = true;
                if (typeInfo.code == 200 && typeInfo.data != null) {
                    typeList.clear();
                    for (TypeInfo.Types t : typeInfo.data) {
                        if (t.id != 0) {
                            typeList.add(t);
                        }
                    }
                    typeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                showErrorToast(ReleaseActivity.this, e);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker gets the current pictures as its default list, so its result replaces them.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            if (result != null) {
                selectedImages.clear();
                selectedImages.addAll(result);
                pictureAdapter.notifyDataSetChanged();
                // Choosing pictures drops any chosen video, since a post carries one or the other.
                showVideo(null, null);
            }
        } else if (requestCode == REQUEST_VIDEO && resultCode == RESULT_VIDEO && data != null) {
            // The recorder also sends the first frame's picture as "path".
            selectedImages.clear();
            // In the same way, a video clears the pictures.
            pictureAdapter.notifyDataSetChanged();
            showVideo(data.getStringExtra("url"), data.getStringExtra("path"));
        } else if (requestCode == REQUEST_VIDEO && resultCode == 103) {
            ToastUtils.showShort(this, "相机不可用");
        }
    }

    /**
     * 显示所选视频（封面取首帧，没有时用默认图）；path 为 null 时去掉视频
     */
    private void showVideo(String path, String cover) {
        videoPath = path;
        ivVideo.setVisibility(path == null ? View.GONE : View.VISIBLE);
        // A cover that is missing or cannot be decoded falls back to the bundled bg_video image.
        if (cover != null && BitmapFactory.decodeFile(cover) != null) {
            ivVideo.setImageBitmap(BitmapFactory.decodeFile(cover));
        } else {
            ivVideo.setImageResource(R.mipmap.bg_video);
        }
    }

    @Override
    public void onDelete(int position) {
        // Only real pictures are removed. A position at or past the end, such as the add cell, is
        // ignored.
        if (position < selectedImages.size()) {
            selectedImages.remove(position);
            pictureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.tvRelease:
                release();
                break;
            case R.id.tvRecordVideo:
                startActivityForResult(new Intent(this, RecordVideoActivity.class), REQUEST_VIDEO);
                break;
            case R.id.tvLocalVideo:
                startActivityForResult(new Intent(this, LocalVideoActivity.class), REQUEST_VIDEO);
                break;
            case R.id.ivVideo:
                // Plays the chosen video; the view is only visible while videoPath is set.
                startActivity(new Intent(this, PlayerVideoActivity.class).putExtra(PlayerVideoActivity.EXTRA_PATH, videoPath));
                break;
        }
    }

    /**
     * Returns the first checked category, or null when none is checked or the list is empty.
     */
    private TypeInfo.Types checkedType() {
        for (TypeInfo.Types t : typeList) {
            if (t.isCheck) {
                return t;
            }
        }
        return null;
    }

    /**
     * 检查内容和分类，压缩并上传图片，然后发布
     */
    private void release() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(this, "请输入发布内容");
            return;
        }
        // Until the types have answered, the category rule cannot be checked, so the post waits
        // and the request is sent again.
        if (!typesLoaded) {
            loadTypes();
            ToastUtils.showShort(this, "分类加载中，请稍后重试");
            return;
        }
        // A type is required whenever the server offers some.
        if (!typeList.isEmpty() && checkedType() == null) {
            ToastUtils.showShort(this, "请选择分类");
            return;
        }
        // Reset here because uploadedUrls and uploadFailed are shared by every upload callback of
        // this attempt.
        loadingDialog.show();
        uploadedUrls.clear();
        uploadFailed = false;
        // A video replaces the pictures, so exactly one upload is expected.
        if (videoPath != null) {
            uploadFile(videoPath, ".mp4");
            return;
        }
        // A text-only post skips uploading, and img is then sent as an empty string.
        if (selectedImages.isEmpty()) {
            addInfo();
            return;
        }
        // Each picture starts its own compression and upload without waiting for the others.
        // ignoreBy(100) leaves files under 100 KB uncompressed, and the output goes to the
        // external cache directory.
        for (String path : selectedImages) {
            Luban.with(this).load(path).ignoreBy(100).setTargetDir(getExternalCacheDir().getAbsolutePath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadFile(file.getAbsolutePath(), ".jpg");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed compression ends the attempt the same way a failed upload
                            // does.
                            onUploadFailed("图片压缩失败");
                        }
                    }).launch();
        }
    }

    /**
     * 上传一张图片或视频；全部上传后发布
     */
    private void uploadFile(String path, String extension) {
        final Map<String, RequestBody> params = new HashMap<>();
        // The map key names the form field myimage and adds a filename made of the current
        // milliseconds plus the extension.
        params.put("myimage\"; filename=\"" + System.currentTimeMillis() + extension,
                RequestBody.create(MediaType.parse("multipart/form-data"), new File(path)));
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                return ApiClient.getInstance().getService(ReleaseActivity.this).uploadInfoFile(userId, params);
            }

            @Override
            public void onNext(BackView backView) {
                // After a failure the remaining answers are dropped, so no partial post is sent.
                if (uploadFailed) {
                    return;
                }
                if (backView.code == 200) {
                    uploadedUrls.add(backView.data.pic);
                    // The expected count is 1 for a video and otherwise the picture count. For
                    // example, with 3 pictures the third successful answer calls addInfo.
                    if (uploadedUrls.size() == (videoPath != null ? 1 : selectedImages.size())) {
                        addInfo();
                    }
                } else {
                    onUploadFailed(backView.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Follows the same first-failure rule as onUploadFailed, but toasts the error
                // itself.
                if (!uploadFailed) {
                    uploadFailed = true;
                    loadingDialog.dismiss();
                    showErrorToast(ReleaseActivity.this, e);
                }
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    private void onUploadFailed(String msg) {
        // Only the first failure dismisses the dialog and shows a toast, since several uploads may
        // fail.
        if (!uploadFailed) {
            uploadFailed = true;
            loadingDialog.dismiss();
            ToastUtils.showShort(this, msg);
        }
    }

    /**
     * 发布：位置取自定位（"lat,lng" 和地址），图片地址以 "|||" 连接
     */
    private void addInfo() {
        final String content = etContent.getText().toString().trim();
        TypeInfo.Types checked = checkedType();
        // Without a checked category, the post goes out with type id 0 and an empty name.
        final int typeId2 = checked == null ? 0 : checked.id;
        final String typeName = checked == null ? "" : checked.title;
        // The phone number comes from the PubInfo passed in, or is empty.
        final String mobile = info != null && info.data != null && info.data.mobile != null ? info.data.mobile : "";
        // For example, two URLs a and b become "a|||b". In a video post this is the single video
        // URL.
        final String img = TextUtils.join("|||", uploadedUrls);
        SpUtils sp = SpUtils.getInstance(this, "stone");
        float lat = sp.getFloat("locationLat");
        float lng = sp.getFloat("locationLng");
        // For example, 30.5 and 114.25 give "30.5,114.25". Both values 0 means no stored fix, and
        // an empty string is sent.
        final String latitude = lat == 0 && lng == 0 ? "" : lat + "," + lng;
        final String address = sp.getString("address");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
            @Override
            public Observable<BackView> createObservable() {
                // timing "" publishes now; type 0: the post's media are pictures, 1: a video.
                return ApiClient.getInstance().getService(ReleaseActivity.this).addInfo(userId, content, type, typeId2,
                        mobile, typeName, img, latitude, address, "", videoPath != null ? 1 : 0);
            }

            @Override
            public void onNext(BackView backView) {
                // The server's message is shown for every answer, but only code 200 closes the
                // screen with RESULT_OK.
                loadingDialog.dismiss();
                ToastUtils.showShort(ReleaseActivity.this, backView.msg);
                if (backView.code == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                showErrorToast(ReleaseActivity.this, e);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ReleaseActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ReleaseActivity.class.getSimpleName());
    }
}
