/*
 * Builds the circles home screen: a header plus a list whose rows depend on how many circles the
 * user has joined. Every refresh starts in loadJoinedCircles, which fetches up to four joined
 * circles and then chains into loadRecommendedCircles and, when four came back, loadPosts as well.
 * The loading flag spans that chain and blocks overlapping refreshes and paging. With fewer than
 * four joined circles the rows are recommended circles with join buttons; otherwise they are
 * posts. CircleAdapter, TopHolder and the load callbacks all branch on that same size test, and
 * the cached header holder is redrawn only by the load callbacks.
 */
package com.symeto.pqapp.business.poquan.circle;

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
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleBrief;
import com.symeto.pqapp.http.model.circle.CircleGroup;
import com.symeto.pqapp.http.model.circle.DynamicNotice;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * [圈子首页]
 */

public class PqCircleFragment extends BaseChildFragment {
    private SwipeRefreshLayout refreshLayout;
    private List<CircleBrief> joinedCircles;//已经加入的圈子==我的圈子
    private List<CircleGroup> recommendedCircles;//推荐的圈子
    private List<DynamicNotice> posts;//已经加入的圈子的帖子
    private LoadMoreController loadMoreController;
    /**
     * Last recommended-circle page merged into the list; reset to 1 on a first-page load and
     * advanced only when a later page returns items.
     */
    private int circlePage = 1;
    /**
     * Same rule as circlePage, for the post list filled by loadPosts.
     */
    private int postPage = 1;
    /**
     * Pixel width of one header tile, computed in initViews so that four tiles and five gaps fill
     * the screen width.
     */
    private int itemSize;
    /**
     * True from the start of loadJoinedCircles until the last request of that refresh chain ends.
     * Checked by onResume, setUserVisibleHint, pull-to-refresh and load-more before they start
     * requests.
     */
    private boolean loading = false;
    /**
     * Single header holder, created once by CircleAdapter and returned for every header request,
     * so the load callbacks can redraw it through onInit.
     */
    private TopHolder topHolder;
    /**
     * Adapter positions, not circle ids, of recommended rows marked joined in this session;
     * cleared whenever a recommended page loads successfully.
     */
    private Set<Integer> joinedIds;
    /**
     * Time of the last refresh started by setUserVisibleHint, used for its 90-second throttle;
     * onResume neither reads nor updates it.
     */
    private long lastRefreshTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives the view hierarchy, so initViews (and with it the fresh lists and
        // adapter) runs only on the first inflate; later calls return the same view with its data
        // intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_circle, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume while visible, without the time throttle used in
        // setUserVisibleHint; an active load is left to finish.
        if (getUserVisibleHint() && !loading) {
            refreshLayout.setRefreshing(true);
            loadJoinedCircles();
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refreshIfIdle);
        joinedCircles = new ArrayList<>();
        recommendedCircles = new ArrayList<>();
        posts = new ArrayList<>();
        joinedIds = new HashSet<>();
        RecyclerView recycler = findRequiredView(R.id.app_recycler);
        recycler.hasFixedSize();
        recycler.setLayoutManager(new TryLinearLayoutManager(getContext()));
        recycler.setAdapter(new CircleAdapter());
        // Load-more follows the list on screen: with fewer than four joined circles it asks for
        // the next page of ten recommended circles, otherwise the next page of posts.
        loadMoreController = new LoadMoreController(recycler) {
            @Override
            public void onLoadMore(View v) {
                if (loading) return;
                if (joinedCircles.size() < 4) {
                    loadRecommendedCircles(circlePage + 1, 10);
                } else {
                    loadPosts(postPage + 1);
                }
            }
        };
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Four tiles need five gaps; for example, a 1080-pixel screen with a spacing of 20 gives
        // (1080 - 100) / 4 = 245 pixels per tile.
        itemSize = (screenWidth - 5 * DensityUtil.spacing) / 4;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible triggers a refresh only if the fragment is resumed, idle, and more than
        // 90 seconds have passed since the last refresh started here.
        if (isVisibleToUser && isResumed() && !loading) {
            long t = System.currentTimeMillis();
            if (t - lastRefreshTime > 90 * 1000) {
                lastRefreshTime = t;
                refreshLayout.setRefreshing(true);
                loadJoinedCircles();
            }
        }
    }

