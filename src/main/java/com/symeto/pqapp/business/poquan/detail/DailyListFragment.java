/*
 * Lists the daily entries for one date in pages of 10, with pull-to-refresh and load-more at the
 * bottom. A single loading flag keeps requests from overlapping: refresh, onResume and load-more
 * return early while one is running, and each callback clears the flag. page holds the last page
 * that produced data, so load-more asks for page + 1. A first page replaces the shown list only
 * when it differs. Tapping a row opens DailyDetailFragment through FragmentHostActivity.
 */
package com.symeto.pqapp.business.poquan.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.PaperDetail;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日派列表：某一天（yyyy-MM-dd）的每日派，点击进入详情
 */
public class DailyListFragment extends CoreFragment {
    private static final String ARG_DATE = "DATE";

    private LoadMoreController loadMoreController;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The adapter receives this same list instance in initViews and the list is changed in place,
     * so it must not be reassigned.
     */
    private List<PaperDetail> items;
    private String date;
    private boolean loading = false;
    /**
     * The last page that returned data. An empty later page leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int page = 1;

    public static DailyListFragment newInstance(String date) {
        Bundle args = new Bundle();
        args.putString(ARG_DATE, date);
        DailyListFragment fragment = new DailyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 刷新
     */
    private void refresh() {
        // A pull made during a running load is ignored; that load's callback stops the spinner
        // when it finishes.
        if (loading) {
            return;
        }
        loadPage(1);
    }

    private void loadPage(final int pageNum) {
        loading = true;
        subscribe(CircleApi.getDailyList(date, pageNum, 10), new SingleCallback<ResponseModel<PaperDetail>>() {
            @Override
            public void onSuccess(ResponseModel<PaperDetail> responseModel) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 1 or lower is a refresh. The list is cleared and refilled only when the new
                // list differs from the shown one, which avoids redrawing when nothing changed.
                if (pageNum <= 1) {//刷新
                    if (!ObjectUtils.equal(responseModel.list, items)) {
                        items.clear();
                        if (ObjectUtils.collectionSize(responseModel.list) > 0) items.addAll(responseModel.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = pageNum;
                } else if (ObjectUtils.collectionSize(responseModel.list) > 0) {
                    items.addAll(responseModel.list);
                    loadMoreController.notifyDataSetChanged();
                    page = pageNum;
                }
                if (items.isEmpty()) {
                    showViewsById(R.id.app_empty_tv);
                } else {
                    hideViewsById(R.id.app_empty_tv);
                }
                // The server's hasNextPage decides whether the load-more trigger stays active
                // after each successful load.
                loadMoreController.setLoadMoreEnabled(responseModel.hasNextPage);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // On error the current items stay, and the empty view is shown only when nothing
                // has been loaded.
                if (ObjectUtils.collectionSize(items) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume unless a request is running. The spinner is started by
        // hand because no pull triggered it.
        if (!loading) {
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @Override
    protected void initViews() {
        // date is null when no arguments were supplied, and it is passed to getDailyList as is.
        date = getArguments() == null ? null : getArguments().getString(ARG_DATE);
        ToolbarHelper.setTitleWithBackPressed("每日派", this);
        setTextById(R.id.app_empty_tv, "当天还没有每日派哦");
        hideViewsById(R.id.app_empty_tv);
        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refresh);
        items = new ArrayList<>();

        final RecyclerView rv = findRequiredView(R.id.app_recycler);
        new CoreAdapter<PaperDetail>(this, rv, new TryLinearLayoutManager(getContext()), R.layout.app_frg_daily_list_item) {
            @Override
            public void onBindItem(CoreHolder<PaperDetail> holder, PaperDetail model) {
                holder.setTextById(R.id.daily_list_title, model.paperTitle);
                holder.setTextById(R.id.daily_list_content, model.content);
                holder.setTextById(R.id.daily_list_time, model.happenedTime);
                AppCompatImageView pic = holder.findView(R.id.daily_list_pic);
                // Rows without a main picture hide the image; it is set back to visible otherwise
                // because row views are reused.
                if (TextUtils.isEmpty(model.mainPicture)) {
                    pic.setVisibility(View.GONE);
                } else {
                    pic.setVisibility(View.VISIBLE);
                    ImageLoader.load(model.mainPicture, pic);
                }
                holder.itemView.setOnClickListener(v -> FragmentHostActivity.startWithFragment(getActivity(),
                        DailyDetailFragment.newInstance(model.dailyPaperId)));
            }
        }.setData(items);
        loadMoreController = new LoadMoreController(rv) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (loading) {
                    return;
                }
                // Asks for the page after the last one that returned data.
                loadPage(page + 1);
            }
        };
    }
}
