/*
 * Shows one topic's detail screen: a header with the topic's picture, text and follow button,
 * followed by a paged list of posts loaded by topic id. The id travels from newInstance through
 * the arguments into a placeholder TopicModel. onResume then fetches the topic details and the
 * first page of posts. Both network callbacks write into shared fields (topicInfo, items, page,
 * loading), and TopicAdapter and its holders read those fields back. Like and follow actions on a
 * post update the matching Dynamic in items and refresh its row with a payload. A scroll listener
 * blends the toolbar and status bar from transparent to white as the list moves.
 */
package com.symeto.pqapp.business.poquan.topic;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.grounding.PqGroundingFragment;
import com.symeto.pqapp.business.poquan.recommend.RecommendItemBinder;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.util.ShareIntents;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailFragment extends CoreFragment {

    /**
     * Posts backing the adapter; adapter position p maps to items.get(p - 1) because position 0 is
     * the header.
     */
    private List<Dynamic> items;
    /**
     * Starts as a placeholder holding only the topic id, and is replaced by the server model once
     * the details load.
     */
    private TopicModel topicInfo;
    /**
     * Created lazily by the adapter the first time it needs a header view, so it stays null until
     * then.
     */
    private TopicHeaderHolder headerHolder;
    private LoadMoreController loadMoreController;
    /**
     * Last page successfully shown; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Set while a post request is in flight so that onResume and load-more do not start
     * overlapping page loads.
     */
    private boolean loading = false;
    /**
     * Scroll offset in pixels at which the toolbar becomes fully opaque.
     */
    float scrollThreshold;
    private CommonDialog followDialog;

    /**
     * The topic id is stored under "ID", which initViews reads back to seed topicInfo.
     */
    public static TopicDetailFragment newInstance(long topicId) {
        final Bundle args = new Bundle();
        args.putLong("ID", topicId);
        final TopicDetailFragment fragment = new TopicDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterShareReceiver in onDestroy, so the receiver lives as long as the
        // fragment rather than its view.
        registerShareReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused, so initViews runs only while rootView is still null; later
        // view creations return the same tree with its adapter and listeners intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_topic_detail, container, false);
            this.initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterShareReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the topic and resets to page 1 unless a post request is running;
        // loadTopicInfo itself is not guarded by the flag.
        if (!loading) {
            loadTopicInfo();
            loadPqs(1);
        }
    }

    @Override
    protected void initViews() {
        this.setClickListenersById(this, R.id.topic_detail_back, R.id.topic_detail_share, R.id.topic_detail_grounding);

        // Only the id is known here; the other fields stay at their defaults until loadTopicInfo
        // succeeds.
        topicInfo = new TopicModel();
        topicInfo.topicId = getArguments().getLong("ID");

        Window window = getActivity().getWindow();
        StatusBarUtil.setMeizuStatusBarDarkIcon(window);
        StatusBarUtil.setXiaomiStatusBarDarkIcon(window);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#33000000"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.parseColor("#00000000"));
        }
        // Lays content out under the status bar, which is why the toolbar is pushed down by the
        // status bar height below.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        int headerHeight = StatusBarUtil.getStatusBarHeight(getContext());
        View toolbar = this.findRequiredView(R.id.topic_detail_toolbar);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        lp.topMargin = headerHeight;
        toolbar.setLayoutParams(lp);

        // Example: at density 3, 160dp is 480px, and with a 72px status bar the threshold is
        // 408px, measured against the list's scroll offset.
        scrollThreshold = DensityUtil.dpToPx(160.0F) - headerHeight;
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int whiteColor = getResources().getColor(R.color.app_white);
        int transparentColor = getResources().getColor(R.color.app_transparent);
        int fontColor = getResources().getColor(R.color.app_font_first);

        AppCompatImageView back = this.findRequiredView(R.id.topic_detail_back);
        AppCompatImageView share = this.findRequiredView(R.id.topic_detail_share);

        RecyclerView recyclerView = this.findRequiredView(R.id.topic_detail_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int SDKVersion = Build.VERSION.SDK_INT;
                super.onScrolled(recyclerView, dx, dy);
                int y = recyclerView.computeVerticalScrollOffset();

                // Three bands: at or past the threshold everything is fully white with dark icons
                // and the divider line shown; at exactly 0 everything is transparent with white
                // icons and no line; in between, the colors are interpolated.
                if (y >= scrollThreshold) {
                    toolbar.setBackgroundColor(whiteColor);
                    back.setColorFilter(fontColor);
                    share.setColorFilter(fontColor);

                    TopicDetailFragment.this.findRequiredView(R.id.topic_detail_line).setVisibility(View.VISIBLE);
                    if (SDKVersion >= Build.VERSION_CODES.M) {
                        window.setStatusBarColor(whiteColor);
                        // Once the status bar turns white, the light-status-bar flag switches its
                        // icons to dark; the fullscreen layout flag is kept so the layout does not
                        // shift.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                } else {
                    if (y == 0) {
                        toolbar.setBackgroundColor(transparentColor);
                        back.setColorFilter(whiteColor);
                        share.setColorFilter(whiteColor);

                        TopicDetailFragment.this.findRequiredView(R.id.topic_detail_line).setVisibility(View.GONE);
                        if (SDKVersion >= Build.VERSION_CODES.M) {
                            window.setStatusBarColor(transparentColor);
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    } else {
                        // progress is strictly between 0 and 1 here. With the 408px threshold, y =
                        // 204 gives 0.5, so the background is halfway from transparent to white
                        // and the icons are halfway from white to the font color.
                        float progress = ((float) y) / ((float) scrollThreshold);
                        int bgArgb = (int) evaluator.evaluate(progress, transparentColor, whiteColor);
                        if (SDKVersion >= Build.VERSION_CODES.M) {
                            window.setStatusBarColor(bgArgb);
                        }
                        toolbar.setBackgroundColor(bgArgb);
                        // ArgbEvaluator returns an Object, so the result is unboxed before being
                        // used as a tint.
                        back.setColorFilter(((Integer) evaluator.evaluate(progress, whiteColor, fontColor)).intValue());
                        share.setColorFilter(((Integer) evaluator.evaluate(progress, whiteColor, fontColor)).intValue());
                    }
                }
            }
        });
        items = new ArrayList<>();
        recyclerView.setAdapter(new TopicAdapter());
        // Load-more requests the page after the last one shown, skipped while another load runs;
        // loadPqs re-enables or disables it from hasNextPage.
        this.loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loading) {
                    loadPqs(page + 1);
                }
            }
        };
    }

    /**
     * Errors are ignored, so the header keeps its previous content and the placeholder id stays
     * usable for retries on the next resume.
     */
    private void loadTopicInfo() {
        this.subscribe(CircleApi.getTopicDetail(this.topicInfo.topicId), new SingleCallback<ResponseModel<TopicModel>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                //ignored;
            }

            @Override
            public void onSuccess(ResponseModel<TopicModel> responseModel) {
                // The result is applied only once the header holder exists; if the list has not
                // created its header yet, the data is dropped until the next load. The grounding
                // button stays hidden until a topic has been bound.
                if (headerHolder != null && responseModel.data != null) {
                    topicInfo = responseModel.data;
                    headerHolder.bindTopic(responseModel.data);
                    TopicDetailFragment.this.findRequiredView(R.id.topic_detail_grounding).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * pageNum 1 means refresh and any larger value means append; the request always asks for 10
     * posts of type 1 for this topic id.
     */
    private void loadPqs(int pageNum) {
        loading = true;

        this.subscribe(CircleApi.getDynamicListBySubId(topicInfo.topicId, 1, pageNum, 10), new SingleCallback<ResponseModel<Dynamic>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Clearing the flag on error too is needed; otherwise onResume and load-more would
                // never load again.
                loading = false;
            }

            @Override
            public void onSuccess(@NonNull ResponseModel<Dynamic> responseModel) {
                loading = false;

                // A refresh replaces items only when ObjectUtils.equal reports a change, which
                // avoids a redraw when resuming with the same data. An empty or null list clears
                // the posts, and page is reset to 1 either way.
                if (pageNum <= 1) {
                    if (!ObjectUtils.equal(responseModel.list, items)) {
                        items.clear();
                        if (ObjectUtils.collectionSize(responseModel.list) > 0) {
                            items.addAll(responseModel.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = 1;
                } else {
                    // An empty later page leaves page unchanged, so the next load-more asks for
                    // the same page number again.
                    if (ObjectUtils.collectionSize(responseModel.list) > 0) {
                        items.addAll(responseModel.list);
                        loadMoreController.notifyDataSetChanged();
                        page = pageNum;
                    }
                }

                // The server's hasNextPage alone decides whether the load-more trigger stays
                // active.
                loadMoreController.setLoadMoreEnabled(responseModel.hasNextPage);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.topic_detail_back: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.topic_detail_share: {
                // A true result from the login check ends the click, so sharing happens only for a
                // logged-in, bound session.
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                if (topicInfo == null) {
                    return;
                }
                ShareIntents.startShareActivity(getActivity(), ShareIntents.createTopicShareIntent(getActivity(), topicInfo));
                break;
            }
            case R.id.topic_detail_grounding: {
                if (topicInfo == null) {
                    return;
                }

                // Users who already follow go straight to the publishing screen. Others first see
                // a dialog whose right button follows the topic and then opens that screen.
                if (topicInfo.clickedFollow) {
                    if (UserSession.ensureLoggedInAndBound(getActivity())) {
                        return;
                    }

                    FragmentHostActivity.startWithFragment(getActivity(), PqGroundingFragment.newInstanceWithId(1, topicInfo.topicId, topicInfo.name, null, "TopicDetailsPage"));
                } else {
                    followDialog = new CommonDialog(getActivity(), "关注即可发布内容到话题", "关注并选择") {
                        @Override
                        public void onRightClick() {
                            followTopic(true);
                        }
                    };
                    followDialog.show();
                }
                break;
            }
        }
    }

    /**
     * directGrounding is true from the dialog path, which continues into the publishing screen
     * after following, and false from the header button, which only follows. The arguments 1 and 0
     * are passed to postConcern as they stand.
     */
    private void followTopic(boolean directGrounding) {
        this.subscribe(InteractApi.postConcern(topicInfo.topicId, 1, 0), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.showToast(errorMessage);
            }

            @Override
            public void onSuccess(@NonNull ResponseModel responseModel) {
                ToastUtils.showToast("关注成功");

                if (topicInfo != null) {
                    // Marking the local model followed makes the next grounding click skip the
                    // dialog. onInit then turns the header button into a disabled followed label
                    // without a reload.
                    topicInfo.clickedFollow = true;
                }
                headerHolder.onInit();
                if (directGrounding) {
                    if (UserSession.ensureLoggedInAndBound(getActivity())) {
                        return;
                    }
                    FragmentHostActivity.startWithFragment(getActivity(), PqGroundingFragment.newInstanceWithId(1, topicInfo.topicId, topicInfo.name, null, "TopicDetailsPage"));
                }
                // The follow is counted after any navigation; it is skipped when the login check
                // returns early.
                UmengCountUtil.followTopic(topicInfo.topicId);
            }
        });
    }

    /**
     * position is the adapter position captured at bind time, so the Dynamic is looked up at
     * position - 1 when the response arrives. The "follow" payload routes the refresh to
     * onPartialUpdate instead of a full rebind. Errors are silently ignored.
     */
    private void followUser(Dynamic dynamic, int position) {
        this.subscribe(InteractApi.postUserFollow(dynamic.userId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
            }

            @Override
            public void onSuccess(@NonNull ResponseModel responseModel) {
                Dynamic target = items.get(position - 1);
                target.hasFollowed = true;
                loadMoreController.notifyItemChanged(position, "follow");
                UmengCountUtil.follow(target.userId, "Other");
            }
        });
    }

    /**
     * Same position mapping as followUser. On success the like count is raised locally by one
     * rather than reloaded, and the "likes" payload refreshes only the like label.
     */
    private void likePq(Dynamic dynamic, int position) {
        this.subscribe(InteractApi.postPqDynamicLike(dynamic.dynamicId, 1), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(@NonNull ResponseModel responseModel) {
                Dynamic target = items.get(position - 1);
                target.clickedLikes = true;
                target.likesCount += 1;
                loadMoreController.notifyItemChanged(position, "likes");
                UmengCountUtil.likePost(target.dynamicId);
            }
        });
    }

    // region Inner Class

    private class TopicAdapter extends RecyclerView.Adapter<CoreHolder> {

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 0 is the header, and the same holder instance is returned each time, so
            // headerHolder always points at the view that loadTopicInfo binds.
            if (viewType == 0) {
                if (headerHolder == null) {
                    headerHolder = new TopicHeaderHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_top_detail_top, parent, false));
                }
                return headerHolder;
            }
            return new PqItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_pq_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            // The header is not bound here; its content comes from bindTopic when topic details
            // arrive.
            if (position > 0) {
                holder.onPosition(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
            // Calls without payloads fall back to the full bind, while payload notifications from
            // like and follow take the partial path.
            if (payloads.isEmpty()) {
                this.onBindViewHolder(holder, position);
            } else {
                holder.onPartialUpdate(position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            // The extra slot is the header, so it shows even when the topic has no posts.
            return items.size() + 1;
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

    private class TopicHeaderHolder extends CoreHolder {

        public TopicHeaderHolder(View itemView) {
            super(itemView);
            // The header button follows the topic without opening the publishing screen.
            this.setClickListeners(this::onFollowClick, R.id.topic_detail_follow);
        }

        private void bindTopic(TopicModel topic) {
            AppCompatImageView icon = this.itemView.findViewById(R.id.topic_detail_icon);
            // The same picture URL feeds both the small icon and the cover image.
            ImageLoader.displayImage(ImageLoader.buildUrl(topic.picture), icon);

            AppCompatImageView cover = this.itemView.findViewById(R.id.topic_detail_iv);
            ImageLoader.displayImage(ImageLoader.buildUrl(topic.picture), cover);

            TextView title = this.itemView.findViewById(R.id.topic_detail_title);
            title.setText(topic.name);
            TextView content = this.itemView.findViewById(R.id.topic_detail_content);
            content.setText(topic.content);
            TextView count = this.itemView.findViewById(R.id.topic_detail_count);
            count.setText(NumberUtils.formatWanInt(topic.dynamicNumber) + " 表态");

            TextView follow = this.itemView.findViewById(R.id.topic_detail_follow);
            // Followed topics hide the button. Otherwise it is reset to an enabled follow label,
            // undoing the disabled state that onInit may have left from an earlier follow.
            if (topic.clickedFollow) {
                follow.setVisibility(View.GONE);
            } else {
                follow.setEnabled(true);
                follow.setText("+ 关注");
                follow.setVisibility(View.VISIBLE);
            }
        }

        private void onFollowClick(View view) {
            TopicDetailFragment.this.followTopic(false);
        }

        /**
         * Called after a successful follow to show the followed state immediately; a later
         * bindTopic with clickedFollow set hides the button instead.
         */
        @Override
        public void onInit() {
            TextView follow = this.itemView.findViewById(R.id.topic_detail_follow);
            follow.setEnabled(false);
            follow.setText("已关注");
        }
    }

    private class PqItemHolder extends CoreHolder {

        public PqItemHolder(View itemView) {
            super(itemView);

            // One listener serves the whole row and its child views. It always receives the row
            // view, so the handler reads the row's tags whichever child was tapped.
            View.OnClickListener clickListener = view -> handleClick(itemView, view);

            itemView.setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_name).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_icon).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_salute).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_words).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_gz).setOnClickListener(clickListener);
        }

        private void handleClick(View view, View target) {
            // Until the row carries a Dynamic as its plain tag, every click on it is ignored.
            if (view.getTag() == null) {
                return;
            }
            Dynamic dynamic = (Dynamic) view.getTag();

            switch (target.getId()) {
                case R.id.pq_item_salute: {
                    // The position tag is set in onPosition; like and follow need it to find the
                    // entry in items after the request returns.
                    if (view.getTag(R.id.app_pq_item_id) == null) {
                        return;
                    }
                    int position = (Integer) view.getTag(R.id.app_pq_item_id);
                    likePq(dynamic, position);
                    break;
                }
                case R.id.pq_item_icon:
                case R.id.pq_item_name: {
                    // Tapping your own name or avatar does nothing; any other user's opens their
                    // page.
                    if (!ObjectUtils.equal(UserSession.getUserId(), dynamic.userId)) {
                        FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(dynamic.userId, dynamic.nickName));
                    }
                    break;
                }
                case R.id.pq_item_gz: {
                    if (view.getTag(R.id.app_pq_item_id) == null) {
                        return;
                    }
                    int position = (Integer) view.getTag(R.id.app_pq_item_id);
                    followUser(dynamic, position);
                    break;
                }
                // The row itself and the words view open the post's detail screen.
                default: {
                    FragmentHostActivity.startWithFragment(getActivity(), ContentDetailFragment.newInstance(dynamic.dynamicId));
                    break;
                }
            }
        }

        @Override
        public void onPosition(int position) {
            Dynamic dynamic = items.get(position - 1);
            // The adapter position is stored, not the list index; callers subtract one for the
            // header.
            itemView.setTag(R.id.app_pq_item_id, position);
            RecommendItemBinder.bindItem(dynamic, itemView);
        }

        @Override
        public void onPartialUpdate(int position, List payloads) {
            Dynamic dynamic = items.get(position - 1);

            // Only the first payload is checked. With several queued notifications for one row,
            // any later payload in the list is not applied.
            if ("follow".equals(payloads.get(0))) {
                if (dynamic.hasFollowed) {
                    TextView follow = this.itemView.findViewById(R.id.pq_item_gz);
                    follow.setEnabled(false);
                    follow.setText("已关注");
                }
            } else if ("likes".equals(payloads.get(0))) {
                if (dynamic.clickedLikes) {
                    TextView likes = this.itemView.findViewById(R.id.pq_item_salute);
                    likes.setEnabled(false);
                    // A count of zero shows a blank label, and other counts go through
                    // formatWanInt.
                    likes.setText(dynamic.likesCount == 0 ? "" : NumberUtils.formatWanInt(dynamic.likesCount));
                }
            }
        }
    }

    // endregion
}
