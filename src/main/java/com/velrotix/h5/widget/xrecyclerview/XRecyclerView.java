/*
 * Adds pull-to-refresh and load-more to a RecyclerView by wrapping whatever adapter is set in an
 * inner WrapAdapter, which adds rows around the adapter's items. Touch handling resizes the
 * RefreshHeader at row 0 while the list shows its top, and on release it can fire onRefresh. A
 * stop in scrolling near the end fires onLoadMore. The caller reports results through
 * refreshComplete, loadMoreComplete and setNoMore; these reset the isLoadingData and isNoMore
 * flags, which gate further callbacks and, through updateFooter, set the footer's visibility and
 * text.
 */
package com.velrotix.h5.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrotix.h5.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more. The adapter set on it is wrapped: position 0
 * is the refresh header (0 px high until pulled), then the header views, then the adapter's
 * items, then the load-more footer. Item holders therefore see positions counted from the
 * refresh header.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * onCreateViewHolder matches these values before it delegates, so the wrapped adapter's view
     * types must differ from them and from the header range below TYPE_HEADER.
     */
    private static final int TYPE_REFRESH_HEADER = -10000;
    private static final int TYPE_FOOTER = -10001;
    /** Header view i has the type TYPE_HEADER - i. */
    private static final int TYPE_HEADER = -10002;
    /** The pull distance is divided by this before it is added to the header height. */
    private static final float DRAG_RATE = 2f;

    /**
     * The order in which views are added is their row order, starting at position 1; each view is
     * used directly as an item view.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final RefreshHeader refreshHeader;
    /**
     * A fixed container for the footer row, so setFootView can swap its content without changing
     * the wrapper's rows.
     */
    private final FrameLayout footerLayout;
    private final TextView defaultFootView;
    private View footView;
    private String loadingText = "正在加载...";
    private String noMoreText = "没有更多了";

    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from the moment onLoadMore is called until loadMoreComplete or setNoMore; while true,
     * no second load is started.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * -1 means there is no reference point; it is set again at the end of each gesture.
     */
    private float lastY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        footerLayout = new FrameLayout(context);
        footerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        defaultFootView = new TextView(context);
        defaultFootView.setGravity(Gravity.CENTER);
        defaultFootView.setTextColor(Color.GRAY);
        int padding = DensityUtils.dp2px(context, 12);
        defaultFootView.setPadding(0, padding, 0, padding);
        // Installs the default footer; updateFooter hides it at once, because nothing is loading
        // and no-more is false.
        setFootView(defaultFootView);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Updates the footer straight away, so turning load-more off hides a footer that is
        // already showing.
        updateFooter();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            // The whole list is rebound, because adding a header shifts every later position by
            // one.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the footer. The footer is shown while a page loads and, with no more pages,
     * afterwards; so an empty View hides it for good.
     */
    public void setFootView(View view) {
        footView = view;
        // The container holds one footer view at a time.
        footerLayout.removeAllViews();
        footerLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateFooter();
    }

    /**
     * Texts of the default footer while loading and once there is no more.
     */
    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
        updateFooter();
    }

    /**
     * Ends a pull refresh. Paging starts over, so no-more is cleared as well.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        // setNoMore also clears isLoadingData, so a load cut short by a refresh does not block the
        // next one.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        updateFooter();
    }

    /**
     * With no more pages, load-more stops firing and the footer shows the no-more text.
     */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        updateFooter();
    }

    /**
     * The foot view, not its row, is hidden: a row whose view is gone still takes its height.
     */
    private void updateFooter() {
        // The footer is visible only when load-more is enabled and either a load is running or
        // there are no more pages; with loadingMoreEnabled false it is GONE whatever the other
        // flags are.
        footView.setVisibility(loadingMoreEnabled && (isLoadingData || isNoMore) ? VISIBLE : GONE);
        // Only the default footer's text is set here; a custom foot view is only shown or hidden.
        if (footView == defaultFootView) {
            defaultFootView.setText(isNoMore ? noMoreText : loadingText);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // Stops the old wrapper from listening to its adapter, so changes there no longer
            // reach this list.
            wrapAdapter.observe(false);
        }
        // A new wrapper is built on every call, and its constructor registers the observer.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observe(false) on detach means changes made while detached are missed; registering again
        // and rebinding everything on reattach picks them up.
        if (wrapAdapter != null && !wrapAdapter.observing) {
            wrapAdapter.observe(true);
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wrapAdapter != null) {
            wrapAdapter.observe(false);
        }
    }

    /**
     * Once scrolling stops with the last item in view, onLoadMore is called, and not again until
     * loadMoreComplete or setNoMore(false).
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Returns unless scrolling has just stopped and a load can start: a listener and an
        // adapter are set, load-more is enabled, no load or refresh is running, more pages may
        // exist, and there is at least one real item.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || wrapAdapter == null
                || !loadingMoreEnabled || isLoadingData || isNoMore || refreshHeader.isRefreshing()
                || wrapAdapter.adapter.getItemCount() == 0) {
            return;
        }
        // The last item of the adapter comes just before the footer.
        if (findLastVisiblePosition() >= wrapAdapter.getItemCount() - 2) {
            // With 2 header views and 10 items the wrapper has 1 + 2 + 10 + 1 = 14 rows, so a last
            // visible position of 12 or 13 passes. The flag is set before onLoadMore, so another
            // idle state during the load returns early.
            isLoadingData = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    private int findLastVisiblePosition() {
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // Each span reports its own last visible position; the largest is the one nearest the
            // end. Passing null lets the manager create the array.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Any other layout manager gives -1, which is below the threshold of at least 1 whenever
        // there is an item, so load-more does not fire.
        return -1;
    }

    /**
     * Pulling down while the list is at its top opens the refresh header; releasing it past its
     * full height calls onRefresh.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Seeds the reference point after a gesture has ended, so a gesture that reaches this
        // method without ACTION_DOWN gets a first delta of 0.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && isOnTop() && !refreshHeader.isRefreshing()) {
                    // Half the pull goes into the header: a 60 px move grows it by 30 px.
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // While the header is open, the move is not passed to RecyclerView's own
                        // handling, so the list does not scroll at the same time.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and every other action besides down and move end the gesture.
                lastY = -1;
                // releaseAction runs only when refresh is enabled and the top is showing. It opens
                // the header to full height if it was pulled past that height, and closes it
                // otherwise.
                if (pullRefreshEnabled && isOnTop() && refreshHeader.releaseAction()
                        && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // The refresh header has a parent only while RecyclerView has it laid out as a child,
        // which is taken as the sign that the list is at its top.
        return refreshHeader.getParent() != null;
    }

    /**
     * The header at position 0. Its height follows the pull; at release it either stays open at
     * its full height while refreshing or closes.
     */
    private static class RefreshHeader extends FrameLayout {

        private static final int STATE_NORMAL = 0;
        private static final int STATE_RELEASE = 1;
        private static final int STATE_REFRESHING = 2;

        private final TextView textView;
        private final int fullHeight;
        private int state = STATE_NORMAL;

        RefreshHeader(Context context) {
            super(context);
            // 50 dp is both the open height during a refresh and the pull distance at which
            // release starts a refresh.
            fullHeight = DensityUtils.dp2px(context, 50);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            addView(textView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, fullHeight, Gravity.BOTTOM));
            // Height 0 keeps row 0 in the list without showing it.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        boolean isRefreshing() {
            return state == STATE_REFRESHING;
        }

        int getVisibleHeight() {
            // The layout height is the visible height; no separate field holds it.
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Heights that would go negative on an upward pull are clamped to 0.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            // A closed header opens only on a downward move; once open, upward moves shrink it.
            // For example, height 40 with delta -15 gives 25, and with a 150 px fullHeight a
            // height of 160 switches to the release state.
            if (getVisibleHeight() > 0 || delta > 0) {
                // The cast truncates toward zero, so any fraction of a pixel left after DRAG_RATE
                // is dropped.
                setVisibleHeight(getVisibleHeight() + (int) delta);
                setState(getVisibleHeight() > fullHeight ? STATE_RELEASE : STATE_NORMAL);
            }
        }

        /**
         * Returns whether a refresh starts.
         */
        boolean releaseAction() {
            // A release during a refresh leaves the header open as it is.
            if (state == STATE_REFRESHING) {
                return false;
            }
            if (state == STATE_RELEASE) {
                setState(STATE_REFRESHING);
                setVisibleHeight(fullHeight);
                return true;
            }
            // Released before passing the threshold: the header closes.
            setVisibleHeight(0);
            return false;
        }

        void refreshComplete() {
            setState(STATE_NORMAL);
            setVisibleHeight(0);
        }

        private void setState(int state) {
            this.state = state;
            textView.setText(state == STATE_REFRESHING ? "正在刷新..."
                    : state == STATE_RELEASE ? "释放立即刷新" : "下拉刷新");
        }
    }

    /**
     * The holder for the refresh header, the header views and the footer; onViewRecycled uses this
     * type to keep them away from the wrapped adapter.
     */
    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the refresh header, the header views and the footer around the user's adapter, and
     * passes the adapter's change notices on at their shifted positions.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        final Adapter adapter;
        final AdapterDataObserver observer;
        /**
         * Tracks whether observer is registered, so observe never registers it twice or
         * unregisters it when it is not registered.
         */
        boolean observing;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full change in the adapter becomes a full change of the wrapper, headers
                    // included.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // RecyclerView's move notices cover a single item, so itemCount is not passed
                    // on.
                    notifyItemMoved(fromPosition + offset(), toPosition + offset());
                }
            };
            // Registers at once, so the wrapper follows the adapter from the moment it is created.
            observe(true);
        }

        void observe(boolean on) {
            // Calling again with the current value does nothing.
            if (on == observing) {
                return;
            }
            observing = on;
            if (on) {
                adapter.registerAdapterDataObserver(observer);
            } else {
                adapter.unregisterAdapterDataObserver(observer);
            }
        }

        /** Number of rows before the adapter's first item. */
        int offset() {
            return 1 + headerViews.size();
        }

        boolean isSpecial(int position) {
            // The footer is the last position; with no items and no headers, the rows are 0
            // (refresh header) and 1 (footer).
            return position < offset() || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // The footer row is counted even while its view is hidden.
            return offset() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                // Position 1 is header 0; with TYPE_HEADER at -10002, position 3 gets -10004.
                return TYPE_HEADER - (position - 1);
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Items go to the adapter at position minus offset: with two headers, wrapper position
            // 3 is adapter item 0.
            return adapter.getItemViewType(position - offset());
        }

        @Override
        public long getItemId(int position) {
            // Special rows report NO_ID, so they take no part in stable-id matching.
            return isSpecial(position) ? NO_ID : adapter.getItemId(position - offset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footerLayout);
            }
            // Turns a header type back into an index (-10004 gives index 2), used only if that
            // many headers exist; any other type goes to the wrapped adapter.
            if (viewType <= TYPE_HEADER && TYPE_HEADER - viewType < headerViews.size()) {
                return new SimpleViewHolder(headerViews.get(TYPE_HEADER - viewType));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Special rows already hold their views when they are created and need no binding.
            if (!isSpecial(position)) {
                adapter.onBindViewHolder(holder, position - offset());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isSpecial(position)) {
                adapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        /**
         * The header rows and the footer take a whole row in grids.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager that is already set when the adapter is attached gets this
            // lookup.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Special rows span the whole grid; other positions ask the grid's earlier
                        // lookup, passing the adapter position, so a lookup set for the items
                        // keeps working.
                        return isSpecial(position) ? grid.getSpanCount() : lookup.getSpanSize(position - offset());
                    }
                });
            }
            // Passed on so the wrapped adapter sees the attachment as if it had been set directly.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Uses the layout position: header rows and the footer are made full-span in staggered
            // grids, and all other rows go to the wrapped adapter.
            if (!isSpecial(holder.getLayoutPosition())) {
                adapter.onViewAttachedToWindow(holder);
            } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Only holders created by the wrapped adapter go back to it.
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }
}
