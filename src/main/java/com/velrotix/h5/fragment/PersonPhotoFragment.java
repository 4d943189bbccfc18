/*
 * Shows one user's photos in a three-column paged grid beside a collapsible category list, and
 * starts a picture search from an image picked on the device. newInstance stores the target uid
 * and card info as arguments; onCreateView binds the views and reads them, and onViewCreated
 * builds both adapters before starting loadPhotos and loadTypes. loadPhotos fetches the page given
 * by typeId and pageIndex: page 1 replaces photoList, later pages append, and failed later pages
 * step pageIndex back. Tapping a category collapses the list, resets paging and reloads. The
 * search icon checks is_vip and permissions before opening the picker, whose result goes to
 * SearchImgActivity.
 */
package com.velrotix.h5.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.ImagePagerActivity;
import com.velrotix.h5.activity.MultiImageSelectorActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.SearchImgActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.adapter.common.CommonAdapter;
import com.velrotix.h5.adapter.common.RecyclerListeners;
import com.velrotix.h5.adapter.common.holder.RecyclerViewHolder;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.CardDetailInfo;
import com.velrotix.h5.model.PhotoListInfo;
import com.velrotix.h5.model.PhotoTypeInfo;
import com.velrotix.h5.utils.DensityUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/*
 * 个人主页-照片
 * */
