/*
 * Binds the mRecyclerView field of PersonDynamicFragment to the view with id mXRecyclerView, and
 * tvEmpty to the view with id tvEmpty. Each view is looked up through the Finder and cast to its
 * field's type, and unbind sets both fields back to null.
 */
package com.velrotix.h5.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrotix.h5.R;

/**
 * PersonDynamicFragment$$ViewBinder
 */
public class PersonDynamicFragment$$ViewBinder<T extends PersonDynamicFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The field name and the id differ here. The id, not the field name, decides which view is
        // bound.
        target.mRecyclerView =
                (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mXRecyclerView, "field 'mRecyclerView'"), R.id.mXRecyclerView, "field 'mRecyclerView'");
        target.tvEmpty =
                (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'"), R.id.tvEmpty, "field 'tvEmpty'");

    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.tvEmpty = null;
    }
}
