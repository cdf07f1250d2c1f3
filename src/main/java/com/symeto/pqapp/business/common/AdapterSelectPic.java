/*
 * Shows picked photos or videos as a grid of square cells, followed by one add cell while fewer
 * than the maximum are chosen, and handles taps on those cells. Binding decides for each position
 * whether the cell shows an item or the add icon, and stores the item in the cell's tag. The click
 * handler reads that tag back: no tag opens the gallery for the remaining slots, a delete tap
 * removes the item from the list, and a picture tap opens a preview. The list passed to the
 * constructors is held as is, so removals here also change the caller's list.
 */
package com.symeto.pqapp.business.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;

import java.util.ArrayList;
import java.util.List;

public class AdapterSelectPic extends RecyclerView.Adapter<AdapterSelectPic.PicViewHolder> {

    /**
     * Side length in pixels of each square picture, computed once from the screen width in the
     * constructor.
     */
    private final int itemSize;
    private final int maxCount;
    private ImageUploader picker;
    private CoreFragment fragment;
    /**
     * Chooses between the two item layouts; only the two-argument constructor leaves it true.
     */
    private boolean useQuanLayout = true;
    private boolean imageOnly = false;
    private ArrayList<LocalMedia> selectedMedia;

    public static final int REQUEST_CODE = 189;

    /**
     * 最多9张图片
     */
    public AdapterSelectPic(CoreFragment fragment, ImageUploader picker) {
        this.fragment = fragment;
        this.picker = picker;
        maxCount = 9;
        selectedMedia = new ArrayList<>();
        // Three columns share the screen width less 30 dp. On a 1080 px screen where 30 dp is 90
        // px, each cell is (1080 - 90) / 3 = 330 px.
        float size = fragment.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(30.0f);
        itemSize = (int) (size / 3.0f);
    }

    /**
     * 最多 maxCount 张图片
     */
    public AdapterSelectPic(CoreFragment fragment, ImageUploader picker, ArrayList<LocalMedia> medias, int maxCount) {
        this.fragment = fragment;
        this.picker = picker;
        selectedMedia = medias;
        this.maxCount = maxCount;
        int size = fragment.getContext().getResources().getDisplayMetrics().widthPixels;
        // A limit of four or fewer fits one row of four columns; larger limits use three columns.
        // In both cases each cell loses 7.5 dp for spacing.
        if (maxCount <= 4) {
            itemSize = (int) (((size - DensityUtil.dpToPx(47.5f)) / 4.0f) - DensityUtil.dpToPx(7.5f));
        } else {
            itemSize = (int) (((size - DensityUtil.dpToPx(45.0f)) / 3.0f) - DensityUtil.dpToPx(7.5f));
        }
        useQuanLayout = false;
    }

    public AdapterSelectPic(CoreFragment fragment, ImageUploader picker, ArrayList<LocalMedia> medias, boolean imageOnly) {
        this.fragment = fragment;
        this.picker = picker;
        selectedMedia = medias;
        this.maxCount = 4;
        int size = fragment.getContext().getResources().getDisplayMetrics().widthPixels;
        // Four columns with a wider 60 dp margin, matching the fixed limit of four.
        itemSize = (int) (((size - DensityUtil.dpToPx(60.0f)) / 4.0f) - DensityUtil.dpToPx(7.5f));
        useQuanLayout = false;
        this.imageOnly = imageOnly;
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (useQuanLayout) {
            return new PicViewHolder(LayoutInflater.from(fragment.getContext()).inflate(R.layout.app_frg_select_pqpic_item, parent, false));
        }
        return new PicViewHolder(LayoutInflater.from(fragment.getContext()).inflate(R.layout.app_frg_select_pic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, int position) {
        int count = selectedMedia.size();
        // With n items below the limit, positions 0 to n-1 show items and position n is the add
        // cell. For example, maxCount 9 with 3 items gives 4 cells, and the add cell is at
        // position 3. Once n reaches maxCount, every position shows an item.
        if (count >= maxCount || count != position) {
            LocalMedia media = selectedMedia.get(position);
            holder.itemView.setTag(media);
            holder.setImageUrl(holder.picView, media.getPath());
            holder.findView(R.id.select_item_del).setVisibility(View.VISIBLE);
        } else {
            // A null tag marks the add cell for onPicClick.
            holder.itemView.setTag(null);
            holder.setImageRes(holder.picView, R.drawable.app_tianjia_icon);
            holder.findView(R.id.select_item_del).setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell for adding while below the limit, otherwise exactly maxCount.
        if (ObjectUtils.collectionSize(selectedMedia) < maxCount) {
            return ObjectUtils.collectionSize(selectedMedia) + 1;
        }
        return maxCount;
    }

    public void setMedia(ArrayList<LocalMedia> data) {
        selectedMedia = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    class PicViewHolder extends CoreHolder {

        private AppCompatImageView picView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.select_item_pic);
            ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            picView.setLayoutParams(layoutParams);
            // Both the picture and its delete button go to onPicClick. It tells them apart by view
            // id and by the item tag set in onBindViewHolder.
            setClickListeners(v -> onPicClick(v), R.id.select_item_pic, R.id.select_item_del);
        }

        private void onPicClick(View view) {
            if (itemView.getTag() == null) {
                ClickUtils.disableClickTemporarily(view);
                if (imageOnly) {
                    // Asks for at most the number of free slots. For example, with maxCount 4 and
                    // one item chosen, it asks for 3 more images.
                    picker.openGalleryWithType(maxCount - selectedMedia.size(),
                            PictureMimeType.ofImage(), REQUEST_CODE);
                } else {
                    int media = PictureMimeType.ofImage();
                    // Offers images only by default. If the first chosen item is a video, all
                    // media types are offered.
                    if (selectedMedia.size() > 0 && PictureMimeType.isHasVideo(selectedMedia.get(0).getMimeType())) {
                        media = PictureMimeType.ofAll();
                    }
                    picker.openGallery2(maxCount - selectedMedia.size(), media);
                }
            } else {
                LocalMedia media = (LocalMedia) itemView.getTag();
                if (R.id.select_item_del == view.getId()) {
                    // The full refresh after the removal rebinds every cell, so the add cell comes
                    // back and each cell's tag matches its new position.
                    int index = selectedMedia.indexOf(media);
                    notifyItemRemoved(index);
                    selectedMedia.remove(index);
                    notifyDataSetChanged();
                } else {
                    // Opens a preview of the whole list, starting at the tapped item.
                    fragment.replaceFragmentWithBackStack(GroundingPreviewFragment.newInstance(
                            selectedMedia, selectedMedia.indexOf(media), false, imageOnly));
                }
            }
        }
    }
}
