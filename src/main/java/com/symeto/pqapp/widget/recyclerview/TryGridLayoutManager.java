/*
 * GridLayoutManager whose child layout pass cannot crash the app: any Exception from
 * onLayoutChildren is logged through ErrorLogger instead of propagating.
 */
package com.symeto.pqapp.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.support.log.ErrorLogger;

/**
 * 防GridLayoutManager闪退
 */
public class TryGridLayoutManager extends GridLayoutManager {

    public TryGridLayoutManager(Context context, AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TryGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TryGridLayoutManager(Context context,
        int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // When the exception is swallowed, that layout pass ends early, so the children may
            // stay as the failed pass left them until the next layout.
            ErrorLogger.log(e);
        }
    }
}
