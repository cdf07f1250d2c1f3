/*
 * Shows a two-section list for picking a circle: the user's own circles first, then a paged list
 * of recommended circles, each under a header row. Every call to loadPage fetches both lists
 * together. On each load, including load-more, the own-circle section is replaced when it has
 * changed, while the recommended section is reset on page 1 and appended on later pages. Adapter
 * positions are worked out from the sizes of circles and recommendCircles, so both lists must be
 * updated before the adapter is notified. Picking an own circle posts event 5000 and goes back;
 * picking a recommended one first asks to join it, and only a successful join posts the event and
 * goes back.
 */
package com.symeto.pqapp.business.poquan.grounding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.Callback2;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleBrief;
import com.symeto.pqapp.http.model.circle.CircleGroup;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class PqSelectCircleFragment extends CoreFragment {

    /**
     * Own circles for the first section, taken from page 1 of the own-circle list with size 3 and
     * replaced as a whole when a load returns something different.
     */
    private List<CircleBrief> circles;
    /**
     * Recommended circles for the second section; appended to page by page and reset on page 1.
     */
    private List<CircleGroup> recommendCircles;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;

    /**
     * Last recommended page that returned items; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * True while a request is in flight; refresh and load-more both return early while it is set,
     * so only one load runs at a time.
     */
    private boolean loading = false;
    /**
     * Copied from the recommended response's hasNextPage after each successful load and left as is
     * on error; it starts false, so load-more stays idle until the first load succeeds.
     */
    private boolean hasMore = false;
    private CommonDialog confirmDialog;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view built on the first call, so initViews and the first load run only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("选择圈子", this);

        circles = new ArrayList<>();
        recommendCircles = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refresh);

        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        recyclerView.setAdapter(new CircleAdapter());

        // Pages only the recommended section; the own circles are always requested as page 1 of
        // size 3.
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadView) {
                if (loading || !hasMore) {
                    return;
                }
                loadPage(page + 1);
            }
        };

        // The first load does not come from a pull gesture, so the spinner is turned on by hand.
        refreshLayout.setRefreshing(true);
        loadPage(1);
    }

    /**
     * Pull-to-refresh handler; it is ignored while a load runs, and that load's callback then
     * turns the spinner off.
     */
    private void refresh() {
        if (loading) {
            return;
        }
        loadPage(1);
    }

    public static PqSelectCircleFragment newInstance() {
        return new PqSelectCircleFragment();
    }

    private void loadPage(final int pageNum) {
        loading = true;
        // Both lists are requested in one subscribeTwo call; onSuccess gets the own-circle
        // response first and the recommended page second.
        subscribeTwo(CircleApi.getMyCircleList(1, 3), CircleApi.getDiscoverCircleList(pageNum, 10),
                new Callback2<ResponseModel<CircleBrief>, ResponseModel<CircleGroup>>() {

            @Override
            public void onError(int code, String msg) {
                // Only the busy state is cleared; the lists, page and hasMore keep their values,
                // so a failed load-more can be retried for the same page.
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseModel<CircleBrief> circleResponse, ResponseModel<CircleGroup> recommendResponse) {
                loading = false;
                refreshLayout.setRefreshing(false);

                // The own-circle list is replaced only when it differs from what is shown; an
                // empty or missing list leaves it empty.
                if (!ObjectUtils.equal(circles, circleResponse.list)) {
                    if (circles.size() > 0) {
                        circles.clear();
                    }
                    if (ObjectUtils.collectionSize(circleResponse.list) > 0) {
                        circles.addAll(circleResponse.list);
                    }
                }
                // Page 1 (first load or refresh) resets the recommended section: with 12 shown and
                // a refresh returning 10, the list becomes those 10 and page goes back to 1.
                if (pageNum <= 1) {
                    if (!ObjectUtils.equal(recommendResponse.list, recommendCircles)) {
                        if (recommendCircles.size() > 0) {
                            recommendCircles.clear();
                        }
                        if (ObjectUtils.collectionSize(recommendResponse.list) > 0) {
                            recommendCircles.addAll(recommendResponse.list);
                        }
                    }
                    page = 1;
                } else {
                    // A later page is appended, and page moves forward only when that page had
                    // items, so after an empty page the next load-more asks for the same page
                    // number again.
                    if (ObjectUtils.collectionSize(recommendResponse.list) > 0) {
                        recommendCircles.addAll(recommendResponse.list);
                        page = pageNum;
                    }
                }
                // The adapter is notified on every success, because the own-circle section may
                // have changed even when the recommended page did not.
                loadMoreController.notifyDataSetChanged();
                hasMore = recommendResponse.hasNextPage;
            }
        });
    }

    /**
     * Row holder for both sections; the bound item is stored as the item view's tag, and the tag's
     * type decides what a click does.
     */
    private class CircleHolder extends CoreHolder {

        public CircleHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            // Clicks do nothing while this fragment has no tag.
            if (PqSelectCircleFragment.this.getTag() == null) {
                return;
            }
            // An own circle is picked at once: event 5000 carries its id, name and picture, and
            // then the screen goes back.
            if (v.getTag() instanceof CircleBrief) {
                CircleBrief circleBrief = (CircleBrief) v.getTag();
                EventDispatcher.getInstance().post(5000, circleBrief.circleId, circleBrief.circleName, circleBrief.picture);
                PqSelectCircleFragment.this.getActivity().onBackPressed();
            } else {
                // A recommended circle has to be joined first; the dialog's right button starts
                // the join for the CircleGroup stored on the row.
                confirmDialog = new CommonDialog(PqSelectCircleFragment.this.getContext(), "加入即可发布内容到圈子", "加入并选择") {

                    @Override
                    public void onRightClick() {
                        joinRecommendCircle((CircleGroup) v.getTag());
                    }
                };
                confirmDialog.show();
            }
        }

        @Override
        public void onPosition(int position) {
            // Maps an adapter position to a list index, skipping the headers. With 2 own circles,
            // positions 1 and 2 give circles[0] and circles[1], position 3 is the second header,
            // and position 4 gives recommendCircles[4 - 2 - 2] = recommendCircles[0].
            // onBindViewHolder handles the header positions, so they never reach this method.
            if (position <= circles.size()) {
                CircleBrief circleBrief = circles.get(position - 1);
                itemView.setTag(circleBrief);

                AppCompatImageView ivCircle = itemView.findViewById(R.id.select_circle_icon);
                ImageLoader.loadImage(circleBrief.picture, ivCircle);

                setTextById(R.id.select_circle_title, circleBrief.circleName);
            } else {
                CircleGroup circleGroup = recommendCircles.get(position - circles.size() - 2);
                itemView.setTag(circleGroup);

                AppCompatImageView ivCircle = itemView.findViewById(R.id.select_circle_icon);
                ImageLoader.loadImage(circleGroup.picture, ivCircle);

                setTextById(R.id.select_circle_title, circleGroup.circleName);
            }
        }
    }

    private class CircleAdapter extends RecyclerView.Adapter<CoreHolder> {

        @Override
        public int getItemCount() {
            // There is one header before each section, so even with both lists empty the adapter
            // has two rows.
            return circles.size() + recommendCircles.size() + 2;
        }

        // Position 0 and the position right after my circles are section headers
        @Override
        public int getItemViewType(int position) {
            // With no own circles the two headers sit next to each other, at positions 0 and 1.
            if (position == 0 || position == circles.size() + 1) {
                return 0;
            }
            return 1;
        }

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 0 is the header row, a plain CoreHolder that never gets an item tag.
            if (viewType == 0) {
                return new CoreHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_select_tv, parent, false));
            } else {
                return new CircleHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_select_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            // Header rows share one layout and can be recycled between the two header positions,
            // so each branch sets every label it uses to visible or gone.
            if (position == 0) {
                // With no own circles the first header hides all of its labels, and only the
                // second header shows text.
                if (circles.size() == 0) {
                    holder.setViewsGone(R.id.select_circle_item_tvmine, R.id.select_circle_item_tvdes,
                            R.id.select_circle_item_tvrecommend, R.id.select_circle_item_tvmine_more);
                } else {
                    holder.setViewsGone(R.id.select_circle_item_tvdes, R.id.select_circle_item_tvrecommend);
                    holder.setViewsVisible(R.id.select_circle_item_tvmine, R.id.select_circle_item_tvmine_more);
                    // The more link opens the full own-circle list.
                    holder.setClickListeners(this::onMineMoreClick, R.id.select_circle_item_tvmine_more);
                }
            } else if (position == circles.size() + 1) {
                holder.setViewsVisible(R.id.select_circle_item_tvdes, R.id.select_circle_item_tvrecommend);
                holder.setViewsGone(R.id.select_circle_item_tvmine, R.id.select_circle_item_tvmine_more);
            } else {
                holder.onPosition(position);
            }
        }

        /**
         * Pushes PqSelectMyCircleFragment onto the back stack; that screen posts the same event
         * 5000 when a circle is picked there.
         */
        private void onMineMoreClick(View v) {
            replaceFragmentWithBackStack(PqSelectMyCircleFragment.newInstance());
        }

    }

    private void joinRecommendCircle(final CircleGroup recommendCircle) {
        // The loading dialog is created once and reused for later joins.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        subscribe(CircleApi.joinOrExitCircle(recommendCircle.circleId, 0),
                new SingleCallback<ResponseModel>() {

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the dialog closes and the server message is shown; the user
                        // stays on this screen and can try again.
                        loadingDialog.dismiss();
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ResponseModel response) {
                        loadingDialog.dismiss();
                        // After a join the circle is reported with the same event 5000 and the
                        // same three values as an own-circle pick.
                        EventDispatcher.getInstance().post(5000, recommendCircle.circleId, recommendCircle.circleName, recommendCircle.picture);
                        getActivity().onBackPressed();
                        UmengCountUtil.joinOrExitCircle(recommendCircle.circleId, 0);
                    }
                });
    }

}
