/*
 * Fills the ten view fields of ArticleDetailActivity from a layout source and clears them again.
 * bind resolves each id through the finder, which fails with the quoted description when a view is
 * missing, then casts the view to the field's type and assigns it. unbind sets the same fields
 * back to null. Each field here matches the id in a @Bind annotation of the activity.
 */
package com.velrotix.h5.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

public class ArticleDetailActivity$$ViewBinder<T extends ArticleDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups are independent and run in field order, so when several views are missing, the first
     * one listed is the one reported.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mBackImageButton, "field 'mBackImageButton'");
        // The cast to ImageButton takes effect on assignment, so a layout view of another class
        // fails here during bind rather than at first use.
        target.mBackImageButton = finder.castView(view, R.id.mBackImageButton, "field 'mBackImageButton'");
        view = finder.findRequiredView(source, R.id.mTitleText, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.mTitleText, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.tvMyScore, "field 'tvMyScore'");
        target.tvMyScore = finder.castView(view, R.id.tvMyScore, "field 'tvMyScore'");
        view = finder.findRequiredView(source, R.id.llScore, "field 'llScore'");
        target.llScore = finder.castView(view, R.id.llScore, "field 'llScore'");
        view = finder.findRequiredView(source, R.id.tvBuyMember, "field 'tvBuyMember'");
        target.tvBuyMember = finder.castView(view, R.id.tvBuyMember, "field 'tvBuyMember'");
        view = finder.findRequiredView(source, R.id.tvMember, "field 'tvMember'");
        target.tvMember = finder.castView(view, R.id.tvMember, "field 'tvMember'");
        view = finder.findRequiredView(source, R.id.tvRecharge, "field 'tvRecharge'");
        target.tvRecharge = finder.castView(view, R.id.tvRecharge, "field 'tvRecharge'");
        view = finder.findRequiredView(source, R.id.ivCustomerService, "field 'ivCustomerService'");
        target.ivCustomerService = finder.castView(view, R.id.ivCustomerService, "field 'ivCustomerService'");
        view = finder.findRequiredView(source, R.id.mWebView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.mWebView, "field 'mWebView'");
        // The layout id is rootView, but the description names the Java field mFrameLayout, so an
        // error points at the field.
        view = finder.findRequiredView(source, R.id.rootView, "field 'mFrameLayout'");
        target.mFrameLayout = finder.castView(view, R.id.rootView, "field 'mFrameLayout'");
    }

    /**
     * Once the activity drops these references it can release its views; any use of these fields
     * after unbind finds null.
     */
    @Override
    public void unbind(T target) {
        target.mBackImageButton = null;
        target.mTitleText = null;
        target.tvMyScore = null;
        target.llScore = null;
        target.tvBuyMember = null;
        target.tvMember = null;
        target.tvRecharge = null;
        target.ivCustomerService = null;
        target.mWebView = null;
        target.mFrameLayout = null;
    }
}
