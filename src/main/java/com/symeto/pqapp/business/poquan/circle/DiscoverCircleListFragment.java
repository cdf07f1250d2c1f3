/*
 * Shows a pull-to-refresh, paged list of circles the user can discover, and lets the user join a
 * circle from its row. Page 1 is requested on every resume and on swipe-to-refresh, and page + 1
 * is requested when the load-more controller fires. The shared loading flag keeps these entry
 * points from starting a second request while one is running. Each successful response either
 * replaces the list (page 1) or appends to it, then decides whether load-more stays enabled. Join
 * state lives only in joinedCircleIds, keyed by row position; the join callback updates it, and
 * the adapter reads it to draw each join button.
 */
package com.symeto.pqapp.business.poquan.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleGroup;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我发现列表
 */
public class DiscoverCircleListFragment extends CoreFragment {
    /**
     * Backing list read directly by the adapter. A changed first-page response replaces it, and a
     * non-empty later page appends to it.
     */
    private List<CircleGroup> circles;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;
    /**
     * Holds row positions, not circle ids. It is cleared together with circles when a first-page
     * load returns a different list, so join marks do not carry over to a changed list.
     */
    private Set<Integer> joinedCircleIds; // 已经加入的
    /**
     * Set to true when a request starts and back to false in both callbacks. Resume,
     * pull-to-refresh and load-more only start a load while it is false.
     */
    private boolean loading = false;
    /**
     * Last page whose response was applied; load-more asks for page + 1.
     */
    private int page = 1;


