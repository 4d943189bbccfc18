/*
 * Connects each view field of a SearchActivity to the view with the matching id in a given source,
 * and later clears those fields. bind runs one find-then-cast pair per field, twenty-three in all,
 * and unbind sets the same twenty-three fields back to null. The activity triggers this class
 * through ButterKnife.bind(this) in its onCreate. The fields keep package access, and the direct
 * assignments below depend on that.
 */
package com.velrotix.h5.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;

import pl.droidsonroids.gif.GifImageView;

/**
 * The type bound T lets the binder write fields declared on SearchActivity while still accepting
 * its subclasses.
 */
public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field follows the same two steps. findRequiredView looks the id up in source and fails
     * with the quoted field description when the layout lacks it. castView then converts the view
     * to the field's declared type and fails with the same description on a mismatch. A layout
     * missing any of these ids therefore stops binding at that field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local View is reused for every lookup; it only carries each found view from the find
        // step to the cast step.
        View view;
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        // The cast target is inferred from the assigned field, here ImageButton, so changing a
        // field's type in the activity changes what this cast expects.
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.etKey, "field 'etKey'");
        target.etKey = finder.castView(view, R.id.etKey, "field 'etKey'");
        view = finder.findRequiredView(source, R.id.tvSearch, "field 'tvSearch'");
        target.tvSearch = finder.castView(view, R.id.tvSearch, "field 'tvSearch'");
        view = finder.findRequiredView(source, R.id.mHotRecyclerView, "field 'mHotRecyclerView'");
        target.mHotRecyclerView = finder.castView(view, R.id.mHotRecyclerView, "field 'mHotRecyclerView'");
        view = finder.findRequiredView(source, R.id.mHistoryRecyclerView, "field 'mHistoryRecyclerView'");
        target.mHistoryRecyclerView = finder.castView(view, R.id.mHistoryRecyclerView, "field 'mHistoryRecyclerView'");
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
        view = finder.findRequiredView(source, R.id.mImgResultRecyclerView, "field 'mImgResultRecyclerView'");
        target.mImgResultRecyclerView = finder.castView(view, R.id.mImgResultRecyclerView, "field 'mImgResultRecyclerView'");
        view = finder.findRequiredView(source, R.id.tvHistoryEmpty, "field 'tvHistoryEmpty'");
        target.tvHistoryEmpty = finder.castView(view, R.id.tvHistoryEmpty, "field 'tvHistoryEmpty'");
        view = finder.findRequiredView(source, R.id.llClearHistory, "field 'llClearHistory'");
        target.llClearHistory = finder.castView(view, R.id.llClearHistory, "field 'llClearHistory'");
        view = finder.findRequiredView(source, R.id.rlImgSearch, "field 'rlImgSearch'");
        target.rlImgSearch = finder.castView(view, R.id.rlImgSearch, "field 'rlImgSearch'");
        view = finder.findRequiredView(source, R.id.mBackText, "field 'mBackText'");
        target.mBackText = finder.castView(view, R.id.mBackText, "field 'mBackText'");
        view = finder.findRequiredView(source, R.id.mRightImageButton, "field 'mRightImageButton'");
        target.mRightImageButton = finder.castView(view, R.id.mRightImageButton, "field 'mRightImageButton'");
        view = finder.findRequiredView(source, R.id.mRightTextView, "field 'mRightTextView'");
        target.mRightTextView = finder.castView(view, R.id.mRightTextView, "field 'mRightTextView'");
        view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
        target.tvTopBar = finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
        view = finder.findRequiredView(source, R.id.llHead, "field 'llHead'");
        target.llHead = finder.castView(view, R.id.llHead, "field 'llHead'");
        view = finder.findRequiredView(source, R.id.llResult, "field 'llResult'");
        target.llResult = finder.castView(view, R.id.llResult, "field 'llResult'");
        view = finder.findRequiredView(source, R.id.searchTabLayout, "field 'searchTabLayout'");
        target.searchTabLayout = finder.castView(view, R.id.searchTabLayout, "field 'searchTabLayout'");
        view = finder.findRequiredView(source, R.id.ivCamera, "field 'ivCamera'");
        target.ivCamera = finder.castView(view, R.id.ivCamera, "field 'ivCamera'");
        view = finder.findRequiredView(source, R.id.ivLoading, "field 'ivLoading'");
        target.ivLoading = finder.castView(view, R.id.ivLoading, "field 'ivLoading'");
        view = finder.findRequiredView(source, R.id.rlLoading, "field 'rlLoading'");
        target.rlLoading = finder.castView(view, R.id.rlLoading, "field 'rlLoading'");
        // mLoadDataLayout is the last field bound; a failure on any earlier field leaves it and
        // the other remaining fields unassigned.
        view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
        target.mLoadDataLayout = finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    }

    /**
     * Clears the same fields that bind assigned, so the activity no longer holds references to
     * those views; nothing is removed from the view tree.
     */
    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.etKey = null;
        target.tvSearch = null;
        target.mHotRecyclerView = null;
        target.mHistoryRecyclerView = null;
        target.mRecyclerView = null;
        target.tvEmpty = null;
        target.mImgResultRecyclerView = null;
        target.tvHistoryEmpty = null;
        target.llClearHistory = null;
        target.rlImgSearch = null;
        target.mBackText = null;
        target.mRightImageButton = null;
        target.mRightTextView = null;
        target.tvTopBar = null;
        target.llHead = null;
        target.llResult = null;
        target.searchTabLayout = null;
        target.ivCamera = null;
        target.ivLoading = null;
        target.rlLoading = null;
        target.mLoadDataLayout = null;
    }
}