public class PersonPhotoFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the target uid and readArguments reads it back.
     */
    public static final String UID_ARG_KEY = "uid2";

    /**
     * Uid of the profile being shown; sent with both the photo and type requests and passed on to
     * SearchImgActivity. Set to "" when the arguments lack the key.
     */
    private String targetUid;
    /**
     * Category filter sent to getPhotoList; starts at 0 and is replaced by the id of a tapped
     * category.
     */
    private int typeId;
    /**
     * Holds the subscriptions of both loads so onDestroy can end them together.
     */
    private RequestPresenter requestManager = new RequestPresenter(getActivity());
    /**
     * Backing list handed to PhotoImageAdapter's constructor, so clearing or appending here and
     * then calling notifyDataSetChanged updates the grid.
     */
    private List<PhotoListInfo.DataBean.ListBean> photoList = new ArrayList<>();
    /**
     * Backing list of typeAdapter; each item's isCheck marks the selected category.
     */
    private List<PhotoTypeInfo.DataBean.ListBean> typeList = new ArrayList<>();
    private PhotoImageAdapter imageAdapter;
    private CommonAdapter typeAdapter;
    /**
     * True while llType is narrow (50dp) and the category list hidden. It is flipped when an
     * animation is started, not when it ends.
     */
    private boolean typeListCollapsed = true;
    /**
     * Last category response; stays null until loadTypes succeeds, and while null a tap on
     * ivShowTyep does nothing.
     */
    private PhotoTypeInfo typeInfo;
    /**
     * Card details from the arguments; only its data.is_vip is read, to gate picture search.
     */
    private CardDetailInfo cardInfo;
    /**
     * Page number starting at 1; a response for page 1 replaces photoList, any higher page appends
     * to it.
     */
    private int pageIndex = 1;

    @Bind(R.id.mXRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.mTypeRecycleView)
    RecyclerView mTypeRecycleView;
    @Bind(R.id.llType)
    LinearLayout llType;
    @Bind(R.id.ivShowTyep)
    ImageView ivShowTyep;
    @Bind(R.id.ivSearchPictures)
    ImageView ivSearchPictures;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * 选择图片的请求码
     */
    public static final int REQUEST_SELECT_IMAGES = 3;
    /**
     * Overwritten by each picker result in onActivityResult.
     */
    public ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_photo_type;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must come first because the load callbacks use imageAdapter and typeAdapter.
        initData();
        loadPhotos();
        loadTypes();
    }

    private void initData() {
        setClickListeners(ivShowTyep,ivSearchPictures);

        // Starts hidden to match typeListCollapsed being true.
        mTypeRecycleView.setVisibility(View.GONE);
        mTypeRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeAdapter = new CommonAdapter<PhotoTypeInfo.DataBean.ListBean>(getActivity(), R.layout.item_person_type, typeList) {
            @Override
            protected void convert(RecyclerViewHolder holder, PhotoTypeInfo.DataBean.ListBean listBean, int position) {
                // The row view with id tvName is a CheckBox; its checked state mirrors isCheck, so
                // it shows which category is selected.
                CheckBox cbName = (CheckBox) holder.getView(R.id.tvName);
                cbName.setText(listBean.title);
                cbName.setChecked(listBean.isCheck);
            }
        };
        typeAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clearing every flag before setting the tapped one leaves exactly one category
                // checked.
                for (int i = 0; i < typeList.size(); i++) {
                    typeList.get(i).isCheck = false;
                }
                typeList.get(position).isCheck = true;
                typeAdapter.notifyDataSetChanged();
                typeListCollapsed = true;
                // Collapses the panel: llType's width runs from 150dp down to 50dp over 800 ms.
                // The list is hidden only in onAnimationEnd, so it stays visible while the panel
                // shrinks.
                ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dp2px(getActivity(), 150.0F),
                        DensityUtils.dp2px(getActivity(), 50.0F)).setDuration(800);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        llType.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                        llType.requestLayout();
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        ivShowTyep.setImageResource(R.mipmap.ico_on);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTypeRecycleView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
                // A new filter restarts at page 1 so the response replaces the grid; the dialog
                // shown here is dismissed in loadPhotos' onNext or onError.
                typeId = typeList.get(position).id;
                pageIndex = 1;
                loadingDialog.show();
                loadPhotos();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mTypeRecycleView.setAdapter(typeAdapter);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        imageAdapter = new PhotoImageAdapter();
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Collects the URL of every loaded photo so the pager can swipe through all of
                // them; position indexes both photoList and imageUrls, so the pager opens on the
                // tapped photo.
                ArrayList<String> imageUrls = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    imageUrls.add(photoList.get(i).pic);
                }
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                intent.putExtra("image_index", position);
                intent.putExtra("come_from", true);
                intent.putExtra("id", photoList.get(position).id);
                getActivity().startActivity(intent);
            }
        });
        imageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before loading; loadPhotos steps it back if that page
                // fails.
                pageIndex++;
                loadPhotos();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearchPictures:
                // Without card data the search tap does nothing.
                if (cardInfo != null && cardInfo.data != null) {
                    // An empty or "0" is_vip shows the tip dialog and stops; any other value goes
                    // on to the picker. The host activity must be a PersonPageActivity for this
                    // cast.
                    if (TextUtils.isEmpty(cardInfo.data.is_vip)) {
                        ((PersonPageActivity) getActivity()).showTipDialog("商家未开通会员，没有搜图功能");
                        return;
                    }
                    if (cardInfo.data.is_vip.equals("0")) {
                        ((PersonPageActivity) getActivity()).showTipDialog("商家未开通会员，没有搜图功能");
                        return;
                    }
                    // On Android 6.0 and later the camera and storage permissions are requested
                    // first (request code 50) and the picker opens only in onGranted; on older
                    // versions it opens at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionUtils.requestPermissions(getActivity(), 50, new String[]{
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        }, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                                // 是否显示调用相机拍照
                                intent.putExtra("show_camera", true);
                                // 设置选择模式
                                intent.putExtra("select_count_mode", MultiImageSelectorFragment.MODE_SINGLE);
                                startActivityForResult(intent, REQUEST_SELECT_IMAGES);
                            }

                            @Override
                            public void onDenied(String[] deniedPermissions, boolean alwaysDenied) {
                                ToastUtils.showShort(getActivity(), "请前往设置打开权限");
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                        // 是否显示调用相机拍照
                        intent.putExtra("show_camera", true);
                        // 设置选择模式
                        intent.putExtra("select_count_mode", MultiImageSelectorFragment.MODE_SINGLE);
                        startActivityForResult(intent, REQUEST_SELECT_IMAGES);
                    }
                }
                break;
            case R.id.ivShowTyep:
                // Taps before loadTypes has succeeded are ignored, and when the category state is
                // 0 a VIP notice is shown instead of expanding.
                if (typeInfo == null) {
                    return;
                }
                if (typeInfo.data.state == 0) {
                    showVipDialog();
                    return;
                }
                // Expands the panel from 50dp to 150dp over 800 ms; the list is made visible when
                // the animation starts, so it shows while llType grows.
                if (typeListCollapsed) {
                    typeListCollapsed = false;
                    ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dp2px(getActivity(), 50.0F),
                            DensityUtils.dp2px(getActivity(), 150.0F)).setDuration(800);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            llType.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                            llType.requestLayout();
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            ivShowTyep.setImageResource(R.mipmap.ico_up);
                            mTypeRecycleView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animator.start();
                } else {
                    // The same collapse as a category tap, but the filter and the loaded photos
                    // stay as they are.
                    typeListCollapsed = true;
                    ValueAnimator animator = ValueAnimator.ofInt(DensityUtils.dp2px(getActivity(), 150.0F),
                            DensityUtils.dp2px(getActivity(), 50.0F)).setDuration(800);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            llType.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                            llType.requestLayout();
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            ivShowTyep.setImageResource(R.mipmap.ico_on);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mTypeRecycleView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animator.start();
                }
                break;
        }
    }

    /**
     * 接收选图页面返回的图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only a successful return from this fragment's picker request is handled.
            if (requestCode == REQUEST_SELECT_IMAGES && resultCode == getActivity().RESULT_OK) {
                // 获取返回的图片列表
                selectedImages = data.getStringArrayListExtra("select_result");
                // The picker runs in single mode, so the list normally holds one path; the whole
                // list is passed as "img", together with the profile uid.
                if (selectedImages != null && selectedImages.size() != 0){
                Intent intent = new Intent(getActivity(), SearchImgActivity.class);
                intent.putExtra("img", selectedImages);
                intent.putExtra("uid", targetUid);
                startActivity(intent);}
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound here, before onViewCreated uses them in initData.
        ButterKnife.bind(this, view);
        // Arguments are read before the loads started in onViewCreated, which send targetUid.
        readArguments();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends pending subscriptions when the fragment is destroyed.
        requestManager.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing keyed by the class's simple name; onResume starts it and onPause
        // ends it, so each visible span is one pair.
        MobclickAgent.onPageEnd(PersonPhotoFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PersonPhotoFragment.class.getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void readArguments() {
        Bundle extras = getArguments();
        if (extras != null) {
            // A missing uid becomes "" and a missing info becomes null, which disables search.
            // With no arguments at all, both stay null.
            targetUid = extras.containsKey(UID_ARG_KEY) ? extras.getString(UID_ARG_KEY)
                    : "";
            cardInfo = extras.containsKey("info") ? (CardDetailInfo) extras.getSerializable("info")
                    : null;
        }
    }

    /**
     * Grid adapter sharing photoList with the fragment. Each cell loads pic with Glide, using the
     * same default image as placeholder and on error, and shows the photo's title in tvNum.
     */
    private class PhotoImageAdapter extends BaseQuickAdapter<PhotoListInfo.DataBean.ListBean, BaseViewHolder> {
        public PhotoImageAdapter() {
            super(R.layout.item_person_img_3, photoList);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, PhotoListInfo.DataBean.ListBean listBean) {
            Glide.with(getActivity()).load(listBean.pic)
                    .placeholder(R.mipmap.icon_deafult_3)
                    .error(R.mipmap.icon_deafult_3)
                    .into((ImageView) baseViewHolder.getView(R.id.ivImg));
            baseViewHolder.setText(R.id.tvNum, listBean.title);
        }
    }

    /**
     * Uses fragment arguments rather than constructor parameters, so the uid and card info are
     * still there when Android recreates the fragment.
     */
    public static PersonPhotoFragment newInstance(String targetUid, CardDetailInfo info) {
        Bundle args = new Bundle();
        args.putString(UID_ARG_KEY, targetUid);
        args.putSerializable("info", info);
        PersonPhotoFragment fragment = new PersonPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadPhotos() {
        // Viewer id from the "stone" preferences, "1" when none is stored; it is sent alongside
        // targetUid.
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<PhotoListInfo>() {
            @Override
            public Observable<PhotoListInfo> createObservable() {
                // The request carries the current typeId and pageIndex, so callers set both before
                // calling loadPhotos.
                return ApiClient.getInstance().getService(getActivity()).getPhotoList(userId, targetUid, typeId, pageIndex);
            }

            @Override
            public void onNext(PhotoListInfo photoListInfo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Every response ends the adapter's loading-more state first; loadMoreEnd may then
                // follow.
                imageAdapter.loadMoreComplete();
                if (photoListInfo.code == 200) {
                    // data.total is compared with the page number, so it acts as a page count. For
                    // example, with total 3, loading page 3 gives 3 >= 3 and load-more stops; with
                    // total 1 it stops after the first page.
                    if (pageIndex >= photoListInfo.data.total) {
                        imageAdapter.loadMoreEnd();
                    }
                    // Only page 1 clears the list and switches between the grid and the empty
                    // text; later pages never change that visibility.
                    if (pageIndex == 1) {
                        photoList.clear();
                        if (photoListInfo.data.list == null || photoListInfo.data.list.size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                        }
                    }
                    // A null list on any page appends nothing.
                    if (photoListInfo.data.list != null) {
                        photoList.addAll(photoListInfo.data.list);
                    }
                    imageAdapter.notifyDataSetChanged();
                } else {
                    // For a non-200 code the server's message is shown as a toast.
                    ToastUtils.showShort(getActivity(), photoListInfo.msg);
                    // A refused load-more steps pageIndex back and marks the load as failed, as
                    // onError does.
                    if (pageIndex > 1) {
                        pageIndex--;
                        imageAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error dismisses the dialog; a failed load-more steps pageIndex back and marks the load as failed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (pageIndex > 1) {
                    pageIndex--;
                    imageAdapter.loadMoreFail();
                }
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    private void loadTypes() {
        final String userId = SpUtils.getInstance(getActivity(), "stone").getString("userId", "1");
        requestManager.addSubscription(requestManager.subscribe(new RequestCallback<PhotoTypeInfo>() {
            @Override
            public Observable<PhotoTypeInfo> createObservable() {
                return ApiClient.getInstance().getService(getActivity()).getPhotoTypes(userId, targetUid);
            }

            @Override
            public void onNext(PhotoTypeInfo photoTypeInfo){
                // Storing the response enables the ivShowTyep toggle. Items are appended to
                // typeList, and the first one is marked checked.
                typeInfo = photoTypeInfo;
                typeList.addAll(photoTypeInfo.data.list);
                if (typeList.size() != 0) {
                    typeList.get(0).isCheck = true;
                }
                typeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    private void showVipDialog() {
        // show() comes before getWindow and setContentView; the content is then replaced with
        // dialog_check, and the empty ColorDrawable gives a transparent window background. If the
        // window is null, the plain dialog stays shown.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.dialog_check);
        final TextView tvSure = (TextView) window.findViewById(R.id.tvSure);
        TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
        tvContent.setText("商家未开通会员，无更多图片和分类功能");
        // The confirm button only dismisses the dialog; cancelling or touching outside also closes
        // it.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
