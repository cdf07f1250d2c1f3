/*
 * Builds a recommendation feed screen as one vertical list: position 0 is a banner carousel,
 * position 1 is a day-by-day daily picker, and the rest are feed posts with one topic strip
 * inserted among them. The banner, daily and topic rows each use a single cached holder, and the
 * loaders push data straight into those holders. Feed data goes into a shared list that the
 * adapter reads and that the follow and like callbacks change. Swipe-to-refresh reloads all
 * sections, and the load-more controller asks for the next page. A successful feed load also
 * triggers a topic reload.
 */
package com.symeto.pqapp.business.poquan.recommend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.poquan.circle.CircleDetailFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.detail.DailyListFragment;
import com.symeto.pqapp.business.poquan.topic.PqTopicFragment;
import com.symeto.pqapp.business.poquan.topic.TopicDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.BannerModel;
import com.symeto.pqapp.http.model.DailyItem;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.SafeRunnable;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment owns the feed list, the paging state and the three cached section holders. The
 * adapter and all holders are inner classes that read and change these fields directly.
 */
public class PqRecommendFragment extends BaseChildFragment {

    /**
     * Its spinner is turned on before the first load and turned off by every feed reply, whether
     * it succeeds or fails.
     */
    private  SwipeRefreshLayout refreshLayout;
    private LoadMoreController loadMoreController;

    /**
     * Each section holder is created at most once by the adapter and then reused. Loaders write to
     * a holder only if it already exists, so a reply that arrives before the holder is created is
     * dropped.
     */
    private BannerHolder bannerHolder;
    private DailyHolder dailyHolder;
    private TopicHolder topicHolder;

    /**
     * Holds the feed posts in adapter order, without the three section rows. It is created in
     * initViews before the adapter is attached, because getItemCount reads it.
     */
    private List<Dynamic> feedItems;

    /**
     * View-type ids returned by getItemViewType. Any other value falls back to the feed holder in
     * onCreateViewHolder.
     */
    private final int bannerType = 1;
    private final int dailyType = 2;
    private final int topicType = 3;
    private final int feedType = 0;
    /**
     * Guards against overlapping feed requests. While it is true, any loadFeed call returns at
     * once, including a refresh for page 1.
     */
    private boolean loading = false;
    /**
     * Last feed page that loaded successfully. Load-more asks for page + 1.
     */
    private int page = 1;

    /**
     * Runs on swipe-to-refresh. It reloads banners, dailies and feed page 1. Topics are not
     * requested here because they reload after each successful feed load.
     */
    private void refreshAll() {
        loadBanners();
        loadDailies();
        loadFeed(1);
    }

    public static PqRecommendFragment newInstance() {
        return new PqRecommendFragment();
    }

