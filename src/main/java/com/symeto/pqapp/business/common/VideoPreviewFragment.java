/*
 * Fragment that previews one video, taken either from a picker LocalMedia path or from a plain URL
 * string. The "URL_STRING" argument tells initViews which form the "MEDIA" argument holds.
 * initViews creates a looping player with a cached URL source, prepares it and attaches it to the
 * pre_surface view. The prepared callback starts playback, and position info drives the progress
 * bar. The lifecycle callbacks pause, resume and release the player. In cover-selection mode a
 * next button opens VideoCoverFragment for the same media, and hasResumedChild posts an event.
 */
package com.symeto.pqapp.business.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.Logger;

import lib.event.bus.core.EventDispatcher;

import java.io.File;

/**
 * @description 视频预览
 */
public class VideoPreviewFragment extends CoreFragment {

    /**
     * Created in initViews during the first onCreateView, and released and cleared in onDestroy.
     */
    private AliPlayer player;

    private ProgressBar progressBar;
    /**
     * Read from the "SELECT_COVER" argument; it decides whether the next button is shown and
     * whether hasResumedChild posts its event.
     */
    private boolean selectCover = false;

    /**
     * Preview of a local media item without cover selection; "MEDIA" holds the Parcelable.
     */
    public static VideoPreviewFragment newInstance(LocalMedia video) {
        Bundle args = new Bundle();
        args.putParcelable("MEDIA", video);
        args.putBoolean("SELECT_COVER", false);
        args.putBoolean("URL_STRING", false);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but the caller chooses whether the next button for picking a cover
     * appears.
     */
    public static VideoPreviewFragment newInstanceWithCover(LocalMedia video, boolean selectCover) {
        Bundle args = new Bundle();
        args.putParcelable("MEDIA", video);
        args.putBoolean("SELECT_COVER", selectCover);
        args.putBoolean("URL_STRING", false);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 从url加载数据，不能选封面
     */
    public static VideoPreviewFragment newInstanceFromUrl(String url) {
        // "MEDIA" holds a String here, so "URL_STRING" is true to make initViews read it back with
        // getString.
        Bundle args = new Bundle();
        args.putString("MEDIA", url);
        args.putBoolean("SELECT_COVER", false);
        args.putBoolean("URL_STRING", true);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Called before setDataSource and prepare, so the prepared callback that starts playback is in
     * place before preparation can finish.
     */
    private void setPlayerListeners() {
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Logger.logError("onCompletion  播放完成事件");
            }
        });
        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.logError("ErrorInfo:" + errorInfo.toString());
            }
        });
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                player.start();
            }
        });
        player.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                Logger.logError("onVideoSizeChanged  视频分辨率变化回调");
            }
        });
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                Logger.logError("onRenderingStart   首帧渲染显示事件");
            }
        });
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                Logger.logWarn("onInfo:" + infoBean.getCode() + " " + infoBean.getExtraMsg() + " " + infoBean.getExtraValue());
                if (InfoCode.CurrentPosition == infoBean.getCode()) {
                    // Integer percentage of position over duration: 4500 of 9000 gives 50.
                    // progressBar is assigned in initViews before the listeners are registered.
                    progressBar.setProgress((int) (infoBean.getExtraValue() * 100 / player.getDuration()));
                }
            }
        });
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                Logger.logError("onLoadingBegin  缓冲开始");
            }

            @Override
            public void onLoadingProgress(int i, float v) {
                Logger.logError("onLoadingProgress  缓冲进度");
            }

            @Override
            public void onLoadingEnd() {
                Logger.logError("onLoadingEnd  缓冲结束");
            }
        });
        player.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                Logger.logError("onSeekComplete 拖动结束 ");
            }
        });
        player.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleExtAdded(int trackIndex, String url) {
            }

            @Override
            public void onSubtitleShow(int i, long l, String s) {
            }

            @Override
            public void onSubtitleHide(int i, long l) {
            }
        });
        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {


            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
            }
        });
        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
            }
        });
        player.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bm, int with, int height) {
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so initViews and player creation run only once
        // per fragment instance. The fullscreen flag is cleared on the host window that first
        // time.
        if (rootView == null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rootView = inflater.inflate(R.layout.app_frg_video_preview, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native player and clears the field; surfaceDestroyed checks it for null
        // before detaching.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * The player exists by this point, because onCreateView runs before the fragment resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    /**
     * Restarts the player that onPause or onStop paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        player.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        player.pause();
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.pre_back);

        progressBar = (ProgressBar) findRequiredView(R.id.pre_bar);

        //init preview mode
        selectCover = getArguments().getBoolean("SELECT_COVER");
        // The path comes from the URL string or from the LocalMedia, depending on "URL_STRING".
        String videoPath;
        if (getArguments().getBoolean("URL_STRING")) {
            videoPath = getArguments().getString("MEDIA");
        } else {
            LocalMedia media = getArguments().getParcelable("MEDIA");
            videoPath = media.getPath();
            // The next button is shown and clickable only for local media with cover selection on;
            // URL previews never get it.
            if (selectCover) {
                showViewsById(R.id.pre_next);
                setClickListenersById(this, R.id.pre_next);
            }
        }

        //init video player
        String dir = getContext().getExternalCacheDir().getPath() + File.separator + "video-cahce";
        // Cache directory under the app's external cache dir, created on first use and passed to
        // the URL source.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        UrlSource urlSource = new UrlSource();
        urlSource.setCacheFilePath(dir);
        urlSource.setUri(videoPath);

        // Order matters: create the looping player, attach the listeners, set the source, then
        // prepare.
        player = AliPlayerFactory.createAliPlayer(this.getContext());
        player.setLoop(true);
        setPlayerListeners();
        player.setDataSource(urlSource);
        player.prepare();

        //init video surface
        SurfaceView surfaceView = findRequiredView(R.id.pre_surface);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Attaches the player to the surface when it is created, redraws when its size changes,
        // and detaches on destroy if the player still exists.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                //bind surface holder with player
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                //SurfaceView大小变更需要重新绘制
                player.redraw();
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    /**
     * In cover-selection mode this posts an event to the app's event bus, then returns the base
     * class result.
     */
    @Override
    public boolean hasResumedChild() {
        if (selectCover) {
            EventDispatcher.getInstance().post(3008);
        }
        return super.hasResumedChild();
    }

    /**
     * The lint suppression allows a switch on R.id values. Back goes to the activity's back
     * handling; next re-reads the LocalMedia argument and replaces this fragment with the cover
     * picker for it.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_back:
                this.getActivity().onBackPressed();
                break;
            case R.id.pre_next:
                LocalMedia localMedia = getArguments().getParcelable("MEDIA");
                replaceFragment(VideoCoverFragment.newInstance(localMedia));
                break;
            default:
                break;
        }
    }
}
