/*
 * Stacks banner pages. Pages at or left of the current one stay flat and tappable. Each page to
 * the right is drawn over the current one, shrunk, and pushed right by pageOffset per step. Up to
 * visibleCount pages show: the last one slides between slots as it leaves range, and pages beyond
 * it are made transparent.
 */
package com.symeto.pqapp.business.poquan.recommend;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.symeto.pqapp.utils.common.DensityUtil;

public class BannerTransformer implements ViewPager.PageTransformer {

    /**
     * 可见界面数量 必须大于1
     */
    private int visibleCount = 3;
    /**
     * view间隔距离
     */
    private float pageGap = 0;
    /**
     * view偏移量
     */
    private float pageOffset = 0;

    public BannerTransformer() {
        // Defaults to three visible pages and a gap of 0, which the other constructor turns into
        // 10dp for both gap and offset.
        this(3, 0, 0);
    }

    public BannerTransformer(int visibleCount, float pageGap, float pageOffset) {
        this.visibleCount = visibleCount;
        // A zero gap replaces both gap and offset with 10dp, and the pageOffset argument is not
        // used in that case.
        if (pageGap == 0) {
            pageGap = DensityUtil.dp2px(10);
            this.pageGap = pageGap;
            this.pageOffset = pageGap;
        } else {
            this.pageGap = pageGap;
            this.pageOffset = pageOffset;
        }
    }


    @Override
    public void transformPage(View page, float position) {
        if (position <= 0)//第一个界面不做偏移，保持静止
        {
            page.setTranslationX(0);
            page.setClickable(true);
        } else {
            transformOverlap(page, position);
            page.setClickable(false);
        }
    }


    private void transformOverlap(View page, float position) {
        // Each step to the right shrinks the page by pageGap. Example: with a width of 300 px and
        // a gap of 30 px, position 1 scales to 0.9 and position 2 to 0.8.
        float scale = (page.getWidth() - pageGap * position) / page.getWidth();
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha is reset on each call because the same view may have been hidden earlier while it
        // sat further right.
        page.setAlpha(1f);
        //消失页面
        if (position > visibleCount - 1 && position < visibleCount) {
            float floorOffset = (float) Math.floor(position) * pageOffset;
            float floorLastOffset = (float) Math.floor(position - 1) * pageOffset;
            float absDiff = 1 - Math.abs(position % (int) position);
            float offset = floorLastOffset + absDiff * (floorOffset - floorLastOffset);
            //左移
            page.setTranslationX(-page.getWidth() * position + offset);
        }
        //普通页面
        else if (position <= visibleCount - 1f) {
            // Cancels the page's natural shift of width × position so it sits over the current
            // page, then moves it right by pageOffset per step. At position 1 it sits pageOffset
            // to the right.
            page.setTranslationX(-page.getWidth() * position + pageOffset * position);
        }
        //不可见页面
        else {
            page.setAlpha(0);
        }
    }


    public int getVisibleCount() {
        return visibleCount;
    }
}
