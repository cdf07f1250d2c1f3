/*
 * Lists the user's own circles in pages of 15 and lets one be picked. loadPage fills circles in
 * place, replacing it on page 1 and appending on later pages, and passes the server's hasNextPage
 * to the load-more controller to switch paging on or off. Picking a row posts event 5000 with the
 * circle's id, name and picture, as the own-circle rows of PqSelectCircleFragment do, and then
 * calls finishHostActivity.
 */
package com.symeto.pqapp.business.poquan.grounding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleBrief;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class PqSelectMyCircleFragment extends CoreFragment {

    /**
     * Handed to the adapter through setData and filled in place by loadPage.
     */
    private List<CircleBrief> circles;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;

    /**
     * Last page that returned items; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * True while a request is outstanding; refresh and load-more skip their loads while it is set.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once per instance, so coming back to this fragment from the back
        // stack does not start a new load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("我的圈子", this);

        circles = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refresh);

        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        new CoreAdapter<CircleBrief>(PqSelectMyCircleFragment.this, recyclerView,
                new LinearLayoutManager(getContext()), R.layout.app_frg_circle_select_item) {

            @Override
            public void onBindItem(CoreHolder<CircleBrief> holder, CircleBrief data) {
                AppCompatImageView ivCircle = holder.itemView.findViewById(R.id.select_circle_icon);
                ImageLoader.loadImage(data.picture, ivCircle);

                holder.setTextById(R.id.select_circle_title, data.circleName);

                // The listener is set on each bind, so a recycled row always picks the circle it
                // now shows.
                holder.setClickListeners(v -> onCircleClick(data, v), holder.itemView);
            }

            private void onCircleClick(CircleBrief circle, View v) {
                EventDispatcher.getInstance().post(5000, circle.circleId, circle.circleName, circle.picture);
                // Here a pick calls finishHostActivity, where PqSelectCircleFragment uses a back
                // press.
                finishHostActivity();
            }

        }.setData(circles);

        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadView) {
                // Only the loading flag is checked here; whether more pages exist is controlled by
                // setLoadMoreEnabled in loadPage.
                if (loading) {
                    return;
                }
                loadPage(page + 1);
            }
        };

        refreshLayout.setRefreshing(true);
        loadPage(1);
    }

    /**
     * Ignored while a load runs; that load's callback turns the spinner off.
     */
    private void refresh() {
        if (loading) {
            return;
        }
        loadPage(1);
    }

    public static PqSelectMyCircleFragment newInstance() {
        return new PqSelectMyCircleFragment();
    }

    private void loadPage(final int pageNum) {
        loading = true;
        subscribe(CircleApi.getMyCircleList(pageNum, 15),
                new SingleCallback<ResponseModel<CircleBrief>>() {

                    @Override
                    public void onError(int code, String msg) {
                        // On error the busy state is cleared and the server message is shown; the
                        // list and page stay as they were.
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ResponseModel<CircleBrief> response) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        if (pageNum <= 1) {
                            // A page-1 result equal to the shown list causes no clear and no
                            // redraw.
                            if (!ObjectUtils.equal(response.list, circles)) {
                                circles.clear();
                                if (ObjectUtils.collectionSize(response.list) > 0) {
                                    circles.addAll(response.list);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            page = 1;
                        } else {
                            // An empty later page leaves page unchanged, so the next load-more
                            // asks for the same page again.
                            if (ObjectUtils.collectionSize(response.list) > 0) {
                                circles.addAll(response.list);
                                loadMoreController.notifyDataSetChanged();
                                page = pageNum;
                            }
                        }
                        // Runs after both branches, so paging follows the latest response even
                        // when nothing was added.
                        loadMoreController.setLoadMoreEnabled(response.hasNextPage);
                    }
                });
    }

}
