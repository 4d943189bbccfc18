/*
 * Copies the nine views a HomeFragment uses out of its layout into the fragment's fields, and
 * clears them again. bind looks up each view by id in the given source, casts it to the field's
 * declared type and assigns it. unbind sets the same nine fields back to null. HomeFragment calls
 * bind through ButterKnife in onCreateView and unbind in onDestroyView, so the fields hold views
 * only between those two calls.
 */
package com.velrotix.h5.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mTabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.mTabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tvSearch, "field 'tvSearch'");
    target.tvSearch = finder.castView(view, R.id.tvSearch, "field 'tvSearch'");
    view = finder.findRequiredView(source, R.id.ivSearch, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.ivSearch, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.rlSearch, "field 'rlSearch'");
    target.rlSearch = finder.castView(view, R.id.rlSearch, "field 'rlSearch'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.mAnimLayout, "field 'mAnimLayout'");
    target.mAnimLayout = finder.castView(view, R.id.mAnimLayout, "field 'mAnimLayout'");
    view = finder.findRequiredView(source, R.id.llLayout, "field 'llLayout'");
    target.llLayout = finder.castView(view, R.id.llLayout, "field 'llLayout'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
  }

  @Override
  public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
    target.tvSearch = null;
    target.ivSearch = null;
    target.rlSearch = null;
    target.tvTitle = null;
    target.mAnimLayout = null;
    target.llLayout = null;
    target.tvTime = null;
  }
}
