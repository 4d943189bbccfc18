package com.velrotix.h5.im.listener;

/**
 * A "show more" row was tapped; title is its string resource, which names the category.
 */
public interface SearchCategoryListener {
    void showSearchCategory(int title);
}
