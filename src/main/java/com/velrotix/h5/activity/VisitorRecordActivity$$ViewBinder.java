/*
 * Looks up the eight views of a VisitorRecordActivity by resource id and stores each in the
 * matching package-visible field, then clears those fields again. In bind, each findRequiredView
 * result goes straight to castView, which casts it to the declared type of the field being set. A
 * missing id makes the lookup fail with the field label passed alongside it. unbind nulls the same
 * eight fields so the activity stops holding its views.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.loadlayout.LoadDataLayout;
import com.velrotix.h5.widget.xrecyclerview.XRecyclerView;

public class VisitorRecordActivity$$ViewBinder<T extends VisitorRecordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup-and-cast pair uses one id and one label naming the target field, so an error
   * points at the field whose view could not be found or cast.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mXRecyclerView'");
    target.mXRecyclerView = finder.castView(view, R.id.mXRecyclerView, "field 'mXRecyclerView'");
    view = finder.findRequiredView(source, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    target.mLoadDataLayout = finder.castView(view, R.id.mLoadDataLayout, "field 'mLoadDataLayout'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.ivEmpty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.ivEmpty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.tvLookDetail, "field 'tvLookDetail'");
    target.tvLookDetail = finder.castView(view, R.id.tvLookDetail, "field 'tvLookDetail'");
    view = finder.findRequiredView(source, R.id.llMember, "field 'llMember'");
    target.llMember = finder.castView(view, R.id.llMember, "field 'llMember'");
  }

  /**
   * Has to list exactly the fields bind sets; a field set in bind but left out here would keep its
   * view after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.mXRecyclerView = null;
    target.mLoadDataLayout = null;
    target.tvEmpty = null;
    target.ivEmpty = null;
    target.tvLookDetail = null;
    target.llMember = null;
  }
}
