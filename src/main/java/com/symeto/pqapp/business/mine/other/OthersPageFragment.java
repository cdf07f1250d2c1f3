/*
 * Shows another user's profile page as one RecyclerView: adapter position 0 is a single shared
 * header with profile, market and circle summaries, and positions 1..n are that user's posts from
 * `dynamics`. initViews runs once per cached root view, and only it sets `userId`, the list, the
 * adapter, the scroll listener that fades the toolbar and the paging controller. onResume then
 * fires four independent requests. Their callbacks push results into `headerHolder` or `dynamics`.
 * Follow and like results refresh single rows through partial updates with the payloads "follow"
 * and "likes".
 */
package com.symeto.pqapp.business.mine.other;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.common.PicPreviewActivity;
import com.symeto.pqapp.business.mine.FansFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.recommend.RecommendItemBinder;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.GoodsSummaryModel;
import com.symeto.pqapp.http.model.OthersInfo;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circlecount.CirclePictures;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 他人首页fragment
 */
public class OthersPageFragment extends CoreFragment {
    /**
     * Created at the end of initViews around the RecyclerView; loadDynamics and the partial
     * refreshes use it, so they must not run before initViews.
     */
    private LoadMoreController loadMoreController;
    private String userId;
    /**
     * Posts backing adapter positions 1..n; index i is shown at adapter position i + 1 because the
     * header takes position 0.
     */
    private List<Dynamic> dynamics;
    /**
     * The one header instance, created lazily by the adapter; network callbacks skip binding while
     * it is still null.
     */
    private OthersHeaderHolder headerHolder;
    /**
     * Set only by a successful loadUserInfo while the header exists; follow toggling, the more
     * menu and header clicks read hasFollowed and other fields from it.
     */
    private OthersInfo userInfo;
    /**
     * Shared scratch calendar that onPosition reuses for every row, so its time is overwritten on
     * each bind.
     */
    private Calendar calendar;
    /**
     * Year at the time initViews ran; post dates from a different year get a year prefix.
     */
    private int currentYear;
    /**
     * Built on the first tap of the more button and then reused.
     */
    private MoreActionDialog moreMenu;

    /**
     * True while a posts request is in flight; onLoadMore checks it so scrolling cannot start a
     * second page request. The onResume reload does not check it.
     */
    private boolean loading = false;
    /**
     * Last posts page that actually returned data; the next load-more asks for page + 1.
     */
    private int page = 1;

    /**
     * The result only reaches the header if the header holder already exists; errors are ignored.
     */
    private void loadCircles() {
        subscribe(UserApi.getSimpleCircleData(userId, 1, 10),
                new SingleCallback<ResponseModel<CirclePictures>>() {
                    @Override
                    public void onError(int resultCode, String message) {
                    }

                    @Override
                    public void onSuccess(ResponseModel<CirclePictures> data) {
                        if (null != data.data && headerHolder != null) {
                            headerHolder.bindCircles(data.data);
                        }
                    }
                });
    }

    /**
     * Loads one page of posts. Page 1 replaces the list, and later pages append. Example: with
     * page = 2, load-more calls loadDynamics(3); 10 returned items are appended and page becomes
     * 3, while an empty result leaves page at 2 so the next attempt asks for 3 again.
     */
    private void loadDynamics(final int targetPage) {
        // Cleared in both callbacks so a failed request does not block further load-more.
        loading = true;
        subscribe(UserApi.getOthersDynamic(userId, targetPage, 10),
                new SingleCallback<ResponseModel<Dynamic>>() {
                    @Override
                    public void onError(int resultCode, String message) {
                        loading = false;
                    }

                    @Override
                    public void onSuccess(ResponseModel<Dynamic> data) {
                        loading = false;
                        if (targetPage <= 1) {
                            // The list is cleared and the whole adapter refreshed only when
                            // ObjectUtils.equal reports the new first page differs from what is
                            // shown, which avoids a redraw on each resume when nothing changed.
                            if (!ObjectUtils.equal(data.list, dynamics)) {
                                dynamics.clear();
                                if (ObjectUtils.collectionSize(data.list) > 0) {
                                    dynamics.addAll(data.list);
                                }
                                loadMoreController.notifyDataSetChanged();
                            }
                            // Reset even when the data was unchanged, so paging restarts from the
                            // first page after every reload.
                            page = 1;
                        } else {
                            // A later page that comes back empty is neither appended nor counted
                            // as loaded.
                            if (ObjectUtils.collectionSize(data.list) > 0) {
                                dynamics.addAll(data.list);
                                loadMoreController.notifyDataSetChanged();
                                page = targetPage;
                            }
                        }
                        // Runs after every successful response, so the server's hasNextPage flag
                        // decides whether scrolling to the end triggers onLoadMore again.
                        loadMoreController.setLoadMoreEnabled(data.hasNextPage);
                    }
                });
    }

