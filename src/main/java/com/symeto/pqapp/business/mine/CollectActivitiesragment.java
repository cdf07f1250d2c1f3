/*
 * Lists the user's collected activities in a pull-to-refresh list that loads 10 items per page.
 * Every load goes through loadPage, and the loading flag allows only one request at a time across
 * pull-to-refresh, resume, tab visibility and load-more. Page 1 replaces the list, later pages
 * append to it, and the response's hasNextPage turns load-more on or off. The adapter gets the
 * activities list once, and later changes are made to that same list and announced through
 * loadMoreController.
 */
package com.symeto.pqapp.business.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.powan.PwItemBinder;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.powan.ActivityCollection;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏之“活动”（类名沿用调用处的写法）
 */
public class CollectActivitiesragment extends BaseChildFragment {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;
    private List<ActivityCollection> activities;
    /**
     * Last page loaded successfully; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Set when a request starts and cleared in both callbacks; a trigger that finds it set is
     * dropped, not queued.
     */
    private boolean loading = false;

    public static CollectActivitiesragment newInstance() {
        return new CollectActivitiesragment();
    }

    private void loadPage(final int targetPage) {
        loading = true;
        subscribe(InteractApi.getCollectionActivities(targetPage, 10), new SingleCallback<ResponseModel<ActivityCollection>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The empty text appears only when nothing is listed, so a failed load-more keeps
                // the existing rows.
                if (ObjectUtils.collectionSize(activities) == 0) showViewsById(R.id.app_empty_tv);
            }

            @Override
            public void onSuccess(ResponseModel<ActivityCollection> result) {
                loading = false;
                refreshLayout.setRefreshing(false); //结束刷新

                if (targetPage <= 1) {
                    int newSize = ObjectUtils.collectionSize(result.list);
                    // A first-page result equal to what is shown skips the clear and the notify,
                    // so a refresh on each resume causes no redraw.
                    if (!(newSize == activities.size() && ObjectUtils.equal(activities, result.list))) {
                        activities.clear();
                        if (newSize > 0) {
                            activities.addAll(result.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Refresh resets paging: after pages 1 to 3 were loaded, the next load-more
                    // asks for page 2.
                    page = 1;
                } else {
                    if (ObjectUtils.collectionSize(result.list) > 0) {
                        activities.addAll(result.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    // page advances only on success, so a failed load-more retries the same page.
                    page = targetPage;
                }
                // Load-more stays off once the server reports no further page.
                loadMoreController.setLoadMoreEnabled(result.hasNextPage);
            }
        });
    }

    private void refresh() {
        if (loading) return;
        loadPage(1);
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
        if (loading) return;
        // Loads only when this child is the visible one; becoming visible after resuming is
        // handled in setUserVisibleHint.
        if (getUserVisibleHint()) {
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @Override
    protected void initViews() {
        hideViewsById(R.id.app_toolbar);
        setTextById(R.id.app_empty_tv, "你还没有收藏过活动哦");

        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> refresh());

        // Created before setData so the adapter and this fragment use the same list instance.
        activities = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        CoreAdapter<ActivityCollection> adapter = new CoreAdapter<ActivityCollection>(this, recyclerView,
                new TryLinearLayoutManager(getActivity()), R.layout.app_frg_pw_item) {
            @Override
            public void onBindItem(CoreHolder<ActivityCollection> holder, ActivityCollection item) {
                // 点击进入活动详情，详情页可取消收藏
                PwItemBinder.bindItem(getActivity(), holder, item);
            }
        };
        adapter.setData(activities);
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
        // isResumed also keeps this from running before onCreateView, while refreshLayout is still
        // null.
        if (isResumed() && isVisibleToUser) {
            refreshLayout.setRefreshing(true); //显示刷新状态
            loadPage(1);
        }
    }
}
