/*
 * Runs the home screen: a six-page tabbed pager of feed fragments, a search entry, a drop-down
 * action menu, a strip of welcome items for other users, and a one-off ad dialog. After
 * onCreateView binds the views, onViewCreated builds the pager, starts the ad and barrage requests
 * through the shared httpPresenter, and then builds the popup menu. onDestroyView unsubscribes
 * those requests before the views are unbound. Picking a photo from the menu starts an image
 * picker for a result, and onActivityResult passes the chosen path on to SearchActivity. The popup
 * must exist before the rlSearch click shows it, and barrageUsers is shared between the barrage
 * adapter and its click listener.
 */
package com.velrotix.h5.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.activity.BaseActivity;
import com.velrotix.h5.activity.GroupChatSquareActivity;
import com.velrotix.h5.activity.MultiImageSelectorActivity;
import com.velrotix.h5.activity.PersonPageActivity;
import com.velrotix.h5.activity.PhoneAddFriendActivity;
import com.velrotix.h5.activity.PublishActivity;
import com.velrotix.h5.activity.SearchActivity;
import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.model.BarrageInfo;
import com.velrotix.h5.model.HomeAdInfo;
import com.velrotix.h5.ui.pager.TitledFragmentPagerAdapter;
import com.velrotix.h5.utils.ActivityUtils;
import com.velrotix.h5.widget.PermissionUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.utils.ToastUtils;
import com.velrotix.h5.widget.AnimLayout;
import com.velrotix.h5.widget.imageview.CircleCropTransform;
import com.velrotix.h5.widget.tablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    /**
     * The generated view binder fills these fields in onCreateView and nulls them in
     * onDestroyView, so they are usable only while the fragment's view exists.
     */
    @Bind(R.id.mTabLayout)
    XTabLayout mTabLayout;
    @Bind(R.id.mViewPager)
    ViewPager mViewPager;
    @Bind(R.id.tvSearch)
    LinearLayout tvSearch;
    @Bind(R.id.ivSearch)
    ImageView ivSearch;
    @Bind(R.id.rlSearch)
    RelativeLayout rlSearch;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.mAnimLayout)
    AnimLayout mAnimLayout;
    @Bind(R.id.llLayout)
    LinearLayout llLayout;
    @Bind(R.id.tvTime)
    TextView tvTime;


    /**
     * The tab titles are in the same order as the pages that initData adds, so title i labels page
     * i. The number of titles must match the number of pages.
     */
    private String[] tabTitles = new String[]{"关注", "推荐", "供应", "需求", "作品", "新品"};
    /**
     * Both the ad and the barrage requests add their subscriptions here, and onDestroyView calls
     * unsubscribe on it before the views are unbound.
     */
    private RequestPresenter httpPresenter = new RequestPresenter(getActivity());
    /**
     * These are the tags under which showFragment finds or adds its pages in the activity's
     * fragment manager, so a page that is already added is found again instead of being added
     * twice.
     */
    private static final String listFragmentTag = "HomeListFragment";
    public static final String followFragmentTag = "HomeFollowFragment";
    private static final String supplyFragmentTag = "HomeSupplyFragment";
    private static final String demandFragmentTag = "HomeDemandFragment";
    private static final String shopFragmentTag = "ShopFragment";
    /**
     * The request code for the image picker started from the popup; onActivityResult acts only on
     * results that carry it.
     */
    public static final int imageRequestCode = 3;

    /**
     * Holds the paths returned by the picker. Each result replaces the list rather than adding to
     * it.
     */
    public ArrayList<String> selectedImages = new ArrayList<String>();
    private int tabIndex = 0;
    /**
     * These hold the pages last shown by showFragment, so each call can hide whichever of the
     * others exist. A field stays null until its page is first shown.
     */
    private HomeListFragment listFragment;
    private FollowFragment followFragment;
    private HomeSupplyFragment supplyFragment;
    private HomeDemandFragment demandFragment;
    private ShopFragment shopFragment;
    /**
     * The pages handed to the pager adapter; initData fills it with one page per tab title.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The action menu that the rlSearch click opens. initPopupWindow creates it, and onViewCreated
     * runs that method, so the click handler relies on the menu being set.
     */
    private PopupWindow popupWindow;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    /**
     * Acts only on the picker's result code. On RESULT_OK with at least one path, it opens
     * SearchActivity with the whole list under the key img. A cancelled or empty pick does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imageRequestCode) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (resultCode == activity.RESULT_OK) {
                // The picker returns its paths under select_result. A missing extra yields null,
                // which the check below treats the same as an empty pick.
                selectedImages = data
                        .getStringArrayListExtra("select_result");
                if (selectedImages != null && selectedImages.size() != 0) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("img", selectedImages);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Binds the annotated fields to the view the base class returns, so they are set before
     * onViewCreated uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The requests are unsubscribed before the fields are cleared, because callbacks such as the
     * barrage onNext write to llLayout, tvTime and mAnimLayout, and those are null after unbind.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        httpPresenter.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * The page-end event here pairs with the page-start event in onResume, and both use the
     * class's simple name as the page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(HomeFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(HomeFragment.class.getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Clicks arrive here from the views passed to setClickListeners in initData. tvSearch opens
     * the search screen, and rlSearch drops the action menu just below ivSearch with no offset.
     */
    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tvSearch:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.rlSearch:
                popupWindow.showAsDropDown(ivSearch, 0, 0);
                break;
        }
    }

    /**
     * The order matters: initData needs the bound views, and initPopupWindow must run before
     * rlSearch can be tapped.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        loadHomeAd();
        loadBarrage();
        initPopupWindow();
    }

    /**
     * Requests the users for the welcome strip using the stored userId, which falls back to "1"
     * when none is saved, and gives mAnimLayout one name-and-avatar item per user.
     */
    private void loadBarrage() {
        final String userId = SpUtils.getInstance(getActivity(), "stone")
                .getString("userId", "1");

        httpPresenter.addSubscription(httpPresenter.subscribe(new RequestCallback<BarrageInfo>() {
            @Override
            public Observable<BarrageInfo> createObservable() {
                return ApiClient.getInstance()
                        .getService(getActivity())
                        .getBarrages(userId);
            }

            @Override
            public void onNext(BarrageInfo result) {
                // A reply with no users hides the whole row. Otherwise the row is shown, together
                // with the reply's times text.
                List<BarrageInfo.DataBean.UserBean> data = result.data.user;
                if (data!=null&&data.size()!=0){
                    llLayout.setVisibility(View.VISIBLE);
                tvTime.setText(result.data.times);
                // A recreated view asks again: its users replace those of the earlier view, so
                // the adapter counts only this reply's users.
                barrageUsers.clear();
                barrageUsers.addAll(result.data.user);
                // Looping is off here, and onCycleComplete below hides the row once the layout
                // reports that a cycle has finished.
                mAnimLayout.setLoop(false);
                mAnimLayout.setSpeed(2);
                // The adapter reads barrageUsers on every call, so its count and items follow the
                // list as it was just refilled. For index 2, for example, it inflates one item
                // with the third user's name and a circle-cropped avatar.
                mAnimLayout.setAdapter(new AnimLayout.AnimAdapter() {
                    @Override
                    protected int getCount() {
                        return barrageUsers.size();
                    }

                    @Override
                    protected View createView(Context context, int index) {
                        View view = View.inflate(context, R.layout.item_welcome, null);
                        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                        ImageView ivHead = (ImageView) view.findViewById(R.id.ivHead);
                        tvTitle.setText(barrageUsers.get(index).name);
                        Glide.with(HomeFragment.this)
                                .load(barrageUsers.get(index).avatar)
                                .centerCrop()
                                .transform(new CircleCropTransform(getActivity()))
                                .dontAnimate()
                                .into(ivHead);
                        return view;
                    }
                });
                mAnimLayout.setOnAnimLayoutListener(new AnimLayout.AnimLayoutListener() {
                    @Override
                    public void onItemClick(View v, int index) {
                        // An empty or null token means no one is signed in, so the login dialog is
                        // shown instead of opening the tapped user's page. Otherwise that user's
                        // uid is passed to PersonPageActivity.
                        if (TextUtils.isEmpty(token)) {
                            ((BaseActivity) getActivity()).showLoginDialog();
                        } else {
                            Intent intent = new Intent(getActivity(), PersonPageActivity.class);
                            intent.putExtra("uid", barrageUsers.get(index).uid);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCycleComplete() {
                        llLayout.setVisibility(View.GONE);
                    }
                });
            }
                else {
                    llLayout.setVisibility(View.GONE);
                }
            }

            // Completion and errors are both ignored, so a failed request shows no message.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));

    }

    /**
     * The users behind the strip's items. The adapter and the click listener both index into it
     * with the position the layout passes them.
     */
    List<BarrageInfo.DataBean.UserBean> barrageUsers = new ArrayList<>();

    /**
     * Builds the action menu once per view. Each of its four entries sends a user with no token to
     * the login dialog and otherwise opens its own screen, and every tap dismisses the popup
     * afterwards.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popwinow_home, null);
        final TextView tvPhoto = (TextView) contentView
                .findViewById(R.id.tvPhoto);
        final TextView tvPublish = (TextView) contentView
                .findViewById(R.id.tvPublish);
        final TextView tvPhone = (TextView) contentView
                .findViewById(R.id.tvPhone);
        final TextView tvSquare = (TextView) contentView
                .findViewById(R.id.tvSquare);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(token)) {
                    ((BaseActivity) getActivity()).showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    startActivity(intent);
                }
                popupWindow.dismiss();
            }
        });
        tvSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(token)) {
                    ((BaseActivity) getActivity()).showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), GroupChatSquareActivity.class);
                    startActivity(intent);
                }
                popupWindow.dismiss();
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(token)) {
                    ((BaseActivity) getActivity()).showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), PhoneAddFriendActivity.class);
                    startActivity(intent);
                }
                popupWindow.dismiss();
            }
        });
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(token)) {
                    ((BaseActivity) getActivity()).showLoginDialog();
                } else {
                    // On Android 6.0 and later, the camera and storage permissions are requested
                    // at run time first. The picker starts only from onGranted, and a denial only
                    // shows a toast. Earlier versions grant these permissions at install, so the
                    // picker starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionUtils.requestPermissions(getActivity(), 50, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                                // 是否显示调用相机拍照
                                intent.putExtra("show_camera", true);
                                // 选择模式
                                intent.putExtra("select_count_mode", MultiImageSelectorFragment.MODE_SINGLE);
                                // The picker is started from the fragment rather than the
                                // activity, so the result returns to this fragment's
                                // onActivityResult with imageRequestCode.
                                startActivityForResult(intent, imageRequestCode);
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
                        // 选择模式
                        intent.putExtra("select_count_mode", MultiImageSelectorFragment.MODE_SINGLE);
                        startActivityForResult(intent, imageRequestCode);
                    }
                }
                // The popup is dismissed right away, so it closes even while the permission
                // request is still open.
                popupWindow.dismiss();
            }
        });

        // A focusable popup sized to its content. The non-null background together with outside
        // touch lets a tap outside the menu close it.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
    }

    /**
     * Asks for the home popup for the stored userId ("1" when none is saved) and shows the ad
     * dialog only when the reply's code is 200. Any other code, or an error, shows nothing.
     */
    private void loadHomeAd() {
        final String userId = SpUtils.getInstance(getActivity(), "stone")
                .getString("userId", "1");
        httpPresenter.addSubscription(httpPresenter.subscribe(new RequestCallback<HomeAdInfo>() {
            @Override
            public Observable<HomeAdInfo> createObservable() {
                return ApiClient.getInstance()
                        .getService(getActivity())
                        .getHomePopup(userId);
            }

            @Override
            public void onNext(HomeAdInfo result) {
                if (result.code == 200) {
                    showHomeAdDialog(result);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Builds the pager and the tab strip. Pages and titles are given in matching order, and the
     * tab strip takes its tabs from the pager's adapter.
     */
    private void initData() {
        // A recreated view starts the list over, so it holds only the six tabs' pages.
        fragments.clear();
        fragments.add(FollowFragment.newInstance());
        fragments.add(HomeListFragment.newInstance());
        fragments.add(HomeSupplyFragment.newInstance());
        fragments.add(HomeDemandFragment.newInstance());
        fragments.add(HomeWorksFragment.newInstance());
        fragments.add(HomeNewProductsFragment.newInstance());
        setClickListeners(new View[]{tvSearch, rlSearch});
        // The timestamp in whole seconds changes the address each second, so Glide loads the image
        // afresh instead of reusing a copy cached under the same address. The placeholder shows
        // until the load finishes.
        Glide.with(this)
                .load("https://cdn.example//ico/v1/adds.gif?t=" + System.currentTimeMillis() / 1000)
                .placeholder(R.mipmap.icon_home_add)
                .into(ivSearch);
        mViewPager.setAdapter(new TitledFragmentPagerAdapter(getActivity().getSupportFragmentManager(), tabTitles, fragments));
        mTabLayout.setupWithViewPager(mViewPager);
        // Opens on index 1, the second tab, rather than the first.
        mViewPager.setCurrentItem(1);
        // The limit equals the page count, 6, so no page is destroyed while swiping between tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());

        // Any scroll, including a partial drag that snaps back, releases all videos, so a playing
        // video stops as soon as the user starts moving between pages.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * @param useTransition 是否有动画
     */
    public void showFragment(int index, boolean useTransition) {
        // Shows one of five pages in R.id.mFrameLayout and hides the rest. For each index from 0
        // to 4 it reuses the fragment found by that page's tag or adds a new one, hides every
        // other cached page that is non-null, shows the chosen page and commits. Index 0 is the
        // list page, 1 follow, 2 supply, 3 demand and 4 shop. Any other index commits nothing.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (useTransition) {
            // The fade is set on the whole transaction, so it covers both the page being shown and
            // the ones being hidden.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        switch (index) {
            case 0:
                // Looking the page up by its tag first means that a page the fragment manager
                // restored is reused rather than added a second time.
                listFragment = (HomeListFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(listFragmentTag);
                if (listFragment == null) {
                    listFragment = HomeListFragment.newInstance();
                    transaction.add(R.id.mFrameLayout, listFragment, listFragmentTag);
                }
                if (followFragment != null) {
                    transaction.hide(followFragment);
                }
                if (supplyFragment != null) {
                    transaction.hide(supplyFragment);
                }
                if (demandFragment != null) {
                    transaction.hide(demandFragment);
                }
                if (shopFragment != null) {
                    transaction.hide(shopFragment);
                }
                transaction.show(listFragment);
                transaction.commit();
                break;
            case 1:
                followFragment = (FollowFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(followFragmentTag);
                if (followFragment == null) {
                    followFragment = FollowFragment.newInstance();
                    transaction.add(R.id.mFrameLayout, followFragment, followFragmentTag);
                }
                if (listFragment != null) {
                    transaction.hide(listFragment);
                }
                if (demandFragment != null) {
                    transaction.hide(demandFragment);
                }
                if (shopFragment != null) {
                    transaction.hide(shopFragment);
                }
                if (supplyFragment != null) {
                    transaction.hide(supplyFragment);
                }
                transaction.show(followFragment);
                transaction.commit();
                break;
            case 2:
                supplyFragment = (HomeSupplyFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(supplyFragmentTag);
                if (supplyFragment == null) {
                    supplyFragment = HomeSupplyFragment.newInstance();
                    transaction.add(R.id.mFrameLayout, supplyFragment, supplyFragmentTag);
                }
                if (listFragment != null) {
                    transaction.hide(listFragment);
                }
                if (followFragment != null) {
                    transaction.hide(followFragment);
                }
                if (shopFragment != null) {
                    transaction.hide(shopFragment);
                }
                if (demandFragment != null) {
                    transaction.hide(demandFragment);
                }
                transaction.show(supplyFragment);
                transaction.commit();
                break;
            case 3:
                demandFragment = (HomeDemandFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(demandFragmentTag);
                if (demandFragment == null) {
                    demandFragment = HomeDemandFragment.newInstance();
                    transaction.add(R.id.mFrameLayout, demandFragment, demandFragmentTag);
                }
                if (listFragment != null) {
                    transaction.hide(listFragment);
                }
                if (followFragment != null) {
                    transaction.hide(followFragment);
                }
                if (supplyFragment != null) {
                    transaction.hide(supplyFragment);
                }
                if (shopFragment != null) {
                    transaction.hide(shopFragment);
                }
                transaction.show(demandFragment);
                transaction.commit();
                break;
            case 4:
                shopFragment = (ShopFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(shopFragmentTag);
                if (shopFragment == null) {
                    shopFragment = ShopFragment.newInstance();
                    transaction.add(R.id.mFrameLayout, shopFragment, shopFragmentTag);
                }
                if (listFragment != null) {
                    transaction.hide(listFragment);
                }
                if (followFragment != null) {
                    transaction.hide(followFragment);
                }
                if (demandFragment != null) {
                    transaction.hide(demandFragment);
                }
                if (supplyFragment != null) {
                    transaction.hide(supplyFragment);
                }
                transaction.show(shopFragment);
                transaction.commit();
                break;
        }

    }

    /**
     * Reads the tab strip from the private field mTabStrip by reflection, then gives each tab
     * equal width (width 0, weight 1) with the given dp margins on each side. getDeclaredField
     * searches only the runtime class itself, not its superclasses.
     */
    private void setTabMargin(TabLayout tabLayout, int leftDp, int rightDp) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics, and the int cast truncates. For
        // example, 10 dp at density 1.5 gives 15 px, and 3 dp at density 1.5 gives 4 px, since 4.5
        // is cut down to 4.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, Resources.getSystem().getDisplayMetrics());

        // The null check ends the loop at once when the strip could not be read.
        for (int i = 0; llTab != null && i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that the margins alone set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Shows a cancellable dialog whose whole window content is the ad layout. Only the first entry
     * of info.data supplies the picture and the target that a tap on the image opens through
     * ActivityUtils.openBanner.
     */
    private void showHomeAdDialog(final HomeAdInfo info) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content is replaced, because the dialog installs
        // its own layout when it is created, and that would overwrite content set earlier.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with its default colour 0 makes the window transparent around the ad
            // image.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(R.layout.dialog_home_ad);
            ImageView ivAd = (ImageView) window.findViewById(R.id.ivAd);
            ImageView ivClose = (ImageView) window.findViewById(R.id.ivClose);
            Glide.with(HomeFragment.this)
                    .load(info.data.get(0).pic)
                    .into(ivAd);
            // Only the close button dismisses the dialog here; tapping the ad opens its target but
            // leaves the dialog open.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ivAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.openBanner(getActivity(), info.data.get(0));
                }
            });
        }
    }
}
