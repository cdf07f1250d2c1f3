/*
 * Shows a paged list of like records for the current user, fetched through SystemApi.getLikeMsg,
 * with each row opening a goods or content detail screen when tapped. Resuming and pull-to-refresh
 * reload page 1, and the LoadMoreController asks for the next page. Each of these entry points
 * checks the shared loading flag before starting a request. Records newer than a saved read time
 * fall under one section label and older ones under another, and SectionHeaderDecoration draws
 * those labels as sticky headers. On destroy, the first record's clickTime becomes the new saved
 * read time.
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
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.message.ClickRecord;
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

public class MsgLikeFragment extends CoreFragment {

    /**
     * Created in initViews. Its load-more footer is switched on or off from each response's
     * hasNextPage.
     */
    private LoadMoreController loadMoreController;
    /**
     * The same list is read by the adapter, loadPage and the decoration, which indexes it by
     * layout position. initViews assigns a fresh list before handing it to the adapter.
     */
    private List<ClickRecord> messages;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read once in initViews. Records with clickTime strictly greater than this belong to the
     * newer section.
     */
    private long lastReadTime;

    /**
     * Last page that loaded successfully, counted from 1. It only advances on success, so a failed
     * load-more retries the same page.
     */
    private int page = 1;
    private boolean loading = false;

    /**
     * A page of 1 or less replaces the list, and a higher page appends to it. The flag is reset in
     * both callbacks so later requests can start.
     */
    private void loadPage(int toPage) {
        loading = true;
        subscribe(SystemApi.getLikeMsg(
                toPage, AppConfig.PAGE_SIZE
        ), new SingleCallback<ResponseModel<ClickRecord>>() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The empty text appears only when nothing is shown yet. A failed load-more keeps
                // the existing rows.
                if (ObjectUtils.collectionSize(messages) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }

            @Override
            public void onSuccess(ResponseModel<ClickRecord> rm) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (toPage <= 1) {
                    int newSize = ObjectUtils.collectionSize(rm.list);
                    // The list is redrawn only on a real change. For example, a refresh returning
                    // the same 20 equal records neither clears nor notifies.
                    if (messages.size() != newSize || !ObjectUtils.equal(messages, rm.list)) {
                        messages.clear();
                        if (newSize > 0) {
                            messages.addAll(rm.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = 1;
                } else {
                    if (ObjectUtils.collectionSize(rm.list) > 0) {
                        messages.addAll(rm.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = toPage;
                }
                // Applied after both first-page and later-page responses, so the footer follows
                // the latest page.
                loadMoreController.setLoadMoreEnabled(rm.hasNextPage);
            }
        });
    }

    /**
     * Used by pull-to-refresh so a swipe during a running request does not start a second one.
     */
    private void reloadIfIdle() {
        if (!loading) {
            loadPage(1);
        }
    }

    public MsgLikeFragment() {
        messages = new ArrayList<>();
    }

    public static MsgLikeFragment newInstance() {
        MsgLikeFragment fragment = new MsgLikeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation and initViews run only on first
        // creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (messages.size() > 0) {
            // Stores the first record's clickTime, so on the next open records up to that time
            // fall into the older section.
            UserSession.setTimeMsgLike(messages.get(0).clickTime);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume refreshes page 1 unless a request is already running.
        if (!loading) {
            loadPage(1);
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("\u4e92\u52a8\u6d88\u606f", this);
        setTextById(R.id.app_empty_tv, "\u6682\u65e0\u6d88\u606f");
        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(() -> reloadIfIdle());

        // Read before any data arrives, so binding and the decoration use one boundary for the
        // life of this view.
        lastReadTime = UserSession.getTimeMsgLike();
        messages = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        new CoreAdapter<ClickRecord>(
                this,
                recyclerView, new TryLinearLayoutManager(getActivity()),
                new SectionHeaderDecoration(),
                R.layout.app_frg_msg_like_item) {

            // The record comes from the tag set in onBindItem. contentType 0 opens goods detail, 1
            // opens content detail, and other values do nothing.
            private void onItemClick(View view) {
                if (view.getTag() == null) {
                    return;
                }
                ClickRecord mr = (ClickRecord) view.getTag();
                int cType = mr.contentType;
                if (cType == 0) {
                    FragmentHostActivity.startWithFragment(
                            MsgLikeFragment.this.getActivity(), GoodsDetailFragment.newInstance(mr.contentId));
                } else if (1 == cType) {
                    FragmentHostActivity.startWithFragment(
                            MsgLikeFragment.this.getActivity(), ContentDetailFragment.newInstance(mr.contentId));
                }
            }

            @Override
            public void onBindItem(CoreHolder<ClickRecord> holder, ClickRecord d) {
                holder.setTextById(R.id.like_name, d.clickUserNickname);
                holder.setImageUrl(R.id.like_icon, d.clickUserHeadIcon);
                holder.setTextById(R.id.like_content, d.desContent);
                holder.setTextById(R.id.like_time, TimeFormatUtils.formatRelativeTime(d.clickTime));

                AppCompatImageView rightIv = holder.itemView.findViewById(R.id.like_icon_right);
                TextView rightTv = holder.itemView.findViewById(R.id.like_tv_right);
                if (TextUtils.isEmpty(d.content)) {
                    holder.setViewsGone(rightIv, rightTv);
                } else if (d.content.startsWith("https://")) {
                    // 图片
                    rightTv.setVisibility(View.GONE);
                    rightIv.setVisibility(View.VISIBLE);
                    ImageLoader.load(d.content, rightIv);
                } else {
                    // 文本
                    rightTv.setVisibility(View.VISIBLE);
                    rightTv.setText(d.content);
                    rightIv.setVisibility(View.GONE);
                }

                // onItemClick reads the record back from this tag.
                holder.itemView.setTag(d);
                holder.itemView.setOnClickListener(view -> onItemClick(view));
            }
        }.setData(messages);

        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View footView) {
                // Asks for the page after the last loaded one; after page 2 succeeds, this
                // requests page 3.
                if (!loading) {
                    loadPage(page + 1);
                }
            }
        };
    }

    /**
     * 绘制分组标题的装饰
     */
    private class SectionHeaderDecoration extends RecyclerView.ItemDecoration {

        /**
         * Example: with ascent -14 and descent 4, abs(-10) gives 10, plus twice
         * DensityUtil.spacing.
         */
        private final int headerHeight;
        private final Paint backgroundPaint, textPaint;

        public SectionHeaderDecoration() {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(getResources().getColor(R.color.app_white));
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(getResources().getColor(R.color.app_font_first));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(DensityUtil.dpToPx(15));
            // 文字高度加上下留白
            headerHeight = (int) Math.abs(
                    textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) + 2 * DensityUtil.spacing;
        }

        /**
         * Position 0 always starts a section. Otherwise a section starts at the first record at or
         * before lastReadTime whose predecessor is newer. With lastReadTime 100 and times 150,
         * 120, 90, 80, positions 0 and 2 start sections. Positions past the list, such as a
         * footer, never do.
         */
        private boolean isSectionStart(int position) {
            if (position >= messages.size()) {
                return false;
            }
            return position == 0 || (
                    position > 0 &&
                            messages.get(position).clickTime <= lastReadTime
                            && messages.get(position - 1).clickTime > lastReadTime);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves a band above each section start so the drawn header does not cover that
            // row.
            if (isSectionStart(parent.getChildLayoutPosition(view))) {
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
            // The loop covers every attached child except the last. With one child, nothing is
            // drawn.
            int itemCount = parent.getChildCount() - 1;
            if (itemCount == 0) {
                return;
            }
            // Bounds the look-ahead at curPos + 1 to adapter positions.
            int allItemCount = state.getItemCount() - 1;

            String preTag = "";
            String curTag = "";
            View view;
            int curPos = -1;
            // A header is drawn at each child whose label differs from the previous child's, so
            // the first visible child always gets one and it sticks to the top.
            for (int i = 0; i < itemCount; i++) {
                view = parent.getChildAt(i);
                curPos = parent.getChildLayoutPosition(view);
                // The first label marks records newer than lastReadTime, and the second marks the
                // rest.
                curTag = messages.get(curPos).clickTime > lastReadTime ? "\u6700\u65b0" : "\u66f4\u65e9";
                if (!curTag.equals(preTag)) {
                    preTag = curTag;
                    // 绘制title的时候，尽量保证title在item能被看见的范围内
                    int top = Math.max(headerHeight, view.getTop());
                    // 判断当前item是否为标签切换的分界线
                    if (curPos + 1 < allItemCount) {
                        // When the next record has the other label and this row's bottom is above
                        // the clamped top, the header follows the bottom up. Example: headerHeight
                        // 60, top -40, bottom 30 gives top 60, then 30, so the header spans -30 to
                        // 30.
                        String nextTag = messages.get(curPos + 1).clickTime > lastReadTime ? "\u6700\u65b0" : "\u66f4\u65e9";

                        // 是否到达最后一个最新的item，到达则置底title
                        int bottom = view.getBottom();
                        if (!nextTag.equals(curTag) && bottom < top) {
                            top = bottom;
                        }
                    }
                    // A full screen-width background band ends at top, hiding the row content
                    // beneath the label.
                    c.drawRect(0, top - headerHeight,
                            getResources().getDisplayMetrics().widthPixels, top, backgroundPaint);
                    int baseLine =
                            (int) Math.abs(textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent);
                    curTag = messages.get(curPos).clickTime > lastReadTime ? "\u6700\u65b0" : "\u66f4\u65e9";
                    // Centres the text in the band. With headerHeight 60 and baseLine 10, the text
                    // baseline sits 25 above top.
                    c.drawText(curTag, DensityUtil.spacing, top - (headerHeight - baseLine) / 2, textPaint);
                }
            }
        }
    }

}
