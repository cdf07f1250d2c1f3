/*
 * Lays out children left to right and starts a new row whenever the next child, with its
 * horizontal margins, would pass the available width. onMeasure sums row widths and heights to
 * size the group for wrap_content. onLayout repeats the split against the final width, caching
 * each row's children and height in rows and rowHeights before placing them. Both passes cast
 * child layout params to MarginLayoutParams, so every child needs them: generateLayoutParams
 * supplies them for XML and inflated children, and setTextItems builds them explicitly. The item
 * methods either replace all children or prepend one, from strings.
 */
package com.symeto.pqapp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 自动换行布局
 * </pre>
 */

public class AutoWrapViewGroup extends ViewGroup {
    // 所有的views
    private List<List<View>> rows = new ArrayList<>();
    // 所有的row 高度
    private List<Integer> rowHeights = new ArrayList<>();

    /**
     * Builds one plain TextView. The padding values are raw pixels, and the text is also stored as
     * the tag so a shared click listener can read it back from getTag().
     */
    private TextView createTextView(MarginLayoutParams params,
                                    String content,
                                    float textSize,
                                    int textColorRes,
                                    Drawable drawable,
                                    int itemSize,
                                    int mItemPaddingAddon,
                                    OnClickListener clickListener) {
        TextView mtv = new TextView(getContext());
        mtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mtv.setTextColor(textColorRes);
        mtv.setPadding(itemSize, mItemPaddingAddon, itemSize, mItemPaddingAddon);

        mtv.setText(content);
        mtv.setTag(content);
        // setTextItems passes the same params object for every item, so all children from one call
        // share one instance.
        mtv.setLayoutParams(params);
        mtv.setBackground(drawable);
        mtv.setOnClickListener(clickListener);
        return mtv;
    }

    public void addLayoutItem(String txt, int layoutRes, OnClickListener clickListener) {
        // Inflated with this group as parent but not attached, so the item layout's margins are
        // read into MarginLayoutParams by generateLayoutParams.
        TextView childText = (TextView) LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        childText.setTag(txt);
        childText.setText(txt);
        childText.setOnClickListener(clickListener);
        // The first item is appended and later ones go to index 0, so the newest item always shows
        // first.
        if (getChildCount() == 0) {
            addView(childText);
        } else {
            addView(childText, 0);
        }
    }

    public void setTextItems(List<String> items, float textSize,
                             int textColorRes,
                             Drawable drawable,
                             int itemSize,
                             int mItemPaddingAddon,
                             OnClickListener clickListener) {
        // When collectionSize reports 0, the method returns before removing anything, so existing
        // children stay.
        if (ObjectUtils.collectionSize(items) == 0) {
            return;
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }

        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a right margin is set, so items get horizontal spacing but no extra vertical gap
        // between rows.
        params.rightMargin = DensityUtil.itemMargin;

        for (String item : items) {
            addView(createTextView(params, item, textSize, textColorRes, drawable, itemSize, mItemPaddingAddon, clickListener));
        }
    }

    public void setInflatedItems(List<String> items, int layoutRes, OnClickListener clickListener) {
        // Same early return as setTextItems: existing children stay when the list is empty.
        if (ObjectUtils.collectionSize(items) == 0) {
            return;
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }

        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtil.itemMargin;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (String item : items) {

            // Inflating against this group lets margins from the item layout apply through
            // generateLayoutParams.
            TextView childText = (TextView) layoutInflater.inflate(layoutRes, this, false);
            childText.setTag(item);
            childText.setText(item);
            childText.setOnClickListener(clickListener);
            addView(childText);
        }
    }


