/*
 * Attaches the views of the person page layout to PersonPageActivity's fields and detaches them
 * again. bind looks up each id in source and fails if any is absent; otherwise it casts the view
 * to the field's declared type and stores it. unbind sets the same fields back to null. Both
 * methods cover the same fields, which must match the @Bind annotations in the activity, so adding
 * or removing a view means editing the annotation, bind and unbind together.
 */
package com.velrotix.h5.activity;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class PersonPageActivity$$ViewBinder<T extends PersonPageActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * ButterKnife.bind(this) in the activity's onCreate leads here with the activity as both
     * target and source. Fields are assigned in order; if an id is missing, findRequiredView
     * throws, and every field after it stays unassigned.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted text only names the field in the error raised when the view is missing or has
        // the wrong type.
        target.mBackImageButton = finder.castView(finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
        target.mTitleText = finder.castView(finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
        target.mRightImageButton = finder.castView(finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'"), R.id.mRightImageButton, "field 'mRightImageButton'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
        target.ivPhone = finder.castView(finder.findRequiredView(source, R.id.ivPhone, "field 'ivPhone'"), R.id.ivPhone, "field 'ivPhone'");
        target.tvPosition = finder.castView(finder.findRequiredView(source, R.id.tvPosition, "field 'tvPosition'"), R.id.tvPosition, "field 'tvPosition'");
        target.tvCompany = finder.castView(finder.findRequiredView(source, R.id.tvCompany, "field 'tvCompany'"), R.id.tvCompany, "field 'tvCompany'");
        target.tvVisitor = finder.castView(finder.findRequiredView(source, R.id.tvVisitor, "field 'tvVisitor'"), R.id.tvVisitor, "field 'tvVisitor'");
        target.tvFans_num = finder.castView(finder.findRequiredView(source, R.id.tvFans_num, "field 'tvFans_num'"), R.id.tvFans_num, "field 'tvFans_num'");
        target.tvEvaluate = finder.castView(finder.findRequiredView(source, R.id.tvEvaluate, "field 'tvEvaluate'"), R.id.tvEvaluate, "field 'tvEvaluate'");
        target.tvEvaluateCount = finder.castView(finder.findRequiredView(source, R.id.tvEvaluateCount, "field 'tvEvaluateCount'"), R.id.tvEvaluateCount, "field 'tvEvaluateCount'");
        target.tvLocation = finder.castView(finder.findRequiredView(source, R.id.tvLocation, "field 'tvLocation'"), R.id.tvLocation, "field 'tvLocation'");
        target.tvSearchPictures = finder.castView(finder.findRequiredView(source, R.id.tvSearchPictures, "field 'tvSearchPictures'"), R.id.tvSearchPictures, "field 'tvSearchPictures'");
        target.tvCreatCar = finder.castView(finder.findRequiredView(source, R.id.tvCreatCar, "field 'tvCreatCar'"), R.id.tvCreatCar, "field 'tvCreatCar'");
        target.ivFolloww = finder.castView(finder.findRequiredView(source, R.id.ivFolloww, "field 'ivFolloww'"), R.id.ivFolloww, "field 'ivFolloww'");
        // llPerson is a LinearLayout, while rlPerson, which loadCardDetail shows or hides, is a
        // RelativeLayout.
        target.llPerson = finder.castView(finder.findRequiredView(source, R.id.llPerson, "field 'llPerson'"), R.id.llPerson, "field 'llPerson'");
        target.rlPerson = finder.castView(finder.findRequiredView(source, R.id.rlPerson, "field 'rlPerson'"), R.id.rlPerson, "field 'rlPerson'");
        // castView takes its target type from the field, so llHeadCard receives a RelativeLayout
        // here despite its prefix.
        target.llHeadCard = finder.castView(finder.findRequiredView(source, R.id.llHeadCard, "field 'llHeadCard'"), R.id.llHeadCard, "field 'llHeadCard'");
        target.llMyNotCard = finder.castView(finder.findRequiredView(source, R.id.llMyNotCard, "field 'llMyNotCard'"), R.id.llMyNotCard, "field 'llMyNotCard'");
        target.tvShopNotCard = finder.castView(finder.findRequiredView(source, R.id.tvShopNotCard, "field 'tvShopNotCard'"), R.id.tvShopNotCard, "field 'tvShopNotCard'");
        // tvChat is bound here and then handed to setClickListeners in initData.
        target.tvChat = finder.castView(finder.findRequiredView(source, R.id.tvChat, "field 'tvChat'"), R.id.tvChat, "field 'tvChat'");
        target.tvNotContent = finder.castView(finder.findRequiredView(source, R.id.tvNotContent, "field 'tvNotContent'"), R.id.tvNotContent, "field 'tvNotContent'");
        target.tvSendCar = finder.castView(finder.findRequiredView(source, R.id.tvSendCar, "field 'tvSendCar'"), R.id.tvSendCar, "field 'tvSendCar'");
        target.tvContent = finder.castView(finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'"), R.id.tvContent, "field 'tvContent'");
        target.tvAuth = finder.castView(finder.findRequiredView(source, R.id.tvAuth, "field 'tvAuth'"), R.id.tvAuth, "field 'tvAuth'");
        target.ivAuth = finder.castView(finder.findRequiredView(source, R.id.ivAuth, "field 'ivAuth'"), R.id.ivAuth, "field 'ivAuth'");
        target.llVIP = finder.castView(finder.findRequiredView(source, R.id.llVIP, "field 'llVIP'"), R.id.llVIP, "field 'llVIP'");
        target.mCollapseToolbar = finder.castView(finder.findRequiredView(source, R.id.mCollapseToolbar, "field 'mCollapseToolbar'"), R.id.mCollapseToolbar, "field 'mCollapseToolbar'");
        target.mAppBarLayout = finder.castView(finder.findRequiredView(source, R.id.mAppBarLayout, "field 'mAppBarLayout'"), R.id.mAppBarLayout, "field 'mAppBarLayout'");
        target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.mTabLayout, "field 'mTabLayout'"), R.id.mTabLayout, "field 'mTabLayout'");
        target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'"), R.id.mViewPager, "field 'mViewPager'");
        // Last view bound; loadCardDetail sets its status as soon as onCreate starts the first
        // request.
        target.mLoadDataLayout = finder.castView(finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'"), R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    }

    /**
     * Reverses bind by clearing every field that bind set, so the activity no longer holds the
     * views or their hierarchy.
     */
    @Override
    public void unbind(T target) {
        // After unbind, every one of these fields reads null until bind runs again.
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.mRightImageButton = null;
        target.tvName = null;
        target.ivPhone = null;
        target.tvPosition = null;
        target.tvCompany = null;
        target.tvVisitor = null;
        target.tvFans_num = null;
        target.tvEvaluate = null;
        target.tvEvaluateCount = null;
        target.tvLocation = null;
        target.tvSearchPictures = null;
        target.tvCreatCar = null;
        target.ivFolloww = null;
        target.llPerson = null;
        target.rlPerson = null;
        target.llHeadCard = null;
        target.llMyNotCard = null;
        target.tvShopNotCard = null;
        target.tvChat = null;
        target.tvNotContent = null;
        target.tvSendCar = null;
        target.tvContent = null;
        target.tvAuth = null;
        target.ivAuth = null;
        target.llVIP = null;
        target.mCollapseToolbar = null;
        target.mAppBarLayout = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        // Same set of fields as bind, in the same order, which keeps the two lists easy to
        // compare.
        target.mLoadDataLayout = null;
    }
}
