/*
 * Binds the six view fields of PersonPhotoFragment to views found in the given source by their
 * R.id values, and clears them again. bind looks up each view with findRequiredView, where the
 * third argument only describes the field for the error ButterKnife raises when the id is missing,
 * then casts it to the field's type with castView. Note that R.id.mXRecyclerView fills the field
 * mRecyclerView. unbind sets the same six fields back to null.
 */
package com.velrotix.h5.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class PersonPhotoFragment$$ViewBinder<T extends com.velrotix.h5.fragment.PersonPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.mXRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.mTypeRecycleView, "field 'mTypeRecycleView'");
    target.mTypeRecycleView = (RecyclerView) finder.castView(view, R.id.mTypeRecycleView, "field 'mTypeRecycleView'");
    view = finder.findRequiredView(source, R.id.llType, "field 'llType'");
    target.llType = (LinearLayout) finder.castView(view, R.id.llType, "field 'llType'");
    view = finder.findRequiredView(source, R.id.ivShowTyep, "field 'ivShowTyep'");
    target.ivShowTyep = (ImageView) finder.castView(view, R.id.ivShowTyep, "field 'ivShowTyep'");
    view = finder.findRequiredView(source, R.id.ivSearchPictures, "field 'ivSearchPictures'");
    target.ivSearchPictures = (ImageView) finder.castView(view, R.id.ivSearchPictures, "field 'ivSearchPictures'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
  }

  @Override
  public void unbind(T target) {
    // Reached through ButterKnife.unbind in the fragment's onDestroyView; nulling the fields drops
    // the fragment's references to the views of a destroyed layout.
    target.mRecyclerView = null;
    target.mTypeRecycleView = null;
    target.llType = null;
    target.ivShowTyep = null;
    target.ivSearchPictures = null;
    target.tvEmpty = null;
  }
}
