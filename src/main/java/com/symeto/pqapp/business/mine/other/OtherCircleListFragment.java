/*
 * Shows the circles another user has joined: a header row of up to four sample circles, then a
 * paged list with join and quit buttons. onResume starts loadCircleSamples, which binds into the
 * cached SampleCircleHolder, and loadCircles, which replaces or appends to circles and drives
 * LoadMoreController. Adapter position 0 is the header, so list rows map to circles at position -
 * 1. Join state is kept per adapter position in alreadyJoinPos, updated after a successful
 * joinOrExitCircle call and redrawn through a payload-only item change.
 */
package com.symeto.pqapp.business.mine.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.poquan.circle.CircleDetailFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleBrief;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OtherCircleListFragment extends CoreFragment {

    /**
     * Read from the "USER_ID" argument in initViews; every request uses it.
     */
    private String userId;

    private SwipeRefreshLayout refreshLayout;
    /**
     * The single header holder, cached so loadCircleSamples can bind into it when its response
     * arrives; while it is still null, sample results are dropped.
     */
    private SampleCircleHolder sampleCircleHolder;
    private List<CircleBrief> circles;
    /**
     * Adapter positions, not circle ids, whose button shows the joined state. A first-page reload
     * clears it along with circles, because positions then refer to other circles.
     */
    private HashSet<Integer> alreadyJoinPos;

    private LoadMoreController loadMoreController;
    private int page = 1;
    /**
     * Guards list requests only; sample loading does not set it.
     */
    private boolean loading = false;

    private void loadCircleSamples() {
        // Asks for page 1 with size 4 for the header; errors are ignored, leaving the header as it
        // was.
        subscribe(UserApi.getSampleCircle(userId, 1, 4), new SingleCallback<ResponseModel<CircleBrief>>() {
            @Override
            public void onSuccess(ResponseModel<CircleBrief> response) {
                if (sampleCircleHolder != null) {
                    sampleCircleHolder.bindSamples(response.list);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }


    /**
     * Loads one page of 10 circles; the parameter shadows the page field.
     */
    private void loadCircles(int page) {
        loading = true;
        subscribe(UserApi.getOthersCircle(userId, page, 10), new SingleCallback<ResponseModel<CircleBrief>>() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseModel<CircleBrief> response) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (page <= 1) {
                    // Page 1 clears and refills the list only when the result differs from what is
                    // shown.
                    if (!ObjectUtils.equal(response.list, circles)) {
                        circles.clear();
                        alreadyJoinPos.clear();
                        if (ObjectUtils.collectionSize(response.list) > 0) {
                            circles.addAll(response.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    OtherCircleListFragment.this.page = 1;
                } else {
                    // A later page advances the counter only when it returned rows, so an empty
                    // page is requested again on the next load-more.
                    if (ObjectUtils.collectionSize(response.list) > 0) {
                        circles.addAll(response.list);
                        loadMoreController.notifyDataSetChanged();
                        OtherCircleListFragment.this.page = page;
                    }
                }
                loadMoreController.setLoadMoreEnabled(response.hasNextPage);
            }
        });
    }

    private void reloadCircles() {
        if (!loading) {
            loadCircles(1);
        }
    }

    /**
     * joinOrQuit 0 means join and any other value means quit, as the toast text and the set update
     * below show.
     */
    private void joinOrQuitCircle(long circleId, int pos, int joinOrQuit) {
        subscribe(CircleApi.joinOrExitCircle(circleId, joinOrQuit), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                ToastUtils.showToast(joinOrQuit == 0 ? "加入成功" : "退出成功");
                if (joinOrQuit == 0) {
                    alreadyJoinPos.add(pos);
                } else {
                    alreadyJoinPos.remove(pos);
                }
                // The payload routes the rebind to onPartialUpdate, so only the join button is
                // refreshed, not the whole row.
                loadMoreController.notifyItemChanged(pos, 1);
                UmengCountUtil.joinOrExitCircle(circleId, joinOrQuit);
            }
        });
    }


    /**
     * The user id travels as the "USER_ID" argument that initViews reads.
     */
    public static OtherCircleListFragment newInstance(String userId, int count) {
        Bundle args = new Bundle();
        args.putInt("COUNT", count);
        args.putString("USER_ID", userId);
        OtherCircleListFragment fragment = new OtherCircleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so the list and its listeners are built once per
        // inflated layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both requests start only when no list load is running.
        if (!loading) {
            loadCircleSamples();
            loadCircles(1);
        }

    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("Ta加入的圈子", this);
        // Needs the arguments set by newInstance; without them getArguments() is null and this
        // line throws.
        userId = getArguments().getString("USER_ID");
        // Created before the adapter, because getItemCount reads circles.
        circles = new ArrayList<>();
        alreadyJoinPos = new HashSet<>();
        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::reloadCircles);
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        recyclerView.hasFixedSize();
        TryLinearLayoutManager layoutManager = new TryLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CircleAdapter());

        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if (!loading) {
                    loadCircles(page + 1);
                }
            }
        };

    }

    /**
     * One header row of view type 0 followed by one type-1 row per circle.
     */
    private class CircleAdapter extends RecyclerView.Adapter<CoreHolder> {

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 returns the same SampleCircleHolder each time, creating it on first use.
            if (viewType == 0) {
                if (sampleCircleHolder == null) {
                    sampleCircleHolder = new SampleCircleHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.app_frg_other_circle_top, parent, false));
                }
                return sampleCircleHolder;

            } else {
                return new CircleItemHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.app_frg_other_circle_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            // The header is skipped because its content comes from bindSamples, not from a
            // position.
            if (position > 0) {
                holder.onPosition(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads mean a full bind; otherwise only onPartialUpdate runs.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.onPartialUpdate(position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            // Plus one for the header row, so an empty list still shows the header.
            return circles.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

    }


    private class SampleCircleHolder extends CoreHolder {

        public SampleCircleHolder(View itemView) {
            super(itemView);
        }

        /**
         * Inflates a circle row into the sample layout with its join button hidden; tapping the
         * row opens the circle detail.
         */
        private void addSampleView(CircleBrief circle, LinearLayout sampleLayout) {
            View itemView = LayoutInflater.from(OtherCircleListFragment.this.getContext())
                    .inflate(R.layout.app_frg_other_circle_item, sampleLayout, false);

            AppCompatImageView iv = itemView.findViewById(R.id.other_circle_item_pic);
            String url = ImageLoader.resolveUrl(circle.picture);
            ImageLoader.loadUrlInto(url, iv);
            TextView titleTv = itemView.findViewById(R.id.other_circle_item_title);
            titleTv.setText(circle.circleName);
            TextView desTv = itemView.findViewById(R.id.other_circle_item_des);
            desTv.setText(circle.introduce);
            TextView countTv = itemView.findViewById(R.id.other_circle_item_count);
            countTv.setText(circle.members + "人加入");

            TextView joinBtn = itemView.findViewById(R.id.other_circle_item_join);
            joinBtn.setVisibility(View.GONE);
            itemView.setOnClickListener(v -> openCircle(circle, v));

            sampleLayout.addView(itemView);
        }


        private void openCircle(CircleBrief circle, View v) {
            FragmentHostActivity.startWithFragment(OtherCircleListFragment.this.getActivity(), CircleDetailFragment.newInstance(circle.circleId));
        }

        /**
         * Rebuilds the header from the latest samples; a null or empty list hides the count,
         * "more" and sample views.
         */
        public void bindSamples(List<CircleBrief> sampleCircles) {

            int sampleCount = ObjectUtils.collectionSize(sampleCircles);
            if (sampleCount == 0) {
                setViewsGone(R.id.sample_circle_count, R.id.sample_circle_more, R.id.sample_circle_layout);
            } else {
                itemView.findViewById(R.id.sample_circle_count).setVisibility(View.VISIBLE);
                // "More" shows only with at least three samples: 2 hides it, 3 or 4 show it.
                itemView.findViewById(R.id.sample_circle_more).setVisibility(sampleCount < 3 ? View.GONE : View.VISIBLE);
                LinearLayout sampleLayout = itemView.findViewById(R.id.sample_circle_layout);
                sampleLayout.setVisibility(View.VISIBLE);
                // Old sample views are removed first, so repeated onResume calls do not stack
                // duplicates.
                if (sampleLayout.getChildCount() > 0) {
                    sampleLayout.removeAllViews();
                }
                for (CircleBrief circle : sampleCircles) {
                    addSampleView(circle, sampleLayout);
                }
            }

        }
    }

    private class CircleItemHolder extends CoreHolder {
        public CircleItemHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void openCircle(CircleBrief circle, View v) {
            FragmentHostActivity.startWithFragment(OtherCircleListFragment.this.getActivity(), CircleDetailFragment.newInstance(circle.circleId));
        }

        /**
         * A tap on the join button joins when the position is not in alreadyJoinPos and quits
         * otherwise; any other view opens the circle detail.
         */
        private void handleItemClick(CircleBrief circle, int position, View v) {
            if(v.getId() == R.id.other_circle_item_join){
                joinOrQuitCircle(circle.circleId, position, alreadyJoinPos.isEmpty() || !alreadyJoinPos.contains(position) ? 0 : 1);
            }else {
                FragmentHostActivity.startWithFragment(OtherCircleListFragment.this.getContext(), CircleDetailFragment.newInstance(circle.circleId));
            }
        }



        @Override
        public void onPosition(int position) {
            // position - 1 skips the header row.
            CircleBrief circle = circles.get(position - 1);
            AppCompatImageView iv = itemView.findViewById(R.id.other_circle_item_pic);
            String url = ImageLoader.resolveUrl(circle.picture);
            ImageLoader.loadUrlInto(url, iv);
            TextView titleTv = itemView.findViewById(R.id.other_circle_item_title);
            titleTv.setText(circle.circleName);
            TextView desTv = itemView.findViewById(R.id.other_circle_item_des);
            desTv.setText(circle.introduce);
            TextView countTv = itemView.findViewById(R.id.other_circle_item_count);
            countTv.setText(circle.members + "人加入");
            itemView.setOnClickListener(v -> openCircle(circle, v));
            TextView joinBtn = itemView.findViewById(R.id.other_circle_item_join);
            joinBtn.setTag(position);
            // Button state comes only from alreadyJoinPos for this position.
            if (alreadyJoinPos.isEmpty() || !alreadyJoinPos.contains(position)) {
                joinBtn.setSelected(false);
                joinBtn.setText("+ 加入");
            } else {
                joinBtn.setSelected(true);
                joinBtn.setText("已加入");
            }
            // Wires the row and the join button to handleItemClick with this circle and position.
            setClickListeners(v -> handleItemClick(circle, position,v), itemView,  joinBtn);
        }

        @Override
        public void onPartialUpdate(int position, List payloads) {
                TextView joinBtn = itemView.findViewById(R.id.other_circle_item_join);
                if (alreadyJoinPos.isEmpty() || !alreadyJoinPos.contains(position)) {
                    joinBtn.setSelected(false);
                    joinBtn.setText("+ 加入");
                } else {
                    joinBtn.setSelected(true);
                    joinBtn.setText("已加入");
                }
        }
    }

}
