/*
 * Backs a folder-picker list that puts an extra "all pictures" row in front of the image folders.
 * Row 0 is built on the fly: it shows the image count summed over every folder and borrows the
 * first folder's cover. Rows from 1 on map to folders one index lower through getItem.
 * selectedIndex uses the same row numbering and decides which row shows its indicator. setFolders
 * and setSelectedIndex both trigger a redraw.
 */
package com.velrotix.h5.adapter.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.model.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount and getView work before setFolders is called.
     * setFolders may replace it with the caller's own list object.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * A row position in the adapter, not an index in folders: 0 is the all-pictures row and folder
     * k sits at row k+1.
     */
    int selectedIndex = 0;
    /**
     * Edge length in pixels of the square cover thumbnails, read once from a dimension resource.
     * getDimensionPixelOffset drops any fraction.
     */
    int coverSize;

    public FolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.dp_72);
    }

    /**
     * Sums the image counts of all folders for the all-pictures row. For example, folders holding
     * 3 and 5 images give 8, and an empty list gives 0.
     */
    private int getTotalImageCount() {
        int count = 0;
        if (folders != null && folders.size() > 0) {
            for (Folder folder : folders) {
                count += folder.images.size();
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        // One row more than there are folders, for the leading all-pictures row, so an adapter
        // with no folders still shows one row.
        return folders.size() + 1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder holder;
        // A fresh view gets a new holder, which stores itself as the view's tag. A recycled view
        // hands its holder back through getTag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
            holder = new FolderViewHolder(view);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        if (holder != null) {
            // Row 0 has no folder of its own, so its title and count are computed here. With no
            // folders, no cover load is started for it.
            if (i == 0) {
                holder.title.setText(context.getResources().getString(R.string.all_picture));
                holder.size.setText(getTotalImageCount() + context.getResources().getString(R.string.zhang));
                if (folders.size() > 0) {
                    Folder folder = folders.get(0);
                    Glide.with(context)
                            .load(new File(folder.cover.path))
                            .placeholder(R.mipmap.icon_deafult_3)
                            .error(R.mipmap.icon_deafult_3)
                            .centerCrop()
                            .override(coverSize, coverSize)
                            .dontAnimate()
                            .into(holder.cover);
                }
            } else {
                // Every other row is filled from the folder one index lower.
                holder.bind(getItem(i));
            }

            // The indicator is set to shown or hidden on every bind, because a recycled view may
            // still carry another row's state.
            if (selectedIndex == i) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Non-empty input becomes the held list as the same object. Null or empty input instead
     * empties the list currently held.
     */
    public void setFolders(List<Folder> folders) {
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Folder getItem(int i) {
        // Row 0 has no backing folder and returns null. Row i returns folders[i-1], so row 2 gives
        // the second folder.
        if (i == 0)
            return null;
        return folders.get(i - 1);
    }

    public void setSelectedIndex(int i) {
        // Skips the redraw when the index is unchanged. Otherwise every row redraws, so the old
        // indicator hides and the new one shows.
        if (selectedIndex == i)
            return;

        selectedIndex = i;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Caches the four child views of one row. Its constructor attaches it as the row's tag so
     * getView can reuse it.
     */
    class FolderViewHolder {
        ImageView cover;
        TextView title;
        TextView size;
        ImageView indicator;

        FolderViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.cover);
            title = (TextView) view.findViewById(R.id.title);
            size = (TextView) view.findViewById(R.id.size);
            indicator = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }

        /**
         * Shows the folder name, its image count with a fixed suffix, and its cover file. Glide
         * loads the cover as a coverSize square, center-cropped, with one icon for both loading
         * and error and no transition animation.
         */
        void bind(Folder folder) {
            title.setText(folder.name);
            size.setText(folder.images.size() + "张");
            Glide.with(context)
                    .load(new File(folder.cover.path))
                    .placeholder(R.mipmap.icon_deafult_3)
                    .error(R.mipmap.icon_deafult_3)
                    .centerCrop()
                    .override(coverSize, coverSize)
                    .dontAnimate()
                    .into(cover);
        }
    }
}
