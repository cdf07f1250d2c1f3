/*
 * Vertical wheel picker built on RecyclerView. It measures itself to exactly maxShowSize rows of
 * selectedAreaHeight. It gives its WheelAdapter maxShowSize / 2 blank rows of that height at each
 * end, so the first and last data rows can reach the middle slot. A LinearSnapHelper settles
 * flings onto a row. When scrolling goes idle, the child nearest the vertical center is reported
 * through the adapter. setDefaultValue and smoothScrollToPosition turn data indexes into adapter
 * positions with the adapter's padding count. Two divider lines drawn over the rows mark the
 * selected slot.
 */
package com.symeto.pqapp.widget.recyclerview.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.utils.common.DensityUtil;

/**
 * 基于RecyclerView的滚轮选择器
 * 显示 maxShowSize 行(奇数)，中间一行为选中行；滚动停止时吸附到最近的一行，
 * 并回调适配器的 onItemSelected。
 * 对外的下标(setDefaultValue、smoothScrollToPosition)都是数据下标。
 *
 * @param <T> 条目数据类型(只作声明用，数据由 WheelAdapter 提供)
 */
public class RecyclerPickerView<T> extends RecyclerView {

    private static final int DEFAULT_ITEM_HEIGHT = DensityUtil.dp2px(40);

    private final LinearLayoutManager layoutManager;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Always odd once set through setMaxShowSize, so maxShowSize / 2 rows sit on each side of the
     * middle one. For example, 5 gives two rows above and two below.
     */
    private int maxShowSize = 3;
    private int selectedAreaHeight = DEFAULT_ITEM_HEIGHT;
    // setDefaultValue 里 stopScroll 时不回调旧的选中项
    private boolean ignoreIdle = false;

    public RecyclerPickerView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setItemAnimator(null);
        // Snapping settles a flung list on the nearest row, and the idle listener below then
        // reports that row.
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Re-reading getScrollState skips the report if a new scroll has already begun by
                // the time this callback runs.
                if (newState == SCROLL_STATE_IDLE && !ignoreIdle && getScrollState() == SCROLL_STATE_IDLE) {
                    dispatchCenterSelected();
                }
            }
        });

        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(DensityUtil.lineWidth);
    }

    /**
     * 可见行数，偶数时加一保证有中间行
     */
    public void setMaxShowSize(int size) {
        // Zero or negative becomes 1, and an even count is raised by one, so 4 becomes 5.
        int count = Math.max(1, size);
        maxShowSize = count % 2 == 0 ? count + 1 : count;
        // The blank rows must follow the new count, and requestLayout lets onMeasure apply the new
        // total height.
        updatePadding();
        requestLayout();
    }

    /**
     * 中间选中区域的高度，也就是每行的高度(px)
     */
    public void setSelectedAreaHeight(int height) {
        // Zero or negative falls back to the 40dp default.
        selectedAreaHeight = height > 0 ? height : DEFAULT_ITEM_HEIGHT;
        updatePadding();
        requestLayout();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Padding is sent to each new adapter, because a fresh WheelAdapter starts with one blank
        // row of height 0.
        updatePadding();
    }

    private WheelAdapter<?> getWheelAdapter() {
        Adapter<?> adapter = getAdapter();
        // Any other adapter gives null, which turns off padding, centring and selection callbacks.
        return adapter instanceof WheelAdapter ? (WheelAdapter<?>) adapter : null;
    }

    private void updatePadding() {
        WheelAdapter<?> adapter = getWheelAdapter();
        if (adapter != null) {
            // Rows above the middle, rounded down. With 5 rows of 120px that is 2 blank rows of
            // 120px at each end.
            adapter.setPadding(maxShowSize / 2, selectedAreaHeight);
        }
    }

    /**
     * 选中行顶部到列表顶部的距离
     */
    private int centerOffset() {
        // Before the first layout the height is 0, so the fallback counts the rows above the
        // middle. With 5 rows of 120px both give 240: (600 - 120) / 2 once measured, and 2 * 120
        // before.
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentHeight > 0) {
            return (contentHeight - selectedAreaHeight) / 2;
        }
        return maxShowSize / 2 * selectedAreaHeight;
    }

    /**
     * 直接定位到第 index 条数据并选中它
     */
    public void setDefaultValue(int index) {
        WheelAdapter<?> adapter = getWheelAdapter();
        if (adapter == null || adapter.getDataCount() <= 0) return;
        // Out-of-range indexes are clamped, so -3 selects the first item and 99 the last.
        int dataIndex = Math.max(0, Math.min(index, adapter.getDataCount() - 1));
        // The flag is cleared right after stopScroll, so the listener is muted only for the idle
        // callback that stopScroll delivers synchronously.
        ignoreIdle = true;
        stopScroll();
        ignoreIdle = false;
        int position = adapter.toAdapterPosition(dataIndex);
        // Puts the target row's top at centerOffset from the top, which is the middle slot.
        layoutManager.scrollToPositionWithOffset(position, centerOffset());
        // Selection is reported at once, without waiting for layout.
        // findViewHolderForAdapterPosition may give null or an old holder here, because the jump
        // only requests a new layout.
        adapter.dispatchItemSelected(findViewHolderForAdapterPosition(position), dataIndex);
    }

    /**
     * 平滑滚动，让第 position 条数据停在中间
     */
    @Override
    public void smoothScrollToPosition(int position) {
        WheelAdapter<?> adapter = getWheelAdapter();
        // Without a WheelAdapter, the argument is a plain adapter position.
        if (adapter == null) {
            super.smoothScrollToPosition(position);
            return;
        }
        if (adapter.getDataCount() <= 0) return;
        int dataIndex = Math.max(0, Math.min(position, adapter.getDataCount() - 1));
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Lines up the view's center with the box's center. For a box of 0..600 and a view
                // of 400..520 this gives 300 - 460 = -160.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(adapter.toAdapterPosition(dataIndex));
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * 点击某一行时把它滚到中间
     */
    public void scrollToItem(View itemView) {
        if (itemView == null) return;
        // Middle of the content area. A row centred at 420 with the center at 300 scrolls by 120.
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int itemCenter = (itemView.getTop() + itemView.getBottom()) / 2;
        int dy = itemCenter - center;
        if (dy != 0) {
            smoothScrollBy(0, dy);
        }
    }

    /**
     * 找到离中线最近的一行，回调选中
     */
    private void dispatchCenterSelected() {
        WheelAdapter<?> adapter = getWheelAdapter();
        if (adapter == null || getChildCount() == 0) return;
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        View closest = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
            // The comparison is strict, so on a tie the earlier child wins.
            if (distance < minDistance) {
                minDistance = distance;
                closest = child;
            }
        }
        if (closest == null) return;
        // Blank padding rows map to -1 and are never reported.
        int dataIndex = adapter.toDataIndex(getChildAdapterPosition(closest));
        if (dataIndex >= 0) {
            adapter.dispatchItemSelected(getChildViewHolder(closest), dataIndex);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Height is forced to exactly the visible rows plus padding, whatever the parent asks. For
        // example, 3 rows of 40dp with no padding give 120dp.
        int height = maxShowSize * selectedAreaHeight + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        // The lines are drawn after super.draw, so they lie over the rows.
        super.draw(canvas);
        // 选中区域上下两条分割线
        int top = getPaddingTop() + centerOffset();
        int bottom = top + selectedAreaHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
