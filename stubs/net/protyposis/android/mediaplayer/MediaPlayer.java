// Stand-in for MediaPlayer-Extended's MediaPlayer: wraps the android.media.MediaPlayer a VideoView plays with.
package net.protyposis.android.mediaplayer;

public class MediaPlayer {
    final VideoView view;
    final android.media.MediaPlayer mp;

    MediaPlayer(VideoView view, android.media.MediaPlayer mp) {
        this.view = view;
        this.mp = mp;
    }

    // Goes through the view, so a start before prepare waits and the playback speed is applied.
    public void start() {
        view.start();
    }

    public int getVideoWidth() {
        return mp.getVideoWidth();
    }

    public int getVideoHeight() {
        return mp.getVideoHeight();
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekListener {
        void onSeek(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }
}
