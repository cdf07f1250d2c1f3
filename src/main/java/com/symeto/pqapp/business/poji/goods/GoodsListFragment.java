/*
 * Shows a paged list of published goods in a two-column staggered grid, requesting ten items at a
 * time. loadPage is the single data path: page 1 replaces the shared goods list, later pages
 * append to it, and each success updates hasMore. The loading flag is held for the life of each
 * request. It keeps the scroll listener, which asks for page + 1 once the last item is visible,
 * from starting overlapping requests. Pull-to-refresh and the first view setup both go back to
 * page 1.
 */
package com.symeto.pqapp.business.poji.goods;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.GoodsPublishInfo;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragment extends CoreFragment {

    /**
     * The one list handed to the adapter through setData; it is cleared and appended in place,
     * never replaced.
     */
    private List<GoodsPublishInfo> goods;
    private CoreAdapter<GoodsPublishInfo> adapter;

    /**
     * The last page that returned items; it advances only when a later page is non-empty.
     */
    private int page = 1;
    private boolean hasMore = false;
    /**
     * Set before each request and cleared on both success and error. Refresh and scroll loading
     * are skipped while it is true.
     */
    private boolean loading = false;
    private SwipeRefreshLayout refreshLayout;
    private int scrollOffset = 0;

    /**
     * A swipe made while a request is in flight starts nothing new; that request's callback still
     * clears the spinner.
     */
    private void loadFirstPage() {
        if (!loading) {
            loadPage(1);
        }
    }

    public static GoodsListFragment newInstance() {
        return new GoodsListFragment();
    }

    private void loadPage(final int pageNum) {
        loading = true;
        subscribe(GoodsApi.getGoodsList(pageNum, 10), new SingleCallback<ResponseModel<GoodsPublishInfo>>() {
            @Override
            public void onError(int code, String errorMsg) {
                // Only the spinner and flag are reset. page and hasMore stay unchanged, so the
                // next qualifying scroll retries the same page + 1.
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onSuccess(ResponseModel<GoodsPublishInfo> responseModel) {
                refreshLayout.setRefreshing(false);
                loading = false;
                // 数据为空？展示空布局
                if (pageNum <= 1) {
                    if (!ObjectUtils.equal(goods, responseModel.list)) {
                        goods.clear();

                        if (ObjectUtils.collectionSize(responseModel.list) == 0) {
                            // empty view
                            showViewsById(R.id.app_empty_tv);
                        } else {
                            hideViewsById(R.id.app_empty_tv);
                            goods.addAll(responseModel.list);
                        }

                        adapter.setData(goods);
                    }

                    page = 1;
                    scrollOffset = 0;
                } else {
                    // An empty later page leaves the list and page unchanged, but hasMore is still
                    // taken from the response below. A final empty page with hasNextPage false
                    // therefore stops further scroll loading.
                    if (ObjectUtils.collectionSize(responseModel.list) > 0) {
                        goods.addAll(responseModel.list);
                        adapter.setData(goods);

                        page = pageNum;
                    }
                }

                hasMore = responseModel.hasNextPage;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initViews and its first load run only when
        // rootView is still null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("", this);

        setTextById(R.id.app_empty_tv, "暂无数据");

        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);

        //适配器
        int recyclerPadding = (int) DensityUtil.dpToPx(7.5f);
        recyclerView.setPadding(recyclerPadding, 0, recyclerPadding, recyclerPadding);
        goods = new ArrayList<>();

        adapter = new CoreAdapter<GoodsPublishInfo>(this, recyclerView, new TryStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL), R.layout.app_frg_others_goods_item) {

            // Half of the screen width minus 25dp, one column's share. For example, at 1080px and
            // density 3: (1080 - 75) / 2 = 502.5px.
            private final float itemWidth = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(25f)) / 2f;
            private final int minHeight = (int) DensityUtil.dpToPx(150f);
            private final int maxHeight = (int) DensityUtil.dpToPx(400f);

            private void openDetail(View view) {
                FragmentHostActivity.startWithFragment(getActivity(),
                        GoodsDetailFragment.newInstance((Long) view.getTag()));
            }

            @Override
            public void onBindItem(CoreHolder<GoodsPublishInfo> holder, GoodsPublishInfo goodsInfo) {
                holder.setTextById(R.id.others_goods_item_title, goodsInfo.goodsName);
                holder.setTextById(R.id.others_goods_item_price, "¥ " + NumberUtils.formatCentsAsYuan(goodsInfo.price + goodsInfo.postage));

                if (goodsInfo.wantCount <= 0) {
                    holder.setViewsGone(R.id.others_goods_item_want);
                } else {
                    holder.setViewsVisible(R.id.others_goods_item_want);
                    holder.setTextById(R.id.others_goods_item_want, NumberUtils.formatWanInt(goodsInfo.wantCount) + "人想要");
                }

                Uri mainImgUri = Uri.parse(goodsInfo.mainPicture);
                AppCompatImageView imageView = (AppCompatImageView) holder.findView(R.id.others_goods_item_pic);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The height keeps the picture's aspect ratio from its w and h query parameters.
                // itemWidth is a float, so the division does not truncate. With w=800 and h=1200:
                // 502.5 / 800 * 1200 = 753.75, cast to 753.
                int imageHeight = (int) (itemWidth /
                        NumberUtils.parseIntSafe(mainImgUri.getQueryParameter("w"))
                        * NumberUtils.parseIntSafe(mainImgUri.getQueryParameter("h")));

                // Clamped to between 150dp and 400dp; at density 3 that is 450 to 1200px, so 753
                // is kept.
                if (imageHeight < minHeight) {
                    layoutParams.height = minHeight;
                } else {
                    layoutParams.height = Math.min(imageHeight, maxHeight);
                }
                imageView.setLayoutParams(layoutParams);

                holder.setImageUrl(imageView, goodsInfo.mainPicture);
                // The goods id travels in the view tag and is read back as a Long by openDetail.
                imageView.setTag(goodsInfo.goodsId);
                imageView.setOnClickListener(view -> openDetail(view));
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // No request while one is running or once the server has reported no next page.
                if (loading || !hasMore) {
                    return;
                }

                // The manager is the two-span TryStaggeredGridLayoutManager given to the adapter,
                // so a two-element array holds one last position per column.
                StaggeredGridLayoutManager layoutManager = (TryStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] last = new int[2];
                layoutManager.findLastVisibleItemPositions(last);
                // The larger of the two columns' last positions is used. With 20 items and last
                // positions 18 and 19, 19 + 1 == 20, so page + 1 is requested.
                int lastVisibleItem = last[0] > last[1] ? last[0] : last[1];
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadPage(page + 1);
                }
            }
        });

        // 刷新
        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> {
            loadFirstPage();
        });
        // The first load calls loadPage directly, and the spinner is shown by hand because no
        // swipe started it.
        refreshLayout.setRefreshing(true);
        loadPage(1);
    }
}
