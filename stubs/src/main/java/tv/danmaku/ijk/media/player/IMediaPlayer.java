// Stand-in for ijkplayer, which no registry serves; only the player members and callbacks the app calls.
package tv.danmaku.ijk.media.player;

/** A media player as the app's video views see it. */
public interface IMediaPlayer {

    void setVolume(float leftVolume, float rightVolume);

    long getDuration();

    long getCurrentPosition();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
