/*
 * Binds a mixed feed into a RecyclerView: regular posts and weekly star-store rows share one item
 * layout. convert chooses sections from item.type and cat.typeid, then fills text, images, video,
 * badges and click handlers. Network actions (collect, chat, phone, shield) run through the shared
 * RequestPresenter; the package's listener and callback classes reach back into presenter,
 * mContext and showContactDialog. Dialogs are AlertDialogs whose windows get custom layouts. A
 * mode of 1 disables the jump to the author page and hides the shield option.
 */
package com.velrotix.h5.adapter.recommend;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.ArticleDetailActivity;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.ImagePagerActivity;
import com.velrotix.h5.activity.MapActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.WeekStarActivity;
import com.velrotix.h5.activity.WorksDetailActivity;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.model.IsCollcetInfo;
import com.velrotix.h5.model.StarStore;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.SampleCoverVideo;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;
import rx.Observable;

public class DynamicListAdapter extends BaseQuickAdapter<DynamicInfo.DataBean.ListBean, BaseViewHolder> {
    /**
     * When 1, tapping a row header does nothing and the shield entry in the more dialog is hidden;
     * other values enable both.
     */
    private int mode;
    /**
     * Play tag given to every video player this adapter builds.
     */
    public static final String PLAY_TAG = "RecyclerView2List";
    /**
     * One builder shared by all rows; each bind overwrites its settings and then builds into that
     * row's player, so every option must be set again on each call.
     */
    com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder videoOptionBuilder;
    /**
     * Package-visible so the listener and callback classes in this package can subscribe requests
     * and register them with addSubscription.
     */
    RequestPresenter presenter;

    public DynamicListAdapter(List<DynamicInfo.DataBean.ListBean> data, RequestPresenter presenter, int mode) {
        // Every row inflates item_home_recommend; convert then shows or hides its post and star
        // sections per item.
        super(R.layout.item_home_recommend, data);
        this.presenter = presenter;
        this.mode = mode;
        videoOptionBuilder = new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder();
    }

