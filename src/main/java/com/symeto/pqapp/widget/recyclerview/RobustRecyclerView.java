package com.symeto.pqapp.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.support.log.ErrorLogger;

public class RobustRecyclerView extends RecyclerView {
    public RobustRecyclerView(Context context) {
        super(context);
    }


    public RobustRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RobustRecyclerView(Context context, @Nullable AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);
    }

    private void logException(Exception e){
        ErrorLogger.log(e);
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        OnScrollListener listen = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                int newState) {
                try {
                    listener.onScrollStateChanged(recyclerView, newState);
                }catch (Exception e){
                    logException(e);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    listener.onScrolled(recyclerView, dx, dy);
                }catch (Exception e){
                    logException(e);
                }
            }
        };
        super.addOnScrollListener(listen);
    }
}
