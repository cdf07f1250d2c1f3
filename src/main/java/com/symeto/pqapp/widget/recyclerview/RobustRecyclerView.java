/*
 * RecyclerView whose scroll listeners cannot crash the app: each listener added is wrapped so any
 * Exception it throws is logged through ErrorLogger and swallowed. A map from each original
 * listener to its wrapper lets removeOnScrollListener find and remove the wrapper when given the
 * original.
 */
package com.symeto.pqapp.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.support.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class RobustRecyclerView extends RecyclerView {
    private final Map<OnScrollListener, OnScrollListener> wrappedListeners = new HashMap<>();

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
        // Only Exception is caught; an Error thrown by a listener still propagates.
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
        // Adding the same listener twice registers two wrappers, but the map keeps only the
        // second, so a single remove leaves the first one active.
        wrappedListeners.put(listener, listen);
        super.addOnScrollListener(listen);
    }

    @Override
    public void removeOnScrollListener(OnScrollListener listener) {
        OnScrollListener wrapper = wrappedListeners.remove(listener);
        // A listener never wrapped by this map is passed to the superclass as given.
        super.removeOnScrollListener(wrapper != null ? wrapper : listener);
    }

    @Override
    public void clearOnScrollListeners() {
        // The map is cleared too, so it holds no wrappers that are no longer registered.
        wrappedListeners.clear();
        super.clearOnScrollListeners();
    }
}
