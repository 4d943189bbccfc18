/*
 * Binds the seven views that ReleaseFragment's layout must contain to the fragment's fields, and
 * clears them again. bind resolves each id inside source and assigns the cast result to the
 * matching field. unbind sets the same fields back to null. ReleaseFragment calls the pair through
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.velrotix.h5.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.velrotix.h5.R;

public class ReleaseFragment$$ViewBinder<T extends ReleaseFragment> implements ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView looks the id up in source and throws if the
   * layout lacks it. castView then converts the view to the field's declared type, and the quoted
   * text names the field in any error.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvTopBar, "field 'tvTopBar'");
    target.tvTopBar = finder.castView(view, R.id.tvTopBar, "field 'tvTopBar'");
    view = finder.findRequiredView(source, R.id.tvKnow, "field 'tvKnow'");
    target.tvKnow = finder.castView(view, R.id.tvKnow, "field 'tvKnow'");
    view = finder.findRequiredView(source, R.id.llExplain, "field 'llExplain'");
    target.llExplain = finder.castView(view, R.id.llExplain, "field 'llExplain'");
    view = finder.findRequiredView(source, R.id.llSupply, "field 'llSupply'");
    target.llSupply = finder.castView(view, R.id.llSupply, "field 'llSupply'");
    view = finder.findRequiredView(source, R.id.llDemand, "field 'llDemand'");
    target.llDemand = finder.castView(view, R.id.llDemand, "field 'llDemand'");
  }

  /**
   * Nulls exactly the seven fields that bind filled, so the fragment holds no view reference after
   * its view is destroyed. Any field added to bind must be cleared here too.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvTopBar = null;
    target.tvKnow = null;
    target.llExplain = null;
    target.llSupply = null;
    target.llDemand = null;
  }
}
