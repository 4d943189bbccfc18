package com.velrotix.h5.rongyun.activity;

/**
 * Searching the history of one conversation: an empty box shows no messages.
 */
public abstract class SealSearchMessageBaseActivity extends SealSearchBaseActivity {

    @Override
    protected String getSearchHint() {
        return "搜索聊天记录";
    }

    @Override
    public void clear() {
        search("");
    }
}
