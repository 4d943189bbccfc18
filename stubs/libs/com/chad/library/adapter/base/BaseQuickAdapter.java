// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served by the registry): a list adapter with header, footer, empty view and load-more rows.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of a list, each in a row inflated from one layout and filled by
 * {@link #convert}. Rows in order: the header views, the items, the footer views, then the
 * load-more row. With an empty list and an empty view set, only the empty view shows.
 * The load-more row asks its listener for the next page whenever it is bound while idle;
 * {@link #loadMoreComplete()} makes it idle again, {@link #loadMoreEnd()} marks the last page and
 * {@link #loadMoreFail()} waits for a tap on the row before it asks again.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Told of a click on an item row; position indexes the data list. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Asked for the next page. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int ITEM_VIEW = 0;
    private static final int HEADER_VIEW = 0x111;
    private static final int FOOTER_VIEW = 0x333;
    private static final int LOADING_VIEW = 0x222;
    private static final int EMPTY_VIEW = 0x555;

    /** The context of the list, known once the first row is created; the app's row listeners read it. */
    public Context mContext;
    /** The list shown; the caller's own list, so changes to it show after a notify call. */
    protected List<T> mData;

    private final int layoutResId;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private int emptyLayoutResId;
    private OnItemClickListener itemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private boolean loadMoreEnded;
    private boolean loadMoreEndGone;
    private boolean loadMoreFailed;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /** Fills the row of one item. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newRowLayout(header.getContext());
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newRowLayout(footer.getContext());
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    /** The layout shown instead of all rows while the list is empty. */
    public void setEmptyView(int layoutResId) {
        emptyLayoutResId = layoutResId;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Turns on the load-more row; the listener is called on the list's thread after a bind. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        notifyDataSetChanged();
    }

    /** Shows or hides the load-more row, until the next call. */
    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loading = false;
        notifyDataSetChanged();
    }

    /** A page arrived: the load-more row may ask again. */
    public void loadMoreComplete() {
        loading = false;
        loadMoreEnded = false;
        loadMoreFailed = false;
        notifyDataSetChanged();
    }

    /** The page failed: the load-more row says so and asks again when tapped. */
    public void loadMoreFail() {
        loading = false;
        loadMoreFailed = true;
        notifyDataSetChanged();
    }

    /** The last page arrived: the load-more row says there is no more. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** The last page arrived; with gone the load-more row disappears, else it says so. */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnded = true;
        loadMoreEndGone = gone;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return emptyLayoutResId != 0 && mData.isEmpty();
    }

    /** The number of header rows before the items: 1 while headers show, else 0. */
    public int getHeaderLayoutCount() {
        return headerCount();
    }

    private int headerCount() {
        return headerLayout == null || showsEmptyView() ? 0 : 1;
    }

    private int footerCount() {
        return footerLayout == null || showsEmptyView() ? 0 : 1;
    }

    private int loadMoreCount() {
        boolean shown = loadMoreListener != null && loadMoreEnabled && !mData.isEmpty()
                && !(loadMoreEnded && loadMoreEndGone);
        return shown ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return headerCount() + mData.size() + footerCount() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        int index = position - headerCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (index < mData.size()) {
            return ITEM_VIEW;
        }
        return index - mData.size() < footerCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) {
            view = headerLayout;
        } else if (viewType == FOOTER_VIEW) {
            view = footerLayout;
        } else if (viewType == EMPTY_VIEW) {
            view = LayoutInflater.from(mContext).inflate(emptyLayoutResId, parent, false);
        } else if (viewType == LOADING_VIEW) {
            TextView loadMoreView = new TextView(mContext);
            loadMoreView.setGravity(Gravity.CENTER);
            int height = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view = loadMoreView;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreFailed) {
                        loadMoreFailed = false;
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        }
        final K holder = (K) new BaseViewHolder(view);
        if (viewType == ITEM_VIEW) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition() - headerCount();
                    if (itemClickListener != null && position >= 0 && position < mData.size()) {
                        itemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        } else if (((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams());
            params.setFullSpan(true);
            view.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == ITEM_VIEW) {
            convert(holder, mData.get(position - headerCount()));
        } else if (viewType == LOADING_VIEW) {
            ((TextView) holder.itemView).setText(loadMoreEnded ? "没有更多了" : loadMoreFailed ? "加载失败，点击重试" : "正在加载...");
            if (!loadMoreEnded && !loading && !loadMoreFailed) {
                loading = true;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading && loadMoreListener != null) {
                            loadMoreListener.onLoadMoreRequested();
                        }
                    }
                });
            }
        }
    }

    /** In a grid, every row but the items spans the full width. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ITEM_VIEW ? 1 : manager.getSpanCount();
                }
            });
        }
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
