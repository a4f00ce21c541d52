// Stand-in for ijkplayer, which no registry serves; no decoder exists here: prepareAsync reports prepared with duration 0 and no frames are ever produced, while the play/pause/seek/volume state is kept.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

/** The ijkplayer media player without a decoder: it keeps the state the caller sets. */
public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private String dataSource;
    private boolean playing;
    private long position;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean released;

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** Kept only: with nothing decoded, playback never reaches the end. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    /** Kept only: with nothing decoded, no decoding error is ever raised. */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    /** Reports prepared on the main thread, as the real player does once the stream header is read. */
    public void prepareAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    /** No stream is decoded, so the length is unknown: 0. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public void reset() {
        playing = false;
        position = 0;
        dataSource = null;
    }

    public void release() {
        released = true;
        playing = false;
        onPreparedListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