    /**
     * Adds one tile to a horizontal header row: the tile is itemSize wide and its picture is an
     * itemSize square. The circle id is stored as the tag and read back as a Long by
     * onTopCircleClick.
     */
    private void addTopCircleItem(LinearLayout container, long id, String pic, String title) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_four_child, container, false);
        AppCompatImageView imageView = view.findViewById(R.id.circle_zero_child_pic);
        TextView textView = view.findViewById(R.id.circle_zero_child_title);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = itemSize;
        view.setLayoutParams(lp);
        lp = imageView.getLayoutParams();
        lp.width = lp.height = itemSize;
        imageView.setLayoutParams(lp);
        ImageLoader.load(ImageLoader.buildUrl(pic), imageView);
        textView.setText(title);
        view.setTag(id);
        view.setOnClickListener(this::onTopCircleClick);
        container.addView(view);
    }

    /**
     * Adds one joined-circle row to the vertical list shown for one to three joined circles. The
     * divider is hidden on the first row only, and the circle id tag is read back in
     * onJoinedCircleClick.
     */
    private void addJoinedCircleItem(LinearLayout container, CircleBrief brief, int index) {
        View child = LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_zero_child, container, false);
        AppCompatImageView pic = child.findViewById(R.id.circle_zero_child_pic);
        TextView title = child.findViewById(R.id.circle_zero_child_title);
        TextView des = child.findViewById(R.id.circle_zero_child_des);
        ImageLoader.load(ImageLoader.buildUrl(brief.picture), pic);
        title.setText(brief.circleName);
        des.setText(brief.introduce);
        child.setTag(brief.circleId);
        if (index == 0) {
            child.findViewById(R.id.circle_zero_child_line).setVisibility(View.GONE);
        }
        child.setOnClickListener(this::onJoinedCircleClick);
        container.addView(child);
    }

    /**
     * Header with three layouts chosen by the joined count: an empty notice for zero, a vertical
     * list of the joined circles for one to three, and for four or more two horizontal tile rows
     * (recommended and mine) with more links.
     */
    class TopHolder extends CoreHolder<Object> {
        public TopHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both more links share this listener; the view id decides whether the discover list or
         * the user's own circle list opens.
         */
        private void onMoreClick(View view) {
            if (R.id.circle_top_four_more == view.getId()) {
                FragmentHostActivity.startWithFragment(getActivity(), DiscoverCircleListFragment.newInstance());
            } else if (R.id.circle_top_four_more_mine == view.getId()) {
                FragmentHostActivity.startWithFragment(getActivity(), MineCircleListFragment.newInstance());
            }
        }

        /**
         * Rebuilds the header from the current lists on each call, so every branch clears all
         * three containers before refilling the ones it shows; without the clearing, repeated
         * refreshes would stack duplicate children.
         */
        @Override
        public void onInit() {
            if (joinedCircles.size() == 0) {
                //未加入任何圈子
                itemView.findViewById(R.id.circle_top_four_view).setVisibility(View.GONE);
                itemView.findViewById(R.id.circle_top_zero_view).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.circle_top_zero_empty).setVisibility(View.VISIBLE);
                LinearLayout linear = itemView.findViewById(R.id.circle_top_zero_linear);
                linear.setVisibility(View.GONE);
                if (linear.getChildCount() > 0) {
                    linear.removeAllViews();
                }
                linear = itemView.findViewById(R.id.circle_top_four_linear);
                if (linear.getChildCount() > 0) {
                    linear.removeAllViews();
                }
                linear = itemView.findViewById(R.id.circle_top_four_linear_mine);
                if (linear.getChildCount() > 0) {
                    linear.removeAllViews();
                }
            } else {
                if (joinedCircles.size() < 4) {
                    itemView.findViewById(R.id.circle_top_four_view).setVisibility(View.GONE);
                    itemView.findViewById(R.id.circle_top_zero_view).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.circle_top_zero_empty).setVisibility(View.GONE);
                    LinearLayout linear = itemView.findViewById(R.id.circle_top_zero_linear);
                    linear.setVisibility(View.VISIBLE);
                    if (linear.getChildCount() > 0) {
                        linear.removeAllViews();
                    }
                    for (int i = 0; i < joinedCircles.size(); i++) {
                        CircleBrief brief = joinedCircles.get(i);
                        addJoinedCircleItem(linear, brief, i);
                    }
                    linear = itemView.findViewById(R.id.circle_top_four_linear);
                    if (linear.getChildCount() > 0) {
                        linear.removeAllViews();
                    }
                    linear = itemView.findViewById(R.id.circle_top_four_linear_mine);
                    if (linear.getChildCount() > 0) {
                        linear.removeAllViews();
                    }
                } else {//至少4个圈子
                    itemView.findViewById(R.id.circle_top_four_view).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.circle_top_zero_view).setVisibility(View.GONE);
                    LinearLayout linear = itemView.findViewById(R.id.circle_top_zero_linear);
                    linear.setVisibility(View.GONE);
                    if (linear.getChildCount() > 0) {
                        linear.removeAllViews();
                    }
                    linear = itemView.findViewById(R.id.circle_top_four_linear);
                    if (linear.getChildCount() > 0) {
                        linear.removeAllViews();
                    }
                    for (CircleGroup brief : recommendedCircles) {
                        addTopCircleItem(linear, brief.circleId, brief.picture, brief.circleName);
                    }
                    linear = itemView.findViewById(R.id.circle_top_four_linear_mine);
                    if (linear.getChildCount() > 0) {
                        linear.removeAllViews();
                    }
                    for (CircleBrief brief : joinedCircles) {
                        addTopCircleItem(linear, brief.circleId, brief.picture, brief.circleName);
                    }
                    View.OnClickListener click = this::onMoreClick;
                    itemView.findViewById(R.id.circle_top_four_more).setOnClickListener(click);
                    itemView.findViewById(R.id.circle_top_four_more_mine).setOnClickListener(click);
                }
            }
        }
    }

    /**
     * Rows follow the same size test as the header: position 0 is the header, and the rest are
     * recommended circles (TYPE_ZERO) below four joined circles or posts (TYPE_FOUR) otherwise.
     * Row n reads element n - 1 of the chosen list.
     */
    class CircleAdapter extends RecyclerView.Adapter<CoreHolder<Object>> {
        private static final int TYPE_TOP = 0;
        private static final int TYPE_ZERO = 1;
        private static final int TYPE_FOUR = 2;

        @Override
        public void onBindViewHolder(@NonNull CoreHolder<Object> holder, int position) {
            // Position 0 is never bound here; the header is drawn by topHolder.onInit from the
            // load callbacks.
            if (position > 0) {
                holder.onPosition(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder<Object> holder, int position, @NonNull List<Object> payloads) {
            // A non-empty payload comes from toggleJoin's join change and is handled without a
            // full rebind.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.onPartialUpdate(position, payloads);
            }
        }

        @NonNull
        @Override
        public CoreHolder<Object> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 0 is TYPE_TOP; the cached topHolder is returned each time instead of inflating a new
            // header.
            if (0 == viewType) {
                if (topHolder == null) {
                    topHolder = new TopHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_top, parent, false));
                }
                return topHolder;
            } else if (TYPE_ZERO == viewType) {
                return new CircleHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_item_zero, parent, false));
            } else {
                return new TopicHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_circle_item_four, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            // One header row plus the rows of whichever list the joined count selects, so empty
            // lists still give a count of 1.
            int size = joinedCircles.size() < 4 ? recommendedCircles.size() : posts.size();
            return 1 + size;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TOP;
            }
            return joinedCircles.size() < 4 ? TYPE_ZERO : TYPE_FOUR;
        }
    }

    /**
     * Row for one recommended circle: the bound CircleGroup lives in the item view's tag, and the
     * adapter position lives in the join button's tag.
     */
    class CircleHolder extends CoreHolder<Object> {

        public CircleHolder(View itemView) {
            super(itemView);
            View.OnClickListener onClick = this::onCircleItemClick;
            setClickListeners(onClick, itemView, itemView.findViewById(R.id.circle_zero_join));
        }

        private void onCircleItemClick(View view) {
            // A tap before the first bind finds no group in the tag and is ignored.
            if (null == itemView.getTag()) return;
            CircleGroup group = (CircleGroup) itemView.getTag();
            if (view.getId() == R.id.circle_zero_join) {
                int index = (Integer) view.getTag();
                // A position found in joinedIds sends action 1; otherwise action 0 is sent, which
                // toggleJoin treats as a join.
                boolean isJoin = !joinedIds.isEmpty() && joinedIds.contains(index);
                toggleJoin(group, index, isJoin ? 1 : 0);
            } else {
                FragmentHostActivity.startWithFragment(getContext(), CircleDetailFragment.newInstance(group.circleId));
            }
        }

        @Override
        public void onPosition(int position) {
            // Adapter position minus one for the header, so position 3 reads recommendedCircles
            // index 2.
            CircleGroup group = recommendedCircles.get(position - 1);
            itemView.setTag(group);
            TextView join = findView(R.id.circle_zero_join);
            join.setTag(position);
            // Join state comes from joinedIds, keyed by position, so the clear in
            // loadRecommendedCircles resets it on each successful load.
            if (!joinedIds.isEmpty() && joinedIds.contains(position)) {
                join.setEnabled(false);
                join.setText("已加入");
            } else {
                join.setEnabled(true);
                join.setText("+ 加入");
            }
            AppCompatImageView pic = itemView.findViewById(R.id.circle_zero_pic);
            ImageLoader.load(ImageLoader.buildUrl(group.picture), pic);
            TextView circleTitle = itemView.findViewById(R.id.circle_zero_child_title);
            circleTitle.setText(group.circleName);
            TextView circleDes = itemView.findViewById(R.id.circle_zero_child_des);
            circleDes.setText(group.circleDescribe);
            // Shows up to two entries of the circle's summary list: none hides both sets of count,
            // avatar and text views, one hides the second set, and two or more fill both. Shown
            // views are made visible again because rows are recycled.
            int size = ObjectUtils.collectionSize(group.pqDynamicCircleVOList);
            if (size == 0) {
                setViewsGone(R.id.circle_zero_count,R.id.circle_zero_icon, R.id.circle_zero_pl, R.id.circle_zero_count1, R.id.circle_zero_icon1,  R.id.circle_zero_pl1);
            } else {
                CircleGroup.CircleGroupSummary item = group.pqDynamicCircleVOList.get(0);
                TextView count = itemView.findViewById(R.id.circle_zero_count);
                count.setText(NumberUtils.formatWanInt(item.comments));
                count.setVisibility(View.VISIBLE);
                TextView pl = itemView.findViewById(R.id.circle_zero_pl);
                pl.setText(item.content);
                pl.setVisibility(View.VISIBLE);
                AppCompatImageView icon = itemView.findViewById(R.id.circle_zero_icon);
                ImageLoader.load(item.headIcon, icon);
                icon.setVisibility(View.VISIBLE);
                if (size == 1) {
                    setViewsGone(R.id.circle_zero_count1, R.id.circle_zero_icon1,  R.id.circle_zero_pl1);
                } else {
                    item = group.pqDynamicCircleVOList.get(1);
                    count = itemView.findViewById(R.id.circle_zero_count1);
                    count.setText(NumberUtils.formatWanInt(item.comments));
                    count.setVisibility(View.VISIBLE);
                    pl = itemView.findViewById(R.id.circle_zero_pl1);
                    pl.setText(item.content);
                    pl.setVisibility(View.VISIBLE);
                    icon = itemView.findViewById(R.id.circle_zero_icon1);
                    ImageLoader.load(item.headIcon, icon);
                    icon.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The payload's contents are not read: any partial update marks the button joined,
         * disables it and records the position in joinedIds.
         */
        @Override
        public void onPartialUpdate(int position, List<Object> payloads) {
            TextView join = findView(R.id.circle_zero_join);
            join.setText("已加入");
            join.setEnabled(false);
            joinedIds.add(position);
        }
    }

    /**
     * Row for one post; the post's dynamicId is stored as the tag and read back as a Long to open
     * its detail page.
     */
    class TopicHolder extends CoreHolder<Object> {

        public TopicHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::openTopicDetail);
        }

        private void openTopicDetail(View view) {
            FragmentHostActivity.startWithFragment(getContext(), ContentDetailFragment.newInstance((Long) view.getTag()));
        }

        @Override
        public void onPosition(int position) {
            DynamicNotice item = posts.get(position - 1);
            itemView.setTag(item.dynamicId);
            TextView textView = itemView.findViewById(R.id.circle_four_count);
            textView.setText(NumberUtils.formatWanInt(item.commentCount));
            textView = itemView.findViewById(R.id.circle_four_title);
            textView.setText(item.circleName);
            textView = itemView.findViewById(R.id.circle_four_name);
            textView.setText(item.content);
            AppCompatImageView icon = itemView.findViewById(R.id.circle_four_icon);
            ImageLoader.load(ImageLoader.buildUrl(item.picture), icon);
            icon = itemView.findViewById(R.id.circle_four_pic);
            // Type 0 shows text only; types 1 and 2 show a cover from mainPictures, with the video
            // badge only for type 2. Any other type leaves these views as the recycled row last
            // had them.
            if (item.dynamicType == 0) {
                icon.setVisibility(View.GONE);
                itemView.findViewById(R.id.circle_four_video).setVisibility(View.GONE);
                textView = findView(R.id.circle_four_content);
                textView.setText(item.content);
                textView.setVisibility(View.VISIBLE);
            } else if (item.dynamicType == 1 || item.dynamicType == 2) {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.loadCover(icon, item.mainPictures);
                itemView.findViewById(R.id.circle_four_video).setVisibility(item.dynamicType == 2 ? View.VISIBLE : View.GONE);
                findView(R.id.circle_four_content).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches one page of recommended circles. With exactly four joined circles it only refreshes
     * the header's recommended row and leaves loading to loadPosts; otherwise it ends the refresh
     * chain and owns the list contents.
     */
    private void loadRecommendedCircles(int page, int size) {
        subscribe(CircleApi.getDiscoverCircleList(page, size), new SingleCallback<ResponseModel<CircleGroup>>() {
            @Override
            public void onError(int statusCode, String message) {
                // Below four joined circles this request is the last of the chain, so its failure
                // must clear loading and the spinner; otherwise loadPosts does that.
                if (joinedCircles.size() < 4) {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(ResponseModel<CircleGroup> data) {
                // joinedIds is keyed by list position, which a new page can shift, so marks are
                // dropped before any list change.
                joinedIds.clear();
                if (joinedCircles.size() == 4) {//刷新推荐圈子
                    if (!ObjectUtils.equal(recommendedCircles, data.list)) {
                        recommendedCircles.clear();
                        recommendedCircles.addAll(data.list);
                    }
                    topHolder.onInit();
                } else {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // A first page replaces the list only when it differs. Later pages append
                    // non-empty results, and an empty later page leaves circlePage unchanged, so
                    // the same page is asked for next time.
                    if (page <= 1) {
                        int size = ObjectUtils.collectionSize(data.list);
                        if (size != recommendedCircles.size() || !ObjectUtils.equal(data.list, recommendedCircles)) {
                            recommendedCircles.clear();
                            if (size > 0) {
                                recommendedCircles.addAll(data.list);
                            }
                        }
                        circlePage = 1;
                    } else if (ObjectUtils.collectionSize(data.list) > 0) {
                        recommendedCircles.addAll(data.list);
                        circlePage = page;
                    }
                    topHolder.onInit();
                    // The list and load-more state are touched only in this branch, because with
                    // four joined circles the rows are posts.
                    loadMoreController.notifyDataSetChanged();
                    loadMoreController.setLoadMoreEnabled(data.hasNextPage);
                }
            }
        });
    }

    /**
     * Fetches one page of ten posts for the joined-circles mode and ends the refresh chain,
     * clearing loading on both success and failure.
     */
    private void loadPosts(int page) {
        subscribe(CircleApi.getDiscussList(page, 10), new SingleCallback<ResponseModel<DynamicNotice>>() {
            @Override
            public void onError(int statusCode, String message) {
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseModel<DynamicNotice> data) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Same merge rule as the recommended list: page 1 replaces the list when it
                // differs and resets postPage; later pages append when non-empty and advance
                // postPage.
                if (page <= 1) {
                    int size = ObjectUtils.collectionSize(data.list);
                    if (size != posts.size() || !ObjectUtils.equal(posts, data.list)) {
                        posts.clear();
                        if (size > 0) {
                            posts.addAll(data.list);
                        }
                    }
                    postPage = 1;
                } else if (ObjectUtils.collectionSize(data.list) > 0) {
                    posts.addAll(data.list);
                    postPage = page;
                }
                loadMoreController.setLoadMoreEnabled(data.hasNextPage);
                loadMoreController.notifyDataSetChanged();
            }
        });
    }

    /**
     * Pull-to-refresh handler; a swipe during an active load starts nothing.
     */
    private void refreshIfIdle() {
        if (!loading) {
            loadJoinedCircles();
        }
    }

    /**
     * Starts every refresh: sets loading, reads the first page of up to four joined circles, then
     * chains the follow-up requests. The count decides the mode, so a changed list triggers a full
     * notify because the row types and count may change.
     */
    private void loadJoinedCircles() {
        loading = true;
        subscribe(CircleApi.getMyCircleList(1, 4), new SingleCallback<ResponseModel<CircleBrief>>() {
            @Override
            public void onError(int statusCode, String message) {
                loading = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseModel<CircleBrief> data) {
                if (!ObjectUtils.equal(joinedCircles, data.list)) {
                    joinedCircles.clear();
                    if (ObjectUtils.collectionSize(data.list) > 0) {
                        joinedCircles.addAll(data.list);
                    }
                    loadMoreController.notifyDataSetChanged();
                }
                // Below four, ten recommended circles fill the list and that call ends the chain.
                // Otherwise four recommended circles go to the header row while posts fill the
                // list, and loadPosts ends the chain.
                if (joinedCircles.size() < 4) {
                    loadRecommendedCircles(1, 10);
                } else {
                    loadRecommendedCircles(1, 4);
                    loadPosts(1);
                }
            }
        });
    }

    /**
     * Action 0 joins and any other value exits, as the toast and joinedIds update show; index is
     * the row's adapter position.
     */
    private void toggleJoin(CircleGroup group, int index, int action) {
        // When the session check returns true, no request is sent.
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
            return;
        }
        subscribe(CircleApi.joinOrExitCircle(group.circleId, action), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int statusCode, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                ToastUtils.showToast(action == 0 ? "加入成功" : "退出成功");
                if (action == 0) {
                    joinedIds.add(index);
                } else {
                    joinedIds.remove(index);
                }
                // Rebinds only that row with a payload, which routes to
                // CircleHolder.onPartialUpdate instead of a full bind.
                loadMoreController.notifyItemChanged(index, 0);
                UmengCountUtil.joinOrExitCircle(group.circleId, action);
            }
        });
    }

    /**
     * Header tile taps; the tag holds the circle id set in addTopCircleItem.
     */
    private void onTopCircleClick(View view) {
        FragmentHostActivity.startWithFragment(getActivity(), CircleDetailFragment.newInstance((Long) view.getTag()));
    }

    /**
     * Taps on the vertical joined list; the tag holds the circle id set in addJoinedCircleItem.
     */
    private void onJoinedCircleClick(View view) {
        FragmentHostActivity.startWithFragment(getActivity(), CircleDetailFragment.newInstance((Long) view.getTag()));
    }

    /**
     * Creates the fragment with no arguments; all data is loaded once it is resumed and visible.
     */
    public static PqCircleFragment newInstance() {
        PqCircleFragment fragment = new PqCircleFragment();
        return fragment;
    }
}
