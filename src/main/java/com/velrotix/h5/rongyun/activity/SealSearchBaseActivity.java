/*
 * Builds its layout in code: a vertical LinearLayout with a single-line EditText on top and a
 * FrameLayout below it. The activity listens to its own box, so every edit runs afterTextChanged,
 * which calls either clear or search on the subclass.
 */
package com.velrotix.h5.rongyun.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrotix.h5.R;

/**
 * An IM search screen: a search box above fl_content_fragment, where the subclass shows its
 * results. Each edit searches the trimmed text as keyword; clearing the box clears the results.
 */
public abstract class SealSearchBaseActivity extends FragmentActivity implements TextWatcher {

    /**
     * Starts empty, so subclasses that read it before any typing see no keyword rather than null.
     */
    protected String keyword = "";
    protected EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etSearch = new EditText(this);
        etSearch.setSingleLine();
        etSearch.setHint(getSearchHint());
        etSearch.addTextChangedListener(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_content_fragment);
        root.addView(etSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever height the search box leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    protected String getSearchHint() {
        return "搜索";
    }

    public abstract void clear();

    public abstract void search(String keyword);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes a box holding only spaces count as empty and call clear; for example " ab
        // " searches "ab".
        keyword = s.toString().trim();
        if (keyword.isEmpty()) {
            clear();
        } else {
            search(keyword);
        }
    }
}
