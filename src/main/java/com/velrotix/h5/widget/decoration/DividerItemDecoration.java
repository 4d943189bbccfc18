/*
 * Hands a RecyclerView's item offsets and divider drawing to an ItemDecorationDelegate: either one
 * passed in, or one picked from the layout manager on the first getItemOffsets or onDraw call. The
 * constructors fix the divider Drawable and the gap sizes. Where no sizes are given, each side
 * falls back to 5 dp when the drawable reports no positive intrinsic size. The same height and
 * width are passed to the delegate for both offsets and drawing.
 */
package com.velrotix.h5.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.velrotix.h5.utils.DensityUtils;

/**
 *
 * RecyclerView 分割线 支持 GridLayoutManager、StaggeredGridLayoutManager、LinearLayoutManager，分割线无固有尺寸时默认宽高为5dp
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used for resource loading and dp conversion; it must be assigned before loadDivider runs,
     * because loadDivider reads this field.
     */
    private Context context;

    // 分割线
    private Drawable divider;

    // 分割线高度
    private int dividerHeight;

    // 分割线宽度
    private int dividerWidth;

    /**
     * Null until a constructor sets it or the first offset or draw call picks one; once set it is
     * reused for every later call, so the choice follows the layout manager present at that first
     * call.
     */
    private ItemDecorationDelegate delegate;

    public DividerItemDecoration(Context context, int dividerRes) {
        this.context = context;
        divider = loadDivider(dividerRes);
        //当divider为色值和Shape时，getIntrinsicHeight()为-1
        dividerHeight = divider.getIntrinsicHeight() <= 0 ? DensityUtils.dp2px(context, 5.0F) : divider.getIntrinsicHeight();
        // Width follows the height rule; a drawable with an intrinsic width of 0 also falls back
        // to 5 dp, since the test is <= 0.
        dividerWidth = divider.getIntrinsicWidth() <= 0 ? DensityUtils.dp2px(context, 5.0F) : divider.getIntrinsicWidth();
    }

    /**
     * Like the two-argument constructor, but with a caller-supplied delegate, so the
     * layout-manager lookup in getItemOffsets and onDraw is skipped.
     */
    public DividerItemDecoration(Context context, int dividerRes, ItemDecorationDelegate delegate) {
        this.context = context;
        divider = loadDivider(dividerRes);
        //当divider为色值和Shape时，getIntrinsicHeight()为-1
        dividerHeight = divider.getIntrinsicHeight() <= 0 ? DensityUtils.dp2px(context, 5.0F) : divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth() <= 0 ? DensityUtils.dp2px(context, 5.0F) : divider.getIntrinsicWidth();
        this.delegate = delegate;
    }

    /**
     * The Drawable is used directly and its intrinsic size is read at once, so it must be
     * non-null.
     */
    public DividerItemDecoration(Context context, Drawable divider, ItemDecorationDelegate delegate) {
        this.context = context;
        this.divider = divider;
        dividerHeight = divider.getIntrinsicHeight() <= 0 ? DensityUtils.dp2px(context, 5.0F) : divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth() <= 0 ? DensityUtils.dp2px(context, 5.0F) : divider.getIntrinsicWidth();
        this.delegate = delegate;
    }


    /**
     * Explicit sizes are stored as given, with no 5 dp fallback and no check for zero or negative
     * values; the delegate is left null and chosen later.
     */
    public DividerItemDecoration(Context context, int dividerRes, int dividerHeight, int dividerWidth) {
        this.context = context;
        divider = loadDivider(dividerRes);
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
    }

    public DividerItemDecoration(Context context, int dividerRes, int dividerHeight, int dividerWidth, ItemDecorationDelegate delegate) {
        this.context = context;
        divider = loadDivider(dividerRes);
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        this.delegate = delegate;
    }

    public DividerItemDecoration(Context context, Drawable divider, int dividerHeight, int dividerWidth) {
        this.context = context;
        this.divider = divider;
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
    }

    public DividerItemDecoration(Context context, Drawable divider, int dividerHeight, int dividerWidth, ItemDecorationDelegate delegate) {
        this.context = context;
        this.divider = divider;
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        this.delegate = delegate;
    }

    /**
     * 加载分割线
     * @param dividerRes 分割线资源 id
     */
    private Drawable loadDivider(int dividerRes) {
        return ContextCompat.getDrawable(context, dividerRes);
    }

    /**
     * 设置条目相隔空间
     */

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A known delegate reserves the space directly; otherwise one is chosen below and applied
        // in the same call, so the first item measured also gets its offsets.
        if(null!=delegate){
            delegate.applyOffsets(outRect,view,parent,dividerHeight,dividerWidth);
        }else{

            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            // GridLayoutManager is tested before LinearLayoutManager because it is a subclass of
            // it; reversing the order would give grids the linear delegate.
            if (layoutManager instanceof GridLayoutManager) {
                this.delegate = new GridItemDecoration();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                this.delegate = new StaggeredItemDecoration();
            } else if (layoutManager instanceof LinearLayoutManager) {
                this.delegate = new LinearItemDecoration();
            }
            // With no layout manager or an unrecognised one, delegate stays null, no space is
            // reserved, and the lookup repeats on every call.
            if(null!=delegate){
                delegate.applyOffsets(outRect,view,parent,dividerHeight,dividerWidth);
            }

        }
    }

    /**
     * 绘制分割线
     */

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing follows the same lazy choice as getItemOffsets; whichever of the two runs first
        // creates the delegate that the other then reuses.
        if(null!=delegate){
            delegate.drawDivider(c,parent,divider,dividerHeight,dividerWidth);
        }else{
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                this.delegate = new GridItemDecoration();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                this.delegate = new StaggeredItemDecoration();
            } else if (layoutManager instanceof LinearLayoutManager) {
                this.delegate = new LinearItemDecoration();
            }
            if(null!=delegate){
                delegate.drawDivider(c,parent,divider,dividerHeight,dividerWidth);
            }
        }
    }

}
