/*
 * Copies the six views that FollowFragment binds with @Bind into the fragment's fields in bind,
 * and sets those same fields back to null in unbind.
 */
package com.velrotix.h5.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FollowFragment$$ViewBinder<T extends FollowFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'"), R.id.mRecyclerView, "field 'mRecyclerView'");
    target.llLogin = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llLogin, "field 'llLogin'"), R.id.llLogin, "field 'llLogin'");
    target.tvLogin = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvLogin, "field 'tvLogin'"), R.id.tvLogin, "field 'tvLogin'");
    target.ivToTop = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivToTop, "field 'ivToTop'"), R.id.ivToTop, "field 'ivToTop'");
    target.mLoadDataLayout = (LoadDataLayout) finder.castView((View) finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'"), R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    target.mSmartRefreshLayout = (SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'"), R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.llLogin = null;
    target.tvLogin = null;
    target.ivToTop = null;
    target.mLoadDataLayout = null;
    target.mSmartRefreshLayout = null;
  }
}
