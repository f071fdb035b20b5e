/*
 * Builds its own layout in code: a video view filling the spare height, the range bar, a hidden
 * time label and Cancel and Save buttons. The bar's callback is the only place start and end
 * change, so setVideo, dragging and the length clamp all flow through it, and it also seeks
 * playback and refreshes the label. Save compares that range with the full duration to choose
 * between the listener's whole-video and cut paths.
 */
package com.example.slowotion.videotrim.view;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.VideoMetadata;
import app.video.editor.trim.listener.OnTrimVideoListener;
import app.video.editor.util.RangeSeekBar;

import net.protyposis.android.mediaplayer.UriSource;
import net.protyposis.android.mediaplayer.VideoView;

/**
 * Trimmer view: plays the video, lets a range bar choose start and end (in ms, never longer than
 * the max duration) and reports Cancel and Save to its OnTrimVideoListener.
 */
public class K4LVideoTrimmerNew extends FrameLayout {
    public VideoView videoView;
    public RangeSeekBar rangeSeekBar;
    public TextView infoText;
    public Button cancelButton;
    public Button saveButton;
    public OnTrimVideoListener listener;
    public long duration;
    /**
     * Integer.MAX_VALUE means no length limit until setMaxDuration is called.
     */
    public int maxDuration = Integer.MAX_VALUE;
    public int start;
    public int end;

    public K4LVideoTrimmerNew(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        videoView = new VideoView(context);
        column.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        rangeSeekBar = new RangeSeekBar(context);
        column.addView(rangeSeekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        infoText = new TextView(context);
        // Hidden until setVideoInformationVisibility(true), though its text is kept current either
        // way.
        infoText.setVisibility(GONE);
        column.addView(infoText);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        saveButton = new Button(context);
        saveButton.setText("Save");
        buttons.addView(saveButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        column.addView(buttons);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        rangeSeekBar.setSeekBarChangeListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(int left, int right) {
                // The bar calls back again with the clamped right thumb.
                if (right - left > maxDuration) {
                    // E.g. maxDuration 10000, left 2000, right 15000: right is set to 12000 and
                    // the nested call stores 2000..12000; returning keeps the oversized pair from
                    // being stored.
                    rangeSeekBar.setRightProgress(left + maxDuration);
                    return;
                }
                if (left != start) {
                    // Seeks only when the start moved, so dragging the right thumb leaves playback
                    // where it is.
                    videoView.seekTo(left);
                }
                start = left;
                end = right;
                // formatElapsedTime takes whole seconds, so ms are truncated: 62500..75999 shows
                // 01:02 - 01:15 (00:13).
                infoText.setText(DateUtils.formatElapsedTime(start / 1000) + " - " + DateUtils.formatElapsedTime(end / 1000)
                        + " (" + DateUtils.formatElapsedTime((end - start) / 1000) + ")");
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the buttons are used; it is called without a
                // null check.
                listener.cancelAction();
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole video chosen: no cut needed.
                if (start == 0 && end == duration) {
                    // Since end can't exceed min(duration, maxDuration), a video longer than
                    // maxDuration never takes this branch.
                    listener.trimVideo();
                } else {
                    listener.onTrimStarted();
                    listener.onPositionChanged(start, end, true);
                }
            }
        });
    }

    /**
     * Takes effect only at the next setVideo, which computes the bar's max from it.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setVideo(Uri uri, Context context) {
        videoView.setVideoSource(new UriSource(context, uri));
        videoView.start();
        duration = VideoMetadata.getDurationMs(context, uri);
        // Taking the min with an int keeps the cast lossless; e.g. a 45000 ms video with
        // maxDuration 30000 gives a 0..30000 bar, and an unreadable file gives 0..0.
        int max = (int) Math.min(duration, maxDuration);
        rangeSeekBar.setMaxValue(max);
        // Max is set first so the thumbs clamp to it, and each of these two calls fires the range
        // callback, which seeks and sets start and end.
        rangeSeekBar.setLeftProgress(0);
        rangeSeekBar.setRightProgress(max);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }
}
