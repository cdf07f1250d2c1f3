/*
 * Lets the user pick a cover frame from a local video. initViews sizes a container to the video's
 * aspect ratio and plays the video in a VideoView; once the video is prepared, it computes a strip
 * width and starts a FrameExtractThread. The thread fills frames and, through FrameUpdateHandler
 * on the main looper, calls populateFrames to show a thumbnail strip and a draggable marker, whose
 * move offset seekToPosition maps to a time in the video. saveCover grabs the frame at that time,
 * writes it as a PNG under the external cache's videoCover folder, then posts event 3009 with the
 * path and closes the host activity; load errors post the same event.
 */
package com.symeto.pqapp.business.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.HorizontalDragView;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

import lib.event.bus.core.EventDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class VideoCoverFragment extends CoreFragment {
    public static final String IMAGE_SUFFIX = ".png";
    private static final String MEDIA_KEY = "MEDIA";
    /**
     * Package-private fields shared with FrameExtractThread: it reads the duration from videoView,
     * fills frames and assigns frameHandler.
     */
    VideoView videoView;
    Handler frameHandler;
    List<Bitmap> frames;
    /**
     * Null until saveCover writes a file, so error paths post event 3009 with null.
     */
    String coverPath;
    private LoadingDialog loadingDialog;
    /**
     * Set to the screen width minus both horizontal margins, then reduced by 50 dp in
     * populateFrames; it is the denominator in seekToPosition.
     */
    private int frameWidth;
    private FrameLayout coverContainer;
    /**
     * In milliseconds; it stays 0 until the marker moves, so saving without dragging uses the
     * frame at time 0.
     */
    private float seekPosition;
    private Thread frameThread;

    public static VideoCoverFragment newInstance(LocalMedia media) {
        final Bundle args = new Bundle();
        args.putParcelable(MEDIA_KEY, media);
        final VideoCoverFragment fragment = new VideoCoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    final void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void startFrameExtraction(int width) {
        frameThread = new FrameExtractThread(this, width);
        frameThread.start();
    }

    /**
     * Runs on the main thread through FrameUpdateHandler; each thumbnail is a 50 dp square in the
     * cover_pics row, and the marker gets the same size.
     */
    final void populateFrames(int videoWidth) {
        int width = (int) DensityUtil.dpToPx(50.0F);
        LinearLayout container = findRequiredView(R.id.cover_pics);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = width;
        container.setLayoutParams(params);
        for (Bitmap temp : frames) {
            AppCompatImageView imageView = new AppCompatImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            imageView.setImageBitmap(temp);
            container.addView(imageView);
        }
        HorizontalDragView coverView = findRequiredView(R.id.cover_view);
        ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
        coverParams.width = width;
        coverParams.height = width;
        coverView.setLayoutParams(coverParams);
        // Removes the marker's own width from the track, so seekToPosition divides by the
        // remaining travel. For example, with frameWidth 850 and a 10000 ms video, progress 425
        // seeks to 5000 ms.
        frameWidth = frameWidth - (int) DensityUtil.dpToPx(50.0F);
        coverView.setOnMoveListener(this::seekToPosition);
        coverView.setVisibility(View.VISIBLE);
        dismiss();
    }

    private void calcFrameWidth() {
        DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
        frameWidth = screenMetrics.widthPixels - DensityUtil.horizontalMargin - DensityUtil.horizontalMargin;
        // One sixth of the track is handed to the thread and passed back to populateFrames.
        startFrameExtraction(frameWidth / 6);
    }

    private void seekToPosition(int progress) {
        int duration = videoView.getDuration();
        // A progress beyond frameWidth would give a time past the end, hence the clamp to duration
        // below.
        seekPosition = (long) ((progress * 1.0f / frameWidth) * duration);
        if (seekPosition > duration)
            seekPosition = duration;
        if (seekPosition > Integer.MAX_VALUE)
            seekPosition = Integer.MAX_VALUE;
        videoView.seekTo((int) seekPosition);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Fullscreen is cleared only on first inflation, together with the one-time initViews
            // call.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rootView = inflater.inflate(R.layout.app_frg_video_cover, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the VideoView from its container and drops the reference.
        if (coverContainer != null) {
            coverContainer.removeAllViews();
        }
        if (videoView != null) {
            videoView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView runs before onDestroy, so videoView is still set here.
        videoView.stopPlayback();
        videoView.setOnCompletionListener(null);
        videoView.setOnPreparedListener(null);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cover_back:
                getActivity().onBackPressed();
                break;
            case R.id.cover_complete:
                saveCover();
                break;
        }
    }

    public void saveCover() {
        MediaMetadataRetriever ret = new MediaMetadataRetriever();
        try {
            loadingDialog.show();
            LocalMedia media = getArguments().getParcelable(MEDIA_KEY);
            ret.setDataSource(getContext(), Uri.parse(media.getPath()));
            // seekPosition is in milliseconds; getFrameAtTime expects microseconds.
            Bitmap cover = ret.getFrameAtTime((long) (seekPosition * 1000), MediaMetadataRetriever.OPTION_CLOSEST);
            File coverCache = new File(getContext().getExternalCacheDir() +
                    File.separator + "videoCover");
            if (!coverCache.exists()) {
                coverCache.mkdir();
            }
            // The timestamp gives each save a new file name.
            File cover2Save = new File(coverCache, "viewCover_" + System.currentTimeMillis() + IMAGE_SUFFIX);
            FileOutputStream fos = new FileOutputStream(cover2Save);
            cover.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            ToastUtils.showToast("保存成功");
            // Assigned only after the PNG is written, so a failed save keeps the earlier value.
            coverPath = cover2Save.getPath();
        } catch (Exception e) {
            ToastUtils.showToast("封面图片保存失败");
            ErrorLogger.log(e);
        } finally {
            try {
                dismiss();
                ret.release();
                // Thumbnails are recycled whether or not the save succeeded, because the host
                // activity is closed next.
                if (frames.size() > 0) {
                    for (Bitmap temp : frames) {
                        temp.recycle();
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                Logger.logErrorThrowable(e);
            } finally {
                // The inner finally makes sure the event is posted and the activity closed even if
                // cleanup throws.
                EventDispatcher.getInstance().post(3009, coverPath);
                finishHostActivity();
            }
        }
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.cover_back, R.id.cover_complete);
        loadingDialog = new LoadingDialog(getContext());
        // The dialog stays up until populateFrames or an error path calls dismiss.
        loadingDialog.show();
        ToastUtils.showToast("视频封面生成中...");
        File imageCacheDir = new File(getContext().getExternalCacheDir().getPath() + File.separator + "videoCover");
        if (!imageCacheDir.exists()) {
            imageCacheDir.mkdirs();
        }
        LocalMedia media = getArguments().getParcelable(MEDIA_KEY);
        coverContainer = (FrameLayout) findRequiredView(R.id.cover_container);
        int maxWidth = (int) DensityUtil.dpToPx(350.0F);
        int width = media.getWidth();
        int height = media.getHeight();

        // Fit the longer side into maxWidth and keep the aspect ratio
        if (width > height) {
            if (width > maxWidth) {
                float adjust = maxWidth * 1.0f / width;
                height = (int) (height * adjust);
                width = maxWidth;
            }
        } else if (width <= height) {
            if (height > maxWidth) {
                float adjust = maxWidth * 1.0f / height;
                width = (int) (width * adjust);
                height = maxWidth;
            }
        }
        ViewGroup.LayoutParams params = coverContainer.getLayoutParams();
        params.height = height;
        params.width = width;
        coverContainer.setLayoutParams(params);
        videoView = new VideoView(getContext().getApplicationContext());
        coverContainer.addView(videoView);
        // -1 is MATCH_PARENT, so the VideoView fills the sized container and is centred in it.
        FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        relativeLayoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(relativeLayoutParams);
        videoView.setVideoPath(media.getPath());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.seekTo(0);
                // The duration is known only after preparation, so the strip width and frame
                // extraction start here rather than in initViews.
                calcFrameWidth();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                dismiss();
                ToastUtils.showToast("视频加载出错");
                EventDispatcher.getInstance().post(3009, coverPath);
                finishHostActivity();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
    }

    @Override
    public boolean hasResumedChild() {
        // Posts event 3008 on every call before deferring to the superclass result.
        EventDispatcher.getInstance().post(3008);
        return super.hasResumedChild();
    }
}
