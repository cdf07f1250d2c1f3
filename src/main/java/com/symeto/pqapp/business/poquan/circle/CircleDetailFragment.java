/*
 * Shows one circle's detail page: a header item with the circle's info, a paged list of its posts,
 * and a title bar that changes with scrolling. The circle id comes in through the fragment
 * arguments, and initViews builds a CircleInfo holding only that id. loadCircleInfo then replaces
 * that object with the server copy, and loadPosts fills the shared posts list. PostAdapter puts
 * the header at adapter position 0, so post i sits at position i + 1. Join, like and header
 * changes update the list through loadMoreController, using payload-based partial rebinds where
 * only a button or a count changes.
 */
package com.symeto.pqapp.business.poquan.circle;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.grounding.PqGroundingFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleInfo;
import com.symeto.pqapp.util.ShareIntents;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding the circle state, the post list and the paging flags that the two holders and
 * the network callbacks read and write.
 */
public class CircleDetailFragment extends CoreFragment {

    /**
     * Bundle key for the circle id; newInstance writes it and initViews reads it back.
     */
    private static final String ARG_ID = "ID";

    //圈帖
    private SwipeRefreshLayout refreshLayout;
    /**
     * Wraps the RecyclerView; every item and data-set change notification in this fragment goes
     * through it, and its onLoadMore asks for the next page.
     */
    private LoadMoreController loadMoreController;

    //数据 第一条作为圈信息
    private CircleInfo circle;
    /**
     * Posts in display order; adapter position p shows posts.get(p - 1) because position 0 is the
     * circle header.
     */
    private List<Dynamic> posts;
    /**
     * Number of the last page that was loaded; after an append it only moves forward when that
     * page came back non-empty.
     */
    private int page;
    /**
     * True while a loadPosts request is in flight, so onLoadMore does not start a second page
     * request.
     */
    private boolean loading = false;

    //imageSize
    private int singlePicWidth, multiPicSize, widePicWidth, smallPicSize;

    //滚动距离阈值
    private int scrollThreshold;

    /**
     * Keeps the most recent confirmation dialog; a new one replaces the reference each time.
     */
    private CommonDialog dialog;

