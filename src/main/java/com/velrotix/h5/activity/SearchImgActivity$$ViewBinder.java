/*
 * Butter Knife binder that looks up SearchImgActivity's four annotated views by id, assigns them
 * on bind, and nulls them on unbind.
 */
package com.velrotix.h5.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class SearchImgActivity$$ViewBinder<T extends SearchImgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.mImgResultRecyclerView, "field 'mImgResultRecyclerView'");
    target.mImgResultRecyclerView = finder.castView(view, R.id.mImgResultRecyclerView, "field 'mImgResultRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvEmpty = null;
    target.mImgResultRecyclerView = null;
  }
}
