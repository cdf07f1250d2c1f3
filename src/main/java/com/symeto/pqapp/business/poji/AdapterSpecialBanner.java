/*
 * Supplies ViewPager pages for a list of image URLs. Each page is an inflated banner item whose
 * image is loaded by URL and sized to a square. setImages replaces the list and refreshes the
 * pager only when the new list differs from the current one. With two or more images, getCount
 * reports Integer.MAX_VALUE so paging appears endless, and instantiateItem maps any position back
 * onto the list by remainder.
 */
package com.symeto.pqapp.business.poji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.symeto.pqapp.R;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;

import java.util.List;

/**
 * 轮播图的PagerAdapter
 */

public class AdapterSpecialBanner extends PagerAdapter {

    /**
     * Image URLs; null until setImages is first called, and while null or empty getCount returns
     * 0, so instantiateItem is never asked for a page.
     */
    private List<String> images;
    private Context context;

    public AdapterSpecialBanner(Context context) {
        this.context = context;
    }

    //设置数据
    public void setImages(List<String> images) {
        // When ObjectUtils.equal reports a match, the pager is not refreshed and existing pages
        // stay as they are.
        if (!ObjectUtils.equal(images,this.images)) {
            this.images = images;
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the root view returned by instantiateItem, so the cast holds and this removal
        // undoes that addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (images == null || images.isEmpty()) return 0;
        //如果图片只有一张，则不循环
        if (images.size() == 1) {
            return 1;
        }
        //否则循环
        return Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_banner_item, null);
        AppCompatImageView iv = view.findViewById(R.id.pq_banner_iv);
        // Example: with 3 images, position 7 gives 7 % 3 = 1, the second image; a single image
        // always gives index 0.
        int index = position % images.size();
        ImageLoader.load(images.get(index),iv);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv.getLayoutParams();
        // The image is forced to a square whose side is seven unitPx, whatever size the layout
        // declares.
        lp.width = DensityUtil.unitPx * 7;
        lp.height = lp.width;
        iv.setLayoutParams(lp);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is keyed by its own root view, which is why instantiateItem returns the view
        // itself.
        return view == object;
    }

}
