/*
 * Loads a picture from a path given in the intent and shows it behind a ClipView frame, where the
 * user can drag, pinch-zoom, rotate or reset it. Confirming crops the frame's rectangle out of the
 * window's drawing and shows it as a preview. Upload then writes the preview as a JPEG and posts
 * it to one of three endpoints chosen by the "from" extra, and on code 200 finishes with the
 * returned picture in the result. sourceBitmap, imageMatrix, savedMatrix and touchMode are shared
 * between the touch handler, the click handler and initClipView. initClipView can only run after
 * layout, and the crop (ivSure) must come before upload because upload reads resultBitmap.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.utils.BitmapUtils;
import com.velrotix.h5.utils.FileUtils;
import com.velrotix.h5.utils.ScreenUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.cameraview.ClipView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class ClipPictureActivity extends BaseActivity implements View.OnTouchListener{

    /**
     * File path of the picture to crop; it is decoded again every time initClipView runs.
     */
    private String picturePath;
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_IMG = "img";
    /**
     * Selects the upload endpoint: "card", "avatar", or anything else for the generic file upload.
     */
    private String fromSource;
    @Bind(R.id.ivFinish)
    ImageView ivFinish;
    @Bind(R.id.ivCut)
    ImageView ivCut;
    @Bind(R.id.ivUpload)
    ImageView ivUpload;
    @Bind(R.id.llSave)
    LinearLayout llSave;
    @Bind(R.id.ivCancel)
    ImageView ivCancel;
    @Bind(R.id.ivRotate)
    ImageView ivRotate;
    @Bind(R.id.ivSure)
    ImageView ivSure;
    @Bind(R.id.ivResult)
    ImageView ivResult;
    @Bind(R.id.llCorp)
    RelativeLayout llCorp;
    @Bind(R.id.tvReset)
    TextView tvReset;

    /**
     * sourceBitmap is replaced on rotate and on rescaling. resultBitmap is set only by the confirm
     * click and is what gets saved.
     */
    private Bitmap sourceBitmap,resultBitmap;
    @Bind(R.id.clipView)
    ClipView clipview;

    private ImageView srcPic;

    /**
     * imageMatrix is what srcPic draws with. savedMatrix is the snapshot taken at the start of a
     * gesture, so each move reapplies the total delta to it instead of stacking per-event deltas.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    /**
     * Set by saveBitmapToFile, then read by the upload callbacks to delete the file.
     */
    private String savedPath;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private int touchMode = MODE_NONE;

    /**
     * startPoint is the first finger's down position, midPoint is the pinch centre, and
     * startDistance is the finger spacing when the pinch began.
     */
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float startDistance = 1f;

    private RequestPresenter presenter = new RequestPresenter(ClipPictureActivity.this);

    /**
     * A UUID with dashes removed gives a 32-character hex name for the saved JPEG.
     */
    private String generateRandomId(){
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
    /**
     * A missing extra or missing key yields "" rather than null, so later isEmpty and equals
     * checks work. The fields stay null only if there is no intent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {

            Bundle bundle = intent.getExtras();
            picturePath = bundle!= null && bundle.containsKey(EXTRA_PATH) ? bundle.getString(EXTRA_PATH) : "";
            fromSource = bundle!= null && bundle.containsKey(EXTRA_FROM) ? bundle.getString(EXTRA_FROM) : "";
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_picture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setClickListeners, since the bound fields are null until bind runs.
        ButterKnife.bind(this);
        readIntentExtras();
        setClickListeners(ivFinish, ivCut, ivUpload, llSave, ivCancel, ivRotate, ivSure, tvReset, llCorp);

        srcPic = (ImageView) this.findViewById(R.id.src_pic);
        srcPic.setOnTouchListener(this);
        // srcPic.getTop() is 0 before layout, so positioning waits for the first global layout.
        // The listener removes itself so it fires once.
        srcPic.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        srcPic.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        initClipView(srcPic.getTop());
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics session covers only the visible
        // period.
        MobclickAgent.onPageEnd(ClipPictureActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ClipPictureActivity.class.getSimpleName());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking strips the pointer-index bits, so a second finger's down and up match the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot the current matrix; drags are measured against this copy.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A spacing of 10 px or less is ignored and the mode stays DRAG, which keeps the
                // later ratio from dividing by a near-zero start distance.
                startDistance = spacing(event);
                if (startDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. Letting go of one finger of a pinch does not
            // resume dragging until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    imageMatrix.set(savedMatrix);
                    // Offset from the down point applied to the snapshot. For example, down at
                    // (100,200) and now at (130,180) gives postTranslate(30,-20).
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == MODE_ZOOM) {
                    float endDistance = spacing(event);
                    if (endDistance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Ratio of current to initial spacing, scaled around the pinch centre. For
                        // example, 300 / 200 = 1.5 zooms in by half.
                        float scale = endDistance / startDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                // Any move makes the image differ from its fitted position, so the reset button
                // appears.
                tvReset.setVisibility(View.VISIBLE);
                break;
        }

        // Applied on every event, including down and up, where the matrix is unchanged.
        view.setImageMatrix(imageMatrix);
        // Returning true claims the gesture so that the MOVE and POINTER events keep arriving.
        return true;
    }

    @Override
    public void onViewClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.ivFinish:
                finish();
                break;
            case R.id.ivCancel:
                finish();
                break;
            // Goes back from preview to crop mode and clears all gesture state. initClipView then
            // re-decodes picturePath after the next layout, so earlier rotations are lost.
            case R.id.ivCut:
                llSave.setVisibility(View.GONE);
                llCorp.setVisibility(View.VISIBLE);
                ivResult.setVisibility(View.GONE);
                srcPic.setVisibility(View.VISIBLE);
                clipview.setVisibility(View.VISIBLE);
                imageMatrix = new Matrix();
                savedMatrix = new Matrix();
                touchMode = MODE_NONE;
                startPoint = new PointF();
                midPoint = new PointF();
                startDistance = 1f;
                srcPic.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                srcPic.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                                initClipView(srcPic.getTop());
                            }
                        });
                break;
            case R.id.ivSure:
                // Captured while srcPic and clipview are still visible, because the capture reads
                // the window's drawing and they are hidden right after.
                resultBitmap = captureScreen();
                llSave.setVisibility(View.VISIBLE);
                llCorp.setVisibility(View.GONE);
                ivResult.setVisibility(View.VISIBLE);
                srcPic.setVisibility(View.GONE);
                clipview.setVisibility(View.GONE);
                ivResult.setImageBitmap(resultBitmap);
                break;
            case R.id.ivRotate:
                // Replaces sourceBitmap with the output of rotateBitmap called with 90. The matrix
                // is kept, so the new bitmap is drawn with the current pan and zoom.
                sourceBitmap	= BitmapUtils.rotateBitmap(sourceBitmap,90,0,0);
                srcPic.setImageBitmap(sourceBitmap);
                break;
            case R.id.tvReset:
                imageMatrix = new Matrix();
                savedMatrix = new Matrix();
                touchMode = MODE_NONE;
                startPoint = new PointF();
                midPoint = new PointF();
                startDistance = 1f;
                // Clip rectangle centre: its margin plus half its size on each axis.
                int cHeight = clipview.getClipHeight();
                int cWidth = clipview.getClipWidth();
                int cleft = clipview.getClipLeftMargin()+cWidth/2;
                int ctop = clipview.getClipTopMargin()+cHeight/2;

                int w = sourceBitmap.getWidth();
                int h = sourceBitmap.getHeight();

                float scale = 1f;

                // Portrait or square images fit their width to the clip width, and landscape
                // images fit their height to the clip height. For example, a 1080x540 bitmap with
                // a 600x300 clip gives scale 300/540 ≈ 0.556.
                if(w<=h){
                    scale = (1f*cWidth)/w;
                }else if(w>h){
                    scale = (1f*cHeight)/h;
                }

                // x and y are the scaled image's half-size. y also adds the top bar height, so
                // ctop - y places the image centre at the clip centre shifted up by srcPic's top
                // offset.
                float x = w*scale/2;
                float y = h*scale/2 + clipview.getCustomTopBarHeight();
                srcPic.setScaleType(ImageView.ScaleType.MATRIX);
                // Scale before translate. Translating first would let the scale multiply the
                // translation too.
                imageMatrix.postScale(scale,scale);
                imageMatrix.postTranslate(cleft-x, ctop-y);
                srcPic.setImageMatrix(imageMatrix);
                srcPic.setImageBitmap(sourceBitmap);
                tvReset.setVisibility(View.GONE);
                break;
            case R.id.ivUpload:
                // saveBitmapToFile returns the File even on failure but deletes it then, so
                // exists() is the success test.
                File savedFile = saveBitmapToFile(resultBitmap);
                if (savedFile.exists()) {
                    uploadImage(savedPath);
                } else {
                    ToastUtils.showShort(this, "图片保存失败");
                }
                break;
        }
    }

    /**
     * Positions the image in the frame once, after layout. It decodes the picture, stretches small
     * images to at least screen width by half screen width, passes srcPic's top to the ClipView,
     * and waits for the clip rectangle to be measured before fitting and centring the image.
     */
    private void initClipView(int topBarHeight) {
        if(!TextUtils.isEmpty(picturePath)){

            // Decoded with screen width as the sampling target; a missing file leaves sourceBitmap
            // null and nothing is shown.
            sourceBitmap	= decodeSampledBitmap(picturePath,ScreenUtils.getScreenWidth(this));
            if (sourceBitmap != null) {
                // With a 1080 px screen, 800x400 becomes 1080x540, 800x700 becomes 1080x700 and
                // 1200x400 becomes 1200x540. Both axes are stretched independently, so aspect
                // ratio is not kept, and larger images are left alone.
                if(sourceBitmap.getWidth() < ScreenUtils.getScreenWidth(this) && sourceBitmap.getHeight() < ScreenUtils.getScreenWidth(this)/2){
                    sourceBitmap	= scaleBitmap(sourceBitmap,ScreenUtils.getScreenWidth(this),ScreenUtils
                            .getScreenWidth(this)/2);
                }else if(sourceBitmap.getWidth() < ScreenUtils.getScreenWidth(this) && sourceBitmap.getHeight() >= ScreenUtils.getScreenWidth(this)/2){
                    sourceBitmap	= scaleBitmap(sourceBitmap,ScreenUtils.getScreenWidth(this),sourceBitmap.getHeight());
                }else if(sourceBitmap.getWidth() >= ScreenUtils.getScreenWidth(this) && sourceBitmap.getHeight() < ScreenUtils.getScreenWidth(this)/2){
                    sourceBitmap	= scaleBitmap(sourceBitmap,sourceBitmap.getWidth(),ScreenUtils.getScreenWidth(this)/2);
                }

                // Stored so the fit below can offset by srcPic's distance from the top.
                clipview.setCustomTopBarHeight(topBarHeight);
                clipview.addOnClipReadyListener(new ClipView.OnClipReadyListener() {
                    @Override
                    public void onClipReady() {
                        // One-shot: removed so later clip-ready notifications do not re-fit the
                        // image.
                        clipview.removeOnClipReadyListener();

                            int cHeight = clipview.getClipHeight();
                            int cWidth = clipview.getClipWidth();
                            int cleft = clipview.getClipLeftMargin()+cWidth/2;
                            int ctop = clipview.getClipTopMargin()+cHeight/2;

                            int w = sourceBitmap.getWidth();
                            int h = sourceBitmap.getHeight();

                            // Width fit by default; only strictly landscape images (w > h) switch
                            // to height fit.
                            float scale = (1f*cWidth)/w;

                        if (w>h){
                            scale = (1f*cHeight)/h;
                        }



                            float x = w*scale/2;

                        // Scaled image narrower than the clip area: enlarge the bitmap and recompute the scale
                        if (x<cWidth/2){
                            // The fourth branch catches images already at least screen width by
                            // half screen width and forces them to exactly that size. For example,
                            // with a 1080 screen, a 2000x1500 bitmap in a 900x450 clip first gets
                            // scale 0.3 and x = 300 < 450. It becomes 1080x540, and the new scale
                            // of 450/540 ≈ 0.833 gives x = 450.
                            if(sourceBitmap.getWidth() < ScreenUtils.getScreenWidth(ClipPictureActivity.this) && sourceBitmap.getHeight() < ScreenUtils.getScreenWidth(ClipPictureActivity.this)/2){
                                sourceBitmap	= scaleBitmap(sourceBitmap,ScreenUtils.getScreenWidth(ClipPictureActivity.this),ScreenUtils
                                        .getScreenWidth(ClipPictureActivity.this)/2);
                            }else if(sourceBitmap.getWidth() < ScreenUtils.getScreenWidth(ClipPictureActivity.this) && sourceBitmap.getHeight() >= ScreenUtils.getScreenWidth(ClipPictureActivity.this)/2){
                                sourceBitmap	= scaleBitmap(sourceBitmap,ScreenUtils.getScreenWidth(ClipPictureActivity.this),sourceBitmap.getHeight());
                            }else if(sourceBitmap.getWidth() >= ScreenUtils.getScreenWidth(ClipPictureActivity.this) && sourceBitmap.getHeight() < ScreenUtils.getScreenWidth(ClipPictureActivity.this)/2){
                                sourceBitmap	= scaleBitmap(sourceBitmap,sourceBitmap.getWidth(),ScreenUtils.getScreenWidth(ClipPictureActivity.this)/2);
                            }else if(sourceBitmap.getWidth() >= ScreenUtils.getScreenWidth(ClipPictureActivity.this) && sourceBitmap.getHeight() >= ScreenUtils.getScreenWidth(ClipPictureActivity.this)/2){
                                sourceBitmap	= scaleBitmap(sourceBitmap,ScreenUtils.getScreenWidth(ClipPictureActivity.this),ScreenUtils
                                        .getScreenWidth(ClipPictureActivity.this)/2);
                            }
                            // Refit with the resized bitmap using the same width/height rule as
                            // above.
                            w = sourceBitmap.getWidth();
                            h = sourceBitmap.getHeight();

                            scale = (1f*cWidth)/w;
                            if (w>h){
                                scale = (1f*cHeight)/h;
                            }



                            x = w*scale/2;

                        }

                        // h here is the final height, updated if the bitmap was resized above.
                        float y = h*scale/2 + clipview.getCustomTopBarHeight();

                        // ImageView only draws with setImageMatrix when the scale type is MATRIX.
                        srcPic.setScaleType(ImageView.ScaleType.MATRIX);
                        imageMatrix.postScale(scale,scale);
                        imageMatrix.postTranslate(cleft-x, ctop-y);
                        srcPic.setImageMatrix(imageMatrix);
                        srcPic.setImageBitmap(sourceBitmap);
                    }
                });
            }

        }
    }

    /**
     * Builds the drawing cache of the whole decor view and copies the clip rectangle out of it.
     * The clip margins are used directly as decor-view coordinates, and createBitmap throws if the
     * rectangle extends past the cache bitmap. The cache is destroyed after copying so it does not
     * hold memory.
     */
    private Bitmap captureScreen() {
        View cv = getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Bitmap  bitmap = Bitmap.createBitmap(cv.getDrawingCache(),clipview.getClipLeftMargin(),clipview.getClipTopMargin(),clipview.getClipWidth(), clipview.getClipHeight());
        cv.destroyDrawingCache();
        return bitmap;
    }

    private void uploadImage(final String savedPath) {
        // The user id comes from the "stone" preferences and falls back to "1".
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        final Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        final String savedName	= savedPath.substring(savedPath.lastIndexOf("/")+1,savedPath.length());
        // The map key closes the part name's quote and appends a filename attribute of the current
        // millis plus .jpg. The body streams the saved file.
        params.put("myimage\"; filename=\"" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("multipart/form-data"), new File(savedPath)));

        RequestPresenter requestPresenter=new RequestPresenter(this);
        // Branch on the source: "card" posts through uploadCardFile, "avatar" through
        // uploadAvatar, and everything else through uploadFileInfo. The callbacks are otherwise
        // the same.
        if (fromSource.equals("card")){
            requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                @Override
                public Observable<BackView> createObservable() {
                    return ApiClient.getInstance().getService(ClipPictureActivity.this)
                            .uploadCardFile(userId, params);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {
                    // On failure the local JPEG is deleted; the field savedPath holds the same
                    // path as the parameter.
                    ToastUtils.showShort(ClipPictureActivity.this, "图片上传失败");
                    FileUtils.deleteFile(ClipPictureActivity.this.savedPath);
                }

                @Override
                public void onNext(BackView backView) {
                    // Only code 200 deletes the file, returns data.pic under EXTRA_IMG with
                    // RESULT_OK and closes. Any other code leaves the file and the screen as they
                    // are, with no message.
                    if (backView.code==200){
                        ToastUtils.showShort(ClipPictureActivity.this, "图片上传成功");
                        FileUtils.deleteFile(ClipPictureActivity.this.savedPath);
                        Intent intent=new Intent();
                        intent.putExtra(EXTRA_IMG,backView.data.pic);
                        setResult(RESULT_OK,intent);
                        finish();

                    }
                }
            }));
        }else if (fromSource.equals("avatar")){
            // Same flow as the card branch, but posted to the avatar endpoint.
            requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                @Override
                public Observable<BackView> createObservable() {
                    return ApiClient.getInstance().getService(ClipPictureActivity.this)
                            .uploadAvatar(userId, params);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {
                    ToastUtils.showShort(ClipPictureActivity.this, "图片上传失败");
                    FileUtils.deleteFile(ClipPictureActivity.this.savedPath);
                }

                @Override
                public void onNext(BackView backView) {
                    if (backView.code==200){
                        ToastUtils.showShort(ClipPictureActivity.this, "图片上传成功");
                        FileUtils.deleteFile(ClipPictureActivity.this.savedPath);
                        Intent intent=new Intent();
                        intent.putExtra(EXTRA_IMG,backView.data.pic);
                        setResult(RESULT_OK,intent);
                        finish();

                    }
                }
            }));
        }else {
            // Fallback for any other source value, including "", posted to the generic file
            // endpoint.
            requestPresenter.addSubscription(requestPresenter.subscribe(new RequestCallback<BackView>() {
                @Override
                public Observable<BackView> createObservable() {
                    return ApiClient.getInstance().getService(ClipPictureActivity.this)
                            .uploadFileInfo(userId, params);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {
                    ToastUtils.showShort(ClipPictureActivity.this, "图片上传失败");
                    FileUtils.deleteFile(ClipPictureActivity.this.savedPath);
                }

                @Override
                public void onNext(BackView backView) {
                    if (backView.code==200){
                        ToastUtils.showShort(ClipPictureActivity.this, "图片上传成功");
                        FileUtils.deleteFile(ClipPictureActivity.this.savedPath);
                        Intent intent=new Intent();
                        intent.putExtra(EXTRA_IMG,backView.data.pic);
                        setResult(RESULT_OK,intent);

                        finish();

                    }
                }
            }));
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1, for example (0,0) and (30,40) give 50. It needs
     * at least two pointers, which holds because it is called only on POINTER_DOWN or in ZOOM
     * mode.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the given point, reusing it instead of
     * allocating.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Two passes: the first reads only the dimensions, the second decodes with an integer
     * subsample of the shorter side over size. For example, 3000x4000 with size 1080 gives
     * 3000/1080 = 2, decoding about 1500x2000. Returns null for a missing file, and decodeFile
     * also yields null for data it cannot decode.
     */
    public Bitmap decodeSampledBitmap(String path, int size) {
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        final int w =options.outWidth;
        final int h =options.outHeight;
        // Portrait uses the width. Landscape and square use the height. A shorter side at or below
        // size keeps scale 1.
        if (w < h) {
            if (w > size) {
                scale = w / size;
            }
        } else if (h > size) {
            scale = h / size;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws the whole original into a new ARGB_8888 bitmap of exactly newWidth by newHeight,
     * stretching each axis independently. The original is left unchanged and is not recycled.
     */
    public Bitmap scaleBitmap(Bitmap orginalBitmap,  int newWidth, int newHeight){
        if(orginalBitmap == null){
            return null;
        }
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888);
        BitmapDrawable bitmapDrawable =new BitmapDrawable((orginalBitmap));
        bitmapDrawable.setBounds(0, 0, newWidth, newHeight);
        bitmapDrawable.draw(new Canvas(newBitmap));
        return newBitmap;
    }

    /**
     * Writes JPEG at quality 50 to the external storage root and sets savedPath, which the upload
     * and the later delete use. After an exception the stack trace is printed, the partial file is
     * deleted and the same File is still returned.
     */
    public File saveBitmapToFile(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole image is compressed into memory first, then copied to the file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            savedPath= Environment.getExternalStorageDirectory() + "/" + generateRandomId() + ".jpg";
            File f	= new File(savedPath);
            try{
                f.createNewFile();

            InputStream in = new ByteArrayInputStream(baos.toByteArray());
            FileOutputStream fos = new FileOutputStream(f);
            try {
            // Copies in chunks of up to 100 KB from the in-memory JPEG bytes.
            byte[] buffer	= new byte[1024*100];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            } finally {
                // Closed in finally so a failed write still releases the file handle before the
                // outer catch deletes the file.
                fos.close();
            }
            return f;
           } catch (Exception e) {
                e.printStackTrace();
                f.delete();
            }
        return f;
    }
}