    public static DiscoverCircleListFragment newInstance() {
        return new DiscoverCircleListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept after the first call, so inflation and initViews run once per fragment
        // instance, and later calls return the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume unless a request is already running, showing the
        // refresh spinner until a callback clears it.
        if (!loading) {
            refreshLayout.setRefreshing(true);
            loadDiscoverCircles(1);
        }
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBack("发现圈子", this);
        circles = new ArrayList<>();
        joinedCircleIds = new HashSet<>();
        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> {
            refreshIfIdle();
        });
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        recyclerView.setAdapter(new DiscoverCircleAdapter());
        (loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if (!loading) {
                    loadDiscoverCircles(page + 1);
                }
            }
        }).setLoadMoreEnabled(false);
    }

    private void refreshIfIdle() {
        if (!loading) {
            loadDiscoverCircles(1);
        }
    }

    /**
     * Requests 10 items of targetPage. Both callbacks stop the spinner and clear loading. On error
     * the list and page stay as they were, so the same load can simply be tried again.
     */
    private void loadDiscoverCircles(final int targetPage) {
        loading = true;
        subscribe(CircleApi.getDiscoverCircleList(targetPage, 10),
                new SingleCallback<ResponseModel<CircleGroup>>() {
                    @Override
                    public void onError(int code, String message) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }

                    @Override
                    public void onSuccess(ResponseModel<CircleGroup> response) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        // A targetPage of 1 or less is a refresh. If the new list equals the
                        // current one, nothing is redrawn; otherwise the list and the join marks
                        // are both replaced. page is reset either way.
                        if (targetPage <= 1) {
                            if (!ObjectUtils.equal(response.list, circles)) {
                                circles.clear();
                                joinedCircleIds.clear();
                                if (ObjectUtils.collectionSize(response.list) > 0) {
                                    circles.addAll(response.list);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            page = targetPage;
                        } else if (ObjectUtils.collectionSize(response.list) > 0) {
                            circles.addAll(response.list);
                            loadMoreController.notifyDataSetChanged();
                            page = targetPage;
                        }
                        // Runs on every success, including refreshes, so an empty or final page
                        // switches load-more off.
                        loadMoreController.setLoadMoreEnabled(response.hasNextPage);
                    }
                });
    }

    private class DiscoverCircleHolder extends CoreHolder<CircleGroup> {
        public DiscoverCircleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds rows straight from the fragment's circles list and joinedCircleIds set, looking up
     * child views by id on each bind.
     */
    private class DiscoverCircleAdapter extends RecyclerView.Adapter<DiscoverCircleHolder> {

        @NonNull
        @Override
        public DiscoverCircleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DiscoverCircleHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_item_zero, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DiscoverCircleHolder holder, int position) {
            CircleGroup data = circles.get(position);
            AppCompatImageView picView = holder.itemView.findViewById(R.id.circle_zero_pic);
            ImageLoader.load(ImageLoader.resolveUrl(data.picture), picView);
            TextView titleView = holder.itemView.findViewById(R.id.circle_zero_child_title);
            titleView.setText(data.circleName);
            TextView descView = holder.itemView.findViewById(R.id.circle_zero_child_des);
            descView.setText(data.circleDescribe);
            AppCompatImageView photoView;
            TextView commentCountView;
            TextView commentView;
            // Fills at most two summary slots from pqDynamicCircleVOList. With 0 entries both
            // slots are hidden; with 1 the second slot is hidden; with 2 or more only the first
            // two are shown. Visibility is set back to VISIBLE explicitly because a recycled row
            // may have been hidden for an earlier item.
            int summarySize = ObjectUtils.collectionSize(data.pqDynamicCircleVOList);
            if (summarySize == 0) {
                hideRowViews(holder.itemView, R.id.circle_zero_count, R.id.circle_zero_icon, R.id.circle_zero_pl
                        , R.id.circle_zero_count1, R.id.circle_zero_icon1, R.id.circle_zero_pl1);
            } else {
                CircleGroup.CircleGroupSummary summary1 = data.pqDynamicCircleVOList.get(0);
                commentCountView = holder.itemView.findViewById(R.id.circle_zero_count);
                commentCountView.setText(NumberUtils.formatWanInt(summary1.comments));
                commentCountView.setVisibility(View.VISIBLE);
                commentView = holder.itemView.findViewById(R.id.circle_zero_pl);
                commentView.setText(summary1.content);
                commentView.setVisibility(View.VISIBLE);
                photoView = holder.itemView.findViewById(R.id.circle_zero_icon);
                ImageLoader.load(summary1.headIcon, photoView);
                photoView.setVisibility(View.VISIBLE);
                if (summarySize == 1) {
                    hideRowViews(holder.itemView, R.id.circle_zero_count1, R.id.circle_zero_icon1, R.id.circle_zero_pl1);
                } else {
                    CircleGroup.CircleGroupSummary summary2 = data.pqDynamicCircleVOList.get(1);
                    commentCountView = holder.itemView.findViewById(R.id.circle_zero_count1);
                    commentCountView.setText(NumberUtils.formatWanInt(summary2.comments));
                    commentCountView.setVisibility(View.VISIBLE);
                    commentView = holder.itemView.findViewById(R.id.circle_zero_pl1);
                    commentView.setText(summary2.content);
                    commentView.setVisibility(View.VISIBLE);
                    photoView = holder.itemView.findViewById(R.id.circle_zero_icon1);
                    ImageLoader.load(summary2.headIcon, photoView);
                    photoView.setVisibility(View.VISIBLE);
                }
            }
            TextView joinView = holder.itemView.findViewById(R.id.circle_zero_join);
            joinView.setTag(position);
            // A position found in joinedCircleIds gets a disabled "已加入" button; any other position
            // gets an enabled "+ 加入" button.
            if (!joinedCircleIds.isEmpty() && joinedCircleIds.contains(position)) {
                joinView.setEnabled(false);
                joinView.setText("已加入");
            } else {
                joinView.setEnabled(true);
                joinView.setText("+ 加入");
            }
            // The same listener is attached to the whole row and to the join button; onItemClicked
            // tells them apart by view id.
            setClickListeners(v -> {
                onItemClicked(data, position, v);
            }, holder.itemView, joinView);
        }

        private void onItemClicked(CircleGroup data, int position, View v) {
            if (v.getId() == R.id.circle_zero_join) { // 加入/退出
                // action 1 (quit) is sent when this position is already marked as joined, and 0
                // (join) otherwise. The join callback uses the same codes.
                int action = (!joinedCircleIds.isEmpty() && joinedCircleIds.contains(position)) ? 1 : 0;
                joinOrQuitCircle(data.circleId, position, action);
            } else { // 进入圈子
                FragmentHostActivity.startWithFragment(getContext(), CircleDetailFragment.newInstance(data.circleId));
            }
        }

        /**
         * With a non-empty payload, such as the 1 sent by the join callback, only the join button
         * is redrawn; images and texts are left untouched.
         */
        @Override
        public void onBindViewHolder(@NonNull DiscoverCircleHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                TextView joinView = holder.itemView.findViewById(R.id.circle_zero_join);
                if (!joinedCircleIds.isEmpty() && joinedCircleIds.contains(position)) {
                    joinView.setEnabled(false);
                    joinView.setText("已加入");
                } else {
                    joinView.setEnabled(true);
                    joinView.setText("+ 加入");
                }
            }
        }

        /**
         * Sets each listed child to GONE. Each id must exist in the row, because the findViewById
         * result is used without a null check.
         */
        private void hideRowViews(View row, int... ids) {
            for (int id : ids) {
                row.findViewById(id).setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return circles.size();
        }
    }

    /**
     * Returns without sending anything when UserSession.ensureLoggedInAndBound returns true.
     */
    private void joinOrQuitCircle(final long circleId, final int position, final int action) {
        if (UserSession.ensureLoggedInAndBound(getActivity())) return;
        subscribe(CircleApi.joinOrExitCircle(circleId, action), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                ToastUtils.showToast(action == 0 ? "加入成功" : "退出成功");
                // Records the change against the row position, then notifies that item with
                // payload 1 so only its button is rebound. Example: joining at position 3 adds 3
                // to the set, and the button in row 3 becomes disabled with the text "已加入".
                if (action == 0) {
                    joinedCircleIds.add(position);
                } else {
                    joinedCircleIds.remove(position);
                }
                loadMoreController.notifyItemChanged(position, 1);
                // 各圈成员加入退出情况的统计
                UmengCountUtil.joinOrExitCircle(circleId, action);
            }
        });
    }
}
