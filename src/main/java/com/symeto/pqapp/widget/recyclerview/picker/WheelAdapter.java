/*
 * Adapter for RecyclerPickerView that surrounds the subclass's data with paddingCount blank rows
 * at each end. Adapter positions and data indexes differ by paddingCount. The final overrides send
 * blank positions to plain Views of paddingHeight and pass data positions, already converted to
 * data indexes, to the subclass bind hook. RecyclerPickerView sets the padding through setPadding
 * and triggers selection through dispatchItemSelected.
 */
package com.symeto.pqapp.widget.recyclerview.picker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚轮选择器的适配器
 * 数据前后各补 paddingCount 个空白条目，这样第一条和最后一条数据也能滚到中间的选中行。
 * 子类里的 position 都是数据下标，不是适配器位置；两者用 toAdapterPosition 换算。
 */
public abstract class WheelAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    /**
     * getItemViewType is final and returns only these two values, so onCreateWheelHolder always
     * receives TYPE_ITEM.
     */
    private static final int TYPE_PADDING = 1000;

    /**
     * One blank row of height 0 until RecyclerPickerView calls setPadding.
     */
    private int paddingCount = 1;
    private int paddingHeight;

    /**
     * 数据个数
     */
    protected abstract int getDataCount();

    protected abstract WheelViewHolder onCreateWheelHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * 数据在列表中的下标
     */
    protected abstract int getItemIndex(T item);

    protected abstract T getItem(int position);

    protected abstract void onBindWheelHolder(@NonNull WheelViewHolder holder, int position, T item);

    /**
     * 滚动停止后，停在中间选中行的数据
     */
    protected abstract void onItemSelected(RecyclerView.ViewHolder holder, int position, T item);

    /**
     * 数据下标 -> 适配器位置
     */
    public int toAdapterPosition(int dataIndex) {
        return dataIndex + paddingCount;
    }

    /**
     * 适配器位置 -> 数据下标，空白条目返回 -1
     */
    public int toDataIndex(int adapterPosition) {
        int index = adapterPosition - paddingCount;
        // With paddingCount 2 and 5 items, positions 2..6 map to 0..4, and positions 0, 1, 7 and 8
        // give -1.
        return index >= 0 && index < getDataCount() ? index : -1;
    }

    /**
     * 由 RecyclerPickerView 设置：上下空白条目个数和高度
     */
    void setPadding(int count, int height) {
        // Skips the full refresh when nothing changed, because setAdapter, setMaxShowSize and
        // setSelectedAreaHeight all call this.
        if (count == paddingCount && height == paddingHeight) return;
        paddingCount = count;
        paddingHeight = height;
        notifyDataSetChanged();
    }

    void dispatchItemSelected(RecyclerView.ViewHolder holder, int dataIndex) {
        // Out-of-range indexes are dropped without a callback.
        if (dataIndex < 0 || dataIndex >= getDataCount()) return;
        onItemSelected(holder, dataIndex, getItem(dataIndex));
    }

    @Override
    public final int getItemCount() {
        // For example, 5 items with 2 blank rows per end give 9.
        return getDataCount() + paddingCount * 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return toDataIndex(position) < 0 ? TYPE_PADDING : TYPE_ITEM;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PADDING) {
            View blank = new View(parent.getContext());
            blank.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingHeight));
            return new RecyclerView.ViewHolder(blank) {
            };
        }
        return onCreateWheelHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index = toDataIndex(position);
        if (index < 0) {
            // A recycled blank view can keep an older height after setPadding, so resetting it
            // here keeps every blank row at the current height.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params.height != paddingHeight) {
                params.height = paddingHeight;
                holder.itemView.setLayoutParams(params);
            }
            return;
        }
        // The cast relies on onCreateWheelHolder, whose return type is WheelViewHolder, having
        // created every data row.
        onBindWheelHolder((WheelViewHolder) holder, index, getItem(index));
    }
}
