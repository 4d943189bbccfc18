/*
 * Feeds a grid of local images, optionally led by a camera tile at position 0, and tracks which
 * images are selected. While the camera tile is shown, positions map to images shifted by one, and
 * getItemViewType keeps camera and image views in separate recycling pools. selectedImages is
 * shared between the selection methods and the row holder, which draws each checkmark from it on
 * every bind. Call setImages before setSelectedPaths: setImages clears the selection, and paths
 * are matched only against the current images. No image loads until setImageSize gives a positive
 * size, which also fixes each cell's square layout params.
 */
package com.velrotix.h5.adapter.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velrotix.h5.R;
import com.velrotix.h5.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Decides whether position 0 is the camera tile. Changing it shifts every image position by
     * one.
     */
    private boolean showCamera = true;
    /**
     * When false, checkmarks are hidden in every image cell.
     */
    private boolean showCheckmark = true;
    private List<Image> images = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, so it relies on Image's equals.
     */
    private List<Image> selectedImages = new ArrayList<>();
    /**
     * Applied to any cell whose height differs from imageSize. It stays full-parent in both
     * directions until setImageSize builds a square.
     */
    private AbsListView.LayoutParams itemLayoutParams;
    private int imageSize;

    public ImageGridAdapter(Context context, boolean showCamera) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getCount() {
        // The camera tile adds one cell: 10 images give 11 cells with the camera and 10 without.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, so the grid never offers a camera view to an image position or the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            // The camera cell is inflated fresh every time and given a null tag. If it is later
            // offered as a convertView, it is not mistaken for an image holder.
            convertView = inflater.inflate(R.layout.list_item_camera, parent, false);
            convertView.setTag(null);
        } else if (type == TYPE_IMAGE) {
            ImageViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_image, parent, false);
                holder = new ImageViewHolder(convertView);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
                // A view without a holder tag cannot be bound as an image, so a new image view is
                // inflated instead.
                if (holder == null) {
                    convertView = inflater.inflate(R.layout.list_item_image, parent, false);
                    holder = new ImageViewHolder(convertView);
                }
            }
            if (holder != null) {
                holder.bind(getItem(position));
            }
        }

        // Reapplies the size params only when the cell's height differs from imageSize. For
        // example, a 240-pixel-high cell with imageSize 240 keeps its params.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        if (params.height != imageSize) {
            convertView.setLayoutParams(itemLayoutParams);
        }

        return convertView;
    }

    public void setShowCamera(boolean b) {
        // Skips the redraw if unchanged. Otherwise both the count and the position mapping change,
        // so the whole grid redraws.
        if (showCamera == b) return;

        showCamera = b;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCheckmark(boolean b) {
        // No redraw here; the new setting shows on the next bind.
        showCheckmark = b;
    }

    @Override
    public Image getItem(int i) {
        // With the camera, position 0 has no image and returns null, and position i returns
        // images[i-1], so position 3 gives images[2]. Without the camera, positions map directly.
        if (showCamera) {
            if (i == 0) {
                return null;
            }
            return images.get(i - 1);
        } else {
            return images.get(i);
        }
    }

    /**
     * Adds the image if absent or removes it if present, then redraws so the checkmarks follow.
     */
    public void toggleSelection(Image image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }

        notifyDataSetChanged();
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        // Adds each matching image to the current selection without clearing it first. Paths with
        // no match are skipped.
        for (String path : paths) {
            Image image = findImageByPath(path);
            if (image != null) {
                selectedImages.add(image);
            }
        }

        // Redraws only when the selection is non-empty afterwards.
        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first image whose path equals the given one ignoring case, or null when nothing
     * matches or the list is empty.
     */
    private Image findImageByPath(String path) {
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }

        return null;
    }

    public void setImages(List<Image> images) {
        // The old selection is dropped before the images change, so it cannot point at images no
        // longer shown.
        selectedImages.clear();

        if (images != null && images.size() > 0) {
            // Non-empty input is kept as the same list object. Null or empty input empties the
            // held list instead.
            this.images = images;
        } else {
            this.images.clear();
        }

        notifyDataSetChanged();
    }

    public void setImageSize(int imageSize) {
        // The same size is a no-op. Otherwise new square params are built and every cell redraws
        // at the new size.
        if (this.imageSize == imageSize) return;

        this.imageSize = imageSize;
        itemLayoutParams = new AbsListView.LayoutParams(this.imageSize, this.imageSize);
        notifyDataSetChanged();
    }

    /**
     * Holds one image cell's views and attaches itself as that cell's tag.
     */
    class ImageViewHolder {
        ImageView image;
        ImageView checkmark;

        ImageViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            checkmark = (ImageView) view.findViewById(R.id.checkmark);
            view.setTag(this);
        }

        void bind(final Image image) {
            // The camera position yields a null image, which has nothing to bind.
            if (image == null) {
                return;
            }

            // show checkmark
            if (showCheckmark) {
                checkmark.setVisibility(View.VISIBLE);
                if (selectedImages.contains(image)) {
                    checkmark.setImageResource(R.mipmap.btn_selected);
                } else {
                    checkmark.setImageResource(R.mipmap.btn_unselected);
                }
            } else {
                checkmark.setVisibility(View.GONE);
            }

            // 显示图片
            final File file = new File(image.path);
            // Loading waits until setImageSize has given a positive size. Until then the view
            // keeps whatever it showed before.
            if (imageSize > 0) {
                Glide.with(context)
                        .load(file)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .override(imageSize, imageSize)
                        .dontAnimate()
                        .into(this.image);
            }
        }
    }
}
