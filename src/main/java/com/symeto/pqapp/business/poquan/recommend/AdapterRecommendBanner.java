/*
 * Pager adapter for a looping banner. With more than one banner the page count is
 * Integer.MAX_VALUE and each position maps onto the list by modulo; a single banner gives a single
 * page. Each page is inflated on demand and sized from the screen width. Tapping a page opens the
 * banner's skipUrl through SchemeActivity and records a banner click.
 */
package com.symeto.pqapp.business.poquan.recommend;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.SchemeActivity;
import com.symeto.pqapp.http.model.BannerModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.UmengCountUtil;

import java.util.List;

public class AdapterRecommendBanner extends PagerAdapter {

    private Activity activity;
    private List<BannerModel> banners;

    public AdapterRecommendBanner(Activity activity) {
        this.activity = activity;
    }

    public void setBanners(List<BannerModel> banners) {
        // Replaces the data and notifies only when the new list differs by List.equals, so passing
        // equal content again does not rebuild the pages. The argument must not be null.
        if (!banners.equals(this.banners)) {
            this.banners = banners;
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (banners == null) {
            return 0;
        }
        return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own key objects, because instantiateItem returns the inflated view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View bannerItem = LayoutInflater.from(activity).inflate(R.layout.app_banner_item, null);
        AppCompatImageView imageView = bannerItem.findViewById(R.id.pq_banner_iv);
        // Example: with 3 banners, position 7 shows index 7 % 3 = 1.
        int index = position % banners.size();
        BannerModel banner = banners.get(index);
        ImageLoader.load(banner.picture, imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The width is the screen width minus 35dp (10dp × 3.5), and the height is 0.6118 of that
        // width. Example: at 3 px per dp on a 1080 px screen, the page is 1080 − 105 = 975 px wide
        // and 596 px high.
        params.width = (int) ((activity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(10f) * 3.5));
        params.height = (int) (params.width * 0.6118F);
        imageView.setLayoutParams(params);
        container.addView(bannerItem);
        imageView.setOnClickListener(v -> onBannerClick(banner, v));
        return bannerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void onBannerClick(BannerModel banner, View v) {
        SchemeActivity.openUri(activity, banner.skipUrl);
        UmengCountUtil.bannerClick(banner.bannerId, "SymeToHomePage");
    }
}
