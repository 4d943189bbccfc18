/*
 * Connects SeniorMemberActivity's view fields to the views in its layout for ButterKnife. bind
 * looks up each of sixteen IDs in the given source, casts each found view to its field's declared
 * type and stores it on the target. unbind sets the same sixteen fields back to null. bind must
 * run before the activity touches any of these fields, and after unbind they read null again.
 */
package com.velrotix.h5.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class SeniorMemberActivity$$ViewBinder<T extends SeniorMemberActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these IDs makes binding fail
   * with the quoted field description instead of leaving a field null. castView then checks the
   * view against the field's type, so an ID that points at a TextView where a RecyclerView field
   * expects one also fails here. The single local view is reused for every pair.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only labels the field in the failure message; it does not affect the
    // lookup.
    view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
    target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
    view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tvJoin, "field 'tvJoin'");
    target.tvJoin = finder.castView(view, R.id.tvJoin, "field 'tvJoin'");
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tvReSubmit, "field 'tvReSubmit'");
    target.tvReSubmit = finder.castView(view, R.id.tvReSubmit, "field 'tvReSubmit'");
    view = finder.findRequiredView(source, R.id.llQy, "field 'llQy'");
    target.llQy = finder.castView(view, R.id.llQy, "field 'llQy'");
    view = finder.findRequiredView(source, R.id.llQuestion, "field 'llQuestion'");
    target.llQuestion = finder.castView(view, R.id.llQuestion, "field 'llQuestion'");
    view = finder.findRequiredView(source, R.id.llJoin, "field 'llJoin'");
    target.llJoin = finder.castView(view, R.id.llJoin, "field 'llJoin'");
    view = finder.findRequiredView(source, R.id.llResult, "field 'llResult'");
    target.llResult = finder.castView(view, R.id.llResult, "field 'llResult'");
    view = finder.findRequiredView(source, R.id.llData, "field 'llData'");
    target.llData = finder.castView(view, R.id.llData, "field 'llData'");
    view = finder.findRequiredView(source, R.id.llIncome, "field 'llIncome'");
    target.llIncome = finder.castView(view, R.id.llIncome, "field 'llIncome'");
    view = finder.findRequiredView(source, R.id.tvLinkCustomer, "field 'tvLinkCustomer'");
    target.tvLinkCustomer = finder.castView(view, R.id.tvLinkCustomer, "field 'tvLinkCustomer'");
    view = finder.findRequiredView(source, R.id.shareRecyclerView, "field 'shareRecyclerView'");
    target.shareRecyclerView = finder.castView(view, R.id.shareRecyclerView, "field 'shareRecyclerView'");
    view = finder.findRequiredView(source, R.id.mResultRecyclerView, "field 'mResultRecyclerView'");
    target.mResultRecyclerView = finder.castView(view, R.id.mResultRecyclerView, "field 'mResultRecyclerView'");
  }

  /**
   * Clears exactly the fields that bind filled, so the target no longer holds the inflated views;
   * any later use of them reads null.
   */
  @Override public void unbind(T target) {
    target.mBackImageButton = null;
    target.mTitleText = null;
    target.tvJoin = null;
    target.tvContent = null;
    target.tvTitle = null;
    target.tvMoney = null;
    target.tvReSubmit = null;
    target.llQy = null;
    target.llQuestion = null;
    target.llJoin = null;
    target.llResult = null;
    target.llData = null;
    target.llIncome = null;
    target.tvLinkCustomer = null;
    target.shareRecyclerView = null;
    target.mResultRecyclerView = null;
  }
}
