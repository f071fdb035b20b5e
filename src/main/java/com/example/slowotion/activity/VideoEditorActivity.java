/*
 * Runs an editing screen that plays a chosen video and lets the user lay text and emoji stickers
 * over it, browse filters, or open a separate music screen, then burns the sticker layer into the
 * video with FFmpeg. onCreate reads the video path from the intent, derives a thumbnail and
 * duration from it, wires every control to the single onClick dispatcher, loads the FFmpeg binary
 * and finally reads width, height and rotation from the metadata. Text styling buttons change the
 * shared static values in Constants (text, typeface, alignment) and then rebuild the current text
 * sticker from them. On save the sticker layer is written to a PNG sized to the video's displayed
 * width, an overlay command is run, and FfmpegCommandListener turns FFmpeg's "time=" output into a
 * percentage of videoDuration before opening the share screen with outputPath on success.
 */
package com.example.slowotion.activity;

import app.media.VideoMetadata;
import helpers.TimeParser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.editor.adapter.ColorAdapter;
import app.editor.adapter.EmojiAdapter;
import app.editor.adapter.FilterAdapter;
import app.editor.adapter.FontAdapter;
import app.ads.AdManager;
import app.editor.listeners.BaseActivity;
import app.editor.listeners.DismissClickListener;
import app.editor.listeners.EditResultCallback;
import app.editor.listeners.FfmpegLoadListener;
import app.editor.listeners.FinishDialogListener;
import app.editor.listeners.PlayerReadyListener;
import app.editor.listeners.PlayerSizeListener;
import app.editor.listeners.StickerEventListener;
import app.editor.listeners.TextConfirmListener;
import app.util.Constants;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.FlipVerticallyEvent;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import com.videoeditor.slowfastmotion.R;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import net.protyposis.android.mediaplayer.VideoView;

