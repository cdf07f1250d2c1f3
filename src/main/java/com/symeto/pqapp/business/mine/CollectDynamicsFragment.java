/*
 * Lists the user's collected posts with the same paging, refresh and loading guard as the
 * activities collection: page 1 replaces the list, later pages append, and hasNextPage drives
 * load-more. Each row shows the author, text, images and a "collected on" date built with one
 * shared Calendar. Tapping a row opens the post detail. Tapping its more button opens one reusable
 * action dialog that shares the post or cancels the collection, and a successful cancel removes
 * that post from the list by its id.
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
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.util.ShareIntents;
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

/**
 * 我的收藏之“动态”
 */
public class CollectDynamicsFragment extends BaseChildFragment {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;
    private List<Dynamic> dynamics;
    private int page = 1;

    /**
     * One instance is reused for every bind to split collectionTime into year, month and day.
     */
    private Calendar calendar;
    /**
     * Year taken once at setup; dates in this year are shown without a year.
     */
    private int currentYear;
    private boolean loading = false;
    private MoreActionDialog actionDialog;
    // 最近一次打开“更多”的动态，弹框对它操作
    private Dynamic selectedDynamic;
    private CoreHolder<Dynamic> selectedHolder;

    public static CollectDynamicsFragment newInstance() {
        return new CollectDynamicsFragment();
    }

    /**
     * After the server succeeds, the row is found by id rather than by the position passed in, so
     * the right row is removed even if the list changed in the meantime.
     */
    private void removeCollect(final long dynamicId, final int adapterPosition) {
        subscribe(InteractApi.cancelCollect(dynamicId, 1, 1), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtils.showToast(errMsg);
            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                // Only the first row with this id is removed; if none matches, nothing changes.
                for (int i = 0; i < dynamics.size(); i++) {
                    if (dynamics.get(i).dynamicId == dynamicId) {
                        dynamics.remove(i);
                        // Removing a single row leaves the other rows and the scroll position in
                        // place.
                        loadMoreController.notifyItemRemoved(i);
                        return;
                    }
                }
            }
        });
    }

    private void loadPage(final int targetPage) {
        // Set when a request starts and cleared in both callbacks; every trigger checks it, so
        // only one page request runs at a time.
        loading = true;
        subscribe(InteractApi.getCollectionDynamics(targetPage, 10), new SingleCallback<ResponseModel<Dynamic>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (ObjectUtils.collectionSize(dynamics) == 0) showViewsById(R.id.app_empty_tv);
            }

            @Override
            public void onSuccess(ResponseModel<Dynamic> result) {
                loading = false;
                refreshLayout.setRefreshing(false); //结束刷新

                if (targetPage <= 1) {
                    int newSize = ObjectUtils.collectionSize(result.list);
                    // An unchanged first page skips the clear and the redraw; otherwise the list
                    // is replaced in place, even by an empty result.
                    if (!(newSize == dynamics.size() && ObjectUtils.equal(dynamics, result.list))) {
                        dynamics.clear();
                        if (newSize > 0) {
                            dynamics.addAll(result.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Refresh resets paging, so the next load-more asks for page 2.
                    page = 1;
                } else {
                    if (ObjectUtils.collectionSize(result.list) > 0) {
                        dynamics.addAll(result.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Advanced only on success, so a failed load-more retries the same page.
                    page = targetPage;
                }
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
        // Loads only when this child is the visible one; becoming visible later is handled in
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
    }

    @Override
    protected void initViews() {
        hideViewsById(R.id.app_toolbar);
        setTextById(R.id.app_empty_tv, "你还没有收藏过动态哦");
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);

        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> refresh());

        // The same instance is passed to setData, so the adapter shows each later change made to
        // it.
        dynamics = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        CoreAdapter<Dynamic> adapter = new CoreAdapter<Dynamic>(this, recyclerView,
                new TryLinearLayoutManager(getActivity()), R.layout.app_frg_collect_dynamic) {
            @Override
            public void onBindItem(CoreHolder<Dynamic> holder, Dynamic dynamic) {
                holder.setTextById(R.id.dynamic_name, dynamic.nickName);
                holder.setTextById(R.id.dynamic_content, dynamic.content);
                holder.setImageUrl(R.id.dynamic_icon, dynamic.headIcon);
                holder.setImageUrl(R.id.dynamic_pic, dynamic.mainPicture);

                // The shared Calendar is overwritten for each row, so its fields are read right
                // away.
                calendar.setTimeInMillis(dynamic.collectionTime);
                int year = calendar.get(Calendar.YEAR);
                // MONTH is zero-based, hence the +1.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Month 3 and day 5 give "03-05"; the year and a dash go in front only when the
                // year differs from currentYear.
                holder.setTextById(R.id.dynamic_time, "收藏于" + (currentYear != year ? year + "-" : "")
                        + (month < 10 ? "0" + month : "" + month) + "-" + (day < 10 ? "0" + day : "" + day));

                View moreView = holder.itemView.findViewById(R.id.dynamic_more);
                // One listener serves both the more button and the whole row, and tells them apart
                // by view id.
                View.OnClickListener listener = view -> {
                    if (R.id.dynamic_more == view.getId()) {
                        selectedDynamic = dynamic;
                        selectedHolder = holder;
                        // The dialog is built once and reused, so its callbacks read
                        // selectedDynamic and selectedHolder instead of capturing this row's item.
                        if (actionDialog == null) {
                            actionDialog = new MoreActionDialog(getActivity(), "分享", "取消收藏") {
                                @Override
                                public void onFirstAction() {
                                    // Shares the selected post with its id, text, main picture,
                                    // author name and avatar.
                                    ShareIntents.startShareActivity(getActivity(), ShareIntents.createPostShareIntent(
                                            getActivity(), selectedDynamic.dynamicId, selectedDynamic.content,
                                            selectedDynamic.mainPicture, selectedDynamic.nickName, selectedDynamic.headIcon));
                                }

                                @Override
                                public void onSecondAction() {
                                    removeCollect(selectedDynamic.dynamicId, selectedHolder.getAdapterPosition());
                                }
                            };
                        }
                        // Not shown again while already showing, so repeated taps do not stack
                        // show calls.
                        if (!actionDialog.isShowing()) actionDialog.show();
                    } else {
                        // Any other click, on the row itself, opens the post detail by id.
                        FragmentHostActivity.startWithFragment(getActivity(), ContentDetailFragment.newInstance(dynamic.dynamicId));
                    }
                };
                holder.setClickListeners(listener, moreView, holder.itemView);
            }
        };
        adapter.setData(dynamics);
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
        // isResumed keeps this from running before the view exists and refreshLayout is set.
        if (isResumed() && isVisibleToUser) {
            refreshLayout.setRefreshing(true); //显示刷新状态
            loadPage(1);
        }
    }
}
