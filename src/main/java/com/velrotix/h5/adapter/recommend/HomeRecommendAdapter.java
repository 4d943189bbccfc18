/*
 * Binds home-feed items into one row layout with two shapes. An item whose `type` is empty is
 * shown as a post: the works card (typeid "14") or the regular post block, plus a video player or
 * a grid of up to three images. An item with a non-empty `type` is shown as a horizontal strip of
 * store entries. Click handlers that need a signed-in user check the host `BaseActivity` token and
 * show its login dialog when the token is empty; they open other activities or make network calls
 * through the shared presenter. The bottom-sheet and centred dialogs defined here are chained from
 * those handlers, and a server code 202 from any contact request leads to the same follow-up
 * dialog.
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
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.activity.GoodsActivity;
import com.velrotix.h5.activity.ImagePagerActivity;
import com.velrotix.h5.activity.MapActivity;
import com.velrotix.h5.activity.MemberActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.WeekStarActivity;
import com.velrotix.h5.activity.WorksDetailActivity;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.im.manager.ConversationManager;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.model.GoodsMessageInfo;
import com.velrotix.h5.model.IsCollcetInfo;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.model.StarStore;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.imageview.RoundedCornersTransform;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import rx.Observable;

/**
 * The `mContext` inherited from `BaseQuickAdapter` is cast to `BaseActivity` in many click
 * handlers, so the adapter must be hosted by a `BaseActivity`; otherwise those clicks throw
 * `ClassCastException`.
 */
public class HomeRecommendAdapter extends BaseQuickAdapter<DynamicInfo.DataBean.ListBean, BaseViewHolder> {

    /**
     * Passed to the video builder as the play tag, so the player library can group the players
     * started from this list.
     */
    public static final String TAG = "HomeRecommendAdapter";
    /**
     * Every network call here goes through this presenter's subscribe call, and the result is
     * handed to addSubscription. The presenter owns those subscriptions from that point.
     */
    RequestPresenter presenter;
    /**
     * When this is 1, tapping the header does nothing and the shield option in the more-actions
     * sheet is hidden. Any other value enables both.
     */
    private int mode;
    /**
     * One builder is shared by all video rows. Each video bind sets its options again and then
     * applies them to that row's player with build(player), so the values from the last bind are
     * the ones applied.
     */
    GSYVideoOptionBuilder videoOptionBuilder;


    /**
     * The `context` argument is not stored here. The handlers use the `mContext` that
     * `BaseQuickAdapter` provides.
     */
    public HomeRecommendAdapter(Context context, List<DynamicInfo.DataBean.ListBean> data, RequestPresenter presenter, int mode) {
        // Every row inflates the same layout, and `convert` decides which of its sections are
        // visible.
        super(R.layout.item_home_recommend, data);
        this.presenter = presenter;
        this.mode = mode;
        videoOptionBuilder = new GSYVideoOptionBuilder();

    }


