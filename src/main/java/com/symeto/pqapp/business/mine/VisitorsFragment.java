/*
 * Shows a paged list of users who viewed the current user, grouped into new and older visitors
 * with pinned section headers. loadVisitors fills the visitors list, which both the adapter and
 * DateSectionDecoration read. onResume, pull-to-refresh and load-more call loadVisitors only while
 * the loading flag is clear. Each row shows avatar, name, signature, a short visit date, age,
 * constellation and city with a sex icon, and tapping a row opens that visitor's page. The
 * decoration reserves space above the first item of each group and draws the group title there,
 * pinned to the top and pushed up as the next group arrives.
 */
package com.symeto.pqapp.business.mine;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.VisitorModel;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：谁看过我
 */
public class VisitorsFragment extends CoreFragment {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by a new list in initViews before the adapter is bound; the adapter gets that list,
     * and the decoration and loader read this field.
     */
    private List<VisitorModel> visitors = new ArrayList<>();
    private LoadMoreController loadMoreController;
    /**
     * Built in initViews and reused both for the current year and for each row's visit time.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Four-digit year at the moment initViews ran, compared with each visit's year to choose the
     * date format.
     */
    private String currentYear;

    /**
     * Last page loaded; load-more asks for page + 1.
     */
    private int page = 1;

    /**
     * Set when a request starts and cleared in either callback. The callers check it, since
     * loadVisitors itself does not.
     */
    private boolean loading = false;