    /**
     * Only the id travels in the arguments; name, join state and the other circle fields are
     * fetched later by loadCircleInfo.
     */
    public static CircleDetailFragment newInstance(long circleId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, circleId);
        CircleDetailFragment fragment = new CircleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a like for one post, marks it liked locally and rebinds only its like button.
     */
    private void sendSalute(final Dynamic pic) {
        // The second argument 1 goes to the like endpoint unchanged; the local state is changed
        // only after the server reports success.
        subscribe(InteractApi.postPqDynamicLike(pic.dynamicId, 1),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ResponseModel data) {
                        // Looks the post up again because the list may have been reloaded since
                        // the click; the +1 skips the header row.
                        int index = posts.indexOf(pic);
                        pic.clickedLikes = true;
                        pic.likesCount++;
                        // The non-null payload 0 sends the rebind to
                        // PostItemHolder.onPartialUpdate, which refreshes only the like count and
                        // enables or disables the button.
                        loadMoreController.notifyItemChanged(index + 1, 0);
                        UmengCountUtil.likePost(pic.dynamicId);
                    }
                });
    }

    /**
     * Fetches the circle details and pushes them into the compact title bar and the header row.
     */
    private void loadCircleInfo() {
        // Errors are ignored here, so the title bar keeps whatever it showed before.
        subscribe(CircleApi.getCircleDetail(circle.circleId), new SingleCallback<ResponseModel<CircleInfo>>() {
            @Override
            public void onError(int errorCode, String msg) {
            }

            @Override
            public void onSuccess(ResponseModel<CircleInfo> data) {
                // Skips all view work when there is no data or the response equals the cached
                // circle, so repeated refreshes with unchanged info cause no rebind.
                if (data.data == null || data.data.equals(circle)) {
                    return;
                }
                //圈信息缓存
                circle = data.data;
                //标题
                TextView hideTile = findRequiredView(R.id.circle_detail_hide_title);
                // This compact title only becomes visible once the list has scrolled past
                // scrollThreshold (see the scroll listener in initViews).
                hideTile.setText(circle.circleName);
                //加入按钮

                TextView btn = findRequiredView(R.id.circle_detail_title_join);

                // Selected state and label together mark joined versus not joined; requestJoin and
                // TopInfoHolder set the same two values.
                if (circle.isJoin) {
                    btn.setSelected(true);
                    btn.setText("已加入");
                } else {
                    btn.setSelected(false);
                    btn.setText("+ 加入");
                }
                //圈子图标
                ImageLoader.load(circle.picture,
                        (AppCompatImageView) findRequiredView(R.id.circle_detail_title_icon));
                //显示发布入口
                findRequiredView(R.id.circle_detail_grounding).setVisibility(View.VISIBLE);
                //刷新
                loadMoreController.notifyItemChanged(0);
            }
        });
    }

    /**
     * Loads page pn of the circle's posts, 10 per page. The meaning of the 0 argument is not
     * visible in this code.
     */
    private void loadPosts(final int pn) {
        loading = true;
        subscribe(CircleApi.getDynamicListBySubId(circle.circleId,
                0, pn, 10), new SingleCallback<ResponseModel<Dynamic>>() {

            @Override
            public void onError(int errorCode, String msg) {
                loading = false;
                // The spinner is stopped on both error and success, so a failed pull-to-refresh
                // does not leave it spinning.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseModel<Dynamic> data) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page 1 replaces the list, but only when the new list differs from the current
                // one. Example: a refresh that returns the same 10 posts touches no views and only
                // resets page to 1.
                if (pn <= 1) { //第一页判断变化，相同不刷新
                    if (!ObjectUtils.equal(data.list, posts)) {
                        posts.clear();
                        // A null or empty result on page 1 leaves posts cleared, so the list shows
                        // just the header.
                        if (ObjectUtils.collectionSize(data.list) > 0) {
                            posts.addAll(data.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = pn;
                } else { //追加数据，有数据时才更新页码
                    // An empty later page leaves page unchanged. If page is 3 and page 4 comes
                    // back empty, the next load-more asks for page 4 again.
                    if (ObjectUtils.collectionSize(data.list) > 0) {
                        posts.addAll(data.list);
                        loadMoreController.notifyDataSetChanged();
                        page = pn;
                    }
                }
                // The server's hasNextPage decides whether the load-more footer can trigger again,
                // whatever the page size was.
                loadMoreController.setLoadMoreEnabled(data.hasNextPage);
            }
        });
    }

    /**
     * Join button handler: joining happens at once, leaving asks for confirmation first.
     */
    private void onJoinToggle() {
        // When the session check returns true the action stops here; the same guard is used before
        // every action that needs an account.
        if (UserSession.ensureLoggedInAndBound(getActivity())) {
            return;
        }
        // Guards against no circle object existing yet.
        if (circle == null) {
            return;
        }

        if (!circle.isJoin) {
            requestJoin(0, false);
        } else {
            dialog = new CommonDialog(getContext(), "确认退出该圈子吗？", "确认") {
                @Override
                public void onRightClick() {
                    requestJoin(1, false);
                }
            };
            dialog.show();
        }
    }


    //flag 0：加入，1：退出
    private void requestJoin(int flag, boolean grounding) {
        // The request flag decides join or leave on the server, but the local state below is
        // toggled from the current isJoin value, not from the flag.
        subscribe(CircleApi.joinOrExitCircle(circle.circleId, flag),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSuccess(ResponseModel data) {
                        // Both the title-bar button and the header row are updated, so the two
                        // join buttons stay in step.
                        TextView btn = findRequiredView(R.id.circle_detail_title_join);

                        if (circle.isJoin) {
                            circle.isJoin = false;
                            btn.setSelected(false);
                            btn.setText("+ 加入");
                        } else {
                            circle.isJoin = true;
                            btn.setSelected(true);
                            btn.setText("已加入");
                        }
                        // Payload 0 routes the header rebind to TopInfoHolder.onPartialUpdate,
                        // which redraws only its join button.
                        loadMoreController.notifyItemChanged(0, 0);

                        // Used when the user chose to join and then publish. The session is
                        // checked again because the callback runs later than the click.
                        if (grounding) {
                            if (UserSession.ensureLoggedInAndBound(getActivity())) {
                                return;
                            }
                            FragmentHostActivity.startWithFragment(getActivity(),
                                    PqGroundingFragment.newInstanceWithId(0, circle.circleId, circle.circleName, circle.picture, "CircleDetailsPage"));
                        }

                        UmengCountUtil.joinOrExitCircle(circle.circleId, 0);
                    }
                });
    }

    /**
     * Pull-to-refresh handler; SwipeRefreshLayout already shows its spinner here, so only the two
     * requests are started.
     */
    private void reloadAll() {
        loadCircleInfo();
        loadPosts(1);
    }

    /**
     * First load. It shows the spinner itself because no swipe started it, then runs the same two
     * requests as reloadAll.
     */
    private void startRefresh() {
        refreshLayout.setRefreshing(true);
        loadCircleInfo();
        loadPosts(1);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterShareReceiver in onDestroy, so the receiver lives for the whole
        // fragment, not just its view.
        registerShareReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initViews runs once per fragment instance; a later onCreateView
        // returns the same tree, which keeps the list and loaded data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_circle_detail, container, false);
            initViews();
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
    }

    @Override
    protected void initViews() {
        //传过来的信息
        circle = new CircleInfo();
        // A fresh CircleInfo holding only the id; every other field stays at its default until
        // loadCircleInfo succeeds.
        circle.circleId = getArguments().getLong(ARG_ID);

        //控件
        findRequiredView(R.id.circle_detail_back).setOnClickListener(this);
        findRequiredView(R.id.circle_detail_share).setOnClickListener(this);
        findRequiredView(R.id.circle_detail_title_join).setOnClickListener(this);
        findRequiredView(R.id.circle_detail_grounding).setOnClickListener(this);

        //size
        singlePicWidth = (int) DensityUtil.dp2px(171);
        multiPicSize = (int) DensityUtil.dp2px(114);
        smallPicSize = (int) DensityUtil.dp2px(75);
        widePicWidth = (int) DensityUtil.dp2px(153);
        //数据
        scrollThreshold = (int) DensityUtil.dp2px(80);
        // Must exist before the adapter is set, because getItemCount reads posts.size().
        posts = new ArrayList<>();
        //帖子recycleView
        RecyclerView rvPosts = findRequiredView(R.id.circle_detail_recycler);
        {
            rvPosts.hasFixedSize();
            rvPosts.setLayoutManager(new TryLinearLayoutManager(getContext()));
            // PostAdapter reads posts and circle from this fragment, so both must exist before the
            // first layout pass.
            rvPosts.setAdapter(new PostAdapter());
            //滚动越过阈值时切换标题栏
            rvPosts.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // Scroll offset from the previous callback; comparing it with the current one
                // finds the moment the threshold is crossed.
                private int offset = 0;

                @Override
                public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Uses the total vertical offset instead of dy, so fast flings that jump over
                    // the threshold are still caught.
                    final int currentOffset = recyclerView.computeVerticalScrollOffset();
                    // Switching only when crossing the threshold avoids redoing the visibility
                    // changes on every scroll event. Example with a threshold of 200 px: going
                    // from 150 to 230 shows the compact bar, and 230 to 240 changes nothing.
                    if (offset <= scrollThreshold && currentOffset > scrollThreshold) {
                        findRequiredView(R.id.circle_detail_title).setVisibility(View.GONE);
                        findRequiredView(R.id.circle_detail_hide_title).setVisibility(View.VISIBLE);
                        findRequiredView(R.id.circle_detail_title_join).setVisibility(View.VISIBLE);
                        findRequiredView(R.id.circle_detail_title_icon).setVisibility(View.VISIBLE);
                    } else if (offset >= scrollThreshold && currentOffset < scrollThreshold) {
                        findRequiredView(R.id.circle_detail_title).setVisibility(View.VISIBLE);
                        findRequiredView(R.id.circle_detail_hide_title).setVisibility(View.GONE);
                        findRequiredView(R.id.circle_detail_title_join).setVisibility(View.GONE);
                        findRequiredView(R.id.circle_detail_title_icon).setVisibility(View.GONE);
                    }
                    // Stored after the checks so the next callback compares against this position.
                    offset = currentOffset;
                }
            });
            loadMoreController = new LoadMoreController(rvPosts) {
                @Override
                public void onLoadMore(View loadMoreView) {
                    // Stops overlapping page requests while one is still running.
                    if (loading) {
                        return;
                    }
                    loadPosts(page + 1);
                }
            };
        }
        refreshLayout = findRequiredView(R.id.circle_detail_refresh);
        // A swipe reloads both the circle info and page 1 of the posts.
        refreshLayout.setOnRefreshListener(this::reloadAll);
        // Posted so the spinner is set after the layout has been attached and measured; setting it
        // too early may not show it.
        refreshLayout.post(this::startRefresh);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        // Routes the click listeners registered in initViews.
        switch (v.getId()) {
            case R.id.circle_detail_back:
                getActivity().onBackPressed();
                break;
            case R.id.circle_detail_title_join:
                onJoinToggle();
                break;
            case R.id.circle_detail_share:
                // Sharing needs an account and a circle object; the share intent is built from the
                // cached circle.
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }
                if (circle == null) {
                    return;
                }
                ShareIntents.startShareActivity(getActivity(), ShareIntents.createCircleShareIntent(getActivity(), circle));
                break;
            case R.id.circle_detail_grounding:
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    return;
                }

                // Joined members go straight to publishing. Others get a dialog whose confirm
                // button joins first and then opens the publish page through requestJoin's
                // grounding path.
                if (circle.isJoin) {
                    FragmentHostActivity.startWithFragment(getActivity(),
                            PqGroundingFragment.newInstanceWithId(0, circle.circleId, circle.circleName, circle.picture, "CircleDetailsPage"));
                } else {
                    dialog = new CommonDialog(getContext(), "加入即可发布内容到圈子", "加入并选择") {
                        @Override
                        public void onRightClick() {
                            requestJoin(0, true);
                        }
                    };
                    dialog.show();
                }
                break;
        }
    }

    //内容适配器
    class PostAdapter extends RecyclerView.Adapter<CoreHolder> {

        @Override
        public void onBindViewHolder(@NonNull final CoreHolder holder, final int position) {
            holder.onPosition(position);
        }

        @Override
        public void onBindViewHolder(@NonNull final CoreHolder holder, final int position, @NonNull final List<Object> payloads) {
            // Empty payloads mean a full rebind. Any payload, such as the 0 sent by sendSalute and
            // requestJoin, goes to the holder's partial update.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.onPartialUpdate(position, payloads);
            }
        }

        //0：圈信息，1：帖子
        @Override
        public int getItemViewType(final int position) {
            // Only position 0 is the header; every other position, including the last one, is a
            // post.
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            if (1 == viewType) {
                return new PostItemHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.app_frg_circlr_detail_item, parent, false));
            }
            return new TopInfoHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.app_frg_circle_detail_top, parent, false));
        }

        @Override
        public int getItemCount() {
            // The extra 1 counts the header, so the list has one item even when posts is empty.
            return posts.size() + 1;
        }

    }

    //帖子条目
    class PostItemHolder extends CoreHolder {

        public PostItemHolder(final View itemView) {
            super(itemView);
            // One listener serves the whole row and its sub-views; onItemClick tells them apart by
            // view id.
            View.OnClickListener onGroup = this::onItemClick;
            itemView.setOnClickListener(onGroup);
            itemView.findViewById(R.id.circle_detail_item_words).setOnClickListener(onGroup);
            itemView.findViewById(R.id.circle_detail_item_salute).setOnClickListener(onGroup);
            itemView.findViewById(R.id.circle_detail_item_name).setOnClickListener(onGroup);
            itemView.findViewById(R.id.circle_detail_item_icon).setOnClickListener(onGroup);
        }

        /**
         * Hides the four picture slots and the extra-count label, used for text posts and for
         * posts with no usable pictures.
         */
        private void hidePicViews(AppCompatImageView imageView, TextView textView) {
            AppCompatImageView ivPic = itemView.findViewById(R.id.circle_detail_item_pic1);
            ivPic.setVisibility(View.GONE);
            ivPic = itemView.findViewById(R.id.circle_detail_item_pic2);
            ivPic.setVisibility(View.GONE);
            ivPic = itemView.findViewById(R.id.circle_detail_item_pic3);
            ivPic.setVisibility(View.GONE);
            ivPic = itemView.findViewById(R.id.circle_detail_item_pic4);
            ivPic.setVisibility(View.GONE);
            TextView piccount = itemView.findViewById(R.id.circle_detail_item_piccount);
            piccount.setVisibility(View.GONE);
        }

        /**
         * Reads the post stored as the row tag by onPosition; clicks before the first bind find no
         * tag and do nothing.
         */
        private void onItemClick(View v) {
            if (itemView.getTag() == null) {
                return;
            }
            final Dynamic pic = (Dynamic) itemView.getTag();
            switch (v.getId()) {
                case R.id.circle_detail_item_salute:
                    if (UserSession.ensureLoggedInAndBound(getActivity())) {
                        return;
                    }
                    sendSalute(pic);
                    break;
                case R.id.circle_detail_item_icon:
                case R.id.circle_detail_item_name:
                    // Tapping the avatar or name of the signed-in user's own post does nothing;
                    // other authors open their profile page.
                    if (!ObjectUtils.equal(UserSession.getUserId(), pic.userId)) {
                        FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(pic.userId, pic.userNickname));
                    }
                    break;
                // The row itself and the comment count both open the post detail.
                default:
                    FragmentHostActivity.startWithFragment(getActivity(),
                            ContentDetailFragment.newInstance(pic.dynamicId));
                    break;
            }
        }

        /**
         * Forces a size x size box on the view before loading, so recycled rows don't keep an old
         * size.
         */
        private void loadSquarePic(AppCompatImageView aiv, String url, int size) {
            ViewGroup.LayoutParams lp = aiv.getLayoutParams();
            lp.width = size;
            lp.height = size;
            aiv.setLayoutParams(lp);
            ImageLoader.load(url, aiv);
        }

        /**
         * Sizes a single picture by the "w" and "h" query parameters of its URL. Example: w=600,
         * h=900 and maxWidth 400 give 400 x 600. If either value parses as 0, both sides use the
         * default picture size.
         */
        private void loadRatioPic(AppCompatImageView aiv, String url, int maxWidth) {
            Uri uri = Uri.parse(url);
            float p1 = NumberUtils.parseFloatWithRounding(uri.getQueryParameter("w"));
            float p2 = NumberUtils.parseIntSafe(uri.getQueryParameter("h"));
            ViewGroup.LayoutParams lp = aiv.getLayoutParams();
            if (p2 == 0 || p1 == 0) {
                lp.width = lp.height = DensityUtil.defaultPicSize;
            } else {
                lp.width = maxWidth;
                lp.height = (int) (maxWidth * p2 / p1);
            }
            aiv.setLayoutParams(lp);
            ImageLoader.load(url, aiv);
        }

        /**
         * Video covers always use the fixed thumbnail size. select chooses loadCover over the
         * plain load.
         */
        private void loadThumb(AppCompatImageView aiv, String url, boolean select) {
            ViewGroup.LayoutParams lp = aiv.getLayoutParams();
            lp.width = lp.height = DensityUtil.thumbSize;
            aiv.setLayoutParams(lp);
            if (select) {
                ImageLoader.loadCover(aiv, url);
            } else {
                ImageLoader.load(url, aiv);
            }
        }

        @Override
        public void onPosition(final int position) {
            // position - 1 turns the adapter position into the posts index, because of the header.
            Dynamic pic = posts.get(position - 1);
            // Stored for onItemClick and replaced each time the recycled row is bound to another
            // post.
            itemView.setTag(pic);

            TextView tvName = itemView.findViewById(R.id.circle_detail_item_name);
            tvName.setText(pic.userNickname);

            TextView tvTime = itemView.findViewById(R.id.circle_detail_item_time);
            tvTime.setText(TimeFormatUtils.formatRelativeTime(pic.created));

            TextView tvContent = itemView.findViewById(R.id.circle_detail_item_content);
            if (TextUtils.isEmpty(pic.content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setText(pic.content);
                tvContent.setVisibility(View.VISIBLE);
            }

            //评论数
            TextView tvWords = itemView.findViewById(R.id.circle_detail_item_words);
            // Zero counts show an empty label instead of "0".
            tvWords.setText(pic.commentCount == 0 ? "" : NumberUtils.formatWanInt(pic.commentCount));

            //点赞
            TextView tvSalute = itemView.findViewById(R.id.circle_detail_item_salute);
            tvSalute.setText(pic.likesCount == 0 ? "" : NumberUtils.formatWanInt(pic.likesCount));
            // An already-liked post disables its like button, so it can't be liked twice from this
            // row.
            tvSalute.setEnabled(!pic.clickedLikes);

            //头像
            AppCompatImageView aivH = itemView.findViewById(R.id.circle_detail_item_icon);
            ImageLoader.load(pic.headIcon, aivH);

            // 0 is text, 1 is pictures, 2 is video. Every case sets the play icon and all picture
            // slots, because a recycled row may still show another post's media.
            switch (pic.dynamicType) {
                case 0:   //文字动态
                    AppCompatImageView aiv = itemView.findViewById(R.id.circle_detail_item_play);
                    aiv.setVisibility(View.GONE);
                    hidePicViews(aiv, tvSalute);
                    break;
                case 1: //图片动态
                    AppCompatImageView aiv1 = itemView.findViewById(R.id.circle_detail_item_play);
                    aiv1.setVisibility(View.GONE);
                    String[] strArr = new String[0];
                    try {
                        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                        // pictures holds a JSON array of URL strings; Gson turns it into String[]
                        // with the same runtime class as the empty array.
                        String[] pics = jsonParser.fromJson(pic.pictures, strArr.getClass());
                        int photosNum = ObjectUtils.arrayLength(pics);
                        if (photosNum == 0) {
                            hidePicViews(aiv1, tvSalute);
                        } else if (photosNum == 1) {
                            AppCompatImageView aiv2 = itemView.findViewById(R.id.circle_detail_item_pic1);
                            loadRatioPic(aiv2, pics[0], singlePicWidth);
                            aiv2.setVisibility(View.VISIBLE);
                            //三个设置隐藏
                            AppCompatImageView aiv3 = itemView.findViewById(R.id.circle_detail_item_pic2);
                            aiv3.setVisibility(View.GONE);
                            AppCompatImageView aiv4 = itemView.findViewById(R.id.circle_detail_item_pic3);
                            aiv4.setVisibility(View.GONE);
                            AppCompatImageView aiv5 = itemView.findViewById(R.id.circle_detail_item_pic4);
                            aiv5.setVisibility(View.GONE);

                            TextView tv1 = itemView.findViewById(R.id.circle_detail_item_piccount);
                            tv1.setVisibility(View.GONE);
                        } else if (photosNum == 2) {
                            AppCompatImageView aiv2 = itemView.findViewById(R.id.circle_detail_item_pic1);
                            loadSquarePic(aiv2, pics[0], multiPicSize);
                            aiv2.setVisibility(View.VISIBLE);
                            AppCompatImageView aiv3 = itemView.findViewById(R.id.circle_detail_item_pic2);
                            loadSquarePic(aiv3, pics[1], multiPicSize);
                            aiv3.setVisibility(View.VISIBLE);
                            //后两个隐藏
                            AppCompatImageView aiv4 = itemView.findViewById(R.id.circle_detail_item_pic3);
                            aiv4.setVisibility(View.GONE);
                            AppCompatImageView aiv5 = itemView.findViewById(R.id.circle_detail_item_pic4);
                            aiv5.setVisibility(View.GONE);

                            TextView tv1 = itemView.findViewById(R.id.circle_detail_item_piccount);
                            tv1.setVisibility(View.GONE);
                        } else if (photosNum == 3) {
                            AppCompatImageView aiv2 = itemView.findViewById(R.id.circle_detail_item_pic1);
                            loadSquarePic(aiv2, pics[0], widePicWidth);  //长
                            aiv2.setVisibility(View.VISIBLE);
                            AppCompatImageView aiv3 = itemView.findViewById(R.id.circle_detail_item_pic2);
                            loadSquarePic(aiv3, pics[1], smallPicSize);     //小
                            aiv3.setVisibility(View.VISIBLE);
                            //第三个隐藏
                            AppCompatImageView aiv4 = itemView.findViewById(R.id.circle_detail_item_pic3);
                            aiv4.setVisibility(View.GONE);
                            AppCompatImageView aiv5 = itemView.findViewById(R.id.circle_detail_item_pic4);
                            loadSquarePic(aiv5, pics[2], smallPicSize);     //小
                            aiv5.setVisibility(View.VISIBLE);

                            TextView tv1 = itemView.findViewById(R.id.circle_detail_item_piccount);
                            tv1.setVisibility(View.GONE);
                        } else {
                            AppCompatImageView aiv2 = itemView.findViewById(R.id.circle_detail_item_pic1);
                            loadSquarePic(aiv2, pics[0], multiPicSize);
                            aiv2.setVisibility(View.VISIBLE);
                            AppCompatImageView aiv3 = itemView.findViewById(R.id.circle_detail_item_pic2);
                            loadSquarePic(aiv3, pics[1], multiPicSize);
                            aiv3.setVisibility(View.VISIBLE);
                            AppCompatImageView aiv4 = itemView.findViewById(R.id.circle_detail_item_pic3);
                            loadSquarePic(aiv4, pics[2], multiPicSize);
                            aiv4.setVisibility(View.VISIBLE);
                            AppCompatImageView aiv5 = itemView.findViewById(R.id.circle_detail_item_pic4);
                            loadSquarePic(aiv5, pics[3], multiPicSize);
                            aiv5.setVisibility(View.VISIBLE);

                            TextView tv1 = itemView.findViewById(R.id.circle_detail_item_piccount);
                            if (pics.length == 4) {
                                tv1.setVisibility(View.GONE);
                            } else {
                                tv1.setVisibility(View.VISIBLE);
                                tv1.setText("+" + (pics.length - 4));
                            }
                        }
                    } catch (Exception e) {
                        hidePicViews(aiv1, tvSalute);
                        ErrorLogger.log(e);
                    }
                    break;
                case 2://视频动态
                    //播放按钮
                    AppCompatImageView apv = itemView.findViewById(R.id.circle_detail_item_play);
                    apv.setVisibility(View.VISIBLE);

                    // The cover source is picked in three steps: an empty mainPicture falls back
                    // to the video URL, a frame-capture URL is trimmed, and any other value is
                    // used as is.
                    String videoCover = pic.mainPicture;
                    if (TextUtils.isEmpty(videoCover)) {          //空字符串
                        // The video URL up to the first '?' is used as the cover; if the split
                        // finds no parts, the avatar is used instead.
                        String arr2[] = pic.videos.split("\\?");                    //去掉地址参数
                        String coverUrl = ObjectUtils.arrayLength(arr2) >= 1 ? arr2[0]
                                : pic.headIcon;
                        AppCompatImageView aivCover = itemView.findViewById(R.id.circle_detail_item_pic1);
                        loadThumb(aivCover, coverUrl, true);
                        aivCover.setVisibility(View.VISIBLE);
                    } else if (videoCover.contains(".mp4?vframe/")) {                //视频截帧地址
                        String arr2[] = videoCover.split("\\?");                    //去掉地址参数
                        AppCompatImageView aivCover = itemView.findViewById(R.id.circle_detail_item_pic1);
                        if (ObjectUtils.arrayLength(arr2) >= 1) {
                            loadThumb(aivCover, arr2[0], false);
                        } else {
                            loadThumb(aivCover, pic.headIcon, true);
                        }
                        aivCover.setVisibility(View.VISIBLE);
                    } else {                          //直接使用封面图
                        AppCompatImageView aivCover = itemView.findViewById(R.id.circle_detail_item_pic1);
                        loadThumb(aivCover, videoCover, true);
                        aivCover.setVisibility(View.VISIBLE);
                    }
                    //隐藏其他3个
                    AppCompatImageView aiv5 = itemView.findViewById(R.id.circle_detail_item_pic2);
                    aiv5.setVisibility(View.GONE);
                    AppCompatImageView aiv6 = itemView.findViewById(R.id.circle_detail_item_pic3);
                    aiv6.setVisibility(View.GONE);
                    AppCompatImageView aiv7 = itemView.findViewById(R.id.circle_detail_item_pic4);
                    aiv7.setVisibility(View.GONE);

                    TextView tv2 = itemView.findViewById(R.id.circle_detail_item_piccount);
                    tv2.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Handles the payload rebinds from sendSalute: it refreshes only the like label and its
         * enabled state from the post at position - 1.
         */
        @Override
        public void onPartialUpdate(final int position, final List payloads) {
            Dynamic pic = posts.get(position - 1);
            TextView tv = itemView.findViewById(R.id.circle_detail_item_salute);
            tv.setText(pic.likesCount == 0 ? "" : NumberUtils.formatWanInt(pic.likesCount));
            tv.setEnabled(!pic.clickedLikes);
        }
    }

    //圈信息
    class TopInfoHolder extends CoreHolder {

        public TopInfoHolder(final View itemView) {
            super(itemView);
            //加入，点击跳转二级页
            setClickListeners((v) -> {
                onTopClick(v);
            }, findView(R.id.circle_detail_top_join), itemView);
        }

        private void onTopClick(View v) {
            if (R.id.circle_detail_top_join == v.getId()) {
                onJoinToggle();
            } else {
                // Passes the cached id, join state and category; before circle info has loaded
                // these are the defaults of the id-only object.
                FragmentHostActivity.startWithFragment(getActivity(),
                        CircleInfoFragment.newCircleInfoFragment(circle.circleId, circle.isJoin, circle.category));
            }
        }

        @Override
        public void onPosition(final int position) {
            // Exceptions during binding are logged instead of thrown, so a bad field leaves the
            // header partly filled instead of crashing the list.
            try {
                //标题
                TextView tv = itemView.findViewById(R.id.circle_detail_top_title);
                tv.setText(circle.circleName);
                //数量
                TextView tvCount = itemView.findViewById(R.id.circle_detail_top_count);
                tvCount.setText(NumberUtils.formatWanInt(circle.members));
                //说明
                TextView des = itemView.findViewById(R.id.circle_detail_top_des);
                des.setText(circle.introduce);

                //加入按钮
                TextView btn = itemView.findViewById(R.id.circle_detail_top_join);
                if (circle.isJoin) {
                    btn.setSelected(true);
                    btn.setText("已加入");
                } else {
                    btn.setSelected(false);
                    btn.setText("+ 加入");
                }

                //图标
                AppCompatImageView aiv_icon = itemView.findViewById(R.id.circle_detail_top_icon);
                // The icon URL goes through ImageLoader.formatUrl here, while the title-bar icon
                // in loadCircleInfo uses the raw URL.
                ImageLoader.load(ImageLoader.formatUrl(circle.picture), aiv_icon);

                //圈成员头像
                int icons = ObjectUtils.collectionSize(circle.headIconList);
                if (icons == 0) {
                    itemView.findViewById(R.id.circle_detail_top_u1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.circle_detail_top_u2).setVisibility(View.GONE);
                    itemView.findViewById(R.id.circle_detail_top_u3).setVisibility(View.GONE);
                } else if (icons == 1) {
                    itemView.findViewById(R.id.circle_detail_top_u1).setVisibility(View.GONE);
                    itemView.findViewById(R.id.circle_detail_top_u2).setVisibility(View.GONE);
                    AppCompatImageView aiv = itemView.findViewById(R.id.circle_detail_top_u3);
                    aiv.setVisibility(View.VISIBLE);
                    ImageLoader.load(circle.headIconList.get(0), aiv);
                } else if (icons == 2) {
                    AppCompatImageView aiv1 = itemView.findViewById(R.id.circle_detail_top_u1);
                    aiv1.setVisibility(View.GONE);
                    AppCompatImageView aiv2 = itemView.findViewById(R.id.circle_detail_top_u2);
                    aiv2.setVisibility(View.VISIBLE);
                    ImageLoader.load(circle.headIconList.get(0), aiv2);
                    AppCompatImageView aiv3 = itemView.findViewById(R.id.circle_detail_top_u3);
                    aiv3.setVisibility(View.VISIBLE);
                    ImageLoader.load(circle.headIconList.get(1), aiv3);
                } else {
                    AppCompatImageView aiv1 = itemView.findViewById(R.id.circle_detail_top_u1);
                    aiv1.setVisibility(View.VISIBLE);
                    ImageLoader.load(circle.headIconList.get(0), aiv1);
                    AppCompatImageView aiv2 = itemView.findViewById(R.id.circle_detail_top_u2);
                    aiv2.setVisibility(View.VISIBLE);
                    ImageLoader.load(circle.headIconList.get(1), aiv2);
                    AppCompatImageView aiv3 = itemView.findViewById(R.id.circle_detail_top_u3);
                    aiv3.setVisibility(View.VISIBLE);
                    ImageLoader.load(circle.headIconList.get(2), aiv3);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Payload rebind from requestJoin: redraws only the join button from circle.isJoin and
         * leaves the other header views untouched.
         */
        @Override
        public void onPartialUpdate(final int position, final List payloads) {
            TextView btn = itemView.findViewById(R.id.circle_detail_top_join);
            if (circle.isJoin) {
                btn.setSelected(true);
                btn.setText("已加入");
            } else {
                btn.setSelected(false);
                btn.setText("+ 加入");
            }
        }
    }
}
