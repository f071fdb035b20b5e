// Stand-in for MediaPlayer-Extended's MediaSource; playback is handed to android.media.MediaPlayer.
package net.protyposis.android.mediaplayer;

/**
 * Empty here; the library's interface declares the methods that give the video and audio
 * extractors.
 */
public interface MediaSource {
}