    /**
     * Requests with the arguments 1 and 3; the 3 matches the three picture slots in bindMarkets,
     * which is only called for a non-empty list.
     */
    private void loadMarkets() {
        subscribe(UserApi.getMarketList(userId, 1, 3),
                new SingleCallback<ResponseModel<GoodsSummaryModel>>() {
                    @Override
                    public void onError(int resultCode, String message) {
                    }

                    @Override
                    public void onSuccess(ResponseModel<GoodsSummaryModel> data) {
                        // bindMarkets reads the first element unconditionally, so an empty or
                        // missing list must not reach it; the market block then keeps its layout
                        // state.
                        if (headerHolder != null) {
                            if (ObjectUtils.collectionSize(data.list) > 0) {
                                headerHolder.bindMarkets(data.list, data.total);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the profile. userInfo is stored only when the header holder exists, and then the
     * header is rebound from it.
     */
    private void loadUserInfo() {
        subscribe(UserApi.getOthersInfo(userId),
                new SingleCallback<ResponseModel<OthersInfo>>() {
                    @Override
                    public void onError(int resultCode, String message) {
                    }

                    @Override
                    public void onSuccess(ResponseModel<OthersInfo> data) {
                        if (data.data != null && headerHolder != null) {
                            userInfo = data.data;
                            // The more button is revealed only when the logged-in user is not the
                            // profile owner, so owners never get the follow menu.
                            if (!ObjectUtils.equal(UserSession.getUserId(), userId)) {
                                showViewsById(R.id.other_more);
                            }
                            headerHolder.bindProfile();
                        }
                    }
                });
    }

    /**
     * The two argument keys must match the ones read in initViews; the name is shown as the
     * toolbar title before the profile loads.
     */
    public static OthersPageFragment newInstance(String userId, String userName) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_USERID", userId);
        bundle.putString("PARAM_NAME", userName);
        OthersPageFragment fragment = new OthersPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends unfollow or follow depending on the current hasFollowed value. Each success flips the
     * flag locally, without refetching, and refreshes only the header row through the "follow"
     * payload. Errors show the server message as a toast.
     */
    private void toggleFollow() {
        if (userInfo.hasFollowed) {
            subscribe(InteractApi.cancelUserFollow(userId),
                    new SingleCallback<ResponseModel>() {
                        @Override
                        public void onError(int resultCode, String message) {
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void onSuccess(ResponseModel data) {
                            userInfo.hasFollowed = false;
                            // Position 0 is the header; the non-empty payload routes to
                            // OthersHeaderHolder.onPartialUpdate instead of a full rebind.
                            loadMoreController.notifyItemChanged(0, "follow");
                            UmengCountUtil.unFollow(userId);
                        }
                    });
        } else {
            subscribe(InteractApi.postUserFollow(userId),
                    new SingleCallback<ResponseModel>() {
                        @Override
                        public void onError(int resultCode, String message) {
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void onSuccess(ResponseModel data) {
                            userInfo.hasFollowed = true;
                            loadMoreController.notifyItemChanged(0, "follow");
                            UmengCountUtil.follow(userId, "HisHomePage");
                        }
                    });
        }
    }

    /**
     * position is the index in `dynamics`, not the adapter position. On success the post at that
     * index is marked liked and its count raised by one; errors are ignored.
     */
    private void likeDynamic(final Dynamic info, final int position) {
        subscribe(InteractApi.postPqDynamicLike(info.dynamicId, 1),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int resultCode, String message) {
                    }

                    @Override
                    public void onSuccess(ResponseModel data) {
                        Dynamic dynamic = dynamics.get(position);
                        dynamic.clickedLikes = true;
                        dynamic.likesCount += 1;
                        // Adds one to turn the list index into an adapter position past the
                        // header. The "likes" payload makes DynamicItemHolder.onPartialUpdate
                        // update only the like view.
                        loadMoreController.notifyItemChanged(position + 1, "likes");
                        UmengCountUtil.likePost(dynamic.dynamicId);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so when the view is recreated from the same
        // fragment instance initViews and its listeners are not set up again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_otherpage, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a post, list or profile screen refreshes all
        // four sections. The requests run independently and may finish in any order.
        loadUserInfo();
        loadMarkets();
        loadCircles();
        loadDynamics(1);
    }

    @Override
    protected void initViews() {
        final AppCompatImageView backButton = findRequiredView(R.id.other_back);
        backButton.setOnClickListener(this);
        // The more button gets a listener here, but loadUserInfo makes it visible only for other
        // users' profiles.
        final AppCompatImageView moreButton = findRequiredView(R.id.other_more);
        moreButton.setOnClickListener(this);
        // 获取数据
        final Bundle bundle = getArguments();

        final TextView titleView = findRequiredView(R.id.other_title);
        // Uses the arguments from newInstance; getArguments() must be non-null, so the fragment
        // has to be created through newInstance.
        titleView.setText(bundle.getString("PARAM_NAME"));
        userId = bundle.getString("PARAM_USERID");
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // 状态栏
        final Window window = getActivity().getWindow();
        // The window is set to draw under the status bar. On API 23 and above the bar starts fully
        // transparent, and the scroll listener later switches it to white with dark icons. On API
        // 21–22 a translucent black bar keeps light icons readable because the light-status-bar
        // flag does not exist there.
        StatusBarUtil.setMeizuStatusBarDarkIcon(window);
        StatusBarUtil.setXiaomiStatusBarDarkIcon(window);
        if (Build.VERSION.SDK_INT >= 23) {
            window.setStatusBarColor(Color.parseColor("#00000000"));
        } else if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.parseColor("#33000000"));
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        final int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        final View toolbar = findRequiredView(R.id.other_toolbar);
        final FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        // With the layout running full screen under the status bar, this top margin of the status
        // bar height keeps the toolbar below it.
        params.topMargin = statusBarHeight;
        toolbar.setLayoutParams(params);

        // The toolbar reaches full white when the list has scrolled 150dp minus the status bar
        // height. Example: dp2px(150) = 450 px and a 75 px status bar give a threshold of 375 px.
        final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // 透明阈值:150-statusbarHeight
        final float scrollThreshold = DensityUtil.dp2px(150) - statusBarHeight;
        final int transparentColor =
                getResources().getColor(R.color.app_transparent);
        final int whiteColor =
                getResources().getColor(R.color.app_white);
        final int fontFirstColor =
                getResources().getColor(R.color.app_font_first);
        // 初始化列表
        dynamics = new ArrayList<>();
        // 获取recyler
        final RecyclerView recyclerView = findRequiredView(R.id.other_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        // The adapter reads `dynamics`, which is assigned just above, so the list must exist
        // before the adapter is attached.
        recyclerView.setAdapter(new OthersPageAdapter());
        // 增加滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Works from the absolute offset of the list rather than dy, so the result depends
                // only on the current position and not on how the user got there.
                final int os = Build.VERSION.SDK_INT;
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = recyclerView.computeVerticalScrollOffset();
                // At or past the threshold the toolbar is fully white with dark icons, the divider
                // is visible, and on API 23+ the status bar turns white with dark status icons.
                if (scrollY >= scrollThreshold) {
                    toolbar.setBackgroundColor(whiteColor);
                    titleView.setAlpha(1f);
                    backButton.setColorFilter(fontFirstColor);
                    // The more icon is recoloured only for other users' profiles, matching when
                    // loadUserInfo reveals it.
                    if (!ObjectUtils.equal(UserSession.getUserId(), userId)) {
                        moreButton.setColorFilter(fontFirstColor);
                    }
                    findRequiredView(R.id.other_line).setVisibility(View.VISIBLE);
                    if (os >= 23) {
                        window.setStatusBarColor(whiteColor);
                        window.getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                } else if (scrollY == 0) {
                    // Back at the very top everything returns to the transparent state with white
                    // icons and no divider.
                    toolbar.setBackgroundColor(transparentColor);
                    titleView.setAlpha(0f);
                    backButton.setColorFilter(whiteColor);
                    if (!ObjectUtils.equal(UserSession.getUserId(), userId)) {
                        moreButton.setColorFilter(whiteColor);
                    }
                    findRequiredView(R.id.other_line).setVisibility(View.GONE);
                    if (os >= 23) {
                        window.setStatusBarColor(transparentColor);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                } else {
                    // Between 0 and the threshold, progress is a 0..1 fraction, because
                    // scrollThreshold is a float. Example: scrollY 150 with a threshold of 375
                    // gives 0.4, used both to blend the background from transparent to white and
                    // to blend the icons from white to the dark font colour. The divider and the
                    // system UI flags change only at the two ends.
                    float alpha = scrollY / scrollThreshold;
                    int newColor = (int) argbEvaluator.evaluate(alpha, transparentColor,
                            whiteColor);
                    if (os >= 23) {
                        window.setStatusBarColor(newColor);
                    }
                    toolbar.setBackgroundColor(newColor);
                    titleView.setAlpha(alpha);
                    int fontNewColor = (int) argbEvaluator.evaluate(alpha, whiteColor,
                            fontFirstColor);
                    backButton.setColorFilter(fontNewColor);
                    if (!ObjectUtils.equal(UserSession.getUserId(), userId)) {
                        moreButton.setColorFilter(fontNewColor);
                    }
                }
            }
        });
        // 设置加载更多控制器
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                // Ignores load-more while a request is in flight, so each page is requested once.
                if (!loading) {
                    loadDynamics(page + 1);
                }
            }
        };
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        // Back and more are the only views routed here from initViews.
        switch (v.getId()) {
            case R.id.other_back:
                getActivity().onBackPressed();
                break;
            case R.id.other_more:
                // 更多
                if (moreMenu == null) {
                    // The dialog's first action toggles the follow state; the dialog is created
                    // once and its label is refreshed on every show.
                    moreMenu = new MoreActionDialog(getContext(), "") {
                        @Override
                        public void onFirstAction() {
                            toggleFollow();
                        }
                    };
                }
                // The label is chosen from the follow state at the moment of the tap, so after a
                // toggle the next show offers the opposite action.
                moreMenu.showTitleAndText(null, userInfo.hasFollowed ? "取消关注" : "关注");
                break;
            default:
                break;
        }
    }

    /**
     * Adapter with two view types: position 0 is the header and every other position is a post
     * row. The header content is pushed by the network callbacks, not by binding.
     */
    private class OthersPageAdapter extends RecyclerView.Adapter<CoreHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks the header; onCreateViewHolder relies on this to hand out the single
            // shared header holder.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @NonNull
        @Override
        public CoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The header holder is created at most once and kept in the fragment field so
            // callbacks can bind it; a later create call for type 0 returns the same instance.
            if (viewType == 0) {
                if (headerHolder == null) {
                    headerHolder = new OthersHeaderHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.app_frg_otherpage_top, parent, false));
                }
                return headerHolder;
            } else {
                return new DynamicItemHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.app_frg_others_dynamic_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position) {
            // Position 0 is skipped because a full bind has nothing to draw for the header;
            // bindProfile, bindMarkets and bindCircles fill it.
            if (position > 0) {
                holder.onPosition(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder holder, int position,
                                     @NonNull List<Object> payloads) {
            // Payloads from notifyItemChanged(position, payload) go to onPartialUpdate; an empty
            // payload list means a full bind.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.onPartialUpdate(position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            // The extra one is the header, so even with no posts there is one row.
            return dynamics.size() + 1;
        }
    }

    /**
     * Header row. Its bind methods are called from the fragment's network callbacks, and all six
     * clickable parts share onHeaderClick.
     */
    private class OthersHeaderHolder extends CoreHolder {
        public OthersHeaderHolder(View itemView) {
            super(itemView);
            final View.OnClickListener clickListener =
                    view -> onHeaderClick(view);
            itemView.findViewById(R.id.other_market_view).setOnClickListener(clickListener);
            itemView.findViewById(R.id.other_circle_view).setOnClickListener(clickListener);
            itemView.findViewById(R.id.other_follows).setOnClickListener(clickListener);
            itemView.findViewById(R.id.other_fans).setOnClickListener(clickListener);
            itemView.findViewById(R.id.other_to_follow).setOnClickListener(clickListener);
            itemView.findViewById(R.id.other_icon).setOnClickListener(clickListener);
        }

        /**
         * A circle count of zero hides the whole block with INVISIBLE, which keeps its space.
         * Otherwise the count is stored as the view tag for onHeaderClick, and up to three
         * pictures are shown.
         */
        private void bindCircles(final CirclePictures circles) {
            if (circles.circleCount == 0) {
                itemView.findViewById(R.id.other_circle_view).setVisibility(View.INVISIBLE);
            } else {
                final View circleView = itemView.findViewById(R.id.other_circle_view);
                circleView.setTag(circles.circleCount);
                circleView.setVisibility(View.VISIBLE);
                setTextById(R.id.other_circle_count, circles.circleCount + "个圈子");
                final int listSize = ObjectUtils.collectionSize(circles.pictureList);
                final AppCompatImageView imageView =
                        (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic1);
                // Switch on the picture count. default falls through into case 3, so more than
                // three pictures still show only the first three. Example: 5 pictures show items
                // 0, 1 and 2, and 2 pictures show two slots and hide the third with GONE.
                switch (listSize) {
                    default:
                    case 3:
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(circles.pictureList.get(0), imageView);
                        final AppCompatImageView imageView2 =
                                (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic2);
                        imageView2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(circles.pictureList.get(1), imageView2);
                        final AppCompatImageView imageView3 =
                                (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic3);
                        imageView3.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(circles.pictureList.get(2), imageView3);
                        break;
                    case 2:
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(circles.pictureList.get(0), imageView);
                        final AppCompatImageView imageView4 =
                                (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic2);
                        imageView4.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(circles.pictureList.get(1), imageView4);
                        final AppCompatImageView imageView5 =
                                (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic3);
                        imageView5.setVisibility(View.GONE);
                        break;
                    case 1:
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(circles.pictureList.get(0), imageView);
                        final AppCompatImageView imageView6 =
                                (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic2);
                        imageView6.setVisibility(View.GONE);
                        final AppCompatImageView imageView7 =
                                (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic3);
                        imageView7.setVisibility(View.GONE);
                        break;
                    // With no pictures, the first slot stays INVISIBLE so the block keeps its
                    // height, while the other two are removed with GONE.
                    case 0:
                        imageView.setVisibility(View.INVISIBLE);
                        final AppCompatImageView imageView8 =
                                (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic2);
                        imageView8.setVisibility(View.GONE);
                        final AppCompatImageView imageView9 =
                                (AppCompatImageView) itemView.findViewById(R.id.other_circle_pic3);
                        imageView9.setVisibility(View.GONE);
                        break;
                }
            }
        }

        /**
         * Caller guarantees a non-empty list, since item 0 is loaded without a check. total is the
         * overall count from the response and can exceed the pictures shown. Example: total 12
         * with 3 items shows "12件商品" and three pictures.
         */
        private void bindMarkets(final List<GoodsSummaryModel> markets, int total) {
            itemView.findViewById(R.id.other_market_view).setVisibility(View.VISIBLE);
            setTextById(R.id.other_market_count, total + "件商品");
            final int listSize = markets.size();
            final AppCompatImageView imageView =
                    (AppCompatImageView) itemView.findViewById(R.id.other_market_pic1);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(markets.get(0).mainPicture, imageView);
            switch (listSize) {
                case 3:
                    final AppCompatImageView imageView2 =
                            (AppCompatImageView) itemView.findViewById(R.id.other_market_pic2);
                    imageView2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(markets.get(1).mainPicture, imageView2);
                    final AppCompatImageView imageView3 =
                            (AppCompatImageView) itemView.findViewById(R.id.other_market_pic3);
                    imageView3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(markets.get(2).mainPicture, imageView3);
                    break;
                case 2:
                    final AppCompatImageView imageView4 =
                            (AppCompatImageView) itemView.findViewById(R.id.other_market_pic2);
                    imageView4.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(markets.get(1).mainPicture, imageView4);
                    final AppCompatImageView imageView5 =
                            (AppCompatImageView) itemView.findViewById(R.id.other_market_pic3);
                    imageView5.setVisibility(View.GONE);
                    break;
                case 1:
                    final AppCompatImageView imageView6 =
                            (AppCompatImageView) itemView.findViewById(R.id.other_market_pic2);
                    imageView6.setVisibility(View.GONE);
                    final AppCompatImageView imageView7 =
                            (AppCompatImageView) itemView.findViewById(R.id.other_market_pic3);
                    imageView7.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Each header tap first goes through UserSession.ensureLoggedInAndBound, and a true result
         * ends the click there. Otherwise the view id picks the target.
         */
        private void onHeaderClick(View view) {
            if (UserSession.ensureLoggedInAndBound(getActivity())) {
                return;
            }
            // The circle list receives the count stored by bindCircles, or 0 if none was stored.
            // The follows and fans lists use the same FansFragment with different type values. The
            // follow button calls toggleFollow, and the avatar opens a preview only when headIcon
            // is non-empty. The market, avatar and follow branches read userInfo.
            if (R.id.other_circle_view == view.getId()) {
                // 他人圈子列表
                FragmentHostActivity.startWithFragment(getActivity(),
                        OtherCircleListFragment.newInstance(userId,
                                view.getTag() == null ? 0 : (int) view.getTag()));
            } else if (R.id.other_market_view == view.getId()) {
                // 他人交易列表
                FragmentHostActivity.startWithFragment(getActivity(),
                        OthersMarketFragment.newInstance(userId, userInfo.nickName,
                                userInfo.goodEvaluationCount, userInfo.hasVoucherEvaluationCount));
            } else if (R.id.other_follows == view.getId()) {
                // 他人关注列表
                FragmentHostActivity.startWithFragment(getContext(),
                        FansFragment.newInstance(userId, 3));
            } else if (R.id.other_fans == view.getId()) {
                // 他人粉丝列表
                FragmentHostActivity.startWithFragment(getContext(),
                        FansFragment.newInstance(userId, 2));
            } else if (R.id.other_to_follow == view.getId()) {
                // 关注
                toggleFollow();
            } else if (R.id.other_icon == view.getId()) {
                // 预览头像
                if (!TextUtils.isEmpty(userInfo.headIcon)) {
                    PicPreviewActivity.start(getActivity(), userInfo.headIcon, -1);
                }
            }
        }

        /**
         * Fills the header from userInfo, which loadUserInfo sets just before calling this.
         */
        public void bindProfile() {
            // 头像
            AppCompatImageView imageView = itemView.findViewById(R.id.other_iv);
            ImageLoader.loadCover(imageView, userInfo.headIcon);
            imageView = itemView.findViewById(R.id.other_icon);
            ImageLoader.loadAvatar(imageView, userInfo.headIcon);
            // 昵称
            final TextView nameView = itemView.findViewById(R.id.other_name);
            nameView.setText(userInfo.nickName);
            // 年龄/星座
            final TextView ageView = itemView.findViewById(R.id.other_age);
            // Shows the age with the constellation appended after a space when present.
            ageView.setText(userInfo.age + (userInfo.constellation == null ? "" :
                    " " + userInfo.constellation));
            // sex 0 and 1 select the boy and girl icons, and any other value gets the third icon.
            ageView.setCompoundDrawablesWithIntrinsicBounds(userInfo.sex == 0 ?
                            R.drawable.app_sex_boy : userInfo.sex == 1 ? R.drawable.app_sex_girl :
                            R.drawable.app_sex_rain,
                    0, 0, 0);
            // 城市
            final TextView cityView = itemView.findViewById(R.id.other_city);
            if (TextUtils.isEmpty(userInfo.city)) {
                cityView.setVisibility(View.GONE);
            } else {
                cityView.setVisibility(View.VISIBLE);
                cityView.setText(userInfo.city);
            }
            // 签名
            if (!TextUtils.isEmpty(userInfo.autograph)) {
                ((TextView) itemView.findViewById(R.id.other_sign)).setText(userInfo.autograph);
            }
            // 关注和粉丝
            ((TextView) itemView.findViewById(R.id.other_follows)).setText("关注 " + userInfo.followeCount);
            ((TextView) itemView.findViewById(R.id.other_fans)).setText("被关注 " + userInfo.fansCount);
            // 是否是自己
            final TextView followAction = itemView.findViewById(R.id.other_to_follow);
            // The follow button is hidden with GONE for the viewer's own page and for users
            // already followed; otherwise it offers "+ 关注".
            if (ObjectUtils.equal(UserSession.getUserId(), userId) || userInfo.hasFollowed) {
                // 自己或已关注时不展示关注按钮
                followAction.setVisibility(View.GONE);
            } else {
                followAction.setVisibility(View.VISIBLE);
                followAction.setText("+ 关注");
                followAction.setEnabled(true);
            }
        }

        @Override
        public void onPartialUpdate(int position, List payloads) {
            // Runs for the "follow" payload and reads the flag toggleFollow has just flipped. It
            // changes text and enabled state but not visibility, so a button hidden by bindProfile
            // stays hidden. After a follow the visible button reads "已关注" and is disabled.
            final TextView followAction = itemView.findViewById(R.id.other_to_follow);
            if (userInfo.hasFollowed) {
                followAction.setText("已关注");
                followAction.setEnabled(false);
            } else {
                followAction.setText("+ 关注");
                followAction.setEnabled(true);
            }
        }
    }

    /**
     * Post row. Item clicks route through onDynamicClick, and onPosition draws the post plus a
     * date column and a year divider.
     */
    private class DynamicItemHolder extends CoreHolder<Dynamic> {
        public DynamicItemHolder(View itemView) {
            super(itemView);
            // The whole row, author name, avatar, like button and text all share one handler,
            // which branches on the view that was tapped.
            final View.OnClickListener clickListener = v -> onDynamicClick(itemView, v);
            itemView.setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_name).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_icon).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_salute).setOnClickListener(clickListener);
            itemView.findViewById(R.id.pq_item_words).setOnClickListener(clickListener);
        }

        /**
         * Behind the same ensureLoggedInAndBound check as the header clicks. The row's plain tag
         * is read back as its Dynamic, and without a tag the click is ignored.
         */
        private void onDynamicClick(View itemView, View target) {
            if (UserSession.ensureLoggedInAndBound(getActivity())) {
                return;
            }
            if (itemView.getTag() == null) {
                return;
            }
            Dynamic dynamic = (Dynamic) itemView.getTag();
            final int targetId = target.getId();
            // Tapping the author opens that author's page unless it is the viewer. The like button
            // likes the post, and any other part opens the post detail.
            if (targetId == R.id.pq_item_icon || targetId == R.id.pq_item_name) {
                // 跳转他人首页
                if (!ObjectUtils.equal(UserSession.getUserId(), dynamic.userId)) {
                    FragmentHostActivity.startWithFragment(getActivity(),
                            OthersPageFragment.newInstance(dynamic.userId, dynamic.nickName));
                }
            } else if (targetId == R.id.pq_item_salute) {
                // 动态点赞
                likeDynamic(dynamic, dynamics.indexOf(dynamic));
            } else {
                // 跳转动态详情
                FragmentHostActivity.startWithFragment(getActivity(),
                        ContentDetailFragment.newInstance(dynamic.dynamicId));
            }
        }

        @Override
        public void onPosition(int position) {
            // The adapter position is shifted down by one past the header to get the list index.
            Dynamic dynamic = dynamics.get(position - 1);
            // Stores the adapter position under its own key, which is separate from the plain tag
            // read in onDynamicClick.
            itemView.setTag(R.id.app_pq_item_id, position);
            // 绑定
            RecommendItemBinder.bindItem(dynamic, itemView);
            // 动态隐藏关注按钮
            itemView.findViewById(R.id.pq_item_gz).setVisibility(View.GONE);
            // 时间日期
            final TextView dayView = itemView.findViewById(R.id.dynamic_item_day);
            // Calendar.MONTH is zero based, hence the + 1 below. The year is prefixed only for
            // posts not from the current year; for example, month index 2 in the current year
            // shows "3月".
            calendar.setTimeInMillis(dynamic.created);
            dayView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
            final TextView dateView = itemView.findViewById(R.id.dynamic_item_date);
            final int dynamicYear = calendar.get(Calendar.YEAR);
            dateView.setText((currentYear != dynamicYear ? dynamicYear + "年" : "") +
                    (calendar.get(Calendar.MONTH) + 1) + "月");
            final TextView groupView = itemView.findViewById(R.id.dynamic_item_group);
            // The first post never gets a year divider. Later rows show "- year -" only when their
            // year differs from the previous post's year, so a divider marks each year change in
            // the list.
            if (position == 1) {
                groupView.setVisibility(View.GONE);
            } else {
                // dynamicYear was read before the calendar is overwritten with the previous post's
                // time; reordering these steps would compare the wrong year.
                dynamic = dynamics.get(position - 2);
                calendar.setTimeInMillis(dynamic.created);
                if (dynamicYear == calendar.get(Calendar.YEAR)) {
                    groupView.setVisibility(View.GONE);
                } else {
                    groupView.setVisibility(View.VISIBLE);
                    groupView.setText("- " + dynamicYear + " -");
                }
            }
        }

        /**
         * Only the "likes" payload for a post already marked liked changes anything. The like view
         * is disabled so it cannot be sent twice, and it shows the new count.
         */
        @Override
        public void onPartialUpdate(int position, List<Object> payloads) {
            final TextView saluteView = itemView.findViewById(R.id.pq_item_salute);
            Dynamic dynamic = dynamics.get(position - 1);
            if ("likes".equals(payloads.get(0)) && dynamic.clickedLikes) {
                saluteView.setEnabled(false);
                int likeCount = dynamic.likesCount;
                // A count of zero shows no text, and other counts go through
                // NumberUtils.formatWanInt.
                saluteView.setText(likeCount == 0 ? "" : NumberUtils.formatWanInt(likeCount));
            }
        }
    }
}