    /**
     * Shows the uploader's phone for a typeid 13 image tap. The cancel button copies the number to
     * the clipboard, the sure button calls it through callPhone, and the close icon only
     * dismisses.
     */
    private void showPhoneDialog(String phone) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // default AlertDialog content instead of being overwritten by it.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A no-argument ColorDrawable is transparent, which removes the default frame so the
            // layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_search_phone);
            TextView cancelView = window.findViewById(R.id.tvCancel);
            TextView content = window.findViewById(R.id.tvContent);
            TextView sureView = window.findViewById(R.id.tvSure);
            ImageView ivClose = window.findViewById(R.id.ivClose);
            // The prompt text is followed by the number on a new line.
            content.setText("此为新品，查看大图细节，请联系上传人" + "\n" + phone);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取系统剪切板
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    //把文本数据设置进去
                    if (clipboard != null) {
                        // Guarded because getSystemService may return null.
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", phone));
                    }
                    ToastUtils.showShort(mContext, "内容已经复制");
                    dialog.dismiss();
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(phone);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Bottom sheet with three report reasons and a cancel button. Choosing a reason shows the
     * "report received" toast and closes the sheet; no request is made here.
     */
    public void showReportDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Same bottom-sheet setup as showMoreDialog: full width, content height, gravity
            // bottom, slide animation.
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_bottom_second);
            //取消
            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.tvTab1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(mContext, "举报成功，我们将在24小时处理");
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.tvTab2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(mContext, "举报成功，我们将在24小时处理");
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.tvTab3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(mContext, "举报成功，我们将在24小时处理");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Dials the number at once with ACTION_CALL rather than opening the dialer. On API 23 and
     * above the CALL_PHONE permission is requested first and the call starts only in onGranted; a
     * denial does nothing.
     */
    private void callPhone(String phone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermissions(mContext, 50, new String[]{Manifest.permission.CALL_PHONE}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is appended to "tel:" unchanged, e.g. 123 becomes tel:123.
                    intent.setData(Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                }

                @Override
                public void onDenied(String[] deniedPermissions, boolean alwaysDenied) {

                }
            });
        } else {
            // Below API 23 the permission is granted at install time, so the intent is started
            // directly.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo.DataBean.ListBean item) {
        // A null entry in the list leaves the recycled row as it was.
        if (item == null) return;
        LinearLayout llPost = helper.getView(R.id.llPost);
        LinearLayout llStar = helper.getView(R.id.llStar);
        LinearLayout llPosts = helper.getView(R.id.llPosts);
        RelativeLayout rlWorks = helper.getView(R.id.rlWorks);
        TextView tvWorksContent = helper.getView(R.id.tvWorksContent);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        TextView tvPictureNum = helper.getView(R.id.tvPictureNum);
        ImageView ivCover = helper.getView(R.id.ivCover);
        // An empty type marks a regular post; any non-empty type marks a star-store row, bound in
        // the final else branch.
        if (TextUtils.isEmpty(item.type)) {
            // typeid 14 shows the works card with the first image as cover; img must then hold at
            // least one URL or get(0) throws.
            if (item.cat.typeid.equals("14")) {
                llPosts.setVisibility(View.GONE);
                rlWorks.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.img.get(0)).centerCrop().into(ivCover);
                tvWorksContent.setText(TextUtils.isEmpty(item.content) ? "" : item.content);
                // For example, img_num "5" displays "（5图）".
                tvPictureNum.setText("（" + item.img_num + "图）");
                tvPrice.setText(item.money);
                // VIP prices are struck through. setFlags replaces all paint flags, so the else
                // branch sets DITHER_FLAG only, clearing a strike left by a recycled VIP row.
                if (item.is_vip == 1) { tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); }
                else { tvPrice.getPaint().setFlags(Paint.DITHER_FLAG); }
            } else {
                llPosts.setVisibility(View.VISIBLE);
                rlWorks.setVisibility(View.GONE);
            }
            // The post section is shown and the star section hidden, undoing a previous star-store
            // bind.
            llPost.setVisibility(View.VISIBLE);
            llStar.setVisibility(View.GONE);
            LinearLayout llBottom = helper.getView(R.id.llBottom);
            TextView tvPrivateLetter = helper.getView(R.id.tvPrivateLetter);
            TextView tvLocation = helper.getView(R.id.tvLocation);
            ImageView ivLocation = helper.getView(R.id.ivLocation);
            TextView typeidTitle = helper.getView(R.id.typeid2_title);

            RelativeLayout rlPhone = helper.getView(R.id.rlPhone);
            // typeid 13 hides the bottom bar, phone area and subtitle, and shows the company name
            // where other types show an address.
            if (item.cat.typeid.equals("13")) {
                llBottom.setVisibility(View.GONE);
                rlPhone.setVisibility(View.GONE);
                typeidTitle.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.company)) {
                    // INVISIBLE rather than GONE keeps the line's space, so the row height does
                    // not change.
                    tvLocation.setVisibility(View.INVISIBLE);
                } else {
                    tvLocation.setVisibility(View.VISIBLE);
                }
                tvLocation.setText(item.company);
                ivLocation.setVisibility(View.GONE);
            } else {
                // typeid 14 hides the private-message button; the remaining typeids show it.
                if (item.cat.typeid.equals("14")) {
                    typeidTitle.setVisibility(View.GONE);
                    tvPrivateLetter.setVisibility(View.GONE);
                } else {
                    typeidTitle.setVisibility(View.GONE);
                    tvPrivateLetter.setVisibility(View.VISIBLE);
                }
                llBottom.setVisibility(View.GONE);

                if (item.user.tel.equals("1")) {
                    rlPhone.setVisibility(View.VISIBLE);
                } else {
                    rlPhone.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(item.address)) {
                    tvLocation.setVisibility(View.INVISIBLE);
                    ivLocation.setVisibility(View.GONE);
                } else {
                    tvLocation.setVisibility(View.VISIBLE);
                    ivLocation.setVisibility(View.GONE);
                }
                tvLocation.setText(item.address);
                // Opens MapActivity with from=0; both coordinates are read from latitude, index 0
                // and index 1. parseDouble throws on a non-numeric entry, and get(1) throws if the
                // list is shorter than two.
                tvLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MapActivity.class);
                        intent.putExtra("from", 0);
                        intent.putExtra("locationLat", Double.parseDouble(item.latitude.get(0)));
                        intent.putExtra("locationLng", Double.parseDouble(item.latitude.get(1)));
                        mContext.startActivity(intent);
                    }
                });
            }
            // Any non-zero is_vip shows the VIP badge.
            helper.getView(R.id.llVIP).setVisibility(item.is_vip == 0 ? View.GONE : View.VISIBLE);
            helper.getView(R.id.ivShop).setVisibility(item.is_card == 0 ? View.GONE : View.GONE);
            helper.getView(R.id.ivTop).setVisibility(item.is_top == 0 ? View.GONE : View.GONE);
            ImageView ivAuth = helper.getView(R.id.ivAuth);
            TextView tvAuth = helper.getView(R.id.tvAuth);
            // is_real 0 means unverified, 1 company verified, and any other value personal
            // verified.
            if (item.is_real == 0) {
                ivAuth.setImageResource(R.mipmap.icon_unauth);
                tvAuth.setText("未认证");
            } else if (item.is_real == 1) {
                ivAuth.setImageResource(R.mipmap.icon_auth);
                tvAuth.setText("企业认证");
            } else {
                ivAuth.setImageResource(R.mipmap.icon_auth);
                tvAuth.setText("个人认证");
            }
            // tvFollow shows the item's click field as text.
            helper.setText(R.id.tvFollow, item.click);
            TextView tvName = helper.getView(R.id.tvName);
            // typeid 2 uses the dark name color; every other typeid uses the blue one.
            if (item.cat.typeid.equals("2")) {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff333333));
            } else {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff576b95));
            }
            // Names longer than 10 characters are cut to 10 plus "..."; for example, a
            // 12-character name shows its first 10 characters and the dots.
            if (TextUtils.isEmpty(item.user.name)) tvName.setText("");
            else if (item.user.name.length() <= 10) tvName.setText(item.user.name);
            else tvName.setText(item.user.name.substring(0, 10) + "...");
            TextView tvCollection = helper.getView(R.id.tvCollection);
            LinearLayout llCollect = helper.getView(R.id.llCollect);
            ImageView ivCollect = helper.getView(R.id.ivCollect);
            // The icon is set only when is_collect is non-empty; "1" means collected and any other
            // value not collected.
            if (!TextUtils.isEmpty(item.is_collect))
                if (item.is_collect.equals("1")) {
                    ivCollect.setImageResource(R.mipmap.icon_item_collected);
                } else {
                    ivCollect.setImageResource(R.mipmap.icon_item_collect);
                }
            tvCollection.setText(item.collect);
            // typeid 38 gets the extension background with 8dp padding at the top and bottom, and
            // hides time and expand. Other types reset background and padding because the view may
            // have been a 38 row before.
            if (item.cat.typeid.equals("38")) {
                helper.getView(R.id.llBg).setBackgroundResource(R.drawable.extension_bg);
                helper.getView(R.id.llBg).setPadding(0, DensityUtils.dp2px(mContext, 8.0F), 0, DensityUtils.dp2px(mContext, 8.0F));
                helper.getView(R.id.typeid_title).setVisibility(View.GONE);
                helper.getView(R.id.llExpand).setVisibility(View.GONE);
                helper.getView(R.id.tvTime).setVisibility(View.GONE);
                helper.getView(R.id.ivextension).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.llExpand).setVisibility(View.VISIBLE);
                helper.getView(R.id.tvTime).setVisibility(View.VISIBLE);
                helper.getView(R.id.llBg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ffffffff));
                helper.getView(R.id.llBg).setPadding(0, 0, 0, 0);
                helper.getView(R.id.typeid_title).setVisibility(View.GONE);
                helper.getView(R.id.ivextension).setVisibility(View.GONE);
                helper.setText(R.id.typeid_title, item.cat.typeid_title);
            }
            helper.setText(R.id.typeid2_title, item.cat.typeid2_title);
            helper.setText(R.id.tvTime, item.pubdate);
            ImageView ivHead = helper.getView(R.id.ivHead);
            TextView tvContent = helper.getView(R.id.tvContent);
            TextView tvLookMore = helper.getView(R.id.tvLookMore);
            // The more menu needs a login; without a token the login dialog is shown instead.
            helper.getView(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                    } else {
                        showMoreDialog(item);
                    }
                }
            });
            // A new listener per bind, so the click always refers to the item currently shown.
            tvPrivateLetter.setOnClickListener(new PrivateMessageClickListener(this, item));
            // For typeids 1, 2 and 38 the content is prefixed with the title in 【】 and that prefix
            // is colored. The span ends at title length + 2 to cover both brackets; for example,
            // title "AB" colors indices 0 to 3 of "【AB】text".
            if (item.cat.typeid.equals("1")) {
                tvContent.setText("【" + item.cat.typeid_title + "】" + item.content);
                SpannableString spannableString = new SpannableString(tvContent.getText());
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ff576b95)), 0, item.cat.typeid_title.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(spannableString);
            } else if (item.cat.typeid.equals("2")) {
                tvContent.setText("【" + item.cat.typeid_title + "】" + item.content);
                SpannableString spannableString = new SpannableString(tvContent.getText());
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_fff56e50)), 0, item.cat.typeid_title.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(spannableString);
            } else if (item.cat.typeid.equals("38")) {
                tvContent.setText("【" + item.cat.typeid_title + "】" + item.content);
                SpannableString spannableString = new SpannableString(tvContent.getText());
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffcf4f42)), 0, item.cat.typeid_title.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(spannableString);
            }
            // Line count is known only after layout, so the check is posted to the view. With more
            // than 2 lines the text is clamped to 2 and the look-more link is shown.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() > 2) {
                        tvContent.setMaxLines(2);
                        tvLookMore.setVisibility(View.VISIBLE);
                    } else tvLookMore.setVisibility(View.GONE);

                }
            });
            // typeid 13 items do not open a detail page; all others open GoodsActivity with type
            // 0, as the content tap below does.
            tvLookMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.cat.typeid.equals("13")) return;
                    Intent intent = new Intent(mContext, GoodsActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);
                }
            });
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.cat.typeid.equals("13")) return;
                    Intent intent = new Intent(mContext, GoodsActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);
                }
            });
            // Cover tap: typeid 13 does nothing, 14 opens the works detail by id, and any other
            // typeid opens GoodsActivity with type 0.
            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.cat.typeid.equals("13")) return;
                    if (item.cat.typeid.equals("14")) {
                        Intent intent = new Intent(mContext, WorksDetailActivity.class);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, GoodsActivity.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("type", 0);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Header tap opens the author's page by user id, unless mode is 1 or no one is logged
            // in.
            helper.getView(R.id.rlTop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) return;
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                    } else {
                        Intent intent = new Intent(mContext, PersonPageActivity.class);
                        intent.putExtra("uid", item.user.id);
                        mContext.startActivity(intent);
                    }
                }
            });
            rlPhone.setVisibility(View.GONE);
            // Phone-area clicks go through ChatClickListener, which checks login, stores the item
            // snapshot and starts the chat check chain.
            rlPhone.setOnClickListener(new ChatClickListener(this, item));
            // The avatar is center-cropped and rounded by RoundedCornersTransform with 3; the
            // default head image serves as placeholder and error image.
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
            options.transform(new RoundedCornersTransform(mContext, 3));
            Glide.with(mContext).load(item.user.avatar).centerCrop().error(R.mipmap.icon_deafult_head).placeholder(R.mipmap.icon_deafult_head).apply(options).into(ivHead);
            RecyclerView mImageRecycleView = helper.getView(R.id.mImageRecycleView);
            SampleCoverVideo videoplayer = helper.getView(R.id.videoplayer1);
            LinearLayout llVideo = helper.getView(R.id.llVideo);
            //1  视频
            if (item.types == 1) {
                // A video item hides the image grid and shows the player area; the player itself
                // is built further down.
                mImageRecycleView.setVisibility(View.GONE);
                llVideo.setVisibility(View.VISIBLE);
            } else {
                mImageRecycleView.setVisibility(View.VISIBLE);
                llVideo.setVisibility(View.GONE);
                // The grid depends on typeid: 1, 2 and 38 show up to 3 images in 3 columns, 13 up
                // to 6 in 6 columns, and 14 a single image.
                if (item.cat.typeid.equals("1") || item.cat.typeid.equals("2") || item.cat.typeid.equals("38")) {
                    mImageRecycleView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    RecyclerListeners<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_img_3, item.img) {

                        @Override
                        public int getItemCount() {
                            // Caps the cells at 3 while img may hold more; 5 images show 3 cells,
                            // 2 images show 2.
                            return item.img.size() <= 3 ? item.img.size() : 3;
                        }

                        @Override
                        protected void convert(RecyclerViewHolder holder, String s, int position) {
                            ImageView imageView = (ImageView) holder.getView(R.id.ivImg);
                            TextView tvNum = (TextView) holder.getView(R.id.tvNum);
                            // Only the third cell carries the total count overlay, so it appears
                            // only when there are at least 3 images.
                            if (position == 2) {
                                tvNum.setVisibility(View.VISIBLE);
                                tvNum.setText(item.img_num);
                            } else {
                                tvNum.setVisibility(View.GONE);
                            }
                            Glide.with(context).load(s).error(R.mipmap.icon_deafult_3).placeholder(R.mipmap.icon_deafult_3).into(imageView);
                        }
                    };
                    commonAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent1 = new Intent(mContext, ImagePagerActivity.class);
                            // The whole img list is passed, so the pager can reach images beyond
                            // the 3 thumbnails; image_index starts it at the tapped one.
                            intent1.putStringArrayListExtra("image_urls", item.img);
                            intent1.putExtra("image_index", position);
                            intent1.putExtra("come_from", true);
                            intent1.putExtra("id", item.id);
                            mContext.startActivity(intent1);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    mImageRecycleView.setAdapter(commonAdapter);
                } else if (item.cat.typeid.equals("13")) {
                    // typeid 13 shows up to 6 thumbnails with no count overlay.
                    mImageRecycleView.setLayoutManager(new GridLayoutManager(mContext, 6));
                    RecyclerListeners<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_img_6, item.img) {

                        @Override
                        public int getItemCount() {
                            return item.img.size() <= 6 ? item.img.size() : 6;
                        }

                        @Override
                        protected void convert(RecyclerViewHolder holder, String s, int position) {
                            ImageView imageView = (ImageView) holder.getView(R.id.ivImg);
                            Glide.with(context).load(s).error(R.mipmap.icon_deafult_6).placeholder(R.mipmap.icon_deafult_6).into(imageView);
                        }
                    };
                    commonAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Any image tap on a typeid 13 row opens the phone dialog with the
                            // author's tel instead of the pager.
                            showPhoneDialog(item.user.tel);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    mImageRecycleView.setAdapter(commonAdapter);
                } else if (item.cat.typeid.equals("14")) {
                    // typeid 14 shows only the first image at full width.
                    mImageRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                    RecyclerListeners<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_img_1, item.img) {

                        @Override
                        public int getItemCount() {
                            return item.img.size() <= 1 ? item.img.size() : 1;
                        }

                        @Override
                        protected void convert(RecyclerViewHolder holder, String s, int position) {
                            ImageView imageView = (ImageView) holder.getView(R.id.ivImg);
                            TextView tvNum = (TextView) holder.getView(R.id.tvNum);
                            // For example, img_num "4" displays "1/4".
                            tvNum.setText("1/" + item.img_num);
                            Glide.with(context).load(s).error(R.mipmap.icon_deafult_1).placeholder(R.mipmap.icon_deafult_1).into(imageView);
                        }
                    };
                    commonAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent1 = new Intent(mContext, ImagePagerActivity.class);
                            intent1.putStringArrayListExtra("image_urls", item.img);
                            intent1.putExtra("image_index", position);
                            intent1.putExtra("come_from", true);
                            intent1.putExtra("id", item.id);
                            mContext.startActivity(intent1);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    mImageRecycleView.setAdapter(commonAdapter);
                }
            }
            // The player is set up from the first img URL whenever img is non-empty, whatever
            // types is; it is visible only for types 1, whose llVideo was shown above.
            if (item.img != null && item.img.size() != 0) {
                // A new thumbnail view on each bind, handed to the builder below.
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (imageView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) imageView.getParent();
                    parent.removeView(imageView);
                }
                // The thumbnail is loaded from the first URL with a snapshot-processing query
                // appended, so a still image is shown before playback.
                Glide.with(mContext).load(item.img.get(0) + "?x-oss-process=video/snapshot,t_1000,f_jpg").fitCenter().into(imageView);
                // The shared builder is reconfigured for this row and applied to its player;
                // setPlayPosition links the player to the row's adapter position.
                videoOptionBuilder.setIsTouchWiget(false)
                        .setCacheWithPlay(true)
                        .setThumbImageView(imageView)
                        .setUrl(item.img.get(0))
                        .setCacheWithPlay(true)
                        .setNeedShowWifiTip(false)
                        .setRotateViewAuto(true)
                        .setLockLand(false)
                        .setAutoFullWithSize(true)
                        .setPlayTag(PLAY_TAG)
                        .setShowFullAnimation(true)
                        .setNeedLockFull(false)
                        .setPlayPosition(helper.getAdapterPosition())
                        .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                // Playback starts muted; entering or leaving full screen turns
                                // sound back on.
                                com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);

                            }

                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {
                                super.onQuitFullscreen(url, objects);
                                com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(false);
                            }

                            @Override
                            public void onEnterFullscreen(String url, Object... objects) {
                                super.onEnterFullscreen(url, objects);
                                com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(false);
                                // The first callback argument is cast to String and used as the
                                // full-screen title; any other type throws ClassCastException.
                                videoplayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                            }

                        })
                        .build(videoplayer);
                // Title and back button are hidden in the inline player.
                videoplayer.getTitleTextView().setVisibility(View.GONE);
                videoplayer.getBackButton().setVisibility(View.GONE);
                videoplayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full-screen button goes through startFullscreen, which passes true
                        // for both the action bar and the status bar flags.
                        startFullscreen(videoplayer);
                    }
                });
            }
            // A collect tap toggles the state on the server through CollectClickListener, and
            // CollectCallback then refreshes this row.
            llCollect.setOnClickListener(new CollectClickListener(this, item));
        } else {
            // Star-store row: type "1" is titled last week's popular stores, and any other type
            // last week's active stores.
            llPost.setVisibility(View.GONE);
            llStar.setVisibility(View.VISIBLE);
            if (item.type.equals("1")) {
                helper.setText(R.id.tvStarStore, "上周人气商家");
            } else {
                helper.setText(R.id.tvStarStore, "上周活跃商家");
            }
            helper.getView(R.id.tvPopularityWeek).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "see all" link needs a login.
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                    } else {
                        Intent intent = new Intent(mContext, WeekStarActivity.class);
                        // WeekStarActivity gets type "1" for item type "2", otherwise an empty
                        // string.
                        intent.putExtra("type", item.type.equals("2") ? "1" : "");
                        mContext.startActivity(intent);
                    }
                }
            });
            // Horizontal strip of stores built from item.list.
            RecyclerView mPopularityRecyclerView = helper.getView(R.id.mPopularityRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mPopularityRecyclerView.setLayoutManager(linearLayoutManager);
            RecyclerListeners<StarStore> commonAdapter = new CommonAdapter<StarStore>(mContext, R.layout.item_store_ranking, item.list) {

                @Override
                protected void convert(RecyclerViewHolder holder, StarStore s, int position) {
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    ImageView ivAuth = (ImageView) holder.getView(R.id.ivAuth);
                    // is_real 2 shows the person badge, 1 the company badge, and other values hide
                    // it; the image is still reset so a recycled cell does not keep the old one.
                    if (s.is_real == 2) {
                        ivAuth.setVisibility(View.VISIBLE);
                        ivAuth.setImageResource(R.mipmap.icon_person);
                    } else if (s.is_real == 1) {
                        ivAuth.setVisibility(View.VISIBLE);
                        ivAuth.setImageResource(R.mipmap.icon_company);
                    } else {
                        ivAuth.setVisibility(View.GONE);
                        ivAuth.setImageResource(R.mipmap.icon_person);
                    }
                    com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
                    options.transform(new RoundedCornersTransform(context, 3));
                    Glide.with(context).load(s.avatar).apply(options).into(ivHead);
                    holder.setText(R.id.tvName, s.name);
                }

            };
            commonAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // A store tap needs a login, then opens that store's page using the uid at the
                    // tapped position in item.list.
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                    } else {
                        Intent intent = new Intent(mContext, PersonPageActivity.class);
                        intent.putExtra("uid", item.list.get(position).uid);
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            mPopularityRecyclerView.setAdapter(commonAdapter);
        }
    }

    private void showPointsDialog(String targetId, BackView backView) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_common);
            TextView tvCancel = window.findViewById(R.id.tvCancel);
            TextView tvSure = window.findViewById(R.id.tvSure);
            TextView tvContent = window.findViewById(R.id.tvContent);
            TextView tvTitle = window.findViewById(R.id.tvTitle);
            ImageView ivClose = window.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvContent.setText("当前积分：" + backView.data.integral);
            tvTitle.setText("显示号码，需要消耗" + backView.data.num + "个积分");
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = SpUtils.getInstance(mContext, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(mContext).getTelephone(userId, targetId, 1);
                        }

                        @Override
                        public void onNext(BackView result) {
                            if (result.code == 200) {
                                dialog.dismiss();
                                showContactDialog("", result.data.tel, 1, result);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showShort(mContext, "网络异常，请稍后重试");
                        }
                    }));
                }
            });
        }
    }

    /**
     * Shared dialog for server replies, also called by ChatCheckCallback and GoodsOpenCallback.
     * Type 0 shows backView.msg with a "view" button that opens ArticleDetailActivity for
     * backView.data.aid. Any other type with an empty uid shows tel under a contact title and
     * calls it on sure. With a uid it shows the follow-first text and opens that user's page. Only
     * the type 0 path reads backView.
     */
    final void showContactDialog(String uid, String tel, int type, BackView backView) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = window.findViewById(R.id.tvCancel);
            TextView tvTitle = window.findViewById(R.id.tvTitle);
            TextView tvSure = window.findViewById(R.id.tvSure);
            TextView tvContent = window.findViewById(R.id.tvContent);
            if (type == 0) {
                // Type 0 has no title and uses a red "view" button, with cancel as the other
                // choice.
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(backView.msg);
                tvSure.setText("查看");
                tvCancel.setText("取消");
                tvSure.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffc7000b));
            } else {
                if (TextUtils.isEmpty(uid)) {
                    tvContent.setText(tel);
                    tvTitle.setText("联系方式");
                } else {
                    tvContent.setText("请先关注对方,才可私信");
                }

            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before acting, so the dialog does not stay behind the next screen
                    // or the call.
                    dialog.dismiss();
                    if (type == 0) {
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        intent.putExtra("id", backView.data.aid);
                        mContext.startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(uid)) {
                            callPhone(tel);
                        } else {
                            Intent intent = new Intent(mContext, PersonPageActivity.class);
                            intent.putExtra("uid", uid);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Bottom sheet of actions for one item: collect, call, shield the author, report and cancel.
     * Each request uses the stored user id (default "1") and runs through the shared presenter;
     * the shield entry is hidden in mode 1.
     */
    public void showMoreDialog(DynamicInfo.DataBean.ListBean item) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_bottom);
            TextView tvShield = window.findViewById(R.id.tvShield);
            if (mode == 1) tvShield.setVisibility(View.GONE);
            else tvShield.setVisibility(View.VISIBLE);
            window.findViewById(R.id.tvCollect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the server message is shown as a toast; unlike CollectCallback, this
                    // path does not update the item's collect fields or the icon.
                    String userId = SpUtils.getInstance(mContext, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<IsCollcetInfo>() {
                        @Override
                        public Observable<IsCollcetInfo> createObservable() {
                            return ApiClient.getInstance().getService(mContext).collectInfo(userId, item.id);
                        }

                        @Override
                        public void onNext(IsCollcetInfo info) {
                            ToastUtils.showShort(mContext, info.msg);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showShort(mContext, "网络异常，请稍后重试");
                        }
                    }));
                    // The sheet closes right after subscribing, without waiting for the reply.
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.tvCallPhone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first; a missing token then shows the login dialog, and no request
                    // is sent.
                    dialog.dismiss();
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                        return;
                    }
                    String userId = SpUtils.getInstance(mContext, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(mContext).getTelephone(userId, item.user.id, 0);
                        }

                        @Override
                        public void onNext(BackView backView) {
                            // Code 200 dials the returned number, 202 shows the message dialog,
                            // and any other code shows the server message.
                            if (backView.code == 200) {
                                callPhone(backView.data.tel);
                            } else if (backView.code == 202) {
                                showContactDialog("", "", 0, backView);
                            } else {
                                ToastUtils.showShort(mContext, backView.msg);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showShort(mContext, "网络异常，请稍后重试");
                        }
                    }));

                }
            });
            tvShield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = SpUtils.getInstance(mContext, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(mContext).shieldInfo(userId, item.user.id);
                        }

                        @Override
                        public void onNext(BackView backView) {
                            // On success the item is removed from the adapter's data and the list
                            // is redrawn; the server message is shown for every code.
                            if (backView.code == 200) {
                                getData().remove(item);
                                notifyDataSetChanged();
                            }
                            ToastUtils.showShort(mContext, backView.msg);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showShort(mContext, "网络异常，请稍后重试");
                        }
                    }));
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.tvReport).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report sheet opens before this sheet is dismissed.
                    showReportDialog();
                    dialog.dismiss();
                }
            });
            //取消
            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
    }

    private void startFullscreen(StandardGSYVideoPlayer videoplayer) {
        // Both flags are true, so the full-screen player takes the action bar and status bar into
        // account.
        videoplayer.startWindowFullscreen(mContext, true, true);
    }

}