    //获取ViewGroup对应的自己在xml中定义的属性参数(如:android:layout_width等)对应的Layoutparams对象
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        //使用MarginLayoutParams，以支持子View的margin
        return new MarginLayoutParams(getContext(), attrs);
    }

    /*
     * 计算出合理的放置children位置（每一个row的模式）
     * 在onLayout中计算出
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt on every layout pass, so the lists only hold the split from the latest
        // pass.
        rows.clear();
        rowHeights.clear();

        // Wrapping here uses the laid-out width, not the spec size that onMeasure used.
        int width = getWidth();// 所有的ViewGroup的width
        int lineWidth = 0;     // 此次的row的宽度
        int lineHeight = 0;    // 此次的row的的高度
        List<View> lineViews = new ArrayList<>();  // 此次 row的的views

        int cCount = getChildCount();

        // 遍历所有的View，将每行的view分别放入不同的row中
        for (int i = 0; i < cCount; i++) {
            // With width 300 and three children each taking 120 including margins, the first two
            // fill 240. The third would reach 360, so it opens a second row.
            View child = getChildAt(i);
            MarginLayoutParams clp = (MarginLayoutParams) child.getLayoutParams();

            // 子View测量后的width和height
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // 当前的总宽度需要考虑的是margin + cWidth,如果大于wrapViewGroup的宽度，就需要另起一行
            if (cWidth + clp.leftMargin + clp.rightMargin + lineWidth > width) {
                // ************ 一行已经满了
                // 所有每一行view的高度，其实就是每一行最高的view的height
                rowHeights.add(lineHeight);
                // 所有的views rows
                rows.add(lineViews);

                // 另起一行
                lineWidth = 0; // 新的一行宽度清空
                // If the current row is still empty, an over-wide child still takes this branch,
                // so an empty zero-height row is recorded before it.
                lineHeight = 0; // 新的一行高度清空
                lineViews = new ArrayList<>(); // 另起一行的views
            }

            // 累加值width 并且 得到每行最大的lineHeight
            lineWidth += cWidth + clp.leftMargin + clp.rightMargin;
            // Row height is that of the tallest child, including its vertical margins.
            lineHeight = Math.max(lineHeight, cHeight + clp.topMargin + clp.bottomMargin);

            lineViews.add(child);
        }

        // 处理最后一行,将最后一行的lineviews lineheight 添加进去
        rows.add(lineViews);
        // The last row is always added, so with no children rows holds one empty list.
        rowHeights.add(lineHeight);

        int left = 0;  // 此次的row的x坐标
        int top = 0;   // 此次的row的y坐标

        // 得到所需要的row
        int rowCount = rows.size();
        // 对每一行的View 循环布局
        for (int i = 0; i < rowCount; i++) {
            // 每一行的view
            List<View> rowViews = rows.get(i);
            // 每一行的高度
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < rowViews.size(); j++) {  // 循环此行的View
                View child = rowViews.get(j);

                // GONE children get no layout call and do not advance left.
                if (child.getVisibility() == View.GONE)
                    continue;

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // 布局此时的child
                int cl = left + lp.leftMargin;
                // Coordinates are relative to this group, starting at 0,0 for the first row.
                int ct = top + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();

                child.layout(cl, ct, cr, cb);

                // 改变下一个view的left 值
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }

            // The next row starts below the tallest child of this one.
            top += lineHeight;
            left = 0;
        }
    }

    // 宽高的mode为EXACTLY时使用父容器给出的大小，否则按子View换行后的实际大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure records only a provisional size; setMeasuredDimension at the end
        // replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 父容器给出的宽、高
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 经过下面wrap_content效果处理后的 ViewGroup 的实际宽度高度
        int viewGroupWidth = 0;
        int viewGroupHeight = 0;

        /**********
         * 结合 wrap content
         */
        int cCount = getChildCount();

        int cWidth = 0;
        int cHeight = 0;
        MarginLayoutParams cParams = null;

        // 当前行的 width and height
        int rowWidth = 0;
        int rowHeight = 0;

        // 遍历每一个children,根据子children的大小来计算父容器的实际宽度、高度
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            // Each child is measured with the group's own specs through measureChild, so margins
            // are not subtracted from the space offered to it.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            cWidth = childView.getMeasuredWidth(); // 测量出来的宽、高
            cHeight = childView.getMeasuredHeight();
            cParams = (MarginLayoutParams) childView.getLayoutParams();

            // child 加上 margin 后占用的宽高
            int childWidth = cWidth + cParams.leftMargin + cParams.rightMargin;
            // With widthSize 300 and three 120-wide children, the third breaks, giving a total of
            // 240 wide and two rows high. If the spec size is 0, every child starts its own row.
            int childHeight = cHeight + cParams.topMargin + cParams.bottomMargin;

            // 当前行放不下这个child，需要换行
            if (rowWidth + childWidth > widthSize) {
                // 最大的行宽保留Max
                viewGroupWidth = Math.max(viewGroupWidth, Math.max(rowWidth, childWidth));
                // 每行的view height 最终row叠加值就是viewGroup 实际高度
                viewGroupHeight += rowHeight;

                // newRow 重置当前行的宽、高，这里当前行综合为此次newRow的child
                rowWidth = childWidth;
                // The new row holds only this child. The max with childWidth above keeps a child
                // wider than widthSize in the total.
                rowHeight = childHeight;
            } else {
                // 每一行的 rowWidth 综合值
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }

            // 已经到了最后一个children，把最后一行计算进去
            if (i == cCount - 1) {
                // The final row is counted only here, so with no children both totals stay 0.
                viewGroupWidth = Math.max(viewGroupWidth, rowWidth);
                viewGroupHeight += rowHeight;
            }
        }

        // 根据测量模式决定最终的宽、高
        int finalWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : viewGroupWidth;
        // Only EXACTLY uses the spec size; AT_MOST and UNSPECIFIED both report the wrapped totals,
        // unclamped.
        int finalHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : viewGroupHeight;

        // 保存 容器视图的实际 宽、高
        setMeasuredDimension(finalWidth, finalHeight);
    }

    public AutoWrapViewGroup(Context context) {
        super(context);
    }

    /**
     * Used when the group is inflated from XML.
     */
    public AutoWrapViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
