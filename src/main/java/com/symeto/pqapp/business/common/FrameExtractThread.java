/*
 * Decodes evenly spaced still frames from the fragment's video on a background thread and stores
 * them in the fragment's frames list. It then hands control to the main looper through a
 * FrameUpdateHandler, which lays the thumbnails out. On any failure it dismisses the loading
 * dialog, posts event 3009 with the fragment's current coverPath and closes the host activity.
 */
package com.symeto.pqapp.business.common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.Logger;

import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;

class FrameExtractThread extends Thread {
    final VideoCoverFragment fragment;
    final int width;

    FrameExtractThread(VideoCoverFragment fragment, int videoWidth) {
        super();
        this.fragment = fragment;
        this.width = videoWidth;
    }

    @Override
    public void run() {
        super.run();
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            fragment.frames = new ArrayList<>();
            LocalMedia localMedia = fragment.getArguments().getParcelable("MEDIA");
            media.setDataSource(fragment.getContext(), Uri.parse(localMedia.getPath()));
            // Duration is in milliseconds and is valid here because the fragment starts this
            // thread from the VideoView's onPrepared callback.
            long duration = fragment.videoView.getDuration();
            // Sample a frame at every sixth of the duration
            long step = Math.max(1, duration / 6);
            for (long i = 0; i <= duration; i += step) {
                // getFrameAtTime takes microseconds, so the millisecond position is multiplied by
                // 1000.
                Bitmap image = media.getFrameAtTime(i * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                fragment.frames.add(image);
                Logger.logError("--------------------------------");
            }
            // Built on the main looper so populateFrames touches views on the UI thread; what 1 is
            // the only message the handler acts on.
            fragment.frameHandler = new FrameUpdateHandler(this, Looper.getMainLooper());
            fragment.frameHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            ErrorLogger.log(e);
            fragment.dismiss();
            EventDispatcher.getInstance().post(3009, fragment.coverPath);
            fragment.finishHostActivity();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                Logger.logErrorThrowable(e);
            }
        }
    }
}
