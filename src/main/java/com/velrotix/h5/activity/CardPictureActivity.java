/*
 * Shows a personal business card built from a CardDetailInfo.DataBean that arrives as a
 * serializable intent extra. onCreate binds the views, reads the extra, and only then fills the
 * name, position, company, stored phone number and rounded logo. It also requests a QR code image
 * for the saved user id and loads it into ivCode. Taps on the bound controls let the user go back,
 * save the llView area as a JPEG under external storage, or cycle through three cover images. Page
 * start and end are reported to Umeng analytics from onResume and onPause.
 */
package com.velrotix.h5.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.CardDetailInfo;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class CardPictureActivity extends BaseActivity {

    /**
     * Key under which callers must put the serializable DataBean that readCardData casts back.
     */
    public static final String EXTRA_INFO = "info";
    /**
     * Stays null when the intent has no extras or no value under EXTRA_INFO. In that case initData
     * fills no card fields and sends no request.
     */
    private CardDetailInfo.DataBean cardData;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    /**
     * Created together with the activity. initData adds the QR code request to it as a
     * subscription.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    @Bind(R.id.tvCode)
    TextView tvCode;
    @Bind(R.id.llView)
    LinearLayout llView;
    @Bind(R.id.ivSave)
    ImageView ivSave;
    @Bind(R.id.ivCover)
    ImageView ivCover;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvPosition)
    TextView tvPosition;
    @Bind(R.id.ivCode)
    ImageView ivCode;
    /**
     * Number of the cover the next ivChange tap will show. Starting at 2, taps show covers 2, 3,
     * 1, 2 and so on.
     */
    private int coverIndex = 2;
    @Bind(R.id.ivChange)
    ImageView ivChange;
    @Bind(R.id.ivHead)
    ImageView ivHead;
    @Bind(R.id.tvPhone)
    TextView tvPhone;
    @Bind(R.id.tvCompany)
    TextView tvCompany;
    @Bind(R.id.mLoadDataLayout)
    LoadDataLayout mLoadDataLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields through the generated binder. initData dereferences those views,
        // so this must come first.
        ButterKnife.bind(this);
        readCardData();
        // Must run after readCardData, because that call is what fills cardData, and
        // initData reads it.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, the simple class name.
        MobclickAgent.onPageEnd(CardPictureActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CardPictureActivity.class.getSimpleName());
    }

    private void readCardData() {
        // Guards against a missing intent or missing extras. A missing key yields null, which
        // leaves cardData unset.
        if (getIntent() != null && getIntent().getExtras() != null) {
            cardData = (CardDetailInfo.DataBean) getIntent().getExtras().getSerializable(EXTRA_INFO);
        }

    }

    private void initData() {

        // Registers the three views whose ids onViewClick handles.
        setClickListeners(mBackImageButton, ivSave,ivChange);
        mTitleText.setText("个人页");
        if (cardData != null) {
            tvName.setText(cardData.name);
            tvPosition.setText(cardData.position);
            tvCompany.setText(cardData.company);
            // Only the name followed by 专属 is coloured. For example, name "Ann" gives the text
            // "Ann专属电子名片\n…" and the keyword "Ann专属", so just that leading run gets
            // color_ffc7000b.
            tvCode.setText(highlightText(R.color.color_ffc7000b, cardData.name + "专属电子名片\n微信长按扫码查看TA的产品", cardData.name + "专属"));
            // The phone number comes from the "stone" preference store under "mobile", not from
            // cardData.
            tvPhone.setText(SpUtils.getInstance(CardPictureActivity.this, "stone").getString("mobile"));
            RequestOptions requestOptions = new RequestOptions();
            // Logo corners are rounded by RoundedCornersTransform with a value of 4 before Glide
            // draws into ivHead.
            requestOptions.transform(new RoundedCornersTransform(this, 4));
            Glide.with(this)
                    .load(cardData.logo)
                    .apply(requestOptions)
                    .into(ivHead);
            // Status 10 is set before the request. Status 11 is set on error, or on any response.
            mLoadDataLayout.setStatus(10);
            // Falls back to "1" when no userId has been stored.
            final String userId = SpUtils.getInstance(CardPictureActivity.this, "stone").getString("userId", "1");
            // createObservable supplies the getWxCode request for this user id. The callbacks
            // below update the loading layout and ivCode.
            presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                @Override
                public Observable<BackView> createObservable() {
                    return ApiClient.getInstance().getService(CardPictureActivity.this)
                            .getWxCode(userId);
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the loading status is cleared and ivCode keeps no image.
                    mLoadDataLayout.setStatus(11);
                }

                @Override
                public void onNext(BackView backView) {
                    // The status is reset before the code is checked, so a non-200 reply also ends
                    // loading but loads no QR image.
                    mLoadDataLayout.setStatus(11);
                    // Only a 200 code loads data.url into ivCode.
                    if (backView.code == 200) {
                        Glide.with(CardPictureActivity.this)
                                .load(backView.data.url)
                                .into(ivCode);
                    }
                }

                @Override
                public void onCompleted() {

                }
            }));

        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the directory "erweima16" at the external
     * storage root, creating the directory if it is missing. The file name is the current time to
     * the second in the form yyyy-MM-dd HH-mm-ss.jpg. Returns 2 with a success toast, or -1 with a
     * failure toast when writing throws.
     */
    public int saveBitmap(Bitmap myBitmap) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File appDir = new File(path, "erweima16");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String fileName = sdf.format(d) + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            // Asks the media scanner to index the new file so it appears in the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
            ToastUtils.showShort(this, "保存成功");
            return 2;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths and closes the stream if it was opened. A failure while closing
            // is only printed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was caught, because the success path returns inside the
        // try.
        ToastUtils.showShort(this, "保存失败");
        return -1;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.ivSave:
                // getDrawingCache returns a bitmap only while caching is enabled. Caching is
                // switched off again only after saveBitmap has finished using that bitmap.
                llView.setDrawingCacheEnabled(true);
                saveBitmap(llView.getDrawingCache());
                llView.setDrawingCacheEnabled(false);
                break;
            case R.id.ivChange:
                // Each branch shows one cover and advances coverIndex to the next, so 1 shows
                // img1, 2 shows img2 and 3 shows img3.
                if (coverIndex == 1) {
                    coverIndex = 2;
                    ivCover.setImageResource(R.mipmap.icon_top_img1);
                } else if (coverIndex == 2) {
                    ivCover.setImageResource(R.mipmap.icon_top_img2);
                    coverIndex = 3;
                } else if (coverIndex == 3) {
                    ivCover.setImageResource(R.mipmap.icon_top_img3);
                    coverIndex = 1;
                }
                break;
        }
    }


    /**
     * Colours every literal occurrence of keyword inside text, using colour resource id. If keyword
     * is empty or not found, the text is returned unstyled.
     */
    public SpannableString highlightText(int id, String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        // contains is true for an empty keyword, so the isEmpty check is what skips that case.
        if (text.contains(keyword)) {
            if (!TextUtils.isEmpty(keyword)) {
                try {
                    //设置高亮规则
                    Pattern p = Pattern.compile(Pattern.quote(keyword));
                    Matcher matcher = p.matcher(spannableString);
                    // A new span is created for every match, because setting the same span object
                    // again would move it rather than add another. Any exception ends the loop and
                    // returns whatever spans were already applied.
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, id));
                        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                }
            }
        }
        return spannableString;
    }
}
