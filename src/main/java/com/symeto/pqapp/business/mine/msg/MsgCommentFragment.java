/*
 * Shows comment notifications in a paged, pull-to-refresh list, split into a newer and an older
 * group around the last time the list was read. loadComments fills one shared comments list, which
 * the adapter, the sticky-header decoration and onDestroy all read; page and loading track paging
 * and stop requests from overlapping. The read mark is loaded from UserSession in initViews and
 * written back in onDestroy as the first item's time, so the grouping relies on the server
 * returning items newest first. Tapping a row opens one of four detail pages, chosen by the item's
 * content type.
 */
package com.symeto.pqapp.business.mine.msg;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.detail.DailyDetailFragment;
import com.symeto.pqapp.business.powan.PwDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.message.Comment;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MsgCommentFragment extends CoreFragment {

    /**
     * Time of the newest comment when the list was last left; items strictly after it are grouped
     * as new. It is read once in initViews and stays fixed while this view lives.
     */
    private long lastReadTime;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One list instance shared by the adapter (through setData), the decoration and the load
     * callbacks. It is replaced only in initViews, before the adapter receives it; after that it
     * is changed in place so all three see the same rows.
     */
    private List<Comment> comments = new ArrayList<>();
    private LoadMoreController loadMoreController;
    /**
     * Last page merged into the list; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * True while a request is in flight. Resume, pull-to-refresh and load-more all check it, so
     * only one request runs at a time.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initViews run only on the first call; later calls return the
        // cached rootView, so the list and adapter survive re-attachment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
            return rootView;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Saves the newest item's time as the read mark, so on the next visit only later comments
        // fall under the new header. An empty list leaves the previous mark in place.
        if (comments.size() > 0) {
            UserSession.setTimeMsgComment(comments.get(0).commentTime);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one on every resume. When that page differs from the current list, any rows
        // appended by load-more are dropped.
        if (!loading) {
            loadComments(1);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("互动消息", this);
        setTextById(R.id.app_empty_tv, "暂无消息");
        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refreshCommentsIfIdle);
        lastReadTime = UserSession.getTimeMsgComment();
        // The fresh list must be created before adapter.setData below, because the adapter and the
        // decoration have to hold this same instance.
        comments = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        CoreAdapter<Comment> adapter = new CoreAdapter<Comment>(this,
                recyclerView,
                new TryLinearLayoutManager(getActivity()),
                new CommentDecoration(),
                R.layout.app_frg_msg_like_item) {
            @Override
            public void onBindItem(CoreHolder<Comment> holder, Comment item) {
                holder.setTextById(R.id.like_name, item.commentUserNickname);
                holder.setImageUrl(R.id.like_icon, item.commentUserHeadIcon);
                holder.setTextById(R.id.like_content, item.desContent);
                holder.setTextById(R.id.like_time, TimeFormatUtils.formatRelativeTime(item.commentTime));
                AppCompatImageView img = holder.itemView.findViewById(R.id.like_icon_right);
                TextView txv = holder.itemView.findViewById(R.id.like_tv_right);
                if (TextUtils.isEmpty(item.content)) {
                    holder.setViewsGone(img, txv);
                } else if (item.content.startsWith("https://")) {
                    txv.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(item.content, img);
                } else {
                    txv.setVisibility(View.VISIBLE);
                    txv.setText(item.content);
                    img.setVisibility(View.GONE);
                }
                // onItemClick reads the content id from this tag.
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener((v) -> onItemClick(item, v));
            }

            private void onItemClick(Comment comment, View view) {
                // Returns without navigating when the row has no tag. The id comes from the tag
                // and the page type from the bound item, which are the same object as set in
                // onBindItem. A contentType outside 0–3 opens nothing.
                if (view.getTag() == null) return;
                Comment item = (Comment) view.getTag();
                // the content type decides which detail page is opened
                switch (comment.contentType) {
                    case 1:
                        FragmentHostActivity.startWithFragment(MsgCommentFragment.this.getActivity(), ContentDetailFragment.newInstance(item.contentId));
                        break;
                    case 0:
                        FragmentHostActivity.startWithFragment(MsgCommentFragment.this.getActivity(), GoodsDetailFragment.newInstance(item.contentId));
                        break;
                    case 2:
                        FragmentHostActivity.startWithFragment(MsgCommentFragment.this.getActivity(), DailyDetailFragment.newInstance(item.contentId));
                        break;
                    case 3:
                        FragmentHostActivity.startWithFragment(MsgCommentFragment.this.getActivity(), PwDetailFragment.newInstance(item.contentId));
                        break;
                }
            }
        };
        adapter.setData(comments);
        // Load-more asks for the next page only when no request is running. The controller also
        // receives the change notifications and the hasNextPage flag from loadComments.
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loading) {
                    loadComments(page + 1);
                }
            }
        };
    }

    private void refreshCommentsIfIdle() {
        if (!loading) loadComments(1);
    }

    private void loadComments(int targetPage) {
        // Set before subscribing; both callbacks clear it and stop the refresh spinner.
        loading = true;
        subscribe(SystemApi.getCommentMsg(targetPage, AppConfig.PAGE_SIZE),
                new SingleCallback<ResponseModel<Comment>>() {
                    @Override
                    public void onError(int code, String msg) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // The empty view is shown only when a request fails with nothing loaded; a
                        // failed later page keeps the existing rows.
                        if (ObjectUtils.collectionSize(comments) == 0) {
                            showViewsById(R.id.app_empty_tv);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseModel<Comment> result) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // Page one replaces the list, but notifies only when the size or contents
                        // differ, so a resume with unchanged data does not rebind rows. Example:
                        // 40 rows after load-more against a 20-row page one gives different sizes,
                        // so the list shrinks back to those 20.
                        if (targetPage <= 1) {
                            int size = ObjectUtils.collectionSize(result.list);
                            if (comments.size() != size
                                    || !ObjectUtils.equal(comments, result.list)) {
                                comments.clear();
                                if (size > 0) comments.addAll(result.list);
                                loadMoreController.notifyDataSetChanged();
                            }
                            page = 1;
                        } else {
                            // Later pages are appended. page advances even when the page comes
                            // back empty; hasNextPage below decides whether load-more stays on.
                            if (ObjectUtils.collectionSize(result.list) > 0) {
                                comments.addAll(result.list);
                                loadMoreController.notifyDataSetChanged();
                            }
                            page = targetPage;
                        }
                        loadMoreController.setLoadMoreEnabled(result.hasNextPage);
                    }
                });
    }

    public static MsgCommentFragment newInstance() {
        return new MsgCommentFragment();
    }

    /**
     * Draws a sticky group header ("最新" for items after lastReadTime, "更早" otherwise) and reserves
     * room above each group's first row. It reads comments and lastReadTime directly from the
     * fragment.
     */
    private class CommentDecoration extends RecyclerView.ItemDecoration {

        private final Paint background;
        private final Paint paint;
        private final int headerHeight;

        public CommentDecoration() {
            background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setColor(getResources().getColor(R.color.app_white));
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.app_font_first));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(DensityUtil.dpToPx(15.0F));
            // Header height is the text height plus PADDING above and below. Example: ascent -14
            // and descent 4 give |-10| = 10, so headerHeight is 10 + 2 × PADDING.
            headerHeight = (int) Math.abs(paint.getFontMetrics().ascent + paint.getFontMetrics().descent) + DensityUtil.PADDING * 2;
        }

        /**
         * True at position 0 and at the boundary where the previous item is newer than
         * lastReadTime and this one is not. Example: lastReadTime 100 and times [300, 200, 90, 50]
         * give starts at 0 and 2; if every item is older, only 0. Position -1 or any position past
         * the list gives false.
         */
        private boolean isGroupStart(int pos) {
            return pos < comments.size()
                    && (pos == 0
                    || (pos > 0
                    && comments.get(pos).commentTime <= lastReadTime
                    && comments.get(pos - 1).commentTime > lastReadTime));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childLayoutPosition = parent.getChildLayoutPosition(view);
            // Moves the row down by headerHeight so onDrawOver can paint the header without
            // covering it.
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
            // The last attached child is left out of the loop; with exactly one child attached,
            // nothing is drawn.
            int childCount = parent.getChildCount() - 1;
            if (childCount == 0) return;
            int itemCount = state.getItemCount() - 1;
            // Starts empty so the first visible child always gets a header, which keeps the
            // current group's title pinned at the top.
            String previousTitle = "";
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int childLayoutPosition = parent.getChildLayoutPosition(child);
                String groupTitle = comments.get(childLayoutPosition).commentTime > lastReadTime ? "最新" : "更早";
                if (!groupTitle.equals(previousTitle)) {
                    //获取当前小组显示的top位置
                    int top = Math.max(headerHeight, child.getTop());
                    // top is clamped to headerHeight so the header stays at the list top while its
                    // group scrolls beneath it. When the next item starts another group and this
                    // child's bottom is above that clamp, the header follows the bottom edge.
                    // Example: headerHeight 40, top -30 and bottom 20 give top 40, then 20, so the
                    // header spans -20 to 20 and slides out.
                    if (childLayoutPosition + 1 < itemCount) {
                        String nextTitle = comments.get(childLayoutPosition + 1).commentTime > lastReadTime ? "最新" : "更早";
                        int bottom = child.getBottom();
                        if (!nextTitle.equals(groupTitle) && bottom < top) {
                            top = bottom;
                        }
                    }
                    // The white band across the screen width hides rows scrolling under the
                    // header.
                    c.drawRect(0, top - headerHeight, getResources().getDisplayMetrics().widthPixels, top, background);
                    int baseLineY = (int) Math.abs(paint.getFontMetrics().descent + paint.getFontMetrics().ascent);
                    String text = comments.get(childLayoutPosition).commentTime > lastReadTime ? "最新" : "更早";
                    // Centres the baseline in the band. Example: headerHeight 40 and text height
                    // 10 put the text at top - 15.
                    c.drawText(text, DensityUtil.PADDING, top - (headerHeight - baseLineY) / 2, paint);
                }
                previousTitle = groupTitle;
            }
        }
    }

}
