/*
 * Shows collected goods fetched from InteractApi.getCollectionGoods as a paged list with
 * pull-to-refresh and load-more. The refresh gesture calls loadPage(1), and so does the fragment
 * becoming both resumed and visible; page 1 replaces the list. LoadMoreController calls
 * loadPage(page + 1), which appends. The shared loading flag keeps these requests from
 * overlapping. Each row opens the goods detail on tap, and its more button opens one lazily built
 * MoreActionDialog whose share and cancel-collect actions act on the row picked last. A successful
 * cancel removes that goods from goodsList and from the list view.
 */
package com.symeto.pqapp.business.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.util.ShareIntents;
import com.symeto.pqapp.http.model.GoodsModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CollectGoodsFragment extends BaseChildFragment {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;
    /**
     * Created in initViews and handed to the adapter; loads clear and refill it in place instead
     * of reassigning it.
     */
    private List<GoodsModel> goodsList;
    /**
     * Last page loaded successfully; only a successful load changes it, so a failed load-more asks
     * for the same page again.
     */
    private int page = 1;

    /**
     * One Calendar reused by every row bind to split collectionTime into year, month and day;
     * currentYear is read from it once in initViews.
     */
    private Calendar calendar;
    private int currentYear;
    /**
     * Set when a request starts and cleared in both callbacks; refresh, onResume,
     * setUserVisibleHint and onLoadMore all return early while it is true.
     */
    private boolean loading = false;
    private MoreActionDialog actionDialog;
    // item whose "more" menu was opened last; the shared dialog acts on it
    private GoodsModel selectedGoods;
    private CoreHolder<GoodsModel> selectedHolder;

    /**
     * On success the row is found again by goodsId in goodsList, so the removed index matches the
     * list as it stands when the reply arrives; on error only the server message is toasted.
     */
    private void removeCollect(final long goodsId, final int adapterPosition) {
        subscribe(InteractApi.cancelCollect(goodsId, 0, 0), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtils.showToast(errMsg);
            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                for (int i = 0; i < goodsList.size(); i++) {
                    // Only the first match is removed; if the goods is no longer in the list,
                    // nothing is removed or notified.
                    if (goodsList.get(i).goodsId == goodsId) {
                        goodsList.remove(i);
                        loadMoreController.notifyItemRemoved(i);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Requests ten items of targetPage. Page 1 replaces the list and resets page to 1; any higher
     * page appends and becomes the new page, so after page 2 loads the next load-more asks for 3.
     */
    private void loadPage(final int targetPage) {
        loading = true;
        subscribe(InteractApi.getCollectionGoods(targetPage, 10), new SingleCallback<ResponseModel<GoodsModel>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The empty hint is shown only when nothing is listed, so a failed refresh or
                // load-more keeps the rows already shown.
                if (ObjectUtils.collectionSize(goodsList) == 0) showViewsById(R.id.app_empty_tv);
            }

            @Override
            public void onSuccess(ResponseModel<GoodsModel> result) {
                loading = false;
                refreshLayout.setRefreshing(false); //结束刷新

                if (targetPage <= 1) {
                    int newSize = ObjectUtils.collectionSize(result.list);
                    // An identical first page skips clear and notify, so a reload with unchanged
                    // data does not redraw the list; the cheap size check runs before the full
                    // comparison.
                    boolean sameList = newSize == goodsList.size() && ObjectUtils.equal(goodsList, result.list);
                    if (!sameList) {
                        goodsList.clear();
                        if (newSize > 0) {
                            goodsList.addAll(result.list);
                        }
                        // An empty first page still clears the rows already shown.
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = 1;
                } else {
                    boolean sizeAvailable = ObjectUtils.collectionSize(result.list) > 0;
                    // An empty later page appends nothing, but page still advances to targetPage.
                    if (sizeAvailable) {
                        goodsList.addAll(result.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = targetPage;
                }
                // Load-more stays enabled only while the reply reports a further page, so the last
                // page stops further onLoadMore calls.
                loadMoreController.setLoadMoreEnabled(result.hasNextPage);
            }
        });
    }

    private void refresh() {
        if (loading) return;
        loadPage(1);
    }

    public static CollectGoodsFragment newInstance() {
        return new CollectGoodsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused, so initViews and its listeners run
        // once per fragment instance rather than on every view creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when the fragment resumes while already marked visible; setUserVisibleHint
        // covers becoming visible while resumed.
        if (loading) return;
        if (getUserVisibleHint()) {
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews() {
        hideViewsById(R.id.app_toolbar);
        setTextById(R.id.app_empty_tv, "你还没有收藏过商品哦");
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);

        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> refresh());

        goodsList = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        CoreAdapter<GoodsModel> adapter = new CoreAdapter<GoodsModel>(this, recyclerView,
                new TryLinearLayoutManager(getActivity()), R.layout.app_frg_collect_goods) {
            @Override
            public void onBindItem(CoreHolder<GoodsModel> holder, GoodsModel goods) {
                holder.setTextById(R.id.goods_name, goods.nickName);
                holder.setTextById(R.id.goods_title, goods.goodsName);
                // The shown price is goodsPrice plus postage passed to
                // NumberUtils.formatCentsAsYuan, after a "¥ " prefix.
                holder.setTextById(R.id.goods_price, "¥ " + NumberUtils.formatCentsAsYuan(goods.goodsPrice + goods.postage));
                holder.setImageUrl(R.id.goods_icon, goods.headIcon);
                holder.setImageUrl(R.id.goods_pic, goods.mainPicture);

                calendar.setTimeInMillis(goods.collectionTime);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                // Month and day are zero-padded to two digits: month 3 and day 7 give "03-07".
                String monthString = month < 10 ? "0" + month : "" + month;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String dayString = day < 10 ? "0" + day : "" + day;

                // The year and a dash lead only when the collection year differs from currentYear,
                // so goods collected this year show "收藏于03-07" and older ones carry the year in
                // front.
                holder.setTextById(R.id.goods_time, "收藏于" + (currentYear != year ? year + "-" : "")
                        + monthString + "-" + dayString);

                View moreView = holder.itemView.findViewById(R.id.goods_more);
                // One listener serves both the more button and the whole row; the clicked view's
                // id decides between opening the dialog and opening GoodsDetailFragment.
                View.OnClickListener listener = view -> {
                    if (R.id.goods_more == view.getId()) {
                        selectedGoods = goods;
                        selectedHolder = holder;
                        // The dialog is built on the first more click and then reused; its actions
                        // read selectedGoods and selectedHolder when tapped, not the goods bound
                        // when it was built.
                        if (actionDialog == null) {
                            actionDialog = new MoreActionDialog(CollectGoodsFragment.this.getActivity(), "分享", "取消收藏") {
                                @Override
                                public void onFirstAction() {
                                    ShareIntents.startShareActivity(CollectGoodsFragment.this.getActivity(), ShareIntents.createGoodsShareIntent(
                                            CollectGoodsFragment.this.getActivity(), selectedGoods.goodsId, selectedGoods.goodsName,
                                            selectedGoods.goodsDesc, selectedGoods.mainPicture));
                                }

                                @Override
                                public void onSecondAction() {
                                    removeCollect(selectedGoods.goodsId, selectedHolder.getAdapterPosition());
                                }
                            };
                        }
                        // Avoids a second show call while the dialog is already open.
                        if (!actionDialog.isShowing()) actionDialog.show();
                    } else {
                        FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(goods.goodsId));
                    }
                };
                holder.setClickListeners(listener, moreView, holder.itemView);
            }
        };
        // The adapter is bound to goodsList before any load, so it starts empty; later in-place
        // changes are announced through loadMoreController's notify calls.
        adapter.setData(goodsList);
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (loading) return;
                loadPage(page + 1);
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (loading) return;
        // Reloads page 1 with the spinner shown when a resumed fragment becomes visible; becoming
        // hidden does nothing.
        if (isResumed() && isVisibleToUser) {
            refreshLayout.setRefreshing(true); //显示刷新状态
            loadPage(1);
        }
    }

}
