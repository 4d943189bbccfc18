/*
 * Binds and releases the ten view fields of a ChatDetailActivity for ButterKnife. bind looks up
 * each id in the source and casts the view into the matching field of the target. unbind sets the
 * same fields back to null so the activity stops holding its views. bind must run before any of
 * these fields is read, which is why ChatDetailActivity.onCreate calls ButterKnife.bind(this)
 * before anything else.
 */
package com.velrotix.h5.rongyun.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.SelectableRoundedImageView;

public class ChatDetailActivity$$ViewBinder<T extends ChatDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the inflated layout, and castView throws
   * when the view has another type; the quoted field name goes into that exception's message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ivHead = (SelectableRoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'"), R.id.ivHead, "field 'ivHead'");
    target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
    target.mTitleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'"), R.id.mTitleText, "field 'mTitleText'");
    target.tvClear = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvClear, "field 'tvClear'"), R.id.tvClear, "field 'tvClear'");
    target.tvRecord = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvRecord, "field 'tvRecord'"), R.id.tvRecord, "field 'tvRecord'");
    target.tvComplaint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvComplaint, "field 'tvComplaint'"), R.id.tvComplaint, "field 'tvComplaint'");
    target.llHead = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llHead, "field 'llHead'"), R.id.llHead, "field 'llHead'");
    target.mBackImageButton = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'"), R.id.mBackImageButton, "field 'mBackImageButton'");
    target.cbMessage = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cbMessage, "field 'cbMessage'"), R.id.cbMessage, "field 'cbMessage'");
    target.cbTop = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cbTop, "field 'cbTop'"), R.id.cbTop, "field 'cbTop'");
  }

  /**
   * Clears exactly the ten fields that bind sets, so a field added to one method must also be
   * added to the other.
   */
  @Override public void unbind(T target) {
    target.ivHead = null;
    target.tvName = null;
    target.mTitleText = null;
    target.tvClear = null;
    target.tvRecord = null;
    target.tvComplaint = null;
    target.llHead = null;
    target.mBackImageButton = null;
    target.cbMessage = null;
    target.cbTop = null;
  }
}
