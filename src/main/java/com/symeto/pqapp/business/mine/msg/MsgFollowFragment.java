/*
 * Shows follow notifications as a paged, pull-to-refresh list, each row with a follow-back button,
 * split into newer and older groups around the last-read follow time. loadFollows fills one shared
 * follows list, which the adapter, the sticky-header decoration and onDestroy all read; page and
 * loading track paging and stop requests from overlapping. Tapping the button runs followUser,
 * which marks the model as followed and sends a payload notify; onBindViewHolder handles that
 * payload by updating only the button. Tapping elsewhere on a row opens that user's page.
 */
package com.symeto.pqapp.business.mine.msg;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.message.Fan;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MsgFollowFragment extends CoreFragment {

    /**
     * Follow time saved as the read mark when the list was last left; later follows are grouped as
     * new. It is read once in initViews.
     */
    private long lastReadTime;
    private SwipeRefreshLayout refreshLayout;
    private int page = 1;
    /**
     * Shared with the adapter, the decoration and the callbacks. It is replaced only in initViews
     * before setData; after that it is changed in place.
     */
    private List<Fan> follows = new ArrayList<>();
    private LoadMoreController loadMoreController;
    /**
     * Guards resume, pull-to-refresh and load-more so only one request runs at a time.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs only on the first inflate; later calls reuse the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
            return rootView;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stores the newest follow time as the read mark; an empty list keeps the previous mark.
        if (follows.size() > 0) {
            UserSession.setTimeMsgFollow(follows.get(0).followTime);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one on each resume; a differing result replaces any appended pages.
        if (!loading) {
            loadFollows(1);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("互动消息", this);
        setTextById(R.id.app_empty_tv, "暂无消息");
        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refreshFollowsIfIdle);
        lastReadTime = UserSession.getTimeMsgFollow();
        // Must come before adapter.setData so every reader shares this instance.
        follows = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        CoreAdapter<Fan> adapter = new CoreAdapter<Fan>(this,
                recyclerView,
                new TryLinearLayoutManager(getActivity()),
                new FollowDecoration(),
                R.layout.app_frg_msg_like_item) {
            @Override
            public void onBindViewHolder(@NonNull CoreHolder<Fan> holder, int position, @NonNull List<Object> payloads) {
                // A non-empty payload comes from followUser's notifyItemChanged(position, 0) and
                // only switches the button to the followed, disabled state. An empty payload falls
                // back to the full two-argument bind.
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position);
                } else {
                    TextView followBtn = holder.itemView.findViewById(R.id.msg_follow_btn);
                    followBtn.setText("已关注");
                    followBtn.setEnabled(false);
                }
            }

            @Override
            public void onBindItem(CoreHolder<Fan> holder, Fan item) {
                holder.setTextById(R.id.like_name, item.fansNickName);
                holder.setImageUrl(R.id.like_icon, item.fansHeadIcon);
                holder.setTextById(R.id.like_content, item.desContent);
                holder.setTextById(R.id.like_time, TimeFormatUtils.formatRelativeTime(item.followTime));
                holder.itemView.setTag(item);
                TextView followBtn = holder.itemView.findViewById(R.id.msg_follow_btn);
                // Text and enabled state are set on every bind because rows are recycled; while
                // hasFollowed is true the button stays disabled.
                followBtn.setVisibility(View.VISIBLE);
                if (item.hasFollowed) {
                    followBtn.setText("已关注");
                    followBtn.setEnabled(false);
                } else {
                    followBtn.setText("+ 关注");
                    followBtn.setEnabled(true);
                }
                // One listener serves both the row and the button; onItemClick tells them apart by
                // view id.
                setClickListeners(v -> onItemClick(item, v), holder.itemView, followBtn);
            }

            private void onItemClick(Fan item, View v) {
                if (R.id.msg_follow_btn == v.getId()) {
                    // The position is found with indexOf at click time; followUser updates that
                    // index once the request succeeds.
                    followUser(item.fansUserId, follows.indexOf(item));
                } else {
                    FragmentHostActivity.startWithFragment(MsgFollowFragment.this.getActivity(), OthersPageFragment.newInstance(item.fansUserId, item.fansNickName));
                }
            }
        };
        adapter.setData(follows);
        // Asks for the next page only when idle; hasNextPage from loadFollows switches this on and
        // off.
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loading) {
                    loadFollows(page + 1);
                }
            }
        };
    }

    /**
     * Uses the same sticky-header logic as the comments screen, grouped by followTime against
     * lastReadTime, and relies on the list being sorted newest first.
     */
    private class FollowDecoration extends RecyclerView.ItemDecoration {

        private final Paint background;
        private final Paint paint;
        private final int headerHeight;

        public FollowDecoration() {
            background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(getResources().getColor(R.color.app_white));
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.app_font_first));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(DensityUtil.dpToPx(15.0F));
            // Text height |ascent + descent| plus PADDING on each side; ascent -14 and descent 4
            // give 10 + 2 × PADDING.
            headerHeight = (int) Math.abs(paint.getFontMetrics().ascent + paint.getFontMetrics().descent) + DensityUtil.PADDING * 2;
        }

        /**
         * True at position 0 and where the previous follow is newer than lastReadTime and this one
         * is not. Example: lastReadTime 100 and times [300, 90, 50] give starts at 0 and 1.
         */
        private boolean isGroupStart(int pos) {
            return pos < follows.size()
                    && (pos == 0
                    || (pos > 0
                    && follows.get(pos).followTime <= lastReadTime
                    && follows.get(pos - 1).followTime > lastReadTime));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childLayoutPosition = parent.getChildLayoutPosition(view);
            // Reserves headerHeight above each group's first row for the painted header.
            if (isGroupStart(childLayoutPosition)) {
                outRect.top = headerHeight;
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // Skips the last attached child; a single attached child draws nothing.
            int childCount = parent.getChildCount() - 1;
            if (childCount == 0) return;
            int itemCount = state.getItemCount() - 1;
            // Empty start makes the first visible child draw its group's header.
            String previousTitle = "";
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int childLayoutPosition = parent.getChildLayoutPosition(child);
                String groupTitle = follows.get(childLayoutPosition).followTime > lastReadTime ? "最新" : "更早";
                if (!groupTitle.equals(previousTitle)) {
                    //获取当前小组显示的top位置
                    int top = Math.max(headerHeight, child.getTop());
                    // Clamping to headerHeight pins the header; when the next item starts another
                    // group, the header is pushed up to this child's bottom. Example: headerHeight
                    // 40 and bottom 20 give a header drawn from -20 to 20.
                    if (childLayoutPosition + 1 < itemCount) {
                        String nextTitle = follows.get(childLayoutPosition + 1).followTime > lastReadTime ? "最新" : "更早";
                        int bottom = child.getBottom();
                        if (!nextTitle.equals(groupTitle) && bottom < top) {
                            top = bottom;
                        }
                    }
                    // An opaque band across the screen width hides rows passing beneath the
                    // header.
                    c.drawRect(0, top - headerHeight, getResources().getDisplayMetrics().widthPixels, top, background);
                    int baseLineY = (int) Math.abs(paint.getFontMetrics().descent + paint.getFontMetrics().ascent);
                    String groupText = follows.get(childLayoutPosition).followTime > lastReadTime ? "最新" : "更早";
                    // Baseline sits (headerHeight - text height) / 2 above top, centring the
                    // title.
                    c.drawText(groupText, DensityUtil.PADDING, top - (headerHeight - baseLineY) / 2, paint);
                }
                previousTitle = groupTitle;
            }
        }
    }

    private void refreshFollowsIfIdle() {
        if (!loading) loadFollows(1);
    }

    private void loadFollows(int targetPage) {
        // Cleared in both callbacks, together with the refresh spinner.
        loading = true;
        subscribe(SystemApi.getFollowMsg(targetPage, AppConfig.PAGE_SIZE), new SingleCallback<ResponseModel<Fan>>() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The empty view appears only when a request fails and nothing has been loaded.
                if (ObjectUtils.collectionSize(follows) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }

            @Override
            public void onSuccess(ResponseModel<Fan> result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Page one replaces the list only when the size or contents differ, avoiding
                // needless rebinds, and resets page to 1.
                if (targetPage <= 1) {
                    int size = ObjectUtils.collectionSize(result.list);
                    if (follows.size() != size || !ObjectUtils.equal(follows, result.list)) {
                        follows.clear();
                        if (size > 0) follows.addAll(result.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = 1;
                } else {
                    // Appends non-empty pages and advances page even when the page comes back
                    // empty.
                    if (ObjectUtils.collectionSize(result.list) > 0) {
                        follows.addAll(result.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = targetPage;
                }
                loadMoreController.setLoadMoreEnabled(result.hasNextPage);
            }
        });
    }

    public static MsgFollowFragment newInstance() {
        return new MsgFollowFragment();
    }

    /**
     * Posts a follow for userId. On success it marks the model followed, so later full binds keep
     * that state, then refreshes only the button through the payload path. On error it shows the
     * server message and leaves the row unchanged.
     */
    private void followUser(String userId, int position) {
        subscribe(InteractApi.postUserFollow(userId), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel result) {
                follows.get(position).hasFollowed = true;
                loadMoreController.notifyItemChanged(position, 0);
                // Records the follow event with the source tag "MyFans".
                UmengCountUtil.follow(userId, "MyFans");
            }
        });
    }

}
