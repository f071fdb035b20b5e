// Stand-in for MediaPlayer-Extended's VideoView: a SurfaceView that hands playback to an android.media.MediaPlayer.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class VideoView extends SurfaceView {
    private MediaPlayer player;
    private SurfaceHolder holder;
    // start and seekTo made before prepare wait here; the speed is applied on start.
    private boolean prepared, playWanted;
    private int seekWanted;
    private float speed = 1f;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnInfoListener onInfo;
    private MediaPlayer.OnSeekListener onSeek;
    private MediaPlayer.OnSeekCompleteListener onSeekComplete;
    private MediaPlayer.OnBufferingUpdateListener onBuffering;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder h) {
                display(holder = h);
            }

            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder h) {
                display(holder = null);
            }
        });
    }

    public void setVideoPath(String path) {
        open(path, null);
    }

    public void setVideoSource(MediaSource source) {
        // Only UriSource and its subclasses work here: any other MediaSource fails this cast,
        // while the library's VideoView takes any source.
        open(null, ((UriSource) source).getUri());
    }

    private void open(String path, Uri uri) {
        release();
        android.media.MediaPlayer mp = new android.media.MediaPlayer();
        player = new MediaPlayer(this, mp);
        mp.setOnPreparedListener(m -> {
            prepared = true;
            if (onPrepared != null) onPrepared.onPrepared(player);
            if (seekWanted != 0) seekTo(seekWanted);
            if (playWanted) start();
        });
        mp.setOnCompletionListener(m -> {
            playWanted = false;
            if (onCompletion != null) onCompletion.onCompletion(player);
        });
        mp.setOnErrorListener((m, what, extra) -> {
            prepared = playWanted = false;
            return onError != null && onError.onError(player, what, extra);
        });
        mp.setOnInfoListener((m, what, extra) -> onInfo != null && onInfo.onInfo(player, what, extra));
        mp.setOnBufferingUpdateListener((m, percent) -> {
            if (onBuffering != null) onBuffering.onBufferingUpdate(player, percent);
        });
        mp.setOnSeekCompleteListener(m -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(player);
        });
        try {
            if (path != null) mp.setDataSource(path);
            else mp.setDataSource(getContext(), uri);
            display(holder);
            mp.prepareAsync();
        } catch (IOException e) {
            if (onError != null) onError.onError(player, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void display(SurfaceHolder h) {
        if (player != null) player.mp.setDisplay(h);
    }

    private void release() {
        if (player != null) player.mp.release();
        player = null;
        prepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void start() {
        playWanted = true;
        if (!prepared) return;
        player.mp.start();
        player.mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public void pause() {
        playWanted = false;
        if (isPlaying()) player.mp.pause();
    }

    public boolean isPlaying() {
        return prepared && player.mp.isPlaying();
    }

    public void seekTo(int ms) {
        if (!prepared) {
            seekWanted = ms;
            return;
        }
        seekWanted = 0;
        if (onSeek != null) onSeek.onSeek(player);
        player.mp.seekTo(ms);
    }

    public int getCurrentPosition() {
        return prepared ? player.mp.getCurrentPosition() : 0;
    }

    // Applied at once only while playing: on a prepared, paused player a non-zero speed would start it.
    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) player.mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener l) {
        onSeek = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBuffering = l;
    }
}
