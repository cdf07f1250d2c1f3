/*
 * StaggeredGridLayoutManager where an exception during the layout pass is logged through
 * ErrorLogger and swallowed. The RecyclerView keeps running with whatever that pass had laid out.
 */
package com.symeto.pqapp.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.symeto.pqapp.support.log.ErrorLogger;

/**
 * 捕获 RecyclerView 数据不一致时布局异常的 StaggeredGridLayoutManager
 */
public class TryStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public TryStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
