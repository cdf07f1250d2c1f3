// Stand-in for the Aliyun ApsaraVideo player SDK (com.aliyun.player.*), which no registry serves.
// A small player without decoding: it "plays" the URL it is given. setDataSource() remembers the URL,
// prepare() reports (on the main looper) the prepared state, the video size, onPrepared and, with auto play,
// the start; start() reports the started state, the first-frame render and the position, then advances the
// position with the main looper's clock (an info report each second); at the end it reports onCompletion
// (and, when looping, starts again from 0). seekTo/pause/stop/reset/release update the state; surface calls
// are accepted. Test hooks: lastInstance(), complete(), setTestDuration(), getState(), getUrl(),
// getCurrentPosition().
package com.aliyun.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {
    /** Length reported for every media, since nothing is decoded (change with setTestDuration). */
    public static final long DEFAULT_DURATION_MS = 15_000L;
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    private static final long TICK_MS = 1_000L;

    /**
     * Every prepared media reports this length in this stub, 15 s by default. The real player
     * reports the media's own duration.
     */
    private static volatile long testDuration = DEFAULT_DURATION_MS;
    private static volatile AliPlayer lastInstance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object token = new Object();

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnRenderingStartListener onRenderingStart;
    private OnInfoListener onInfo;
    private OnLoadingStatusListener onLoadingStatus;
    private OnSeekCompleteListener onSeekComplete;
    private OnTrackChangedListener onTrackChanged;
    private OnStateChangedListener onStateChanged;
    private OnSnapShotListener onSnapShot;
    private OnSubtitleDisplayListener onSubtitleDisplay;

    private UrlSource source;
    private CacheConfig cacheConfig;
    private SurfaceHolder display;
    private boolean loop;
    private boolean mute;
    private float volume = 1f;
    private boolean autoPlay;

    private int state = idle;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean rendered;
    private boolean released;
    private long duration;
    private long position;
    private long clockBase;
    private int width;
    private int height;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released || state != started) {
                return;
            }
            syncPosition();
            if (position >= duration) {
                reachEnd();
            } else {
                reportPosition();
                schedule(this, TICK_MS);
            }
        }
    };

    AliPlayer(Context context) {
        lastInstance = this;
    }

    // ---- test hooks ----

    /** The player most recently created by AliPlayerFactory (or null). */
    public static AliPlayer lastInstance() {
        return lastInstance;
    }

    /** Sets the length, in ms, that players prepared from now on report. */
    public static void setTestDuration(long durationMs) {
        testDuration = durationMs > 0 ? durationMs : DEFAULT_DURATION_MS;
    }

    /** Runs the media to its end now: reports the last position and onCompletion (then loops if set to). */
    public void complete() {
        if (released || (state != started && state != paused && state != prepared)) {
            return;
        }
        syncPosition();
        reachEnd();
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return source == null ? null : source.getUri();
    }

    public long getCurrentPosition() {
        if (state == started) {
            syncPosition();
        }
        return position;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isReleased() {
        return released;
    }

    // ---- listeners ----

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        onRenderingStart = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        onLoadingStatus = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    @Override
    public void setOnTrackChangedListener(OnTrackChangedListener l) {
        onTrackChanged = l;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener l) {
        onStateChanged = l;
    }

    @Override
    public void setOnSnapShotListener(OnSnapShotListener l) {
        onSnapShot = l;
    }

    @Override
    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener l) {
        onSubtitleDisplay = l;
    }

    // ---- settings ----

    @Override
    public void setDataSource(UrlSource source) {
        if (released) {
            return;
        }
        this.source = source;
        setState(initalized);
    }

    @Override
    public void setCacheConfig(CacheConfig config) {
        // The config is only stored and changes nothing here, unlike the real player, which
        // applies it to its caching.
        this.cacheConfig = config;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // The holder is only kept, and no frames are rendered onto it, whereas the real player
        // draws video on this surface.
        this.display = holder;
    }

    @Override
    public void redraw() {
        // nothing is drawn
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setMute(boolean mute) {
        // Mute and volume are only recorded, because no audio is played.
        this.mute = mute;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    // ---- playback ----

    @Override
    public void prepare() {
        if (released || preparing) {
            return;
        }
        final String url = getUrl();
        if (url == null || url.isEmpty()) {
            setState(error);
            post(() -> {
                if (onError != null) {
                    onError.onError(new ErrorInfo(-1, "no data source"));
                }
            });
            return;
        }
        preparing = true;
        // Preparation finishes on the next main-looper turn without fetching the URL, so any
        // non-empty URL succeeds here. The real player reports an error for media it cannot load.
        post(() -> {
            if (onLoadingStatus != null) {
                onLoadingStatus.onLoadingBegin();
            }
            preparing = false;
            duration = testDuration;
            readSize(url);
            position = Math.min(position, duration);
            state = prepared;
            if (onStateChanged != null) {
                onStateChanged.onStateChanged(prepared);
            }
            if (onLoadingStatus != null) {
                onLoadingStatus.onLoadingEnd();
            }
            if (onVideoSizeChanged != null) {
                onVideoSizeChanged.onVideoSizeChanged(width, height);
            }
            if (onPrepared != null) {
                onPrepared.onPrepared();
            }
            if (state == prepared && (autoPlay || startWhenPrepared)) {
                boolean auto = autoPlay;
                start();
                if (auto && onInfo != null) {
                    onInfo.onInfo(new InfoBean(InfoCode.AutoPlayStart, 0, null));
                }
            }
            startWhenPrepared = false;
        });
    }

    @Override
    public void start() {
        if (released) {
            return;
        }
        if (preparing) {
            startWhenPrepared = true;
            return;
        }
        if (state != prepared && state != paused && state != completion) {
            return;
        }
        if (state == completion) {
            position = 0;
        }
        clockBase = SystemClock.uptimeMillis();
        setState(started);
        if (!rendered) {
            rendered = true;
            post(() -> {
                if (onRenderingStart != null) {
                    onRenderingStart.onRenderingStart();
                }
            });
        }
        post(this::reportPosition);
        main.removeCallbacks(tick);
        schedule(tick, TICK_MS);
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (released || state != started) {
            return;
        }
        syncPosition();
        main.removeCallbacks(tick);
        setState(paused);
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        if (released || state < prepared || state > completion) {
            return;
        }
        main.removeCallbacks(tick);
        position = 0;
        setState(stopped);
    }

    @Override
    public void reset() {
        if (released) {
            return;
        }
        main.removeCallbacksAndMessages(token);
        main.removeCallbacks(tick);
        source = null;
        preparing = false;
        startWhenPrepared = false;
        rendered = false;
        duration = 0;
        position = 0;
        width = 0;
        height = 0;
        setState(idle);
    }

    @Override
    public void release() {
        main.removeCallbacksAndMessages(token);
        main.removeCallbacks(tick);
        released = true;
        state = idle;
        display = null;
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onVideoSizeChanged = null;
        onRenderingStart = null;
        onInfo = null;
        onLoadingStatus = null;
        onSeekComplete = null;
        onTrackChanged = null;
        onStateChanged = null;
        onSnapShot = null;
        onSubtitleDisplay = null;
    }

    @Override
    public void seekTo(long positionMs, SeekMode mode) {
        if (released) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        position = target;
        clockBase = SystemClock.uptimeMillis();
        if (state >= prepared && state <= completion) {
            post(() -> {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete();
                }
                reportPosition();
            });
        }
    }

    // ---- internals ----

    private void reachEnd() {
        main.removeCallbacks(tick);
        position = duration;
        reportPosition();
        if (onCompletion != null) {
            onCompletion.onCompletion();
        }
        if (released) {
            return;
        }
        if (loop && state == started) {
            position = 0;
            clockBase = SystemClock.uptimeMillis();
            if (onInfo != null) {
                onInfo.onInfo(new InfoBean(InfoCode.LoopingStart, 0, null));
            }
            schedule(tick, TICK_MS);
        } else {
            state = completion;
            if (onStateChanged != null) {
                onStateChanged.onStateChanged(completion);
            }
        }
    }

    private void syncPosition() {
        long now = SystemClock.uptimeMillis();
        if (state == started) {
            // Position advances with the main clock, not with decoded frames, so it moves even
            // though nothing plays.
            position = Math.min(duration, position + Math.max(0, now - clockBase));
        }
        clockBase = now;
    }

    private void reportPosition() {
        if (onInfo != null && duration > 0) {
            onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, position, null));
        }
    }

    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        post(() -> {
            if (onStateChanged != null) {
                onStateChanged.onStateChanged(newState);
            }
        });
    }

    /**
     * Size comes from the URL's w and h query parameters, or 720x1280 when they are missing or not
     * positive. The real player reads the size from the stream.
     */
    private void readSize(String url) {
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
        try {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                int w = Integer.parseInt(uri.getQueryParameter("w"));
                int h = Integer.parseInt(uri.getQueryParameter("h"));
                if (w > 0 && h > 0) {
                    width = w;
                    height = h;
                }
            }
        } catch (RuntimeException ignored) {
            // no usable w/h in the URL: keep the default size
        }
    }

    private void post(final Runnable r) {
        main.postAtTime(() -> {
            if (!released) {
                r.run();
            }
        }, token, SystemClock.uptimeMillis());
    }

    private void schedule(Runnable r, long delayMs) {
        main.postDelayed(r, delayMs);
    }
}
