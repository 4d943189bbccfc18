/*
 * Connects each annotated view field of a UserDetailActivity to its view in the layout, and clears
 * those fields again. bind looks up every id through the supplied Finder, which searches source,
 * and castView converts each view to the type of its field. unbind sets the same twelve fields
 * back to null. The two methods must list the same fields, so a field added to one belongs in the
 * other.
 */
package com.velrotix.h5.rongyun.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.widget.SelectableRoundedImageView;

/**
 * T is bounded by UserDetailActivity so the binder can assign the activity's package-visible
 * fields directly.
 */
public class UserDetailActivity$$ViewBinder<T extends UserDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView treats every id as mandatory. If the layout lacks one, ButterKnife raises an
   * error whose message includes the quoted field description, and binding stops at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
    // castView casts to the type of the receiving field. A view of the wrong class under an id,
    // such as something other than a SelectableRoundedImageView under R.id.ivHead, fails here at
    // bind time rather than at first use.
    target.ivHead = finder.castView(view, R.id.ivHead, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.profile_tv_group_nick_name, "field 'profile_tv_group_nick_name'");
    target.profile_tv_group_nick_name = finder.castView(view, R.id.profile_tv_group_nick_name, "field 'profile_tv_group_nick_name'");
    view = finder.findRequiredView(source, R.id.profile_tv_detail_display_name, "field 'profile_tv_detail_display_name'");
    target.profile_tv_detail_display_name = finder.castView(view, R.id.profile_tv_detail_display_name, "field 'profile_tv_detail_display_name'");
    view = finder.findRequiredView(source, R.id.tvRemark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.tvRemark, "field 'tvRemark'");
    view = finder.findRequiredView(source, R.id.tvPhoneNum, "field 'tvPhoneNum'");
    target.tvPhoneNum = finder.castView(view, R.id.tvPhoneNum, "field 'tvPhoneNum'");
    view = finder.findRequiredView(source, R.id.tvShopCard, "field 'tvShopCard'");
    target.tvShopCard = finder.castView(view, R.id.tvShopCard, "field 'tvShopCard'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvDelFriends, "field 'tvDelFriends'");
    target.tvDelFriends = finder.castView(view, R.id.tvDelFriends, "field 'tvDelFriends'");
    view = finder.findRequiredView(source, R.id.tvAddBlack, "field 'tvAddBlack'");
    target.tvAddBlack = finder.castView(view, R.id.tvAddBlack, "field 'tvAddBlack'");
    view = finder.findRequiredView(source, R.id.tvAddFriends, "field 'tvAddFriends'");
    target.tvAddFriends = finder.castView(view, R.id.tvAddFriends, "field 'tvAddFriends'");
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.profile_btn_detail_start_chat, "field 'profile_btn_detail_start_chat'");
    target.profile_btn_detail_start_chat = finder.castView(view, R.id.profile_btn_detail_start_chat, "field 'profile_btn_detail_start_chat'");
  }

  /**
   * Dropping the references means the fields no longer keep the view tree reachable. After this
   * call, any code that still touches these fields gets a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.ivHead = null;
    target.profile_tv_group_nick_name = null;
    target.profile_tv_detail_display_name = null;
    target.tvRemark = null;
    target.tvPhoneNum = null;
    target.tvShopCard = null;
    target.mTitleText = null;
    target.tvDelFriends = null;
    target.tvAddBlack = null;
    target.tvAddFriends = null;
    target.mBackImageButton = null;
    target.profile_btn_detail_start_chat = null;
  }
}
