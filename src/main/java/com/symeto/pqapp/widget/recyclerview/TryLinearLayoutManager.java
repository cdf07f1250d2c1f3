/*
 * LinearLayoutManager whose layout pass catches any exception thrown by the standard layout and
 * hands it to ErrorLogger instead of letting it crash the app. The interrupted pass is left as it
 * stood.
 */
package com.symeto.pqapp.widget.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.support.log.ErrorLogger;

/**
 * 捕获 RecyclerView 数据不一致时布局异常的 LinearLayoutManager
 */
public class TryLinearLayoutManager extends LinearLayoutManager {

    public TryLinearLayoutManager(Context context) {
        super(context);
    }

    public TryLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only onLayoutChildren is guarded, so exceptions from scrolling or other callbacks still
        // propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
