/*
 * Feeds visitor records to the grouped adapter: each ListBean is a group whose date is the header
 * row and whose list entries are the child rows, each with name, time and avatar.
 */
package com.velrotix.h5.adapter.recommend;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.adapter.base.adapter.BaseRecyclerAdapter;
import com.velrotix.h5.model.VisitorRecordInfo;
import com.velrotix.h5.ui.holder.ItemViewHolder;

import java.util.List;

/**
 * Visitor records grouped by day: a date header, then that day's visitors.
 */
public class RecordGroupAdapter extends BaseRecyclerAdapter {
    private List<VisitorRecordInfo.DataBean.ListBean> records;

    public RecordGroupAdapter(Context context, List<VisitorRecordInfo.DataBean.ListBean> records) {
        super(context);
        this.records = records;
    }

    @Override
    public int getGroupCount() {
        // A null record list gives no rows at all.
        return records == null ? 0 : records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<VisitorRecordInfo.DataBean.ListBean.ListXBean> visits = records.get(groupPosition).list;
        // A day with a null list still shows its date header, with no visitors below it.
        return visits == null ? 0 : visits.size();
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.item_record_group;
    }

    @Override
    public int getChildLayout() {
        return R.layout.item_record_child;
    }

    @Override
    public void onBindHeaderViewHolder(ItemViewHolder holder, int groupPosition) {
        holder.setText(R.id.tvTime, records.get(groupPosition).date);
    }

    @Override
    public void onBindChildViewHolder(ItemViewHolder holder, int groupPosition, int childPosition) {
        // Called only for childPosition below getChildrenCount, so the list is non-null here.
        VisitorRecordInfo.DataBean.ListBean.ListXBean visit = records.get(groupPosition).list.get(childPosition);
        holder.setText(R.id.tvName, visit.name).setText(R.id.tvTime, visit.time);
        // The default head image shows while loading and also when the load fails.
        Glide.with(mContext)
                .load(visit.avatar)
                .placeholder(R.mipmap.icon_deafult_3)
                .error(R.mipmap.icon_deafult_3)
                .into((ImageView) holder.findView(R.id.ivHead));
    }
}
