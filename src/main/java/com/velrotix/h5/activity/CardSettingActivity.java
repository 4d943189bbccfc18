/*
 * Lets the user fill in and submit a card: name, position, company name, profile, an address
 * picked on a map screen, an optional logo, and the phone number stored locally. onCreate binds
 * the views, reads an optional existing card from the "info" extra to prefill the form, then
 * requests company types. Other screens return results to onActivityResult, which keeps the chosen
 * address in location and the clipped image in logoUrl. onViewClick reads those two fields when
 * the confirm button sends addCard or the delete icon sends deleteCardPic. A successful submit
 * either finishes with RESULT_OK or, when the server reports is_real 0, shows a dialog offering
 * identity verification first.
 */
package com.velrotix.h5.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.CardDetailInfo;
import com.velrotix.h5.model.CompanyTypeInfo;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.utils.KeyboardUtils;
import com.velrotix.h5.utils.NetworkUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.wheelview.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 名片设置
 */
public class CardSettingActivity extends BaseActivity {

    /**
     * Request code for LocationMapActivity, whose result supplies the "address" and "latitude"
     * extras.
     */
    private static final int REQUEST_ADDRESS = 1;
    /**
     * Request code for MultiImageSelectorActivity. Each path in its "select_result" list is then
     * sent on to the clipping screen.
     */
    public static final int REQUEST_PICTURES = 3;
    /**
     * Extras key under which a serializable CardDetailInfo.DataBean is passed in to prefill the
     * form.
     */
    public static final String INFO_KEY = "info";
    /**
     * Request code for ClipPictureActivity, whose "img" extra becomes the logo.
     */
    private static final int REQUEST_CLIP_PICTURE = 5;
    /**
     * These fields are package-private so the view binder can assign them. They are only usable
     * after ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.tvTopBar)
    RelativeLayout tvTopBar;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.etPost)
    EditText etPost;
    @Bind(R.id.etCompanyName)
    EditText etCompanyName;
    @Bind(R.id.etCompanyProfile)
    EditText etCompanyProfile;
    @Bind(R.id.tvPhoneNum)
    TextView tvPhoneNum;
    @Bind(R.id.tvSure)
    TextView tvSure;
    @Bind(R.id.tvAddress)
    TextView tvAddress;
    @Bind(R.id.tvAgree)
    TextView tvAgree;
    @Bind(R.id.tvContentNum)
    TextView tvContentNum;
    @Bind(R.id.ivLogo)
    ImageView ivLogo;
    @Bind(R.id.llUploadLogo)
    LinearLayout llUploadLogo;
    @Bind(R.id.rlPicture)
    RelativeLayout rlPicture;
    @Bind(R.id.ivDel)
    ImageView ivDel;
    @Bind(R.id.llOtherProduct)
    LinearLayout llOtherProduct;
    @Bind(R.id.etOtherProduct)
    EditText etOtherProduct;
    /**
     * Both network requests go through this presenter; each subscription is added to it as it is
     * created.
     */
    private RequestPresenter presenter = new RequestPresenter(this);
    /**
     * Filled by loadCompanyTypes only when the response code is 200. Entries are appended rather
     * than replaced, so a second load would duplicate them.
     */
    private List<String> companyTypes = new ArrayList<>();
    private List<String> products = new ArrayList<>();
    /**
     * Replaced wholesale by the picker's result list each time images are chosen.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * An empty string means no logo. The value is sent as-is by both addCard and deleteCardPic.
     */
    private String logoUrl = "";
    /**
     * Null when the activity starts without extras, which leaves a blank form with the logo upload
     * area showing.
     */
    private CardDetailInfo.DataBean cardInfo;
    /**
     * Holds "lat,lng" built from cardInfo, or the "latitude" extra from the map screen. It stays
     * null if neither sets it, and is then sent as null to addCard.
     */
    private String location;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_setting;
    }

    /**
     * Must run before initData, because initData decides between a prefilled form and a blank one
     * by checking cardInfo.
     */
    private void loadIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            cardInfo = (CardDetailInfo.DataBean) getIntent().getExtras().getSerializable(INFO_KEY);
        }
    }

    private void loadCompanyTypes() {
        // Uses "1" as the user id when none is stored under "userId".
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        presenter.addSubscription(presenter.subscribe(new RequestCallback<CompanyTypeInfo>() {

            @Override
            public Observable<CompanyTypeInfo> createObservable() {
                return ApiClient.getInstance().getService(CardSettingActivity.this).getCompanyTypes(userId);
            }

            @Override
            public void onNext(CompanyTypeInfo companyTypeInfo) {
                // Any other code, and any error (onError does nothing), leaves both lists as they
                // were.
                if (companyTypeInfo.code == 200) {
                    companyTypes.addAll(companyTypeInfo.data.types);
                    products.addAll(companyTypeInfo.data.products);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initData, which touches views immediately.
        ButterKnife.bind(this);
        loadIntentData();
        initData();
        loadCompanyTypes();
    }

    private void initData() {
        KeyboardUtils.hideKeyboardForEditText(this, etName);
        mTitleText.setText("卡片设置");
        // These six views are exactly the ids that onViewClick switches on.
        setClickListeners(mBackImageButton, tvAgree, tvSure, tvAddress, llUploadLogo, ivDel);
        etCompanyProfile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the profile length against 300. For example, 12 characters display
                // "12/300" and empty text displays "0/300". The 300 is only shown here, not
                // enforced.
                if (TextUtils.isEmpty(s.toString())) {
                    tvContentNum.setText("0/300");
                } else {
                    tvContentNum.setText(s.toString().length() + "/300");
                }
            }
        });
        if (cardInfo != null) {
            tvAddress.setText(cardInfo.address);
            etCompanyProfile.setText(cardInfo.content);
            etCompanyName.setText(cardInfo.company);
            // The name stays editable only when is_real is the string "0". Any other value shows
            // the name but locks the field.
            if (cardInfo.is_real.equals("0")) {
                etName.setText(cardInfo.name);
                etName.setEnabled(true);
            } else {
                etName.setText(cardInfo.name);
                etName.setEnabled(false);
            }
            etPost.setText(cardInfo.position);
            // Joins the first two entries with a comma. For example, a list [30.5, 114.3] becomes
            // "30.5,114.3", the same form the map screen returns.
            if (cardInfo.latitude != null && cardInfo.latitude.size() > 0) {
                location = cardInfo.latitude.get(0) + "," + cardInfo.latitude.get(1);
            }
            // With is_logo 0 the upload placeholder shows. Otherwise the existing logo is loaded
            // and kept in logoUrl, so resubmitting without changes sends it again.
            if (cardInfo.is_logo == 0) {
                llUploadLogo.setVisibility(View.VISIBLE);
                rlPicture.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(cardInfo.logo).into(ivLogo);
                logoUrl = cardInfo.logo;
                llUploadLogo.setVisibility(View.GONE);
                rlPicture.setVisibility(View.VISIBLE);
            }
        } else {
            llUploadLogo.setVisibility(View.VISIBLE);
            rlPicture.setVisibility(View.GONE);
        }
        // The phone comes from the stored "mobile" value, not from cardInfo, and this text is what
        // addCard sends.
        tvPhoneNum.setText(SpUtils.getInstance(this, "stone").getString("mobile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on requestCode only. The address branch reads extras only after checking
        // RESULT_OK, so a cancelled map screen leaves address and location unchanged.
        switch (requestCode) {
            case REQUEST_ADDRESS:
                if (resultCode == RESULT_OK) {
                    tvAddress.setText(data.getExtras().getString("address"));
                    location = data.getExtras().getString("latitude");
                }
                break;
            case REQUEST_PICTURES:
                if (resultCode == RESULT_OK) {
                    // 获取返回的图片列表
                    selectedImages = data.getStringArrayListExtra("select_result");
                    // Starts one clip screen per selected path. Each clip result that comes back
                    // overwrites logoUrl, so the last one to return wins.
                    for (String s : selectedImages) {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", s);
                        bundle.putString("from", "card");
                        ActivityUtils.startActivityForResult(this, ClipPictureActivity.class, bundle, REQUEST_CLIP_PICTURE);
                    }
                }
                break;
            case REQUEST_CLIP_PICTURE:
                if (resultCode == RESULT_OK) {
                    // Swaps the placeholder for the picture area, matching the state initData sets
                    // up for a card that already has a logo.
                    rlPicture.setVisibility(View.VISIBLE);
                    llUploadLogo.setVisibility(View.GONE);
                    // The clipped image's "img" value becomes the logo that is later sent to
                    // addCard.
                    logoUrl = data.getExtras().getString("img");
                    Glide.with(this).load(logoUrl).centerCrop().into(ivLogo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page start and end are both reported under the same simple class name, so each onResume
        // is paired with the onPause that follows.
        MobclickAgent.onPageEnd(CardSettingActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CardSettingActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View view) {
        // The user id is read again on every click, with "1" as the fallback, and is used by both
        // network requests below.
        final String userId = SpUtils.getInstance(this, "stone").getString("userId", "1");
        switch (view.getId()) {
            case R.id.tvAddress:
                startActivityForResult(new Intent(this, LocationMapActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.llUploadLogo:
                // On Android M and later, camera and storage permissions are requested at runtime
                // before the picker opens. On earlier versions the picker opens directly with the
                // same extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,};
                    // This request code only identifies this one permission request inside
                    // PermissionUtils.
                    int REQUEST_PERMISSION_CODE = 50;
                    PermissionUtils.requestPermissions(this, REQUEST_PERMISSION_CODE, mPermissionList, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(CardSettingActivity.this, MultiImageSelectorActivity.class);
                            // 是否显示调用相机拍照
                            intent.putExtra("show_camera", true);
                            intent.putExtra("select_count_mode", 0);
                            startActivityForResult(intent, REQUEST_PICTURES);
                        }

                        @Override
                        public void onDenied(String[] failPermissons, boolean forever) {
                            ToastUtils.showShort(CardSettingActivity.this, "请前往设置打开权限");
                        }
                    });
                } else {
                    Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    intent.putExtra("select_count_mode", 0);
                    startActivityForResult(intent, REQUEST_PICTURES);
                }
                break;
            case R.id.tvSure:
                // Name, post and company name are trimmed, so whitespace-only input fails
                // validation. Profile and address are sent untrimmed.
                final String name = etName.getText().toString().trim();
                final String post = etPost.getText().toString().trim();
                final String companyName = etCompanyName.getText().toString().trim();
                final String companyProfile = etCompanyProfile.getText().toString();
                final String address = tvAddress.getText().toString();
                final String phone = tvPhoneNum.getText().toString();
                // Validation stops at the first empty field and shows one toast for it. The
                // profile is optional and is not checked.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, "请输入您的姓名");
                } else if (TextUtils.isEmpty(post)) {
                    ToastUtils.showShort(this, "请输入您的职务");
                } else if (TextUtils.isEmpty(companyName)) {
                    ToastUtils.showShort(this, "请输入您的公司名称");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShort(this, "请输入您的公司地址");
                } else {
                    // Without a network connection no request is made and the form stays as it is.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                // Sends the current logoUrl and location: an empty string or null
                                // when neither was set, in the cases those fields describe. The
                                // literal 1 is passed through as is.
                                return ApiClient.getInstance().getService(CardSettingActivity.this).addCard(userId, 1, companyProfile
                                        , name, post, companyName, address, logoUrl, location, phone);
                            }

                            @Override
                            public void onNext(BackView backView) {
                                // A code of 200 with is_real 0 opens the verification dialog,
                                // which sets the result itself. Any other is_real shows the server
                                // message, sets RESULT_OK and finishes.
                                if (backView.code == 200) {
                                    if (backView.data.is_real == 0) {
                                        showAuthDialog();
                                    } else {
                                        ToastUtils.showShort(CardSettingActivity.this, backView.msg);
                                        CardSettingActivity.this.setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    ToastUtils.showShort(CardSettingActivity.this, backView.msg);
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Shows the exception's text as the toast, and the activity stays
                                // open.
                                ToastUtils.showShort(CardSettingActivity.this, throwable.toString());
                            }
                        }));
                    } else {
                        ToastUtils.showShort(this, "网络不可用");
                    }
                }
                break;
            case R.id.tvAgree:
                // Opens article "13" in the article screen.
                Intent articleIntent = new Intent(this, ArticleDetailActivity.class);
                articleIntent.putExtra("id", "13");
                startActivity(articleIntent);
                break;
            case R.id.mBackImageButton:
                finish();
                break;
            case R.id.ivDel:
                // Deletes the current logoUrl on the server without the network check that submit
                // uses. On success it clears logoUrl, so a later addCard sends an empty logo, and
                // returns the views to the upload state. It also sets RESULT_OK without finishing,
                // so the caller learns of the change when the user leaves.
                presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                    @Override
                    public Observable<BackView> createObservable() {
                        return ApiClient.getInstance().getService(CardSettingActivity.this).deleteCardPic(userId, logoUrl);
                    }

                    @Override
                    public void onNext(BackView backView) {
                        if (backView.code == 200) {
                            logoUrl = "";
                            llUploadLogo.setVisibility(View.VISIBLE);
                            rlPicture.setVisibility(View.GONE);
                            CardSettingActivity.this.setResult(RESULT_OK);
                        } else {
                            ToastUtils.showShort(CardSettingActivity.this, backView.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort(CardSettingActivity.this, throwable.toString());
                    }
                }));
                break;
        }
    }

    /**
     * show() is called before the window's content is replaced, because AlertDialog installs its
     * own layout when first shown and would otherwise cover dialog_follow.
     */
    public void showAuthDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // If the dialog is cancelled by back or an outside touch, it closes without setting a
        // result and the activity stays open.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with no color is transparent, so only the custom layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView cancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView sure = (TextView) window.findViewById(R.id.tvSure);
            TextView content = (TextView) window.findViewById(R.id.tvContent);
            TextView title = (TextView) window.findViewById(R.id.tvTitle);
            title.setText("创建卡片成功");
            sure.setText("免费认证");
            content.setText("下一步：实名认证");
            sure.setTextColor(ContextCompat.getColor(this, R.color.color_ffc7000b));
            // Both buttons dismiss the dialog, set RESULT_OK and finish. The confirm button also
            // opens PersonAuthActivity first.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CardSettingActivity.this.setResult(RESULT_OK);
                    finish();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CardSettingActivity.this, PersonAuthActivity.class);
                    startActivity(intent);
                    CardSettingActivity.this.setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    /**
     * Sets the alpha of the whole activity window, from 0f (fully transparent) to 1f (opaque).
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private class WheelItemListener implements WheelView.OnWheelItemSelectedListener {
        @Override
        public void onItemSelected(int position, String text) {
        }
    }

}
