/*
 * Runs on the looper it was built with and, for message what 1, makes the extraction thread's
 * fragment lay out its thumbnails using the width the thread was given.
 */
package com.symeto.pqapp.business.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

class FrameUpdateHandler extends Handler {

    final FrameExtractThread thread;

    FrameUpdateHandler(FrameExtractThread fragment, Looper looper) {
        super(looper);
        this.thread = fragment;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (1 == msg.what) {
            thread.fragment.populateFrames(thread.width);
        }
    }
}
