/*
 * Shows a pull-to-refresh list of activities for one city and tag, fetched ten per page through
 * ActivityApi.getActivityList. Page one is requested on resume, on becoming visible, on
 * pull-to-refresh and from updateArgs. Scrolling to the end requests page + 1 through
 * LoadMoreController. These triggers share the loading flag, the items list and the page field
 * with the request callbacks. The callbacks clear loading, change items in place and then notify
 * the controller.
 */
package com.symeto.pqapp.business.powan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.ActivityApi;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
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
 * <pre>
 *    desc   : 活动列表,按城市和标签分页加载
 * </pre>
 */
public class PwTabFragment extends BaseUnCountFragment {
    /**
     * Bundle keys written by newInstance and read back in initViews.
     */
    private static final String KEY_CITY = "PARAM_CITY";
    private static final String KEY_TAG = "PARAM_TAG";
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;
    private List<ActivityCollection> items;
    private String city;
    private long tag;
    /**
     * The last page loaded successfully. It changes only in onSuccess, so a failed load-more asks
     * for the same next page again.
     */
    private int page = 1;
    /**
     * True while a request is in flight. onResume, setUserVisibleHint and onLoadMore start nothing
     * while it is set. Pull-to-refresh and updateArgs do not check it.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so initViews and its listeners run
        // only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one, with the spinner shown, each time the fragment resumes while visible
        // to the user and idle.
        if (isResumed() && getUserVisibleHint() && !loading) {
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void initViews() {
        hideViewsById(R.id.app_toolbar);
        setTextById(R.id.app_empty_tv, "暂未开通活动\n尽情期待");
        // getArguments is used without a null check, so the fragment must be built through
        // newInstance or given the same keys.
        city = getArguments().getString(KEY_CITY);
        tag = getArguments().getLong(KEY_TAG);

        items = new ArrayList<>();
        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> loadPage(1));
        RecyclerView recycler = findRequiredView(R.id.app_recycler);
        //item 展示
        CoreAdapter<ActivityCollection> adapter = new CoreAdapter<ActivityCollection>(this, recycler,
                new TryLinearLayoutManager(getActivity()), R.layout.app_frg_pw_item) {
            @Override
            public void onBindItem(CoreHolder<ActivityCollection> holder, ActivityCollection item) {
                PwItemBinder.bindItem(PwTabFragment.this.getActivity(), holder, item);
            }
        };
        // The adapter receives items, which is later cleared and refilled in place rather than
        // replaced.
        adapter.setData(items);
        // 上拉加载
        loadMoreController = new LoadMoreController(recycler) {
            @Override
            public void onLoadMore(View view) {
                // The loading check stops repeated scroll callbacks during a request from firing
                // extra requests for the same page.
                if (!loading) {
                    loadPage(page + 1);
                }
            }
        };
    }

    /**
     * 按页请求活动列表
     */
    private void loadPage(int page) {
        // The page parameter shadows the field, so the callbacks write PwTabFragment.this.page
        // explicitly.
        loading = true;
        subscribe(ActivityApi.getActivityList(city, tag, page, 10), new SingleCallback<ResponseModel<ActivityCollection>>() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The empty message appears on failure only when no rows are on screen. Rows
                // already shown stay after a failed refresh.
                if (ObjectUtils.collectionSize(items) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }

            @Override
            public void onSuccess(ResponseModel<ActivityCollection> data) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (page <= 1) {
                    int listSize = ObjectUtils.collectionSize(data.list);
                    // Page one replaces the list only if its size or contents differ, which avoids
                    // a redraw when a refresh returns the same items. An empty result clears items
                    // but does not show the empty message here.
                    if (listSize != items.size() || !ObjectUtils.equal(items, data.list)) {
                        items.clear();
                        if (listSize > 0) {
                            hideViewsById(R.id.app_empty_tv);
                            items.addAll(data.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Resetting to 1 makes the next load-more ask for page 2.
                    PwTabFragment.this.page = 1;
                } else {
                    if (ObjectUtils.collectionSize(data.list) > 0) {
                        items.addAll(data.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Later pages are appended, and the page number is recorded even when the
                    // response list is empty.
                    PwTabFragment.this.page = page;
                }
                // Load-more stays enabled only while the response reports another page.
                loadMoreController.setLoadMoreEnabled(data.hasNextPage);
            }
        });
    }

    /**
     * 创建带城市和标签参数的实例
     */
    public static PwTabFragment newInstance(String city, long tag) {
        Bundle args = new Bundle();
        args.putString(KEY_CITY, city);
        args.putLong(KEY_TAG, tag);
        PwTabFragment fragment = new PwTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Changes only the fields, not the arguments Bundle. If the fragment is resumed and visible,
     * page one reloads at once, with no spinner and no loading check.
     */
    public void updateArgs(String city, long tag) {
        this.city = city;
        this.tag = tag;
        if (isResumed() && getUserVisibleHint()) {
            loadPage(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while resumed and idle reloads page one with the spinner shown.
        if (isResumed() && isVisibleToUser && !loading) {
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }
}
