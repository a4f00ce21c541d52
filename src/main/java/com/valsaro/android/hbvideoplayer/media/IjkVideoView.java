/*
 * Wraps a MediaPlayer in a FrameLayout whose only child is a SurfaceView, and tracks two states:
 * currentState, where the player really is, and targetState, what callers last asked for. start,
 * pause and seekTo made while the player is idle or preparing only record the request, and the
 * prepared callback replays it. The player and the surface can appear in either order; whichever
 * comes second joins them. Listeners get playerView, an IMediaPlayer adapter that reads duration
 * and position back through this view. setMediaController hands this view to the controller, which
 * polls it for progress.
 */
package com.valsaro.android.hbvideoplayer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video path on Android's MediaPlayer, drawn on a SurfaceView child, and keeps the
 * playback state: start, pause and seek asked for before the player is prepared are applied once
 * it is. Listeners see the player as an ijkplayer IMediaPlayer.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * ERROR, IDLE and PREPARING are the states isInPlaybackState treats as not ready for start,
     * pause, seek or position reads.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private String path;
    private MediaPlayer player;
    /**
     * Volume goes to the current MediaPlayer, if there is one; duration and position go through
     * this view, so they read 0 until the player is prepared.
     */
    private final IMediaPlayer playerView = new IMediaPlayer() {
        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            if (player != null) {
                player.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public long getDuration() {
            return IjkVideoView.this.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return IjkVideoView.this.getCurrentPosition();
        }
    };
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared; 0 means no pending seek.
     */
    private long seekWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private BufferingStatusListener bufferingStatusListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // The surface can be created before or after openVideo, so both places attach the display.
        // On destroy the player is detached from the holder that is going away.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setMediaController(MinebexMediaControllerView controller) {
        controller.setMediaPlayer(this);
    }

    /** Aspect-ratio mode of the picture; only 0 (fill this view, as laid out) is used, which the surface does. */
    public void setRatio(int ratio) {
        requestLayout();
    }

    /** ijkplayer's off-main-thread decoder start; MediaPlayer always prepares in the background. */
    public void setAsync(boolean async) {
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new path drops any seek still pending for the previous one.
        seekWhenPrepared = 0;
        openVideo();
    }

    /** Opens the current path on a new player; nothing happens without a path. */
    public void openVideo() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // release(false) keeps targetState, so a start() made before or during the switch still
        // plays the new video once it is prepared.
        release(false);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The state must be PREPARED before the pending seek and start run, because both
                // act only in a playback state; otherwise they would just record themselves again.
                currentState = STATE_PREPARED;
                if (bufferingStatusListener != null) {
                    bufferingStatusListener.onBufferingEnd();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(playerView);
                }
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Both states move to COMPLETED, so isCompleted() is true and no earlier start
                // request is replayed.
                currentState = STATE_COMPLETED;
                targetState = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(playerView);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return fail(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (bufferingStatusListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    bufferingStatusListener.onBufferingStart();
                } else if (bufferingStatusListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    bufferingStatusListener.onBufferingEnd();
                }
                return false;
            }
        });
        try {
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        // Buffering is reported as started before preparing; onPrepared reports its end.
        if (bufferingStatusListener != null) {
            bufferingStatusListener.onBufferingStart();
        }
        player.prepareAsync();
        currentState = STATE_PREPARING;
    }

    /**
     * Both states go to ERROR, which drops any pending start. The return value is the error
     * listener's answer, false when there is none, and MediaPlayer takes false as unhandled and
     * then calls the completion listener.
     */
    private boolean fail(int what, int extra) {
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        return onErrorListener != null && onErrorListener.onError(playerView, what, extra);
    }

    private boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    /**
     * For example, start() right after setVideoPath finds PREPARING, so it only sets targetState
     * to PLAYING; onPrepared sees that and calls start() again, which then plays.
     */
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Only a player that is actually playing gets paused, but targetState becomes PAUSED either
     * way, which cancels a start still waiting for preparation.
     */
    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            // MediaPlayer.seekTo takes an int of milliseconds.
            player.seekTo((int) msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public boolean isCompleted() {
        return currentState == STATE_COMPLETED;
    }

    /**
     * Returns 0 until the player is prepared, which the controller shows as 00:00.
     */
    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : 0;
    }

    /**
     * Unlike release(false), clears targetState, so nothing resumes until start() is called again.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /** Drops the player; clearTargetState also forgets a pending start or pause. */
    public void release(boolean clearTargetState) {
        // reset() runs before release() so the native player stops its work first; with
        // clearTargetState false a new player opened next still honours the old request.
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingStatusListener(BufferingStatusListener listener) {
        bufferingStatusListener = listener;
    }
}