    private void loadVisitors(int targetPage) {
        loading = true;
        // The current time is sent with every request, together with the page number and page
        // size.
        subscribe(UserApi.getVisitorList(System.currentTimeMillis(), targetPage, AppConfig.PAGE_SIZE), new SingleCallback<ResponseModel<VisitorModel>>() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Errors show no message; the empty hint appears only if no visitors are listed.
                if (ObjectUtils.collectionSize(visitors) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }

            @Override
            public void onSuccess(ResponseModel<VisitorModel> model) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (targetPage <= 1) {
                    int collectionSize = ObjectUtils.collectionSize(model.list);
                    // The size check short-circuits the fuller equality check, and the list is
                    // replaced and redrawn only when the first page differs from what is shown.
                    if (visitors.size() != collectionSize || !ObjectUtils.equal(visitors, model.list)) {
                        visitors.clear();
                        if (collectionSize > 0) {
                            visitors.addAll(model.list);
                        }
                        loadMoreController.notifyDataSetChanged();
                    }
                    page = 1;
                } else {
                    if (ObjectUtils.collectionSize(model.list) > 0) {
                        visitors.addAll(model.list);
                        loadMoreController.notifyDataSetChanged();
                    }
                    // Here page moves to the requested page even when that page came back empty,
                    // so the next load-more asks for the page after it.
                    page = targetPage;
                }
                // Load-more stays on only while the server reports another page.
                loadMoreController.setLoadMoreEnabled(model.hasNextPage);
            }
        });
    }

    private void refresh() {
        if (!loading) {
            loadVisitors(1);
        }
    }

    public static VisitorsFragment newInstance() {
        return new VisitorsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume unless a request is already running.
        if (!loading) {
            loadVisitors(1);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("谁看过我", this);
        setTextById(R.id.app_empty_tv, "还没有人看过你哦~");

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The pattern is yyyy-MM-dd, so the first four characters are the year.
        currentYear = dateFormat.format(System.currentTimeMillis()).substring(0, 4);

        refreshLayout = (SwipeRefreshLayout) findRequiredView(R.id.app_refresh);
        refreshLayout.setOnRefreshListener(this::refresh);

        visitors = new ArrayList<>();
        RecyclerView recyclerView = findRequiredView(R.id.app_recycler);
        new CoreAdapter<VisitorModel>(this, recyclerView, new TryLinearLayoutManager(getActivity())
                , new DateSectionDecoration(), R.layout.app_frg_visitor) {
            @Override
            public void onBindItem(CoreHolder<VisitorModel> holder, VisitorModel item) {
                //用户头像和简单信息
                holder.setTextById(R.id.visitor_name, item.nickName);
                holder.setImageUrl(R.id.visitor_icon, item.headIcon);
                holder.setTextById(R.id.visitor_text, item.autograph);
                // Visits in the current year show only MM-dd (substring from index 5). Older
                // visits drop the first two year digits and show yy-MM-dd (substring from index
                // 2).
                if (currentYear.equals(dateFormat.format(item.visitTime).substring(0, 4))) {
                    holder.setTextById(R.id.visitor_time, dateFormat.format(item.visitTime).substring(5));
                } else {
                    holder.setTextById(R.id.visitor_time, dateFormat.format(item.visitTime).substring(2));
                }
                // Age always comes first; constellation and city are added, each after a space,
                // only when non-empty, so age 20 with no constellation and city X gives 20 X.
                String info = item.age + (!TextUtils.isEmpty(item.constellation) ? " " + item.constellation : "")
                        + (!TextUtils.isEmpty(item.city) ? " " + item.city : "");
                holder.setTextById(R.id.visitor_info, info);
                // Sex codes 1, 2 and 0 each pick a drawable for the left of the info text; any
                // other code passes 0 instead of a drawable.
                switch (item.sex) {
                    case 1:
                        holder.setDrawableLeft(R.id.visitor_info, R.drawable.app_sex_girl);
                        break;
                    case 2:
                        holder.setDrawableLeft(R.id.visitor_info, R.drawable.app_sex_rain);
                        break;
                    case 0:
                        holder.setDrawableLeft(R.id.visitor_info, R.drawable.app_sex_boy);
                        break;
                    default:
                        holder.setDrawableLeft(R.id.visitor_info, 0);
                        break;
                }
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(v -> {
                    // A row without a tag does nothing; the tag set above holds the bound visitor.
                    if (v.getTag() == null) {
                        return;
                    }
                    VisitorModel item1 = (VisitorModel) v.getTag();
                    FragmentHostActivity.startWithFragment(getActivity(), OthersPageFragment.newInstance(item1.visitUserId, item1.nickName));
                });
            }
        }.setData(visitors);
        //加载更多
        loadMoreController = new LoadMoreController(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                // Load-more is skipped while any request runs, including a page 1 refresh.
                if (!loading) {
                    loadVisitors(page + 1);
                }
            }
        };

    }

    /**
     * An inner class, so it can read the fragment's resources and its visitors list; items are
     * grouped by the newVisitor flag, not by date.
     */
    class DateSectionDecoration extends RecyclerView.ItemDecoration {
        private final Paint backgroundPaint;//分隔区域的背景
        private final Paint textPaint;
        private final int headerHeight;

        /**
         * Paints and header height are fixed at construction. Header height is the text height
         * plus padding above and below; ascent is negative, so ascent -14 and descent 4 give 10
         * plus twice DensityUtil.padding.
         */
        public DateSectionDecoration() {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(getResources().getColor(R.color.app_white));
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(getResources().getColor(R.color.app_font_first));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(DensityUtil.spToPx(15));
            //标题区域高度：文本高度加上下边距
            headerHeight = (int) Math.abs(textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) + DensityUtil.padding * 2;
        }

        /**
         * 是否是分组的开头
         */
        private boolean isSectionStart(int pos) {
            // A position equal to the list size is not a group start, which also covers an empty
            // list at position 0. Otherwise position 0 starts a group, as does any item whose
            // newVisitor flag differs from the item before it.
            int size = visitors.size();
            if (pos == size) {
                return false;
            }
            //头部或者与前一项的分组不一样
            return pos == 0 || visitors.get(pos).newVisitor != visitors.get(pos - 1).newVisitor;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only group starts get this top space, and onDrawOver fills it with the header.
            int realPos = parent.getChildLayoutPosition(view);
            if (isSectionStart(realPos)) {
                //头部空间大小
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
            //可见的View总数减一
            int childCount = parent.getChildCount() - 1;
            // The loop covers every attached child except the last, so with a single child nothing
            // is drawn.
            if (childCount == 0) {
                return;
            }
            // drawCount is one less than the item count, so the look-ahead below runs only while
            // realPos + 1 is below itemCount - 1.
            int drawCount = state.getItemCount() - 1;
            String lastTitle = "";
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int realPos = parent.getChildLayoutPosition(view);
                String title = visitors.get(realPos).newVisitor ? "新访客" : "历史访客";
                // Each group's title is drawn once, at its first visible child; lastTitle skips
                // the rest of that group.
                if (title.equals(lastTitle)) {
                    continue;
                }
                // The header sits at the top of its item but never above headerHeight, which pins
                // the first visible group's title to the top: a child with top -20 still gets a
                // baseline of headerHeight.
                int textBaseLine = Math.max(headerHeight, view.getTop());
                if (realPos + 1 < drawCount) {
                    //预判断
                    String title1 = visitors.get(realPos + 1).newVisitor ? "新访客" : "历史访客";
                    //底部距离
                    int bottom = view.getBottom();
                    Logger.logError("realPos:" + realPos + " textBaseLine:" + textBaseLine + " " + bottom);
                    // When the next item starts a different group and this child's bottom is above
                    // the line, the header moves up with the child. With headerHeight 60 and
                    // bottom 40 the band runs from -20 to 40, so the next header pushes this one
                    // off.
                    if (!title1.equals(title) && bottom < textBaseLine) {
                        textBaseLine = bottom;
                    }
                }
                //背景
                c.drawRect(0, textBaseLine - headerHeight, getResources().getDisplayMetrics().widthPixels, textBaseLine, backgroundPaint);
                //文本绘制
                int textCenterToBottom = (int) Math.abs(textPaint.getFontMetrics().descent + textPaint.getFontMetrics().ascent);
                // The text y is lifted by half the space left over after the text height, which
                // centers the text vertically in the band.
                c.drawText(visitors.get(realPos).newVisitor ? "新访客" : "历史访客", DensityUtil.padding, textBaseLine - (headerHeight - textCenterToBottom) / 2, textPaint);
                lastTitle = title;
            }
        }
    }

}