    /**
     * Places a direct call to `tel` with `ACTION_CALL`. On Android 6.0 (API 23) and later, the
     * runtime `CALL_PHONE` permission is requested first, with request code 50, and the call
     * starts only in `onGranted`. On older versions the permission was granted at install, so the
     * intent is started straight away.
     */
    private void callPhone(final String tel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermissions(mContext, 50, new String[]{Manifest.permission.CALL_PHONE}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent2 = new Intent(Intent.ACTION_CALL);
                    // Builds a "tel:" URI from the raw string as given. An empty string yields
                    // "tel:" with no number.
                    intent2.setData(Uri.parse("tel:" + tel));
                    mContext.startActivity(intent2);
                }

                // A denial, including a permanent one, is ignored: the user sees no message and no
                // call is made.
                @Override
                public void onDenied(String[] deniedPermissions, boolean alwaysDenied) {

                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + tel));
            mContext.startActivity(intent);
        }
    }


    /**
     * Shows a centred dialog with the given number, offering copy, close and call. `show()` runs
     * before `setContentView`, so the window already exists and its content can be replaced by the
     * custom layout.
     */
    private void showPhoneDialog(final String tel) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A `ColorDrawable` built with no colour is transparent, so the custom layout's own
            // background is drawn in place of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_search_phone);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvContent = window.findViewById(R.id.tvContent);
            TextView tvSure = window.findViewById(R.id.tvSure);
            ImageView ivClose = window.findViewById(R.id.ivClose);
            // The prompt text is followed by a newline, so the number appears on its own second
            // line.
            tvContent.setText("此为新品，查看大图细节，请联系上传人\n" + tel);
            // Despite its id, this button copies the number to the clipboard and shows a toast
            // before closing.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // If the clipboard service is unavailable, the copy is skipped, but the
                        // toast still shows and the dialog still closes.
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", tel));
                    }
                    ToastUtils.showShort(mContext, "内容已经复制");
                    dialog.dismiss();
                }
            });


            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            // Starts the call flow and closes the dialog at once, without waiting for the
            // permission result.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callPhone(tel);
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Opens a full-width bottom sheet with three report reasons and a cancel button. Each reason
     * shows the same confirmation toast and closes the sheet.
     */
    public void showReportDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The layout params are set to match the parent's width and wrap the height. Together
            // with `Gravity.BOTTOM` below, this makes the dialog sit as a sheet along the bottom
            // edge.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Clearing this flag lets this window interact with the soft keyboard. `AlertDialog`
            // can set the flag when its content has no focusable view.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_bottom_second);
            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            window.findViewById(R.id.tvTab1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showShort(mContext, "举报成功，我们将在24小时处理");
                    dialog.dismiss();
                }
            });

            window.findViewById(R.id.tvTab2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showShort(mContext, "举报成功，我们将在24小时处理");

                    dialog.dismiss();
                }
            });

            window.findViewById(R.id.tvTab3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showShort(mContext, "举报成功，我们将在24小时处理");

                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Sections in this layout are shown or hidden per item, and recycled holders keep the state of
     * the previous row. For that reason, each branch below explicitly sets visibility, colours,
     * padding and listeners on the views it uses, and does not rely on the layout defaults.
     */
    @Override
    protected void convert(BaseViewHolder helper, final DynamicInfo.DataBean.ListBean item) {
        // A null entry leaves the recycled row exactly as it was last bound.
        if (item == null) {
            return;
        }
        LinearLayout llPosts = helper.getView(R.id.llPosts);
        LinearLayout llPost = helper.getView(R.id.llPost);
        RelativeLayout rlWorks = helper.getView(R.id.rlWorks);
        LinearLayout llStar = helper.getView(R.id.llStar);
        LinearLayout llVideo = helper.getView(R.id.llVideo);
        RelativeLayout rlTop = helper.getView(R.id.rlTop);
        RelativeLayout llExpand = helper.getView(R.id.llExpand);
        final RecyclerView mImageRecycleView = helper.getView(R.id.mImageRecycleView);
        ImageView ivHead = helper.getView(R.id.ivHead);
        ImageView ivCover = helper.getView(R.id.ivCover);
        TextView tvName = helper.getView(R.id.tvName);
        RelativeLayout rlPhone = helper.getView(R.id.rlPhone);
        TextView tvTime = helper.getView(R.id.tvTime);
        TextView tvWorksContent = helper.getView(R.id.tvWorksContent);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        TextView tvPictureNum = helper.getView(R.id.tvPictureNum);
        TextView tvPopularityWeek = helper.getView(R.id.tvPopularityWeek);
        RecyclerView mPopularityRecyclerView = helper.getView(R.id.mPopularityRecyclerView);
        //地址
        ImageView ivLocation = helper.getView(R.id.ivLocation);
        TextView tvContent = helper.getView(R.id.tvContent);
        TextView tvLookMore = helper.getView(R.id.tvLookMore);
        TextView tvLocation = helper.getView(R.id.tvLocation);
        LinearLayout llVIP = helper.getView(R.id.llVIP);
        LinearLayout llLocation = helper.getView(R.id.llLocation);
        ImageView ivAuth = helper.getView(R.id.ivAuth);
        TextView tvAuth = helper.getView(R.id.tvAuth);
        TextView tvFollow = helper.getView(R.id.tvFollow);
        TextView tvMore = helper.getView(R.id.tvMore);

        // An empty or null `type` marks a post item. Any other value marks a store-ranking strip,
        // handled in the final else.
        if (TextUtils.isEmpty(item.type)) {

            // This compares `typeid` on the left side, so `item.cat` and `typeid` must be non-null
            // for every post item. The same holds for the many later `typeid.equals` checks.
            if (item.cat.typeid.equals("14")) {

                llPosts.setVisibility(View.GONE);
                rlWorks.setVisibility(View.VISIBLE);
                // The cover comes from the first entry of `item.img`, so a works item with an
                // empty image list throws here.
                Glide.with(mContext).load(item.img.get(0)).centerCrop().into(ivCover);
                tvWorksContent.setText(TextUtils.isEmpty(item.content) ? "" : item.content);
                // The count is wrapped in full-width parentheses. For example, an `img_num` of 5
                // reads as "（5图）".
                tvPictureNum.setText("（" + item.img_num + "图）");
                tvPrice.setText(item.money);
                // `setFlags` replaces every paint flag at once. A VIP item gets only
                // strike-through on the price. In the else branch, the flags become only
                // `DITHER_FLAG`, which removes a strike-through left by a recycled row.
                if (item.is_vip == 1) {
                    tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvPrice.getPaint().setFlags(Paint.DITHER_FLAG);
                }
            } else {
                llPosts.setVisibility(View.VISIBLE);
                rlWorks.setVisibility(View.GONE);
            }


            // These views may have been hidden when this holder last showed a store strip, so they
            // are turned back on for every post.
            llPost.setVisibility(View.VISIBLE);
            llLocation.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            ivHead.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.VISIBLE);


            llStar.setVisibility(View.GONE);
            tvPopularityWeek.setVisibility(View.GONE);
            tvFollow.setVisibility(View.VISIBLE);
            ivAuth.setVisibility(View.VISIBLE);
            tvAuth.setVisibility(View.VISIBLE);
            rlTop.setVisibility(View.VISIBLE);
            mPopularityRecyclerView.setVisibility(View.GONE);

            // The phone entry appears only when `user.tel` is exactly "1"; `user` must be
            // non-null.
            if (item.user.tel.equals("1")) {
                rlPhone.setVisibility(View.VISIBLE);
            } else {
                rlPhone.setVisibility(View.GONE);
            }

            // An empty address makes the text `INVISIBLE` rather than `GONE`, so the row keeps its
            // height. An invisible view also does not receive the click set below.
            if (TextUtils.isEmpty(item.address)) {
                tvLocation.setVisibility(View.INVISIBLE);
                ivLocation.setVisibility(View.GONE);
                tvLocation.setText("");
            } else {
                tvLocation.setVisibility(View.VISIBLE);
                ivLocation.setVisibility(View.GONE);
                tvLocation.setText(item.address);
            }

            // The map opens with both coordinates taken from the `latitude` list: index 0 is
            // passed as `locationLat` and index 1 as `locationLng`. A list with fewer than two
            // entries throws at click time.
            tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MapActivity.class);
                    // `from` is set to 0 for this entry point.
                    intent.putExtra("from", 0);
                    intent.putExtra("locationLat", Double.valueOf(item.latitude.get(0)).doubleValue());
                    intent.putExtra("locationLng", Double.valueOf(item.latitude.get(1)).doubleValue());
                    mContext.startActivity(intent);
                }
            });
            //判断是否是会员
            llVIP.setVisibility(item.is_vip == 0 ? View.GONE : View.VISIBLE);
            //0为未认证，1为企业，其他为个人
            int is_real = item.is_real;
            // For example, an `is_real` of 2 does not match 0 or 1, so it takes the final branch
            // and shows the personal-verification label.
            if (is_real == 0) {
                ivAuth.setImageResource(R.mipmap.icon_unauth);
                tvAuth.setText("未认证");
            } else if (is_real == 1) {
                ivAuth.setImageResource(R.mipmap.icon_auth);
                tvAuth.setText("企业认证");
            } else {
                ivAuth.setImageResource(R.mipmap.icon_auth);
                tvAuth.setText("个人认证");
            }
            tvFollow.setText(item.click);
            // Items with typeid "2" get the darker name colour; all other posts use the link-blue
            // colour.
            if (item.cat.typeid.equals("2")) {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff333333));
            } else {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff576b95));
            }
            // Names longer than 10 characters are cut and marked with an ellipsis. For example, a
            // 12-character name shows its first 10 characters followed by "...".
            if (TextUtils.isEmpty(item.user.name)) {
                tvName.setText("");
            } else if (item.user.name.length() <= 10) {
                tvName.setText(item.user.name);
            } else {
                tvName.setText(item.user.name.substring(0, 10) + "...");
            }

            // Typeid "38" posts get a special background, 8dp of vertical padding, and no time or
            // expand row. The else branch restores a white background and zero padding, because a
            // recycled row may still carry the "38" styling.
            if (item.cat.typeid.equals("38")) {
                helper.getView(R.id.llBg).setBackgroundResource(R.drawable.extension_bg);
                helper.getView(R.id.llBg).setPadding(0, DensityUtils.dp2px(mContext, 8.0F), 0, DensityUtils.dp2px(mContext, 8.0F));
                llExpand.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
            } else {
                llExpand.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                helper.getView(R.id.llBg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ffffffff));
                helper.getView(R.id.llBg).setPadding(0, 0, 0, 0);
            }

            //时间
            tvTime.setText(item.pubdate);
            // Without a token, the login dialog is shown instead of the more-actions sheet.
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                    } else {
                        showMoreDialog(item);
                    }
                }
            });

            // Only typeids 1, 2 and 38 get a bracketed category prefix, each in its own colour.
            // The span covers indexes 0 to 2 plus the title length, which is the two brackets and
            // the title. For example, a 3-character title colours indexes 0 to 4, from the opening
            // bracket through the closing bracket.
            if (item.cat.typeid.equals("1")) {
                tvContent.setText("【" + item.cat.typeid_title + "】" + item.content);
                // The span is built from the text just set, so the prefix and content are joined
                // before any colouring is applied.
                SpannableString styledText = new SpannableString(tvContent.getText());
                styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ff576b95)), 0,
                        2 + item.cat.typeid_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(styledText);
            } else if (item.cat.typeid.equals("2")) {
                tvContent.setText("【" + item.cat.typeid_title + "】" + item.content);
                SpannableString styledText = new SpannableString(tvContent.getText());
                styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_fff56e50)), 0,
                        2 + item.cat.typeid_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(styledText);
            } else if (item.cat.typeid.equals("38")) {
                tvContent.setText("【" + item.cat.typeid_title + "】" + item.content);
                SpannableString styledText = new SpannableString(tvContent.getText());
                styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffcf4f42)), 0,
                        2 + item.cat.typeid_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(styledText);
            }


            // The line count is only known after layout, so the check waits until the view has
            // been measured. More than two lines clamps the text to two and shows the "look more"
            // label; otherwise the label is hidden.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() > 2) {
                        tvContent.setMaxLines(2);
                        tvLookMore.setVisibility(View.VISIBLE);
                    } else {
                        tvLookMore.setVisibility(View.GONE);
                    }
                }
            });


            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.cat.typeid.equals("13")) {
                        return;
                    }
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

            // Tapping the cover does nothing for typeid "13". Typeid "14" opens the works detail
            // screen, and any other typeid opens the goods screen with `type` 0. Both screens
            // receive the item id.
            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.cat.typeid.equals("13")) {
                        return;
                    }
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

            // Tapping the text does nothing for typeid "13". For any other typeid, it opens the
            // goods screen with the item id and `type` 0.
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.cat.typeid.equals("13")) {
                        return;
                    }

                    Intent intent = new Intent(mContext, GoodsActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);
                }
            });

            // The header is inert when `mode` is 1 and for typeid "2" posts. Otherwise a signed-in
            // user is taken to the poster's profile page by uid.
            rlTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mode == 1) {
                        return;
                    }
                    if (item.cat.typeid.equals("2")) {
                        return;
                    }
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                    } else {
                        Intent intent = new Intent(mContext, PersonPageActivity.class);
                        intent.putExtra("uid", item.user.id);
                        mContext.startActivity(intent);
                    }
                }
            });


            // Before the chat request, a summary of the post is serialised with Gson into the
            // "stone" preferences under the key "infobean". "infobean" is also the third argument
            // of `startPrivateChat`, which `RongIM` uses as the chat title.
            rlPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                        return;
                    } else {
                        GoodsMessageInfo info = new GoodsMessageInfo();
                        info.content = item.content;
                        info.img = item.img;
                        info.infoID = item.id;
                        // `typeid` is parsed as an integer here, so a non-numeric value throws
                        // `NumberFormatException` during the click.
                        info.typeID = Integer.valueOf(item.cat.typeid);
                        info.isMedia = item.types;
                        SpUtils.getInstance(mContext, "stone").put("infobean", new Gson().toJson(info));
                        // The stored user id defaults to "1" when none is saved. The same lookup
                        // and default are repeated in every network handler below.
                        String userId = SpUtils.getInstance(mContext, "stone").getString("userId", "1");
                        // Two-step chat start. If openChatDialog returns 200, the peer's IM profile is
                        // fetched and cached, then the private chat opens. If it returns 202, the
                        // server message is shown with a link to MemberActivity. Any other code
                        // and any error do nothing visible.
                        presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                            @Override
                            public Observable<BackView> createObservable() {
                                return ApiClient.getInstance().getService(mContext).openChatDialog(userId, item.user.id);
                            }

                            @Override
                            public void onNext(BackView backView) {
                                if (backView.code == 200) {
                                    presenter.addSubscription(presenter.subscribe(new RequestCallback<RYUserInfo>() {
                                        @Override
                                        public Observable<RYUserInfo> createObservable() {
                                            return ApiClient.getInstance().getService(mContext).getChatUserInfo(userId, item.user.id);
                                        }

                                        @Override
                                        public void onNext(RYUserInfo userInfo) {
                                            // The alias wins over the name only when it is
                                            // non-empty. A null portraitUri gives no portrait.
                                            ConversationManager.getInstance().refreshUserInfo(userInfo.data.id,
                                                    TextUtils.isEmpty(userInfo.data.alias) ? userInfo.data.name : userInfo.data.alias,
                                                    userInfo.data.portraitUri == null ? null : Uri.parse(userInfo.data.portraitUri));
                                            // The profile is refreshed before the chat opens, so
                                            // the conversation can show the peer's chosen name and
                                            // portrait.
                                            RongIM.getInstance().startPrivateChat(mContext, item.user.id, "infobean");

                                        }

                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failure in the profile fetch shows the generic
                                            // network-error toast, and the chat does not open.
                                            ToastUtils.showShort(mContext, R.string.network_error);
                                        }
                                    }));
                                } else if (backView.code == 202) {
                                    // Calls `showContactDialog` with type 0: the server message is
                                    // shown, and confirming opens `MemberActivity` with the
                                    // response's `aid`.
                                    showContactDialog("", "", 0, backView);
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showShort(mContext, R.string.network_error);
                            }
                        }));

                    }
                }
            });


            // An empty avatar URL shows the default head image directly. Otherwise, the image is
            // loaded with a 3-unit rounded-corner transform, and the same default image is used
            // while loading and on error.
            if (TextUtils.isEmpty(item.user.avatar)) {
                ivHead.setImageResource(R.mipmap.icon_deafult_head);
            } else {
                RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(mContext, 3));
                Glide.with(mContext).load(item.user.avatar).centerCrop().placeholder(R.mipmap.icon_deafult_head).apply(options).error(R.mipmap.icon_deafult_head).into(ivHead);
            }


            // The player view is looked up for every post, but it is configured only in the video
            // branch.
            final com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer player = helper.getView(R.id.videoplayer1);
            // A `types` value of 1 shows the video player and hides the image grid. Any other
            // value shows the grid.
            if (item.types == 1) {
                mImageRecycleView.setVisibility(View.GONE);
                llVideo.setVisibility(View.VISIBLE);
                // Typeid "38" rows get 10dp of right padding around the video to fit their framed
                // background.
                if (item.cat.typeid.equals("38")) {
                    llVideo.setPadding(0, 0, DensityUtils.dp2px(mContext, 10.0F), 0);
                } else {
                    llVideo.setPadding(0, 0, 0, 0);
                }

                ArrayList<String> imgs = item.img;
                // With a null or empty `img` list, the video section is shown, but nothing new is
                // built into the player.
                if (imgs != null && imgs.size() != 0) {
                    //设置视频封面
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (imageView.getParent() != null) {
                        ViewGroup vg = (ViewGroup) (imageView.getParent());
                        vg.removeView(imageView);
                    }

                    // The first `img` entry is the video URL. A processing query is appended to it
                    // so the file host returns a still image, which becomes the cover.
                    Glide.with(mContext).load(item.img.get(0) + "?x-oss-process=video/snapshot,t_1000,f_jpg").fitCenter().into(imageView);
                    //设置播放地址
                    videoOptionBuilder.setIsTouchWiget(false).setThumbImageView(imageView)
                            .setUrl(item.img.get(0))
                            .setCacheWithPlay(true)
                            .setNeedShowWifiTip(false)
                            .setRotateViewAuto(true)
                            .setLockLand(false)
                            .setAutoFullWithSize(true)
                            .setPlayTag(TAG)
                            .setShowFullAnimation(true)
                            .setNeedLockFull(false)
                            .setPlayPosition(helper.getAdapterPosition())

                            .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                                // Playback starts muted in the list. Entering or leaving full
                                // screen turns mute off, so after returning from full screen the
                                // sound stays on until the next prepare.
                                @Override
                                public void onPrepared(String url, Object... objects) {
                                    super.onPrepared(url, objects);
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
                                    // The first callback argument is treated as the title string
                                    // and shown in the full-screen player's title bar.
                                    player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                                }
                            }).build(player);
                    // The title and back button are hidden in the list, where they have no use.
                    player.getTitleTextView().setVisibility(View.GONE);
                    //隐藏返回按钮
                    player.getBackButton().setVisibility(View.GONE);
                    //设置全屏按钮
                    player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startFullscreen(player);
                        }
                    });
                }
            } else {
                // Image posts use a three-column grid with 5dp of left padding. Typeid "38" rows
                // also get 10dp of right padding.
                mImageRecycleView.setVisibility(View.VISIBLE);
                llVideo.setVisibility(View.GONE);
                if (item.cat.typeid.equals("38")) {
                    mImageRecycleView.setPadding(DensityUtils.dp2px(mContext, 5.0F), 0, DensityUtils.dp2px(mContext, 10.0F), 0);
                } else {
                    mImageRecycleView.setPadding(DensityUtils.dp2px(mContext, 5.0F), 0, 0, 0);
                }
                mImageRecycleView.setLayoutManager(new GridLayoutManager(mContext, 3));
                // A new inner adapter is created on every bind, so a recycled grid always shows
                // the current item's images.
                RecyclerListeners<String> adapter = new CommonAdapter<String>(mContext, R.layout.item_img_3, item.img) {
                    @Override
                    public int getItemCount() {
                        // At most three cells are shown. For example, 7 images produce 3 cells and
                        // 2 images produce 2 cells.
                        return item.img.size() <= 3 ? item.img.size() : 3;
                    }

                    @Override
                    protected void convert(RecyclerViewHolder holder, final String data, final int position) {
                        ImageView ivImg = holder.getView(R.id.ivImg);
                        TextView tvNum = holder.getView(R.id.tvNum);
                        // The third cell carries an overlay with the item's `img_num`. This hints
                        // that there are more images when the grid is cut at three.
                        if (position == 2) {
                            tvNum.setVisibility(View.VISIBLE);
                            tvNum.setText(item.img_num);
                        } else {
                            tvNum.setVisibility(View.GONE);
                        }

                        Glide.with(mContext).load(data).placeholder(R.mipmap.icon_deafult_3).error(R.mipmap.icon_deafult_3).into(ivImg);
                    }
                };

                // Tapping a cell opens the full image pager with the whole `img` list, starting at
                // the tapped index, along with the item id and a `come_from` flag of true.
                adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_urls", item.img);
                        intent.putExtra("image_index", position);
                        intent.putExtra("come_from", true);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                        return false;
                    }
                });
                mImageRecycleView.setAdapter(adapter);
            }

        }

        else {
            // Store-strip rows hide every post section, because a recycled holder may have shown a
            // post last.
            llPosts.setVisibility(View.GONE);
            llPost.setVisibility(View.GONE);
            rlWorks.setVisibility(View.GONE);
            llLocation.setVisibility(View.GONE);
            tvFollow.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvLookMore.setVisibility(View.GONE);
            mImageRecycleView.setVisibility(View.GONE);
            llVideo.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            ivHead.setVisibility(View.GONE);
            ivLocation.setVisibility(View.GONE);
            llExpand.setVisibility(View.GONE);
            rlPhone.setVisibility(View.GONE);
            llVIP.setVisibility(View.GONE);
            ivAuth.setVisibility(View.GONE);
            tvAuth.setVisibility(View.GONE);
            rlTop.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            tvLocation.setVisibility(View.GONE);

            llStar.setVisibility(View.VISIBLE);
            tvPopularityWeek.setVisibility(View.VISIBLE);
            mPopularityRecyclerView.setVisibility(View.VISIBLE);
            // A `type` of "1" gets one header title; any other non-empty `type` gets the other.
            if (item.type.equals("1")) {
                helper.setText(R.id.tvStarStore, "上周人气商家");
            } else {
                helper.setText(R.id.tvStarStore, "上周活跃商家");
            }

            // The weekly list receives `type` "1" for the first kind of strip and an empty string
            // for any other kind. Viewing it requires a token.
            tvPopularityWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                    } else {
                        Intent intent = new Intent(mContext, WeekStarActivity.class);
                        intent.putExtra("type", item.type.equals("1") ? "1" : "");
                        mContext.startActivity(intent);
                    }

                }
            });


            // The store entries from `item.list` scroll horizontally in a single row.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mPopularityRecyclerView.setLayoutManager(manager);
            RecyclerListeners<StarStore> adapter = new CommonAdapter<StarStore>(mContext, R.layout.item_store_ranking, item.list) {
                @Override
                protected void convert(RecyclerViewHolder holder, StarStore data, int position) {
                    ImageView ivHead = holder.getView(R.id.ivHead);
                    //1为企业，2为个人
                    ImageView ivAuth = holder.getView(R.id.ivAuth);
                    int is_real = data.is_real;
                    if (is_real == 2) {
                        ivAuth.setVisibility(View.GONE);
                        ivAuth.setImageResource(R.mipmap.icon_person);
                    } else if (is_real == 1) {
                        ivAuth.setVisibility(View.GONE);
                        ivAuth.setImageResource(R.mipmap.icon_company);
                    } else {
                        ivAuth.setVisibility(View.GONE);
                        ivAuth.setImageResource(R.mipmap.icon_person);
                    }
                    // Store avatars use a 5-unit rounded-corner transform and no placeholder.
                    RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(mContext, 5));
                    Glide.with(mContext).load(data.avatar).apply(options).into(ivHead);
                    holder.setText(R.id.tvName, data.name);
                }
            };
            // A tap opens the tapped store's profile by its `uid`, read from `item.list` at the
            // clicked position. Signed-out users get the login dialog instead.
            adapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    if (TextUtils.isEmpty(((BaseActivity) mContext).token)) {
                        ((BaseActivity) mContext).showLoginDialog();
                    } else {
                        Intent intent = new Intent(mContext, PersonPageActivity.class);
                        intent.putExtra("uid", item.list.get(position).uid);
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    return false;
                }
            });

            mPopularityRecyclerView.setAdapter(adapter);
        }
    }


    /**
     * Opens the given list player in the library's window-level full-screen mode and passes true
     * for both of its boolean options.
     */
    private void startFullscreen(final StandardGSYVideoPlayer player) {
        player.startWindowFullscreen(mContext, true, true);

    }


    /**
     * @describe 展示弹窗
     */
    public void showMoreDialog(final DynamicInfo.DataBean.ListBean item) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_bottom);
            //加入黑名单
            TextView tvShield = window.findViewById(R.id.tvShield);
            if (mode == 1) {
                tvShield.setVisibility(View.GONE);
            } else {
                tvShield.setVisibility(View.VISIBLE);
            }
            // The collect request is sent, and the sheet closes right away without waiting. The
            // server's message is shown as a toast when the reply arrives.
            window.findViewById(R.id.tvCollect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                        public void onError(Throwable e) {
                            ToastUtils.showShort(mContext, R.string.network_error);
                        }
                    }));

                    dialog.dismiss();

                }
            });

            // The sheet is closed before the login check, so a signed-out user sees only the login
            // dialog. Flag 0 asks for the number without spending points.
            window.findViewById(R.id.tvCallPhone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                        public void onNext(BackView result) {
                            // With code 200 the returned number is dialled, and with 202 the
                            // member-upgrade dialog opens. Any other code shows the server's
                            // message.
                            if (result.code == 200) {
                                callPhone(result.data.tel);
                            } else if (result.code == 202) {
                                showContactDialog("", "", 0, result);
                            } else {
                                ToastUtils.showShort(mContext, result.msg);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(mContext, R.string.network_error);
                        }
                    }));
                }
            });
            // Asks the server to hide this poster's posts, and closes the sheet without waiting
            // for the reply.
            tvShield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //屏蔽他的动态，然后给提示
                    String userId = SpUtils.getInstance(mContext, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(mContext).shieldInfo(userId, item.user.id);
                        }

                        @Override
                        public void onNext(BackView result) {
                            // On success, the item is removed from the adapter's list and the
                            // whole list is redrawn. The server message is shown for any code.
                            if (result.code == 200) {
                                getData().remove(item);
                                notifyDataSetChanged();
                            }
                            ToastUtils.showShort(mContext, result.msg);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(mContext, R.string.network_error);
                        }
                    }));


                    dialog.dismiss();
                }
            });


            // The more-actions sheet is replaced by the report sheet.
            window.findViewById(R.id.tvReport).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReportDialog();
                    dialog.dismiss();
                }
            });


            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Shows the user's current points and the cost to reveal a number. Confirming requests the
     * number with flag 1.
     */
    private void showPayDialog(final String uid, final BackView back) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_common);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
            ImageView ivClose = window.findViewById(R.id.ivClose);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Both values are read from `back.data`, so the response passed in must carry `data`.
            tvContent.setText("当前积分：" + back.data.integral);
            tvTitle.setText("显示号码，需要消耗" + back.data.num + "个积分");
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = SpUtils.getInstance(mContext, "stone").getString("userId", "1");
                    presenter.addSubscription(presenter.subscribe(new RequestCallback<BackView>() {
                        @Override
                        public Observable<BackView> createObservable() {
                            return ApiClient.getInstance().getService(mContext).getTelephone(userId, uid, 1);
                        }

                        @Override
                        public void onNext(BackView result) {
                            // Only a 200 reply closes this dialog and opens the contact dialog.
                            // Because `uid` is passed as an empty string, that dialog shows the
                            // number and its confirm button dials it. Other codes leave this
                            // dialog open with no message.
                            if (result.code == 200) {
                                dialog.dismiss();
                                showContactDialog("", result.data.tel, 1, result);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(mContext, R.string.network_error);
                        }
                    }));
                }
            });


        }
    }


    /**
     * Builds a two-button dialog with three variants. Type 0 shows the server message and a "view"
     * button that opens `MemberActivity` with `back.data.aid`. For any other type, an empty `uid`
     * shows `tel` and confirming dials it, while a non-empty `uid` shows a follow-first notice and
     * confirming opens that user's profile.
     */
    final void showContactDialog(final String uid, final String tel, final int type, final BackView back) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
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
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            if (type == 0) {
                tvTitle.setText(back.msg);
                // The title is filled in but hidden, so in this variant the message appears only
                // once, in the content area.
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(back.msg);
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
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog is dismissed before the next screen or the call starts, so it
                    // does not stay behind when the user returns.
                    dialog.dismiss();
                    if (type == 0) {
                        Intent intent1 = new Intent(mContext, MemberActivity.class);
                        intent1.putExtra("aid", back.data.aid);
                        mContext.startActivity(intent1);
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
}
