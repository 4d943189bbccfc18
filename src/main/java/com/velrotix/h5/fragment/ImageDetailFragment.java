/*
 * Shows one image full screen with pinch zoom, and records a view of it on the server when its
 * page becomes visible. newInstance packs url, id and isFromOA into the arguments, and onCreate
 * and setUserVisibleHint read them back. onActivityCreated loads the URL with Glide into the
 * PhotoView and hides the loading spinner whether the load succeeds or fails. A tap on the photo
 * finishes the host activity. A long press opens a bottom sheet with two actions: forward, which
 * needs a stored token and otherwise shows a login prompt, and share.
 */
package com.velrotix.h5.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.LoginActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.activity.ForwardActivity;
import com.velrotix.h5.utils.ShareUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.photoview.PhotoView;
import com.velrotix.h5.widget.photoview.PhotoViewAttacher;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public class ImageDetailFragment extends Fragment {

    /**
     * Read from the "url" argument. Used for the Glide load, the click record, the forward intent
     * and sharing.
     */
    private String imageUrl;

    /**
     * Read from the "id" argument. When it is empty, setUserVisibleHint sends no click record.
     */
    private String imageId;

    private boolean fromOa;

    private PhotoView photoView;

    /**
     * Holds the tap and long-press listeners for photoView. It is cleaned up before the activity
     * is finished.
     */
    private PhotoViewAttacher photoAttacher;

    /**
     * Shown when the Glide load starts and hidden by either listener outcome, so it never stays up
     * after the request ends.
     */
    private ProgressBar loadingBar;

    private ProgressBar progressBar;

    private TextView progressText;

    private RequestPresenter presenter = new RequestPresenter(getActivity());

    private TextView hintText;

    private String extraTag;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager marks its first page visible before attaching it; its view is recorded now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        // loadingBar and photoView come from onCreateView, which the fragment lifecycle runs
        // before onActivityCreated.
        loadingBar.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(imageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingBar.setVisibility(View.GONE);
                // Returning false lets Glide go on with its default handling, so the error
                // placeholder set below is still shown.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingBar.setVisibility(View.GONE);
                // Returning false lets Glide put the drawable into photoView itself.
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(R.mipmap.icon_deafult_1).into(photoView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the url and id become null and fromOa becomes false.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        imageId = getArguments() != null ? getArguments().getString("id") : null;
        fromOa = getArguments() != null ? getArguments().getBoolean("isFromOA") : false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.image);
        // The tap and long-press listeners go on this attacher, not on the view.
        photoAttacher = new PhotoViewAttacher(photoView);

        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The attacher is cleaned up before the host activity closes.
                photoAttacher.cleanup();
                getActivity().finish();
            }
        });
        photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBottomMenu();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        loadingBar = (ProgressBar) v.findViewById(R.id.loading);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progressText = (TextView) v.findViewById(R.id.progress_text_view);

        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, under the same page name, so the analytics library
        // can time the page.
        MobclickAgent.onPageEnd(ImageDetailFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ImageDetailFragment.class.getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can set the hint before the fragment is attached, and then there is no
        // activity. In that case nothing is done here, and onActivityCreated calls this method
        // again once the activity exists.
        if (isVisibleToUser && getActivity() != null) {
            imageUrl = getArguments() != null ? getArguments().getString("url") : null;
            imageId = getArguments() != null ? getArguments().getString("id") : null;
            fromOa = getArguments() != null ? getArguments().getBoolean("isFromOA") : false;
            Log.e("wfx", imageUrl); //获取当前页面的图片链接
            // A view is recorded only when an image id was given. The user id falls back to "1"
            // when none is stored under "userId".
            if (!TextUtils.isEmpty(imageId)) {
                final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
                // The subscription is handed to the presenter, and the result, completion and
                // errors are all ignored.
                presenter.addSubscription(presenter.subscribe(new RequestCallback<String>() {
                    @Override
                    public Observable<String> createObservable() {
                        return ApiClient.getInstance().getService(getActivity()).recordPicClick(userId, imageId, imageUrl);
                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
            }
        }

    }

    /**
     * Builds the fragment with its inputs in the arguments bundle, so that onCreate and
     * setUserVisibleHint can read them again after the fragment is recreated.
     */
    public static ImageDetailFragment newInstance(String imageUrl, boolean isFromOA, String id) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putString("id", id);
        args.putBoolean("isFromOA", isFromOA);
        f.setArguments(args);

        return f;
    }

    public void showBottomMenu() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window is set up, and the window's content is then set to
        // dialog_bottom_picture. The bottom sheet's layout therefore replaces the empty
        // AlertDialog body.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.location_popwindow_anim_style);
            WindowManager.LayoutParams params = window.getAttributes();
            // The sheet spans the full width, wraps its content in height, and is pinned to the
            // bottom by the gravity set below.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            // A ColorDrawable with no color is transparent, so only the layout's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_bottom_picture);
            window.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.tvTab1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = SpUtils.getInstance(getActivity(), "stone").getString("Token","");
                    // With no stored token, the login prompt opens and this sheet stays open.
                    // Otherwise ForwardActivity gets the image URL with from set to 1, and the
                    // sheet closes.
                    if ("".equals(token) || TextUtils.isEmpty(token)) {
                        showLoginDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), ForwardActivity.class);
                        intent.putExtra("url", imageUrl);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                        dialog.dismiss();
                    }


                }
            });
            window.findViewById(R.id.tvTab2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the image URL to ShareUtils, then closes the sheet.
                    ShareUtils.shareImage(getActivity(), imageUrl);
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Uses the same show-then-setContentView order as showBottomMenu. The confirm button dismisses
     * the prompt and opens LoginActivity.
     */
    public void showLoginDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_follow);
            TextView tvCancel = (TextView) window.findViewById(R.id.tvCancel);
            TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
            TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
            tvSure.setText("去登录");
            tvContent.setText("您还未登录");
            tvSure.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffc7000b));
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt is dismissed before LoginActivity starts, so it is gone when the
                    // user comes back.
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

}
