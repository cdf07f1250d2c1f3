/*
 * Process-wide singleton that frees Glide's in-memory image cache. trimIfLowMemory clears it
 * outright, and recycleUnused passes the moderate trim level to Glide's trimMemory.
 */
package com.symeto.pqapp.widget.img;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.Glide;
import com.symeto.pqapp.utils.common.AppContext;

/**
 * 图片内存缓存，内存紧张时释放
 */
public class MemoryCache {
    private static final MemoryCache INSTANCE = new MemoryCache();

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public void trimIfLowMemory() {
        Glide.get(AppContext.getApplication()).clearMemory();
    }

    public void recycleUnused() {
        Glide.get(AppContext.getApplication()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
    }
}