public class VideoEditorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab icon for stickers, held statically; onClick and showMusicTab swap its drawable between
     * selected and unselected forms, so it must be set in onCreate before either runs.
     */
    public static ImageView stickerTabIcon;
    @SuppressLint({"StaticFieldLeak"})
    public static StickerView stickerView;
    /**
     * Index into emojiList used each time the sticker tab is tapped; nothing in this class assigns
     * it, so it starts at 0 and the first emoji file is added unless it is set from outside.
     */
    public static int emojiIndex;
    @SuppressLint({"StaticFieldLeak"})
    public static GridView gridEmoji;
    /**
     * Stored frame size in pixels, parsed from the metadata at the end of onCreate; both stay 0
     * when that read fails. On save one of them, chosen by rotation, becomes the width of the
     * sticker image.
     */
    public static float videoHeight;
    public static float videoWidth;
    @SuppressLint({"StaticFieldLeak"})
    public static VideoEditorActivity instance;

    public RecyclerView filterRecycler;
    public FilterAdapter filterAdapter;
    /**
     * Filled from getStickerImages in onCreate and passed together with filterNames to
     * FilterAdapter, so both arrays must exist before setupFilterRecycler runs.
     */
    public Integer[] filterThumbs;
    public String[] filterNames;
    /**
     * File names from the "emoji" asset folder as returned by listFonts("emoji"); addEmojiSticker
     * opens "emoji/" followed by the entry at a position, and setupEmojiGrid shows the same list.
     */
    public ArrayList<String> emojiList;
    /**
     * Most recently built text sticker; every call to addTextSticker or addFormattedTextSticker
     * creates a new object and stores it here, so earlier stickers are no longer reachable through
     * this field.
     */
    public TextSticker textSticker;
    /**
     * Rotation string from the metadata, e.g. "90", or null when the metadata could not be read.
     * btnSave compares it with the four right angles, so null matches none.
     */
    public String rotation;
    /**
     * Set on every save to a fresh VID_<millis>.mp4 path in the "Video" folder; it is the last
     * FFmpeg argument and is handed to ShareVideoActivity on success.
     */
    public String outputPath;
    /**
     * Toggle state of the bold, italic and underline buttons; all start false, so the first tap on
     * each turns its style on.
     */
    public boolean boldText = false;
    public boolean italicText = false;
    public boolean underLineText = false;
    @SuppressLint("StaticFieldLeak")
    public RelativeLayout videoLayout;
    @SuppressLint("StaticFieldLeak")
    public VideoView videoView;
    public ImageView musicTab;
    public Button musicOpenButton;
    @SuppressLint("StaticFieldLeak")
    public ImageView textTab;
    @SuppressLint("StaticFieldLeak")
    public ImageView filterTab;
    public ImageView overlayImage;
    @SuppressLint("StaticFieldLeak")
    public LinearLayout emojiPanel;
    @SuppressLint("StaticFieldLeak")
    public LinearLayout textPanel;
    @SuppressLint("StaticFieldLeak")
    public LinearLayout filterPanel;
    @SuppressLint("StaticFieldLeak")
    public LinearLayout musicPanel;
    @SuppressLint("StaticFieldLeak")
    public ImageView fontTabIcon;
    @SuppressLint("StaticFieldLeak")
    public ImageView colorTabIcon;
    @SuppressLint("StaticFieldLeak")
    public ImageView editTabIcon;
    public RecyclerView fontRecycler;
    public RecyclerView colorRecycler;
    @SuppressLint({"StaticFieldLeak"})
    public LinearLayout fontPanel;
    @SuppressLint({"StaticFieldLeak"})
    public LinearLayout colorPanel;
    @SuppressLint({"StaticFieldLeak"})
    public LinearLayout textEditPanel;
    public ImageView alignLeftIcon;
    public ImageView alignCenterIcon;
    public ImageView alignRightIcon;
    public ImageView capitalIcon;
    public ImageView boldIcon;
    public ImageView italicIcon;
    public ImageView underlineIcon;
    public FontAdapter fontAdapter;
    public ColorAdapter colorAdapter;
    /**
     * FFmpeg wrapper obtained in onCreate; its binary is loaded there before the save button can
     * run a command.
     */
    public FFmpeg mFfmpeg;
    /**
     * Holds 0 or 1: 0 means the next capital tap upper-cases the text, 1 means it lower-cases it.
     */
    public int capitalClick = 0;
    /**
     * Created in onCreate and made non-cancelable; shown when save starts, rewritten with
     * percentages by onProgress, and dismissed by the success, failure and null-file paths.
     */
    public ProgressDialog progressDialog;
    /**
     * Duration from VideoMetadata.getDurationMs for the intent's path; it stays 0 when the intent
     * has no extras, and it is the divisor of the save progress percentage.
     */
    public long videoDuration;
    /**
     * Static, so without intent extras a new activity keeps the path left by an earlier one; every
     * use checks both null and the empty string.
     */
    public static String videoPath = "";
    @SuppressLint("StaticFieldLeak")
    public ImageView backButton;
    @SuppressLint("StaticFieldLeak")
    public ImageView saveButton;
    /**
     * MINI_KIND thumbnail of the video, given to FilterAdapter; ThumbnailUtils returns null when
     * it cannot build one, so the adapter may receive null.
     */
    public Bitmap thumbnail = null;
    public RecyclerView.LayoutManager filterLayoutManager;
    /**
     * Text form of the save command, kept only in this field; the argument array built on save is
     * what gets passed to mFfmpeg.execute.
     */
    public String ffmpegCommand = "null";


    /**
     * Needs filterThumbs, filterNames and thumbnail already set, because FilterAdapter receives
     * them here. onCreate sets all three before calling this.
     */
    @SuppressLint({"LongLogTag"})
    public void setupFilterRecycler() {
        this.filterRecycler.setHasFixedSize(true);
        // The filter thumbnails scroll sideways.
        this.filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.filterRecycler.setLayoutManager(this.filterLayoutManager);
        this.filterAdapter = new FilterAdapter(this, this.filterThumbs, this.filterNames, this.thumbnail);
        this.filterRecycler.setAdapter(this.filterAdapter);
        // The listener is attached after setAdapter and is bound to this activity, so filter picks
        // from the adapter report back here.
        this.filterAdapter.listener = new EditResultCallback(this);
    }


    /**
     * Shown when the FFmpeg binary cannot be used; FFmpeg-based saving is then unavailable, so the
     * dialog's only button runs FinishDialogListener for this activity.
     */
    public final void showDeviceNotSupported() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getResources().getString(R.string.device_not_supported));
        builder.setMessage(getResources().getString(R.string.device_not_supported_message));
        // Non-cancelable, so back presses and outside taps cannot close it and OK is the only
        // exit.
        builder.setCancelable(false);
        FinishDialogListener finishListener = new FinishDialogListener(this);
        builder.setPositiveButton(builder.getContext().getText(android.R.string.ok), finishListener);
        builder.create().show();
    }



    /**
     * Builds a brand new text sticker from the current Constants text, colour, alignment and
     * typeface and adds it beside any existing stickers, so each call puts one more sticker on
     * screen. resizeText runs before setTypeface. Any exception is logged and nothing is added.
     */
    public void addTextSticker(Activity context, StickerView stickerView) {
        try {
            this.textSticker = new TextSticker(context);
            this.textSticker.setText(Constants.defaultText);
            this.textSticker.setTextColor(Constants.textColor);
            this.textSticker.setTextAlign(Constants.alignment);
            this.textSticker.resizeText();
            this.textSticker.setTypeface(Constants.typeface);
            stickerView.addSticker(this.textSticker);
        } catch (Exception ex) {
            Log.e("VideoEditorActivity", "addTextSticker: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the text sticker from Constants after a styling change and swaps it in with
     * stickerView.replace instead of adding, so styling changes the sticker on screen rather than
     * stacking copies. Html.fromHtml interprets markup such as the <u> tags the underline toggle
     * adds, and String.valueOf keeps only the resulting characters, so the tags themselves are not
     * part of the sticker text.
     */
    public void addFormattedTextSticker(Activity context, StickerView stickerView) {
        try {
            this.textSticker = new TextSticker(context);
            this.textSticker.setText(String.valueOf(Html.fromHtml(Constants.defaultText)));
            this.textSticker.setTextColor(Constants.textColor);
            this.textSticker.setTextAlign(Constants.alignment);
            this.textSticker.resizeText();
            this.textSticker.setTypeface(Constants.typeface);
            stickerView.replace(this.textSticker);
        } catch (Exception ex) {
            Log.e("VideoEditorActivity", "addTextSticker: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Adds the emoji at position in emojiList as a sticker: a transparent text sticker carries the
     * asset image as its drawable. A position outside the list throws and is caught by the outer
     * handler; a missing asset raises IOException in the inner handler; in both cases no sticker
     * is added.
     */
    public void addEmojiSticker(int position) {
        try {
            TextSticker stickerlayoutemoji = new TextSticker(this);
            // A single space in a fully transparent colour, so only the drawable
            // attached below is visible.
            stickerlayoutemoji.setText(" ");
            stickerlayoutemoji.setTextColor(Color.TRANSPARENT);
            stickerlayoutemoji.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            stickerlayoutemoji.resizeText();
            try {

                AssetManager am = getAssets();
                InputStream inputStream = am.open("emoji/" + emojiList.get(position));
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                stickerlayoutemoji.setDrawable(drawable);
                stickerView.addSticker(stickerlayoutemoji);
                // The stream is closed only after the drawable has been built and added; if open
                // or addSticker throws, this line is skipped.
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            Log.e("VideoEditorActivity", "addTextSticker: " + ex);
            ex.printStackTrace();
        }
    }

    @Override
    @SuppressLint({"LongLogTag"})
    public void onClick(View v) {
        // One dispatcher for every control registered in onCreate; each case returns on its own.
        // The four main tabs (filter, music, sticker, text) follow one pattern: their own icon
        // gets the selected drawable, the other three get unselected ones, the other three panels
        // are hidden and their own panel is shown.
        switch (v.getId()) {
            case R.id.btnAddFilter:
                this.filterTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_select));
                this.textTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
                this.musicTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music));
                stickerTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_emoji));
                this.textPanel.setVisibility(View.GONE);
                this.emojiPanel.setVisibility(View.GONE);
                this.musicPanel.setVisibility(View.GONE);
                this.filterPanel.setVisibility(View.VISIBLE);
                return;
            case R.id.btnAddMusic:
                showMusicTab();
                return;
            case R.id.btnAddMusicopen:
                // The music screen is opened only for a non-empty path, which is passed as the
                // "VideoPath" extra; otherwise only a log line is written.
                if (videoPath != null && !videoPath.equals("")) {
                    Intent intent = new Intent(this, AddMusicActivity.class);
                    intent.putExtra("VideoPath", videoPath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                Log.e("VideoEditorActivity", "null path: ");
                return;
            case R.id.btnAddSticker:
                this.filterTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                this.textTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
                this.musicTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music));
                stickerTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sticker_select));
                this.textPanel.setVisibility(View.GONE);
                this.filterPanel.setVisibility(View.GONE);
                this.musicPanel.setVisibility(View.GONE);
                this.emojiPanel.setVisibility(View.VISIBLE);
                // Every tap on the sticker tab, including re-tapping it while it is already
                // selected, adds another emoji sticker.
                addEmojiSticker(emojiIndex);
                return;
            case R.id.btnAddText:
                stickerTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_emoji));
                this.textTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_select));
                this.musicTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music));
                this.filterTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                this.emojiPanel.setVisibility(View.GONE);
                this.filterPanel.setVisibility(View.GONE);
                this.musicPanel.setVisibility(View.GONE);
                this.textPanel.setVisibility(View.VISIBLE);
                // Every tap on the text tab adds another text sticker with the current Constants
                // settings.
                addTextSticker(this, stickerView);
                return;
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btnBoldText:
                // Bold swaps Constants.typeface between DEFAULT and DEFAULT_BOLD outright, so an
                // italic face or a font chosen earlier is replaced by one of these two.
                if (this.boldText) {
                    this.boldText = false;
                    this.boldIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bold_unselect));
                    Constants.typeface = Typeface.DEFAULT;
                } else {
                    this.boldText = true;
                    this.boldIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bold_select));
                    Constants.typeface = Typeface.DEFAULT_BOLD;
                }
                addFormattedTextSticker(this, stickerView);
                return;
            case R.id.btnCapitalText:
                // Case changes rewrite Constants.defaultText itself, so the original casing is not
                // kept: "Hello" becomes "HELLO" on the first tap and "hello" on the second.
                if (this.capitalClick == 0) {
                    this.capitalIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_capital_select));
                    this.capitalClick = 1;
                    Constants.defaultText = Constants.defaultText.toUpperCase();
                } else {
                    this.capitalClick = 0;
                    this.capitalIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_capital_unselect));
                    Constants.defaultText.toLowerCase();
                    Constants.defaultText = Constants.defaultText.toLowerCase();
                }
                addFormattedTextSticker(this, stickerView);
                return;
            // The three alignment buttons share one pattern: the pressed icon is selected, the
            // other two unselected, and Constants.alignment is set before the sticker is rebuilt.
            case R.id.btnCenterText:
                this.alignLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_align_unselect));
                this.alignCenterIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_middle_align_select));
                this.alignRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_align_unselect));
                Constants.alignment = Layout.Alignment.ALIGN_CENTER;
                addFormattedTextSticker(this, stickerView);
                return;
            // Colour, font and edit are sub-tabs inside the text panel; each shows its own panel
            // and hides the other two.
            case R.id.btnColorTab:
                this.fontTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_unselect));
                this.colorTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_select));
                this.editTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                this.textEditPanel.setVisibility(View.GONE);
                this.fontPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.VISIBLE);
                return;
            case R.id.btnFontTab:
                this.fontTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_select));
                this.colorTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_unselect));
                this.editTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
                this.colorPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.fontPanel.setVisibility(View.VISIBLE);
                return;
            case R.id.btnItalicText:
                // The style is picked from boldText, so italic keeps the current bold state. A
                // throwaway TextView is used only to derive the styled typeface.
                TextView textView;
                if (this.italicText) {
                    this.italicText = false;
                    this.italicIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_etalic_unselect));
                    textView = new TextView(this);
                    textView.setText(Constants.defaultText);
                    if (this.boldText) {
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    } else {
                        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                    }
                } else {
                    this.italicText = true;
                    this.italicIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_etalic_select));
                    textView = new TextView(this);
                    textView.setText(Constants.defaultText);
                    if (this.boldText) {
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                    } else {
                        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                    }
                }
                // The derived face is built from a fresh TextView's default typeface, so a font
                // picked earlier from the font list is replaced here too.
                Constants.typeface = textView.getTypeface();
                addFormattedTextSticker(this, stickerView);
                return;
            case R.id.btnLeftText:
                this.alignLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_align_select));
                this.alignCenterIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_middle_align_unselect));
                this.alignRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_align_unselect));
                // ALIGN_NORMAL is the layout's start side, which is the left in left-to-right
                // text; ALIGN_OPPOSITE below is the other side.
                Constants.alignment = Layout.Alignment.ALIGN_NORMAL;
                addFormattedTextSticker(this, stickerView);
                return;
            case R.id.btnRightText:
                this.alignLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_left_align_unselect));
                this.alignCenterIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_middle_align_unselect));
                this.alignRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_right_align_select));
                Constants.alignment = Layout.Alignment.ALIGN_OPPOSITE;
                addFormattedTextSticker(this, stickerView);
                return;
            case R.id.btnSave:
                // The dialog is shown first and blocks the screen because it is non-cancelable;
                // the FFmpeg callbacks are what close it.
                this.progressDialog.show();
                // stickerPath is the PNG passed to FFmpeg as the second input; it lives in the
                // "Sticker" folder whose contents onSuccess hands to deleteTempFiles, and the
                // millisecond stamp gives each save its own name.
                String path = getOrCreateDir(getExternalDir("SlowMotion"), "Sticker");
                final String stickerPath = path + "/EM" + System.currentTimeMillis() + ".png";


                File file;

                // Format yyyyMMdd_HHmmss gives a 15-character name, so two saves within the same
                // second reuse the same temporary file.
                final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());

                // temporary image the sticker layer is rendered into
                String fileName = null;
                // With mounted external storage the temporary layer goes to GifMaker/Sticker on
                // shared storage; otherwise it goes to the app's private files directory.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/GifMaker", "Sticker");


                    // If the folder can neither be found nor created, the name
                    // becomes a separator followed by the timestamp.
                    if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
                        fileName = mediaStorageDir.getAbsolutePath() + File.separator + timeStamp + ".png";
                    } else {
                        fileName = File.separator + timeStamp + ".png";
                    }

                } else {
                    fileName = getFilesDir().getPath() + File.separator + timeStamp + ".png";
                }
                if (TextUtils.isEmpty(fileName)) {
                    file = null;
                } else {
                    file = new File(fileName);

                }
                Bitmap bmp = null;
                if (file != null) {
                    // With rotation 90 or 270 the frame is stored sideways, so its displayed width
                    // is the stored height. A 1920x1080 file with rotation 90 gets a sticker image
                    // 1080 wide. Any other rotation string, or none when the metadata could not be
                    // read, leaves bmp null.
                    if ("90".equals(rotation) || "270".equals(rotation)) {
                        stickerView.save(file, stickerView, videoHeight);
                        Log.e("VideoEditorActivity", "onClick: Video Width: " + videoWidth + " Video Height: " + videoHeight);
                        bmp = this.loadScaledBitmap(file.getPath(), videoHeight);
                    } else if ("0".equals(rotation) || "180".equals(rotation)) {
                        stickerView.save(file, stickerView, videoWidth);
                        Log.e("VideoEditorActivity", "onClick: Video Width: " + videoWidth + " Video Height: " + videoHeight);
                        bmp = this.loadScaledBitmap(file.getPath(), videoWidth);
                    }


                    FileOutputStream out = null;

                    try {
                        // PNG is lossless, so the quality value 100 has no effect; the file is
                        // closed only when compress and flush succeed.
                        out = new FileOutputStream(stickerPath);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();

                    } catch (Exception e) {
                        // A layer that could not be decoded (bmp null) lands here too; the overlay
                        // command below then fails and shows "Failed to save Video".
                        e.printStackTrace();
                    }


                    Log.e("VideoEditorActivity", "onClick:Apply saved in " + file.getAbsolutePath());
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(VideoEditorActivity.this, "the file is null", Toast.LENGTH_SHORT).show();
                    Log.e("VideoEditorActivity", "onClick: " + "the file is null");
                }


                // Destination of the encoded video; it is also the value onSuccess passes to
                // ShareVideoActivity.
                outputPath = getOrCreateDir(getExternalDir("SlowMotion"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";

                // overlay the sticker image on the video at the top-left corner
                this.ffmpegCommand = "-i " + videoPath + " -i " + stickerPath + " -filter_complex overlay=" + 0 + ":" + 0 + " -r 25 -b:v 5000k" +
                        " -minrate 5000k" +
                        " -maxrate 5000k" +
                        " -vcodec mpeg4" +
                        " -ab 48000" +
                        " -ac 2" +
                        " -ar 22050" +
                        " -c:v" +
                        " libx264" +
                        " -preset superfast " + outputPath;


                // Argument array actually passed to FFmpeg: the source video and the sticker PNG
                // as inputs, the PNG overlaid with its top-left corner at 0:0, output at 25 frames
                // per second with a fixed 5000k video bitrate and stereo 22050 Hz audio. Each path
                // is a single element, so a space inside a path does not split it.
                final String[] cmd = new String[]{
                        "-i", videoPath,
                        "-i", stickerPath,
                        "-filter_complex", "overlay=" + 0 + ":" + 0,
                        "-r", "25",
                        "-b:v", "5000k",
                        "-minrate", "5000k",
                        "-maxrate", "5000k",
                        "-vcodec", "mpeg4",
                        "-ab", "48000",
                        "-ac", "2",
                        "-ar", "22050",
                        "-c:v", "libx264",
                        "-preset", "superfast",
                        outputPath};
                if (cmd.length != 0) {
                    try {
                        // execute returns at once; the outcome arrives later through the callbacks
                        // of FfmpegCommandListener, which keeps cmd for its log lines.
                        VideoEditorActivity.this.mFfmpeg.execute(cmd, new VideoEditorActivity.FfmpegCommandListener(cmd));
                    } catch (FFmpegCommandAlreadyRunningException ex) {
                    }
                    return;
                }

                Toast.makeText(this, "null command", Toast.LENGTH_LONG).show();
                return;
            case R.id.btnTextEditTab:
                this.fontTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_font_unselect));
                this.colorTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_color_unselect));
                this.editTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_select));
                this.textEditPanel.setVisibility(View.VISIBLE);
                this.colorPanel.setVisibility(View.GONE);
                this.fontPanel.setVisibility(View.GONE);
                return;
            case R.id.btnUnderLineText:
                // Underline wraps the whole text in <u>...</u> when turned on; turning it off
                // strips every <u> and </u> tag in any letter case, e.g. "<U>Hi</U>" becomes "Hi".
                if (this.underLineText) {
                    this.underLineText = false;
                    this.underlineIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_underline_unselect));
                    Constants.defaultText = Constants.defaultText.replaceAll("(?i)</?u>", "");
                } else {
                    this.underLineText = true;
                    this.underlineIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_underline_select));
                    Constants.defaultText = "<u>" + Constants.defaultText + "</u>";
                }
                addFormattedTextSticker(this, stickerView);
                return;
            default:
                return;
        }
    }

    /**
     * Order matters here: the intent extras must be read before the views, because thumbnail is
     * handed to the filter adapter, and filterThumbs, filterNames and emojiList must be filled
     * before the filter recycler and emoji grid are set up.
     */
    @Override
    @SuppressLint({"LongLogTag"})
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and setContentView so the
        // layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        PreferenceManager.getDefaultSharedPreferences(this);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        // The ad helper is created here only when MainActivity has not made one yet, and an
        // interstitial is requested on every creation of this screen.
        if (MainActivity.adHelper == null) {
            MainActivity.adHelper = new AdManager(this);
        }

        MainActivity.adHelper.showInterstitial();
        instance = this;
        // Without extras, videoPath, thumbnail and videoDuration are not set here, so thumbnail
        // stays null and videoDuration stays 0.
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getExtras().getString("VideoPath");
            // Thumbnail and videoDuration are derived from the same path; videoDuration is later
            // the divisor of the save progress percentage.
            thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            videoDuration = VideoMetadata.getDurationMs(this, Uri.parse(videoPath));
        }

        this.videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        this.videoView = (VideoView) findViewById(R.id.videoview);

        this.musicTab = (ImageView) findViewById(R.id.btnAddMusic);
        this.musicOpenButton = (Button) findViewById(R.id.btnAddMusicopen);
        this.textTab = (ImageView) findViewById(R.id.btnAddText);
        this.filterTab = (ImageView) findViewById(R.id.btnAddFilter);
        stickerTabIcon = (ImageView) findViewById(R.id.btnAddSticker);
        this.backButton = (ImageView) findViewById(R.id.btnBack);
        saveButton = (ImageView) findViewById(R.id.btnSave);
        this.overlayImage = (ImageView) findViewById(R.id.overlay_iv);
        this.filterRecycler = (RecyclerView) findViewById(R.id.filter_data);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        gridEmoji = (GridView) findViewById(R.id.gridEmoji);
        this.emojiPanel = (LinearLayout) findViewById(R.id.emojiview);
        this.textPanel = (LinearLayout) findViewById(R.id.textview);
        this.filterPanel = (LinearLayout) findViewById(R.id.filterview);
        this.musicPanel = (LinearLayout) findViewById(R.id.musicview);
        this.fontTabIcon = (ImageView) findViewById(R.id.btnFontTab);
        this.colorTabIcon = (ImageView) findViewById(R.id.btnColorTab);
        this.editTabIcon = (ImageView) findViewById(R.id.btnTextEditTab);
        this.fontRecycler = (RecyclerView) findViewById(R.id.fontRecyclerview);
        this.colorRecycler = (RecyclerView) findViewById(R.id.colorRecyclerview);
        this.fontPanel = (LinearLayout) findViewById(R.id.layoutTextFont);
        this.colorPanel = (LinearLayout) findViewById(R.id.layoutTextColor);
        this.textEditPanel = (LinearLayout) findViewById(R.id.layoutTextEdit);
        this.alignLeftIcon = (ImageView) findViewById(R.id.btnLeftText);
        this.alignCenterIcon = (ImageView) findViewById(R.id.btnCenterText);
        this.alignRightIcon = (ImageView) findViewById(R.id.btnRightText);
        this.capitalIcon = (ImageView) findViewById(R.id.btnCapitalText);
        this.boldIcon = (ImageView) findViewById(R.id.btnBoldText);
        this.italicIcon = (ImageView) findViewById(R.id.btnItalicText);
        this.underlineIcon = (ImageView) findViewById(R.id.btnUnderLineText);
        this.fontTabIcon.setOnClickListener(this);
        this.colorTabIcon.setOnClickListener(this);
        this.editTabIcon.setOnClickListener(this);
        this.alignLeftIcon.setOnClickListener(this);
        this.alignCenterIcon.setOnClickListener(this);
        this.alignRightIcon.setOnClickListener(this);
        this.capitalIcon.setOnClickListener(this);
        this.boldIcon.setOnClickListener(this);
        this.italicIcon.setOnClickListener(this);
        this.underlineIcon.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        this.musicTab.setOnClickListener(this);
        this.musicOpenButton.setOnClickListener(this);
        this.textTab.setOnClickListener(this);
        this.filterTab.setOnClickListener(this);
        stickerTabIcon.setOnClickListener(this);
        try {
            // The video is loaded into the player only when the path is non-empty and the file
            // exists; the prepared and completion listeners are bound to this activity.
            if (videoPath != null && !videoPath.equals("")) {

                File file = new File(videoPath);
                if (file.exists()) {
                    this.videoView.setVideoPath(videoPath);
                    this.videoView.setOnPreparedListener(new PlayerSizeListener(this));


                    this.videoView.setOnCompletionListener(new PlayerReadyListener(this));

                } else {
                    Log.e("VideoEditorActivity", "onCreate: ");
                }
            } else {

                Log.e("VideoEditorActivity", "onCreate: " + "null path");
            }
        } catch (Exception ex) {
            Log.e("VideoEditorActivity", "onCreate: " + ex);
        }
        // These three lists must be filled before setupFilterRecycler and setupEmojiGrid, which
        // hand them to their adapters.
        this.filterThumbs = getStickerImages();
        this.filterNames = getFilterNames();
        this.emojiList = new ArrayList<>(listFonts("emoji"));
        setupFilterRecycler();
        setupEmojiGrid();
        // Non-cancelable so the dialog cannot be dismissed while FFmpeg is encoding.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        this.progressDialog.setCancelable(false);
        // Each icon gets a drawable, the corner position number the sticker library uses for it,
        // and the event it triggers when touched.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        // built but never handed to the sticker view
        BitmapStickerIcon spareIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 2);
        spareIcon.setIconEvent(new FlipVerticallyEvent());
        // Only the scale, flip and delete icons are given to the sticker view.
        stickerView.setIcons(Arrays.asList(new BitmapStickerIcon[]{scaleIcon, flipIcon, deleteIcon}));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);

        stickerView.setConstrained(true);
        // Placeholder: a transparent single-space sticker that is not added to the view; it
        // occupies textSticker until the text tab or a style button builds a real one.
        this.textSticker = new TextSticker(this);
        this.textSticker.setText(" ");
        this.textSticker.setTextColor(Color.TRANSPARENT);
        this.textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        this.textSticker.resizeText();
        stickerView.setOnStickerOperationListener(new StickerEventListener(this));
        // The music tab is the one shown first; the colour and font lists are built after it.
        showMusicTab();
        setupColorList();
        setupFontList();

        // probe the video metadata; a bad value is only logged here
        String sourcePath = videoPath;
        try {
            MediaMetadataRetriever checkRetriever = new MediaMetadataRetriever();
            checkRetriever.setDataSource(sourcePath);
            Integer.parseInt(checkRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Integer.parseInt(checkRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            String.valueOf(checkRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            checkRetriever.release();
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }

        // The FFmpeg instance is fetched only if none is held, then its binary is loaded; an
        // unsupported device shows the finishing dialog, and any other exception is only logged.
        try {
            if (this.mFfmpeg == null) {
                Log.d("VideoEditorActivity", "ffmpeg : era nulo");
                this.mFfmpeg = FFmpeg.getInstance(VideoEditorActivity.this);
            }
            this.mFfmpeg.loadBinary(new FfmpegLoadListener(this));
        } catch (FFmpegNotSupportedException ex) {
            this.showDeviceNotSupported();
        } catch (Exception ex) {
            Log.d("VideoEditorActivity", "EXception no controlada : " + ex);
        }

        // A second load attaches FfmpegUnsupportedListener, whose onFailure shows the same dialog;
        // if this call throws, a separate dialog whose Cancel button finishes the activity is
        // shown instead.
        try {
            this.mFfmpeg.loadBinary(new VideoEditorActivity.FfmpegUnsupportedListener());
        } catch (FFmpegNotSupportedException ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            Drawable mDrawable = getResources().getDrawable(R.drawable.app_icon);
            builder.setIcon(mDrawable);
            builder.setTitle("devise not supported");
            builder.setMessage("devise not supported");
            builder.setCancelable(false);
            VideoEditorActivity.CancelClickListener cancelListener = new VideoEditorActivity.CancelClickListener();
            builder.setPositiveButton("Cancel", cancelListener);
            builder.create().show();
        }

        // This final metadata read is what sets rotation, videoHeight and videoWidth for saving.
        // Float.parseFloat throws on a null or non-numeric string; the catch then leaves both
        // sizes at 0 while rotation keeps whatever was read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoPath);

            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            Log.e("Video", "Resolution: " + " Width: " + width + " Height: " + height + " :Rotation: " + rotation);

            // Parsing happens after release, so a bad value does not keep the retriever open.
            videoHeight = Float.parseFloat(height);
            videoWidth = Float.parseFloat(width);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the music tab: its icon is selected, the other three are unselected, and only the
     * music panel is visible. It needs the views found in onCreate.
     */
    public final void showMusicTab() {
        this.musicTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_select));
        this.filterTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
        this.textTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
        stickerTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_emoji));
        this.emojiPanel.setVisibility(View.GONE);
        this.textPanel.setVisibility(View.GONE);
        this.filterPanel.setVisibility(View.GONE);
        this.musicPanel.setVisibility(View.VISIBLE);
    }

    public void setupEmojiGrid() {
        // The emoji grid shows emojiList, so the list must be filled first.
        gridEmoji.setAdapter(new EmojiAdapter(this, this.emojiList));
    }

    /**
     * Builds the horizontal colour strip from Constants.colors; the adapter also receives
     * stickerView.
     */
    public void setupColorList() {
        this.colorRecycler.setHasFixedSize(true);
        this.colorAdapter = new ColorAdapter(this, Constants.colors, stickerView);
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.colorRecycler.setAdapter(this.colorAdapter);
    }

    /**
     * Builds the vertical font list from Constants.fontNames; the adapter also receives
     * stickerView.
     */
    public void setupFontList() {
        this.fontRecycler.setHasFixedSize(true);
        this.fontAdapter = new FontAdapter(this, Constants.fontNames, stickerView);
        this.fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.fontRecycler.setAdapter(this.fontAdapter);
    }

    /**
     * Decodes the image at src and scales it to desiredWidth, keeping the aspect ratio. For a
     * 720x1280 image and desiredWidth 1080 the height is 1280 * 1080 / 720 = 1920, truncated to an
     * int. When decoding fails it returns null.
     */
    public final Bitmap loadScaledBitmap(String src, float desiredWidth) {
        Bitmap srcBitmap = BitmapFactory.decodeFile(src);
        if (srcBitmap != null) {
            int srcWidth = srcBitmap.getWidth();
            int srcHeight = srcBitmap.getHeight();

            // Calculate the destination height to maintain the aspect ratio of the source image.
            int desiredHeight = (int) (srcHeight * desiredWidth / srcWidth);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) desiredWidth, desiredHeight, true);
            return scaledBitmap;

        }
        // Reached only when decoding failed, so this returns null.
        return srcBitmap;
    }

    /**
     * Load handler whose only override is onFailure, which shows the device-not-supported dialog.
     */
    class FfmpegUnsupportedListener extends LoadBinaryResponseHandler {
        public FfmpegUnsupportedListener() {
        }

        @Override
        public void onFailure() {
            VideoEditorActivity.this.showDeviceNotSupported();
        }
    }

    /**
     * Dialog button handler that finishes the activity; used by the dialog shown when the second
     * binary load throws.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        public CancelClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            VideoEditorActivity.this.finish();
        }
    }

    /**
     * Receives the results of the save command; cmd is kept only for the start and finish log
     * lines.
     */
    class FfmpegCommandListener extends ExecuteBinaryResponseHandler {
        public final String[] cmd;

        public FfmpegCommandListener(String[] cmd) {
            this.cmd = cmd;
        }

        @Override
        public void onSuccess(String message) {
            Log.e("VideoEditorActivity", "Succes " + message);
            deleteTempFiles(VideoEditorActivity.this.getOrCreateDir(VideoEditorActivity.this.getExternalDir("SlowMotion"), "Sticker"));
            VideoEditorActivity.this.deleteFile(VideoEditorActivity.videoPath);


            VideoEditorActivity.getProgressDialog(VideoEditorActivity.this).dismiss();
            VideoEditorActivity.instance.finish();
            Intent i = new Intent(VideoEditorActivity.this, ShareVideoActivity.class);
            i.putExtra("VideoPath", VideoEditorActivity.this.outputPath);
            VideoEditorActivity.this.startActivity(i);


            VideoEditorActivity.this.finish();
        }

        @Override
        public void onProgress(String message) {
            Log.e("VideoEditorActivity", "Progress command : ffmpeg " + message);
            if (message.contains("time=")) {
                ProgressDialog progressDialog = VideoEditorActivity.getProgressDialog(VideoEditorActivity.this);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Please wait. ");

                // Takes the 11 characters after the last "time=", e.g. "00:00:12.34", and passes
                // them to TimeParser.parseTime. A line that ends less than 11 characters after "time=" makes
                // substring throw.
                double videoTimeMilis = TimeParser.parseTime(message.substring(message.lastIndexOf("time=") + 5, message.lastIndexOf("time=") + 16));
                // The shown percentage is TimeParser.parseTime's result divided by videoDuration
                // times 100, so both must be in the same unit. For example, 5000 over 20000 shows
                // 25%.
                double videoDuration = VideoEditorActivity.getVideoDuration(VideoEditorActivity.this);
                // The percentage is truncated by the int cast; with videoDuration 0 the division
                // gives infinity, which the cast turns into Integer.MAX_VALUE, or NaN at time 0,
                // which becomes 0.
                stringBuilder.append((int) ((videoTimeMilis / videoDuration) * 100.0d));
                stringBuilder.append("%             ");
                progressDialog.setMessage(stringBuilder.toString());

            }
        }

        @Override
        public void onFailure(String message) {
            Log.e("VideoEditorActivity", "Failure command : ffmpeg " + message);
            VideoEditorActivity.getProgressDialog(VideoEditorActivity.this).dismiss();
            Toast.makeText(VideoEditorActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart() {
            Log.d("VideoEditorActivity", "Started command : ffmpeg " + this.cmd);
        }

        @Override
        public void onFinish() {
            Log.d("VideoEditorActivity", "Finished command : ffmpeg " + this.cmd);
        }
    }

    /**
     * Static accessors that simply return the given activity's field or call its method, giving
     * other classes access to it.
     */
    public static VideoView getVideoView(VideoEditorActivity videoEditorActivity) {
        return videoEditorActivity.videoView;
    }

    public static Integer[] getFilterThumbs(VideoEditorActivity videoEditorActivity) {
        return videoEditorActivity.filterThumbs;
    }

    /**
     * Returns flag unchanged; the activity argument is not read.
     */
    public static boolean returnFlag(VideoEditorActivity videoEditorActivity, boolean flag) {
        return flag;
    }

    public static RelativeLayout getVideoLayout(VideoEditorActivity videoEditorActivity) {
        return videoEditorActivity.videoLayout;
    }

    public static ProgressDialog getProgressDialog(VideoEditorActivity videoEditorActivity) {
        return videoEditorActivity.progressDialog;
    }

    public static void handleDeviceNotSupported(VideoEditorActivity videoEditorActivity) {
        videoEditorActivity.showDeviceNotSupported();
    }

    public static long getVideoDuration(VideoEditorActivity videoEditorActivity) {
        return videoEditorActivity.videoDuration;
    }

    @Override
    public void onBackPressed() {
        deleteFile(videoPath);
        super.onBackPressed();
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused only when it is running, so pausing an idle player is avoided.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback starts on every resume, including the first one right after onCreate has set
        // the path.
        if (this.videoView != null) {
            this.videoView.start();
        }
    }

    /**
     * Opens a non-cancelable dialog prefilled with Constants.defaultText, using the current colour
     * and typeface, with the cursor at the end. Add is handled by TextConfirmListener with the
     * edit field and dialog, Cancel by DismissClickListener.
     */
    public void showAddTextDialog() {
        Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_dialog);
        dialog.setCancelable(false);
        TextView textTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        EditText editText = (EditText) dialog.findViewById(R.id.etAddText);
        editText.setText(Constants.defaultText);
        editText.setTextColor(Constants.textColor);
        editText.setSelection(editText.getText().length());
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button done = (Button) dialog.findViewById(R.id.btnAdd);
        editText.setTypeface(Constants.typeface);
        done.setOnClickListener(new TextConfirmListener(this, editText, dialog));
        cancel.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }
}
