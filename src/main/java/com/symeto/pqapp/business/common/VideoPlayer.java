/*
 * Plays a video URL on a given SurfaceView through an AliPlayer, with looping, a disk cache and a
 * mute or full-volume start. load sets up the source and sizes the view from width and height
 * hints in the URL, adds surface callbacks that attach the player to the view, then calls prepare.
 * The prepared callback posts an event, seeks to the requested position and starts playback. The
 * control methods check player for null, because release sets it to null.
 */
package com.symeto.pqapp.business.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;

import lib.event.bus.core.EventDispatcher;

import java.io.File;
import java.util.HashMap;

public class VideoPlayer {

    /**
     * Created once per instance in the six-argument constructor; release sets it to null, after
     * which the null-checked control methods do nothing.
     */
    private AliPlayer player;

    private ProgressBar progressBar;

    /**
     * Delegates with autoPlay set to true, so playback starts muted.
     */
    public VideoPlayer(Context context, final SurfaceView surfaceView, String url, final long seekPosition, boolean bindSurface) {
        this(context, surfaceView, url, seekPosition,true, bindSurface);
    }

    /**
     * Registers callbacks on the current player; the prepared callback captures seekPosition, so
     * playback begins there once preparation finishes.
     */
    private void initListeners(final long seekPosition, boolean autoPlay) {
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                EventDispatcher.getInstance().post(3010);
                Logger.logError("准备完成 开始播放 onPrepared:" + player.getDuration() + "  videoWidth:" +  player.getVideoWidth() +" videoHeight:"+ player.getVideoHeight());
                // Seeking before start makes playback begin at seekPosition; Accurate mode seeks
                // to the exact position.
                player.seekTo(seekPosition, IPlayer.SeekMode.Accurate);
                player.start();
            }
        });

        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Logger.logWarn("onCompletion  播放完成事件");
            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                ToastUtils.showToast(errorInfo.getMsg());
                Logger.logError("ErrorInfo:" + errorInfo.toString());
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
                Logger.logDebug("onInfo:" + infoBean.getCode() + " " + infoBean.getExtraMsg() + " " + infoBean.getExtraValue());
                // The position and duration are in the same unit, so this is a percentage:
                // position 3000 of duration 12000 gives 25.
                if (progressBar != null && InfoCode.CurrentPosition == infoBean.getCode()) {
                    progressBar.setProgress((int) (infoBean.getExtraValue() * 100F / player.getDuration()));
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

    /**
     * Creates the player before load runs, because load configures it and calls prepare.
     */
    public VideoPlayer(Context context, final SurfaceView surfaceView, String url, final long seekPosition, boolean autoPlay,boolean bindSurface){
        player = AliPlayerFactory.createAliPlayer(context);
        load(context,surfaceView,url,seekPosition,autoPlay,bindSurface);
    }

    public void load(Context context, final SurfaceView surfaceView, String url, final long seekPosition, boolean autoPlay, boolean bindSurface) {
        //init video player
        String dir = context.getExternalCacheDir().getPath() + File.separator + "video-cahce";
        // The cache directory sits under the app's external cache dir and is created on first use.
        // The player cache and the URL source both use it.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Looping is always on, whatever the other flags are.
        player.setLoop(true);
        // An auto-play start is muted; otherwise sound is on at full volume.
        if (autoPlay) {
            player.setMute(true);
        } else {
            player.setMute(false);
            player.setVolume(1.0F);
        }
        initListeners(seekPosition, bindSurface);
        // Enables the player cache in the shared directory, with a duration cap of 100 and a size
        // cap of 200 MB.
        CacheConfig config = new CacheConfig();
        config.mEnable = true;
        config.mMaxDurationS = 100;
        config.mDir = dir;
        config.mMaxSizeMB = 200;
        player.setCacheConfig(config);
        UrlSource urlSource = new UrlSource();
        urlSource.setCacheFilePath(dir);
        urlSource.setUri(url);
        player.setDataSource(urlSource);

        //设置surfaceview比例
        ViewGroup.LayoutParams para = surfaceView.getLayoutParams();
        // Side of the bounding square the view must fit in: the full size when bindSurface is set,
        // otherwise the screen width less a margin on each side.
        int maxParaHeight;
        if (bindSurface) {
            maxParaHeight = DensityUtil.fullSize;
        } else {
            maxParaHeight = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.margin - DensityUtil.margin;
        }
        int videoWidth = 0, videoHeight = 0;
        // Reads size hints from the last "?" segment of the URL, either as query parameters
        // ("?w=1920&h=1080" gives 1920 and 1080) or as slash-separated pairs ("?w/720/h/1280"
        // gives 720 and 1280).
        if (url != null) {
            String[] temp = url.split("\\?");
            if (ObjectUtils.arrayLength(temp) >= 2) {
                String params = temp[temp.length - 1];
                if (params.contains("w=") && params.contains("h=")) {
                    Uri uri = Uri.parse(url);
                    videoWidth = NumberUtils.parseIntSafe(uri.getQueryParameter("w"));
                    videoHeight = NumberUtils.parseIntSafe(uri.getQueryParameter("h"));
                } else if (params.contains("w/") && params.contains("h/")) {
                    String[] paramsTemp = params.split("\\/");
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    int i = 0;
                    // Pairs each token with the next as a key and a value; a trailing unpaired
                    // token is ignored.
                    while (i + 1 < paramsTemp.length) {
                        paramMap.put(paramsTemp[i], paramsTemp[i + 1]);
                        i = i + 2;
                    }
                    videoWidth = NumberUtils.parseIntSafe(paramMap.get("w"));
                    videoHeight = NumberUtils.parseIntSafe(paramMap.get("h"));
                }
            }
        }
        // If either dimension is missing or 0, the view becomes a square with sides of
        // maxParaHeight.
        if ((videoWidth == 0 || videoHeight == 0)) {
            videoWidth = videoHeight = maxParaHeight;
        } else {
            // The longer side is scaled down to maxParaHeight, keeping the aspect ratio; smaller
            // videos keep their own size. Example: 1920x1080 with a max of 1000 gives height
            // 1080*1000/1920 = 562 (integer division) and width 1000.
            if (videoWidth >= videoHeight) {
                //宽大于高,按照宽铺满
                if (videoWidth > maxParaHeight) {
                    videoHeight = videoHeight * maxParaHeight / videoWidth;
                    videoWidth = maxParaHeight;
                }
            } else {
                //高大于宽,按照高铺满
                if (videoHeight > maxParaHeight) {
                    // Example: 720x1280 with a max of 1000 gives width 720*1000/1280 = 562 and
                    // height 1000.
                    videoWidth = videoWidth * maxParaHeight / videoHeight;
                    videoHeight = maxParaHeight;
                }
            }
        }
        para.height = videoHeight;
        para.width = videoWidth;
        surfaceView.setLayoutParams(para);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The player draws only after surfaceCreated hands it the holder, and it is detached in
        // surfaceDestroyed. The null check there covers a player already released.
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
                Logger.logError("redraw视频界面大小重绘，适应view的宽高" + "   formate:" + format + "  SurfaceWidth:"+width+" SurfaceHeight:"+height+"  videoWidth:"+player.getVideoWidth() + " videoHeight:"+ player.getVideoHeight());
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });

        // Preparation finishes asynchronously in the prepared callback, which does the seek and
        // start.
        player.prepare();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Turns auto play on and then starts playback.
     */
    public void play(long seekPosition) {
        if (player != null) {
            player.setAutoPlay(true);
            player.start();
        }
    }

    /**
     * Frees the player and clears the field, so later pause, play or stop calls do nothing.
     */
    public void release(){
        if(player != null){
            player.release();
            player = null;
        }
    }
    /**
     * Stop followed by reset clears the source, so the player needs a new data source and prepare
     * before it can play again.
     */
    public void stop(){
        if (player != null) {
            player.stop();
            player.reset();
        }
    }

    /**
     * Turns auto play off before pausing, so the player does not restart on its own.
     */
    public void pauseWithoutAutoPlay() {
        if (player != null) {
            player.setAutoPlay(false);
            player.pause();
        }
    }
}