    /**
     * Follows the post's author. On success it marks the post as followed and sends a "follow"
     * payload to the adapter slot at offset, so only the follow button is redrawn. Position is the
     * post's index in feedItems and offset is its adapter position. The two differ by 2 or 3
     * because of the section rows. Errors are ignored and the UI stays as it was.
     */
    private void follow(Dynamic item, int offset, int position) {
        subscribe(InteractApi.postUserFollow(item.userId), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                Dynamic feedItem = feedItems.get(position);
                feedItem.hasFollowed = true;
                loadMoreController.notifyItemChanged(offset, "follow");
                UmengCountUtil.follow(feedItem.userId, "SymeToHomePage_Recommend");
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Likes the post with type 1. On success it sets the liked flag, adds one to the count and
     * sends a "likes" payload so only the like view is redrawn. Nothing happens on error.
     */
    private void like(Dynamic item, int offset, int position) {
        subscribe(InteractApi.postPqDynamicLike(item.dynamicId, 1), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                Dynamic feedItem = feedItems.get(position);
                feedItem.clickedLikes = true;
                feedItem.likesCount++;
                loadMoreController.notifyItemChanged(offset, "likes");
                UmengCountUtil.likePost(feedItem.dynamicId);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Fetches the banner list for the home-page slot. Empty or null replies leave the current
     * banners as they are.
     */
    private void loadBanners() {
        subscribe(SystemApi.getBannerList("PQ_HOME_PAGE "), new SingleCallback<ResponseModel<BannerModel>>() {
            @Override
            public void onSuccess(ResponseModel<BannerModel> model) {
                if (model != null && ObjectUtils.collectionSize(model.list) > 0) {
                    if (bannerHolder != null) bannerHolder.setBanners(model.list);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Fetches the recommended daily items. They are shown only when the list is non-empty and the
     * daily holder exists.
     */
    private void loadDailies() {
        subscribe(CircleApi.getRecommendDaily(), new SingleCallback<ResponseModel<List<DailyItem>>>() {
            @Override
            public void onSuccess(ResponseModel<List<DailyItem>> model) {
                if (model != null && ObjectUtils.collectionSize(model.data) > 0) {
                    if (dailyHolder != null) dailyHolder.setDailies(model.data);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Loads one page of 10 feed posts. The parameter shadows the page field, so the field is
     * changed only through the explicit this reference once a load succeeds.
     */
    private void loadFeed(final int page) {
        if (loading) return;
        loading = true;

        subscribe(CircleApi.getRecommendCircleList(page, 10), new SingleCallback<ResponseModel<Dynamic>>() {
            @Override
            public void onSuccess(ResponseModel<Dynamic> model) {
                // Both exit paths clear the guard and stop the refresh spinner, so the next
                // refresh or load-more can run.
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 1 replaces the list, and only when the size or the contents differ. For
                // example, a refresh that returns the same 10 posts causes no notify and no
                // rebind. An empty page 1 clears the list.
                if (page <= 1) {
                    int size = ObjectUtils.collectionSize(model.list);
                    //防止频繁刷新
                    if (feedItems.size() != size || !ObjectUtils.equal(model.list, feedItems)) {
                        feedItems.clear();
                        if (size > 0) feedItems.addAll(model.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    PqRecommendFragment.this.page = 1;
                } else if (ObjectUtils.collectionSize(model.list) > 0) {
                    feedItems.addAll(model.list);
                    loadMoreController.notifyDataSetChanged();
                    PqRecommendFragment.this.page = page;
                }
                // The server's hasNextPage turns load-more on or off. The topic strip is then
                // reloaded after every successful page.
                loadMoreController.setLoadMoreEnabled(model.hasNextPage);
                loadTopics();
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches recommended topics for the topic strip. Empty replies keep the current topics.
     */
    private void loadTopics() {
        subscribe(CircleApi.getTopicRecommend(), new SingleCallback<ResponseModel<TopicModel>>() {
            @Override
            public void onSuccess(ResponseModel<TopicModel> model) {
                if (model != null && ObjectUtils.collectionSize(model.list) > 0) {
                    if (topicHolder != null) topicHolder.setTopics(model.list);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across calls, so the views are built and the first loads are
        // started only once. Later calls return the same hierarchy with its state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_recyclerview, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires the list and starts the first load. The feed list and adapter are set up before the
     * load-more controller, and the controller is created before loadFeed, because the feed
     * callback calls it.
     */
    @Override
    protected void initViews() {
         refreshLayout = findRequiredView(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> refreshAll());

        RecyclerView recyclerView = findRequiredView(R.id.recyclerview);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        feedItems = new ArrayList<>();
        recyclerView.setAdapter(new RecommendAdapter());

        // The controller's load-more callback asks for the page after the last one that loaded.
        // The loading guard drops it if a request is already running.
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loader) {
                loadFeed(page + 1);
            }
        };

        // Shows the spinner up front. The first feed reply clears it.
        refreshLayout.setRefreshing(true);
        loadBanners();
        loadDailies();
        loadFeed(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Layout is two fixed rows, then the feed, with the topic row after the third post. If there
     * are fewer than three posts, the topic row comes after the last post instead. For example,
     * with 5 posts the count is 8: positions 2 to 4 are posts 0 to 2, 5 is topics, and 6 to 7 are
     * posts 3 to 4.
     */
    class RecommendAdapter extends RecyclerView.Adapter<CoreHolder> {
        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Section types return their one cached holder. The list shows each section once, so a
            // single instance is enough.
            switch (viewType) {
                default:
                case feedType://feed流类型
                    return new FeedItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_pq_item, parent, false));
                case bannerType://banner类型
                    if (bannerHolder == null)
                        bannerHolder = new BannerHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_pq_banner, parent, false));
                    return bannerHolder;
                case dailyType://每日推荐类型
                    if (dailyHolder == null)
                        dailyHolder = new DailyHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_pq_daily, parent, false));
                    return dailyHolder;
                case topicType://话题类型
                    if (topicHolder == null)
                        topicHolder = new TopicHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_horizon_recycler, parent, false));
                    return topicHolder;
            }
        }

        /**
         * Maps an adapter position to a feed index. Positions before the topic row subtract 2 and
         * positions after it subtract 3. With three or fewer posts the topic row is last, so every
         * feed position subtracts 2. Section holders bind nothing here.
         */
        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            if (holder instanceof FeedItemHolder) {
                if (ObjectUtils.collectionSize(feedItems) <= 3) {
                    holder.bindData(feedItems.get(position - 2), position);
                } else if (position == 2 || position == 3 || position == 4) {
                    holder.bindData(feedItems.get(position - 2), position);
                } else {
                    holder.bindData(feedItems.get(position - 3), position);
                }
            }
        }

        /**
         * An empty payload list means a full rebind. Otherwise it applies the same
         * position-to-index mapping and lets the holder update only the changed views.
         */
        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else if (holder instanceof FeedItemHolder) {
                if (ObjectUtils.collectionSize(feedItems) <= 3) {
                    holder.bindPayloads(feedItems.get(position - 2), position, payloads);
                } else if (position == 2 || position == 3 || position == 4) {
                    holder.bindPayloads(feedItems.get(position - 2), position, payloads);
                } else {
                    holder.bindPayloads(feedItems.get(position - 3), position, payloads);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The three extra slots are the banner, daily and topic rows. The topic row is there
            // even when the feed is empty, for a total of 3.
            return ObjectUtils.collectionSize(feedItems) + 3;
        }

        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return bannerType;
                case 1:
                    return dailyType;
                default: {
                    int feedSize = ObjectUtils.collectionSize(feedItems);
                    // With 3 or more posts the topic row is at position 5. With fewer, it sits
                    // right after the last post. For example, 2 posts put it at 4 and an empty
                    // feed puts it at 2.
                    if ((feedSize >= 3 && position == 5) || (feedSize < 3 && position == feedSize + 2)) {
                        return topicType;
                    }
                    return feedType;
                }
            }
        }
    }

    /**
     * One feed post. All listed child views share one click handler that decides the action by
     * view id.
     */
    private class FeedItemHolder extends CoreHolder<Dynamic> {

        public FeedItemHolder(View itemView) {
            super(itemView);
            View.OnClickListener listener = view -> onItemClick(view);
            itemView.setOnClickListener(listener);
            itemView.findViewById(R.id.pq_item_name).setOnClickListener(listener);
            itemView.findViewById(R.id.pq_item_icon).setOnClickListener(listener);
            itemView.findViewById(R.id.pq_item_salute).setOnClickListener(listener);
            itemView.findViewById(R.id.pq_item_words).setOnClickListener(listener);
            itemView.findViewById(R.id.pq_item_gz).setOnClickListener(listener);
            itemView.findViewById(R.id.pq_item_topic).setOnClickListener(listener);
            itemView.findViewById(R.id.pq_item_circle).setOnClickListener(listener);
        }

        private void onItemClick(View view) {
            // The handler reads the bound post from the view's default tag. It does nothing if no
            // post has been tagged.
            if (itemView.getTag() == null) return;
            Dynamic item = ((Dynamic) itemView.getTag());

            switch (view.getId()) {
                case R.id.pq_item_circle:
                    FragmentHostActivity.startWithFragment(getActivity(), CircleDetailFragment.newInstance(item.circleId));
                    break;
                case R.id.pq_item_gz:
                    // Following and liking stop when the login check returns true, or when no
                    // adapter position has been stored. The stored position is used as the notify
                    // offset, and indexOf gives the list index for the callback.
                    if (UserSession.ensureLoggedInAndBound(getActivity())) return;
                    if (itemView.getTag(R.id.app_pq_item_id) == null) return;
                    follow(item, (int) itemView.getTag(R.id.app_pq_item_id), feedItems.indexOf(item));
                    break;
                case R.id.pq_item_icon:
                case R.id.pq_item_name:
                    // Tapping your own avatar or name does nothing. Any other user opens their
                    // profile page.
                    if (!ObjectUtils.equal(UserSession.getUserId(), item.userId)) {
                        FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(item.userId, item.nickName));
                    }
                    break;
                case R.id.pq_item_salute:
                    if (UserSession.ensureLoggedInAndBound(getActivity())) return;
                    if (itemView.getTag(R.id.app_pq_item_id) == null) return;
                    like(item, (int) itemView.getTag(R.id.app_pq_item_id), feedItems.indexOf(item));
                    break;
                case R.id.pq_item_topic:
                    FragmentHostActivity.startWithFragment(getActivity(), TopicDetailFragment.newInstance(item.relatedTopicsId));
                    break;
                // The root item view and the words view both fall through to opening the post
                // detail.
                default:
                    FragmentHostActivity.startWithFragment(getActivity(), ContentDetailFragment.newInstance(item.dynamicId));
                    break;
            }
        }

        @Override
        public void bindData(Dynamic item, int position) {
            // Stores the adapter position so follow and like can later notify this exact slot.
            itemView.setTag(R.id.app_pq_item_id, position);
            RecommendItemBinder.bindItem(item, itemView);
        }

        @Override
        public void bindPayloads(Dynamic item, int position, List<Object> payloads) {
            // Only the first payload is read. Follow disables the button and shows the followed
            // label. Likes disables the like view and shows the formatted count, or empty text
            // when the count is 0.
            if ("follow".equals(payloads.get(0)) && item.hasFollowed) {
                TextView tv = itemView.findViewById(R.id.pq_item_gz);
                tv.setEnabled(false);
                tv.setText("已关注");
            } else if ("likes".equals(payloads.get(0)) && item.clickedLikes) {
                TextView tagLauds = itemView.findViewById(R.id.pq_item_salute);
                tagLauds.setEnabled(false);
                tagLauds.setText(item.likesCount == 0 ? "" : NumberUtils.formatWanInt(item.likesCount));
            }
        }
    }

    /**
     * Holds a ViewPager of banners that keeps 3 pages on each side alive and uses the custom page
     * transformer.
     */
    class BannerHolder extends CoreHolder<Object> {

        private AdapterRecommendBanner bannerAdapter;

        public BannerHolder(View itemView) {
            super(itemView);
            ViewPager viewpager = findView(R.id.pq_banner_viewpager);
            viewpager.setOffscreenPageLimit(3);
            viewpager.setPageTransformer(true, new BannerTransformer());
            bannerAdapter = new AdapterRecommendBanner(getActivity());
            viewpager.setAdapter(bannerAdapter);
        }

        public void setBanners(List<BannerModel> models) {
            if (bannerAdapter != null) bannerAdapter.setBanners(models);
        }
    }

    /**
     * A horizontal strip of daily items with three selectable day tabs. The scroll listener snaps
     * the strip to whole pages of width pageOffset and keeps the selected tab in step. Offset 0
     * means tab 1, pageOffset means tab 2, and twice pageOffset means tab 3.
     */
    class DailyHolder extends CoreHolder<Object> {
        private final TextView day1Tv, day2Tv, day3Tv;
        /**
         * Horizontal scroll offset seen at the last idle state. Each idle event compares against
         * it to get how far the user dragged.
         */
        private int scrollOffset;
        /**
         * Set after a programmatic settle scroll, and set when a tab is clicked. The next idle
         * event then clears it and is ignored, so the strip's own corrective or click-driven
         * scroll does not start another snap.
         */
        private boolean settling = false;
        private boolean fromClick = false;
        private RecyclerView dailyRecycler;
        private final float itemWidth;//每一项的宽
        private final float pageOffset;//每两个item间的距离

        public DailyHolder(View itemView) {
            super(itemView);
            day1Tv = findView(R.id.daily_1_tv);
            day2Tv = findView(R.id.daily_2_tv);
            day3Tv = findView(R.id.daily_3_tv);
            TextView day4Tv = findView(R.id.daily_4_tv);
            TextView day5Tv = findView(R.id.daily_5_tv);
            TextView day6Tv = findView(R.id.daily_6_tv);
            TextView day7Tv = findView(R.id.daily_7_tv);
            // Tab 2 shows today and tabs 3 to 7 show the next five days. The calendar then steps
            // back six days, so tab 1 shows yesterday. For example, on the 30th of a 30-day month,
            // tabs 1 to 7 read 29, 30, 1, 2, 3, 4, 5.
            Calendar calendar = Calendar.getInstance();
            day2Tv.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DATE, 1);
            day3Tv.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DATE, 1);
            day4Tv.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DATE, 1);
            day5Tv.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DATE, 1);
            day6Tv.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DATE, 1);
            day7Tv.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DATE, -6);
            day1Tv.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            setClickListeners(this, day1Tv, day2Tv, day3Tv);
            setClickListeners(this, R.id.daily_more);

            dailyRecycler = findView(R.id.daily_recycler);
            dailyRecycler.hasFixedSize();
            // Sizing is posted so it runs after the view is laid out and has layout params. The
            // strip becomes the screen width minus 5 edge margins wide. Its height is 0.6 of five
            // sevenths of the screen width minus 7 margins.
            dailyRecycler.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    ViewGroup.LayoutParams params = dailyRecycler.getLayoutParams();
                    params.width = getResources().getDisplayMetrics().widthPixels - 5 * DensityUtil.edgeMargin;
                    params.height = (int) ((getResources().getDisplayMetrics().widthPixels - 7 * DensityUtil.edgeMargin) / 7f * 5 * 0.6f);
                    dailyRecycler.setLayoutParams(params);
                }
            });
            // For example, on a 1080 px screen where dp2px(60f) is 180, dp2px(27f) is 81 and
            // dp2px(10f) is 30: temp is 900, pageOffset is (900 + 81) / 2 + 30 = 520.5, and
            // itemWidth is (1800 + 81) / 3 = 627.
            float temp = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(60f);
            float marginW = DensityUtil.dp2px(27f);
            pageOffset = (temp + marginW) / 2f + DensityUtil.dp2px(10f);
            itemWidth = (temp * 2 + marginW) / 3f;
            // Every child is forced to exactly itemWidth wide and 0.6 of that tall, ignoring its
            // own layout. The page math depends on these fixed widths.
            dailyRecycler.setLayoutManager(new TryLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
                    child.measure(View.MeasureSpec.makeMeasureSpec((int) itemWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) (itemWidth * 0.6f), View.MeasureSpec.EXACTLY));
                }
            });
            dailyRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only the idle state is handled, and the drag is measured as the change since
                    // the previous idle offset. That offset is updated first, so the settle scroll
                    // started here is measured from the new position.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int divide = recyclerView.computeHorizontalScrollOffset() - scrollOffset;
                        scrollOffset = recyclerView.computeHorizontalScrollOffset();
                        Logger.logWarn("offset:" + scrollOffset);
                        if (divide == 0 || settling || fromClick) {
                            settling = false;
                            fromClick = false;
                            return;
                        } else if (scrollOffset == 0) {
                            selectTab(day1Tv);
                            return;
                        } else if (scrollOffset == pageOffset) {
                            selectTab(day2Tv);
                            return;
                        } else if (scrollOffset == pageOffset * 2) {
                            selectTab(day3Tv);
                            return;
                        }
                        int distance = divide;
                        if (distance < 0) {
                            distance = -distance;//取绝对值
                        }
                        float divideF = distance;
                        if (divideF == pageOffset || divideF == pageOffset * 2)
                            return;//说明刚好移动到指定位置，不做处理
                        // Snapping by drag distance, using pageOffset 520.5. A drag of 200 is
                        // under half a page, so the strip scrolls back by -200. A drag of +400
                        // scrolls on by 120 and moves the tab forward one step. A drag of -700
                        // scrolls by 179 and selects tab 2. Drags of 1.5 pages or more snap two
                        // pages and swap tab 1 and tab 3.
                        if (divideF < pageOffset / 2) {
                            recyclerView.smoothScrollBy(-divide, 0);
                        } else if (divideF < pageOffset) {
                            recyclerView.smoothScrollBy((int) (divide > 0 ? (pageOffset - divideF) : (divideF - pageOffset)), 0);
                            if (divide > 0) {
                                if (day1Tv.isSelected()) selectTab(day2Tv);
                                else if (day2Tv.isSelected()) selectTab(day3Tv);
                            } else {
                                if (day2Tv.isSelected()) selectTab(day1Tv);
                                else if (day3Tv.isSelected()) selectTab(day2Tv);
                            }
                        } else if (distance < (pageOffset * 1.5)) {
                            recyclerView.smoothScrollBy((int) (divide > 0 ? (pageOffset - divideF) : (divideF - pageOffset)), 0);
                            selectTab(day2Tv);
                        } else {
                            recyclerView.smoothScrollBy((int) (divide > 0 ? (pageOffset * 2 - divideF) : (divideF - pageOffset * 2)), 0);
                            if (day1Tv.isSelected()) selectTab(day3Tv);
                            else if (day3Tv.isSelected()) selectTab(day1Tv);
                        }
                        // Marks the corrective scroll just started, so its own idle event is
                        // skipped.
                        settling = true;
                    }
                }
            });

            dailyRecycler.setAdapter(new AdapterRecommendDaily(getActivity()));
            // Waits until the item at adapter position 1 first attaches. It then selects tab 2 and
            // scrolls one page so today is in view. Afterwards it clears every attach listener on
            // the strip, so this happens only once.
            dailyRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                private boolean firstAttach = true;

                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (firstAttach) {
                        int child = dailyRecycler.getChildAdapterPosition(view);
                        if (child == 1) {
                            firstAttach = false;
                            dailyRecycler.post(new SafeRunnable() {
                                @Override
                                public void safeRun() {
                                    day2Tv.setSelected(true);
                                    setViewsVisible(R.id.daily_2_iv);
                                    dailyRecycler.smoothScrollBy((int) pageOffset, 0);
                                }
                            });
                            dailyRecycler.clearOnChildAttachStateChangeListeners();
                        }
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {

                }
            });
        }

        /**
         * Selects exactly one of the three tabs and shows only that tab's indicator image. Any
         * view other than tabs 1 and 2 counts as tab 3.
         */
        private void selectTab(TextView view) {
            if (view == day1Tv) {
                day1Tv.setSelected(true);
                day2Tv.setSelected(false);
                day3Tv.setSelected(false);
                setViewsVisible(R.id.daily_1_iv);
                setViewsGone(R.id.daily_2_iv, R.id.daily_3_iv);
            } else if (view == day2Tv) {
                day1Tv.setSelected(false);
                day2Tv.setSelected(true);
                day3Tv.setSelected(false);
                setViewsVisible(R.id.daily_2_iv);
                setViewsGone(R.id.daily_1_iv, R.id.daily_3_iv);
            } else {
                day1Tv.setSelected(false);
                day2Tv.setSelected(false);
                day3Tv.setSelected(true);
                setViewsVisible(R.id.daily_3_iv);
                setViewsGone(R.id.daily_1_iv, R.id.daily_2_iv);
            }
        }

        /**
         * Hands the items to the strip's adapter. Nothing happens if the adapter is not set.
         */
        public void setDailies(List<DailyItem> models) {
            if (dailyRecycler != null && dailyRecycler.getAdapter() != null) {
                ((AdapterRecommendDaily) dailyRecycler.getAdapter()).setItems(models);
            }
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // The flag is set for every click, including the more link, so the next idle event is
            // ignored no matter which view was clicked.
            fromClick = true;
            switch (v.getId()) {
                case R.id.daily_more:
                    // Opens the daily list for today's date in yyyy-MM-dd form, using the device's
                    // default time zone, and records the same date as an analytics event.
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                    FragmentHostActivity.startWithFragment(getActivity(), DailyListFragment.newInstance(date));
                    UmengCountUtil.newsClick(date);
                    break;
                case R.id.daily_1_tv:
                    // Tab clicks are ignored before any item is laid out or when the tab is
                    // already selected.
                    if (dailyRecycler.getChildCount() == 0) return;
                    if (day1Tv.isSelected()) return;
                    fromClick = true;
                    dailyRecycler.smoothScrollToPosition(0);
                    selectTab(day1Tv);
                    break;
                case R.id.daily_2_tv:
                    if (dailyRecycler.getChildCount() == 0) return;
                    if (day2Tv.isSelected()) return;
                    fromClick = true;
                    // Tab 2 is one page from either end. It scrolls forward when coming from tab 1
                    // and backward when coming from tab 3.
                    dailyRecycler.smoothScrollBy((int) (day1Tv.isSelected() ? pageOffset : -pageOffset), 0);
                    selectTab(day2Tv);
                    break;
                case R.id.daily_3_tv:
                    if (dailyRecycler.getChildCount() == 0) return;
                    if (day3Tv.isSelected()) return;
                    fromClick = true;
                    dailyRecycler.smoothScrollToPosition(2);
                    day3Tv.setSelected(true);
                    setViewsVisible(R.id.daily_3_iv);
                    setViewsGone(R.id.daily_1_iv, R.id.daily_2_iv);
                    selectTab(day3Tv);
                    break;
            }
        }
    }

    /**
     * A horizontal topic strip with a title and a link to the topic center.
     */
    class TopicHolder extends  CoreHolder<TopicModel> {
        private AdapterRecommendTopic topicAdapter;

        public TopicHolder(View topicHolder) {
            super(topicHolder);
            setTextById(R.id.horizon_tv, "破圈er都在讨论");
            TextView moreView = findView(R.id.horizon_more);
            setViewText(moreView,"前往话题中心");
            moreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.app_topic_more, 0);
            moreView.setOnClickListener(v -> onMoreClick(v));
            RecyclerView toicReView = findView(R.id.horizon_recycler);
            toicReView.hasFixedSize();
            toicReView.setLayoutManager(new TryLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public void measureChildWithMargins(@NonNull View child, int widthUsed, int heightUsed) {
                    // Each topic card is 0.7143 of the screen width minus two edge margins wide,
                    // and half that tall. For example, 1000 px of usable width gives a 714 by 357
                    // card.
                    int viewWidth = (int) ((getResources().getDisplayMetrics().widthPixels - DensityUtil.edgeMargin * 2) * 0.7143f);
                    int viewHeight = (int) (viewWidth * 0.5f);//topic中图片所占的权重
                    child.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
                }
            });
            topicAdapter = new AdapterRecommendTopic(PqRecommendFragment.this);
            toicReView.setAdapter(topicAdapter);
        }

        private void onMoreClick(View view) {
            FragmentHostActivity.startWithFragment(getActivity(), PqTopicFragment.newInstance());
        }

        /**
         * Replaces the topics shown. Nothing happens if the adapter is missing.
         */
        public void setTopics(List<TopicModel> models) {
            if (topicAdapter != null) topicAdapter.setItems(models);
        }
    }
}
