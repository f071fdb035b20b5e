/*
 * Callbacks that K4LVideoTrimmerNew fires: Cancel, a partial range to cut, or Save on the whole
 * video.
 */
package app.video.editor.trim.listener;

/**
 * What the trimmer view reports to its screen; start and end are in ms.
 */
public interface OnTrimVideoListener {
    void cancelAction();

    void onTrimStarted();

    void onPositionChanged(float start, float end, boolean fromUser);

    void trimVideo();
}
