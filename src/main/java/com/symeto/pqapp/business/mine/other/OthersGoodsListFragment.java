/*
 * Shows another user's goods as a two-column staggered grid that loads ten items per page.
 * initViews sets up pull-to-refresh, the adapter and a scroll listener, then requests page 1.
 * loadGoods is the only path that fetches data. The shared loading, hasMore and page fields keep
 * it in step with the scroll listener, so only one request runs at a time and the next page is
 * asked for only when the last response said more exist. Results go into goodsList, which is
 * handed to the adapter again after each change.
 */
package com.symeto.pqapp.business.mine.other;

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
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.GoodsSummaryModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class OthersGoodsListFragment extends BaseChildFragment {

    private SwipeRefreshLayout refreshLayout;
    private CoreAdapter<GoodsSummaryModel> goodsAdapter;

    private List<GoodsSummaryModel> goodsList;
    /**
     * Last page that loaded with results; every successful first-page load resets it to 1.
     */
    private int page = 1;
    /**
     * loading blocks overlapping requests, and hasMore, taken from the latest response's
     * hasNextPage, decides whether scrolling may request another page.
     */
    private boolean hasMore = false, loading = false;
    private int resultOffset = 0;


    /**
     * The user id is stored under "PARAM", and loadGoods reads it back from the arguments on every
     * request.
     */
    public static OthersGoodsListFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM", userId);
        OthersGoodsListFragment fragment = new OthersGoodsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so initViews runs once per fragment instance and
        // a recreated view keeps its adapter and loaded list instead of fetching again.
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
        hideViewsById(R.id.app_toolbar);

        setTextById(R.id.app_empty_tv, "TA还没有发布过商品哦");
        refreshLayout = findRequiredView(R.id.app_refresh);
        // Pulling to refresh reloads page 1, which replaces the list rather than appending to it.
        refreshLayout.setOnRefreshListener(() -> {
            refresh();
        });

        goodsList = new ArrayList<>();

        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        int space = (int) DensityUtil.dpToPx(7.5f);
        recyclerView.setPadding(space, space, space, space);
        goodsAdapter = new CoreAdapter<GoodsSummaryModel>(this, recyclerView, new TryStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL), R.layout.app_frg_others_goods_item) {

            // Column width is the screen width less 25dp, halved for the two spans; for example, a
            // 1080px screen at density 3 gives (1080 - 75) / 2 = 502.5px.
            private final float contentWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(25f);
            private final float itemWidth = contentWidth / 2.0f;
            // Picture heights are kept between 150 (converted as sp) and 400dp.
            private final int minHeight = (int) DensityUtil.spToPx(150f);
            private final int maxHeight = (int) DensityUtil.dpToPx(400f);


            private void openGoodsDetail(GoodsSummaryModel data, View pic) {
                FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(data.goodsId));
            }

            @Override
            public void onBindItem(CoreHolder<GoodsSummaryModel> holder, GoodsSummaryModel data) {
                holder.setTextById(R.id.others_goods_item_title, data.goodsName);
                // The price shown is price plus postage added together before formatting.
                holder.setTextById(R.id.others_goods_item_price, "¥ " + NumberUtils.formatCentsAsYuan(data.price + data.postage));

                // Counts of zero or less hide the label, and the else branch makes it visible
                // again because holders are reused for other items.
                if (data.want <= 0) {
                    holder.setViewsGone(R.id.others_goods_item_want);
                } else {
                    holder.setViewsVisible(R.id.others_goods_item_want);
                    holder.setTextById(R.id.others_goods_item_want, NumberUtils.formatWanInt(data.want) + "人想要");
                }

                Uri uri = Uri.parse(data.mainPicture);
                AppCompatImageView pic = holder.findView(R.id.others_goods_item_pic);
                ViewGroup.LayoutParams lp = pic.getLayoutParams();
                // scale the picture height to the column width, clamped to [minHeight, maxHeight]
                int h = (int) (itemWidth / NumberUtils.parseIntSafe(uri.getQueryParameter("w")) * NumberUtils.parseIntSafe(uri.getQueryParameter("h")));
                // With itemWidth 500px and a picture URL carrying w=800 and h=1200, h is 500 / 800
                // * 1200 = 750px, which lies inside the range and is used as is; the division is
                // done in float because itemWidth is a float.
                if (h < minHeight) {
                    lp.height = minHeight;
                } else if (h > maxHeight) {
                    lp.height = maxHeight;
                } else {
                    lp.height = h;
                }
                // Height is set on every bind because a reused holder still has the previous
                // item's height.
                pic.setLayoutParams(lp);
                holder.setImageUrl(pic, data.mainPicture);
                pic.setOnClickListener(v -> {
                    openGoodsDetail(data, v);
                });
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener does nothing while a request is running or after the server
                // reported no further page.
                if (!loading && hasMore) {
                    TryStaggeredGridLayoutManager layoutManager = (TryStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] po = new int[2];
                    layoutManager.findLastVisibleItemPositions(po);
                    // The two-element array matches the grid's two spans; with 10 items and last
                    // visible positions 8 and 9, nextOffset is 10, which equals the item count, so
                    // page + 1 is requested.
                    int nextOffset = Math.max(po[0], po[1]) + 1;
                    if (nextOffset == goodsAdapter.getItemCount()) {
                        loadGoods(page + 1);
                    }
                }
            }
        });

        refreshLayout.setRefreshing(true);
        loadGoods(1);
    }

    private void loadGoods(int page) {
        // Requests arriving while one is running are dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        // Asks for ten items per page.
        subscribe(UserApi.getMarketList(getArguments().getString("PARAM"), page, 10), new SingleCallback<ResponseModel<GoodsSummaryModel>>() {
            @Override
            public void onError(int code, String msg) {
                refreshLayout.setRefreshing(false);
                loading = false;
                // The page number is not advanced on error, so the next scroll to the end asks for
                // the same page again; the empty message appears only if nothing has been loaded
                // yet.
                if (ObjectUtils.collectionSize(goodsList) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }

            @Override
            public void onSuccess(ResponseModel<GoodsSummaryModel> response) {
                refreshLayout.setRefreshing(false);
                loading = false;
                // The parameter page shadows the field, so the field is written through
                // OthersGoodsListFragment.this.
                if (page <= 1) {
                    // A first page equal to the current list leaves the adapter untouched.
                    if (!ObjectUtils.equal(goodsList, response.list)) {
                        goodsList.clear();
                        if (ObjectUtils.collectionSize(response.list) == 0) {
                            showViewsById(R.id.app_empty_tv);
                        } else {
                            hideViewsById(R.id.app_empty_tv);
                            goodsList.addAll(response.list);
                        }
                        goodsAdapter.setData(goodsList);
                    }
                    OthersGoodsListFragment.this.page = 1;
                    resultOffset = 0;
                } else {
                    // An empty later page leaves the list and page number unchanged.
                    if (ObjectUtils.collectionSize(response.list) > 0) {
                        goodsList.addAll(response.list);
                        goodsAdapter.setData(goodsList);
                        OthersGoodsListFragment.this.page = page;
                    }
                }
                // hasMore is updated for every successful response, including an empty later page.
                OthersGoodsListFragment.this.hasMore = response.hasNextPage;
            }
        });
    }

    private void refresh() {
        loadGoods(1);
    }
}
