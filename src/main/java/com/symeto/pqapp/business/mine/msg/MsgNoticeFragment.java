/*
 * Shows the user's paged notifications with pull-to-refresh and load-more, splitting rows into a
 * "最新" group (newer than the last read time) and a "更早" group under pinned headers. loadNotices
 * fetches a page from SystemApi and replaces or appends to the shared notices list. The loading
 * flag stops refresh, resume and load-more from starting overlapping requests. The adapter binds
 * each row with a per-day date label and an optional link span, while SectionDecoration reads the
 * same list and lastReadTime to reserve and paint headers. onDestroy saves the first row's time,
 * and the next initViews reads it back as lastReadTime.
 */
package com.symeto.pqapp.business.mine.msg;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.SchemeActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.message.NotifyMessage;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.h5.WebviewActivity;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MsgNoticeFragment extends CoreFragment {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Mutated in place by loadNotices and read by position in both the adapter and
     * SectionDecoration; initViews replaces it with a fresh list before the adapter is built.
     */
    private List<NotifyMessage> notices = new ArrayList<>();
    /**
     * Day-precision formatter, so two rows count as the same date when their formatted strings
     * match.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Time stored in UserSession by the previous onDestroy; rows with a larger notifyTime count as
     * new.
     */
    private long lastReadTime;

    private LoadMoreController loadMoreController;
    /**
     * Last page that loaded successfully; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Set before each request and cleared in both callbacks, so every caller that checks it waits
     * for the running request to finish.
     */
    private boolean loading = false;

    /**
     * Requests one page of AppConfig.PAGE_SIZE items; the parameter shadows the field, which
     * changes only on success.
     */
    private void loadNotices(int page) {
        loading = true;
        subscribe(SystemApi.getNotifyMsg(page, AppConfig.PAGE_SIZE), new SingleCallback<ResponseModel<NotifyMessage>>() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The empty view appears only when nothing is loaded yet; a failed later page
                // keeps the existing rows.
                if (ObjectUtils.collectionSize(notices) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }

            @Override
            public void onSuccess(ResponseModel<NotifyMessage> response) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (page <= 1) {
                    int len = ObjectUtils.collectionSize(response.list);
                    // A first-page reload touches the list only if size or contents differ, so
                    // resuming with unchanged data avoids a full redraw.
                    if (notices.size() != len || !ObjectUtils.equal(notices, response.list)) {
                        notices.clear();
                        if (len > 0) {
                            notices.addAll(response.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Reset so the next load-more asks for page 2 after a refresh.
                    MsgNoticeFragment.this.page = 1;
                } else {
                    if (ObjectUtils.collectionSize(response.list) > 0) {
                        notices.addAll(response.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    // The appended page becomes current even if it came back empty.
                    MsgNoticeFragment.this.page = page;
                }
                // hasNextPage from the server decides whether reaching the end can trigger
                // onLoadMore again.
                loadMoreController.setLoadMoreEnabled(response.hasNextPage);
            }
        });
    }

    private void reloadNotices() {
        if (!loading) {
            loadNotices(1);
        }
    }


    public static MsgNoticeFragment newInstance() {
        return new MsgNoticeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so initViews and its listeners run once per
        // inflated layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Saves the first row's time, which the next initViews reads as lastReadTime, so rows up
        // to it then fall under "更早".
        if (notices.size() > 0) {
            UserSession.setTimeMsgNotice(notices.get(0).notifyTime);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 whenever the fragment returns to the foreground, unless a request is
        // running.
        if (!loading) {
            loadNotices(1);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("通知", this);
        setTextById(R.id.app_empty_tv, "暂无通知");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        refreshLayout = findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::reloadNotices);
        // Read before any page loads, so headers compare against the previous session's saved time
        // rather than the one this session will save.
        lastReadTime = UserSession.getTimeMsgNotice();
        notices = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        // CoreAdapter receives the layout manager, SectionDecoration and row layout; its data is
        // the notices list passed to setData below.
        new CoreAdapter<NotifyMessage>(this, recyclerView, new TryLinearLayoutManager(getActivity()), new SectionDecoration(), R.layout.app_frg_msg_notice_item) {


            private void openScheme(NotifyMessage notice, View view) {
                // Rows without a router do nothing on tap; otherwise the router string is opened
                // through SchemeActivity.
                if (!TextUtils.isEmpty(notice.router)) {
                    SchemeActivity.openUri(MsgNoticeFragment.this.getActivity(), notice.router);
                }
            }

            @Override
            public void onBindItem(CoreHolder<NotifyMessage> holder, NotifyMessage notice) {
                holder.setTextById(R.id.notice_item_title, notice.title);
                if (TextUtils.isEmpty(notice.picture)) {
                    holder.setViewsGone(R.id.notice_item_iv);
                } else {
                    AppCompatImageView iv = holder.itemView.findViewById(R.id.notice_item_iv);
                    ImageLoader.loadImage(notice.picture, iv);
                }
                // indexOf returns the first entry equal to notice. The date label shows on row 0
                // and wherever the day differs from the row above; with days D, D, D-1 only rows 0
                // and 2 show a label.
                int pos = notices.indexOf(notice);
                if (pos == 0 ||
                        !dateFormat.format(notice.notifyTime).equals(dateFormat.format(notices.get(pos - 1).notifyTime))) {
                    holder.setTextById(R.id.notice_item_date, dateFormat.format(notice.notifyTime));
                    holder.setViewsVisible(R.id.notice_item_date);
                } else {
                    holder.setViewsGone(R.id.notice_item_date);
                }
                holder.itemView.setOnClickListener(v -> openScheme(notice, v));
                if(TextUtils.isEmpty(notice.content)) {
                    holder.setViewsGone(R.id.notice_item_content);
                }else {
                    TextView noticeItemContent = holder.itemView.findViewById(R.id.notice_item_content);
                    noticeItemContent.setVisibility(View.VISIBLE);
                    // For conventionType 0 or 1 the text from the first 《 to the first 》 becomes a
                    // link; other types show plain text.
                    if (notice.conventionType == 0 || 1 == notice.conventionType) {
                        int startIndex = notice.content.indexOf("《");
                        int endIndex = notice.content.indexOf("》");
                        // A link is added only when 《 is not the first character, 》 follows it and
                        // 》 is not the last character. "ab《cd》e" gives start 2, end 5, length 8,
                        // so the span covers "《cd》"; "ab《cd》" (length 6) stays plain.
                        if(startIndex > 0 && startIndex < endIndex && endIndex + 1 < notice.content.length()) {
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(notice.content);
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    // Type 0 opens WebviewActivity with 6, type 1 with 7.
                                    WebviewActivity.start(notice.conventionType == 0 ? 6 : 7, MsgNoticeFragment.this.getActivity());
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    // Without the super call, ClickableSpan's default underline is
                                    // not applied; only the colour changes.
                                    ds.setColor(MsgNoticeFragment.this.getResources().getColor(R.color.app_font_notice_green)); //设置文本颜色
                                }
                            };
                            // setSpan's end is exclusive, so endIndex + 1 keeps the closing 》
                            // inside the link.
                            spannableStringBuilder.setSpan(clickableSpan,startIndex,endIndex + 1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            noticeItemContent.setText(spannableStringBuilder);
                            // Without LinkMovementMethod the TextView would not pass taps to the
                            // ClickableSpan.
                            noticeItemContent.setMovementMethod(LinkMovementMethod.getInstance());
                        }else {
                            noticeItemContent.setText(notice.content);
                        }
                    } else {
                        noticeItemContent.setText(notice.content);
                    }
                }
            }

        }.setData(notices);

        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View view) {
                if (!loading) {
                    loadNotices(page + 1);
                }
            }
        };
    }

    // Sticky section headers splitting the list at the last read time
    private class SectionDecoration extends RecyclerView.ItemDecoration {
        private final Paint bgPaint;
        private final Paint textPaint;

        /**
         * Text height from font metrics plus DensityUtil.margin above and below; ascent -40 and
         * descent 10 give 30 + 2 × margin.
         */
        private final int headerHeight;

        public SectionDecoration() {
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setColor(getResources().getColor(R.color.app_white));
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(getResources().getColor(R.color.app_font_first));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(DensityUtil.sp2px(15f));
            headerHeight = (int) Math.abs(textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) + DensityUtil.margin * 2;
        }

        /**
         * True at position 0 and at the first row at or before lastReadTime that follows a newer
         * row. With lastReadTime 100 and times 300, 200, 90, 50, positions 0 and 2 qualify; -1 or
         * positions past the list return false.
         */
        private boolean isSectionStart(int position) {
            return position < notices.size() && (
                    position == 0 ||
                    position > 0 &&
                            notices.get(position).notifyTime <= lastReadTime &&
                            notices.get(position - 1).notifyTime > lastReadTime);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildLayoutPosition(view);
            // Reserves headerHeight above each section's first row so the header drawn in
            // onDrawOver does not cover it.
            if (isSectionStart(pos)) {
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

            // The loop bound is one less than the attached child count; with a single attached
            // child nothing is drawn.
            final int childCount = parent.getChildCount() - 1;

            if (childCount == 0) {
                return;
            }
            int N = state.getItemCount() - 1;

            int top;
            int bottom;

            String sectionText;
            String preSectionText = "";
            // Walks visible children top to bottom and draws a header only for the first child in
            // each run with the same label.
            for (int index = 0; index < childCount; index++) {
                View child = parent.getChildAt(index);
                int pos = parent.getChildLayoutPosition(child);
                if (notices.get(pos).notifyTime > lastReadTime) {
                    sectionText = "最新";
                } else {
                    sectionText = "更早";
                }
                if (sectionText.equals(preSectionText)) {
                    preSectionText = sectionText;
                    continue;
                }
                preSectionText = sectionText;
                // Keeps the header bottom at least headerHeight, so it sticks to the top edge once
                // its first row scrolls above it.
                top = Math.max(headerHeight, child.getTop());
                String nextSectionText;
                // When the next row belongs to the other section and this child's bottom is above
                // the pinned position, the header follows the child's bottom, so the incoming
                // header pushes the outgoing one up.
                if (pos + 1 < N) {
                    if (notices.get(pos + 1).notifyTime > lastReadTime) {
                        nextSectionText = "最新";
                    } else {
                        nextSectionText = "更早";
                    }
                    bottom = child.getBottom();
                    if (!nextSectionText.equals(sectionText) && bottom < top) {
                        top = bottom;
                    }
                }
                c.drawRect(0, top - headerHeight, getResources().getDisplayMetrics().widthPixels, top, bgPaint);
                int baseLine = (int) Math.abs(textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent);
                if (notices.get(pos).notifyTime > lastReadTime) {
                    sectionText = "最新";
                } else {
                    sectionText = "更早";
                }
                // Baseline at top - (headerHeight - textHeight) / 2; with text height 30 and
                // headerHeight 30 + 2 × margin that is top - margin, centring the text.
                c.drawText(sectionText, DensityUtil.margin, top - (headerHeight - baseLine) / 2, textPaint);
            }
        }
    }

}
