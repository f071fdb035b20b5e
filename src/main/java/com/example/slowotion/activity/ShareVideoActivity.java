/*
 * Shows the video passed in the "VideoPath" extra, plays it in a VideoView, and offers buttons
 * that share it or save a copy. onCreate reads the path, wires every button to onClick and shows
 * an interstitial ad. onClick sends each share button to a helper that wraps the file in a
 * FileProvider URI and sends an ACTION_SEND intent, or opens a market: store page when the target
 * package has no launch intent. The Save button starts ExportVideoTask, which copies the file on a
 * background thread while a modal progress dialog is shown. The saving field keeps a second export
 * from starting after one has begun or succeeded.
 */
package com.example.slowotion.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.ads.AdManager;
import app.editor.listeners.BaseActivity;
import app.editor.listeners.VideoCompletionListener;
import app.editor.listeners.VideoPreparedListener;
import app.util.PrefsHelper;

import com.videoeditor.slowfastmotion.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

public class ShareVideoActivity extends BaseActivity implements View.OnClickListener 
{
    /**
     * Created in onCreate; the export task writes the exported path into it through getPrefs.
     */
    public PrefsHelper prefs;
    /**
     * Created anew on each accepted Save press and dismissed by ExportVideoTask.onPostExecute,
     * which reaches it through getProgressDialog.
     */
    public ProgressDialog progressDialog;
    public RelativeLayout videoLayout;
    public ImageView btnBack, btnHome, btnShare, btnShareTwitter, btnShareFacebook, btnShareMessenger, btnShareInstagram, btnShareWhatsApp, btnShareDownload;
    /**
     * Starts empty and is replaced by the intent extra, which yields null when the bundle lacks
     * the key; every share helper and the export read it.
     */
    public String videoPath = "";
    public TextView toolbarTitle;
    /**
     * Save guard: 0 means no export has run or the last one failed, and 1 means an export is
     * running or has succeeded, so later Save presses only show a Snackbar.
     */
    public int saving = 0;
    public VideoView videoView;

    /**
     * Copies inputPath to a new file off the main thread, then adds a MediaStore row for it. The
     * result is false when the copy fails.
     */
    private class ExportVideoTask extends AsyncTask 
    {
        public View anchorView;
        public String inputPath, outputPath;

        /**
         * Registers the exported file with the media provider so media apps can list it. The keys
         * are MediaStore video column names, with _data carrying the absolute path and the bucket
         * columns derived from the lowercased path and file name.
         */
        public void insertIntoMediaStore(String filePath, Context context) {
            ContentValues values = new ContentValues();
            values.put("title", new File(filePath).getName());
            values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            values.put("mime_type", "video/mp4");
            values.put("title", new File(filePath).getName());
            values.put("_data", filePath);
            // bucket_id is the String hash of the lowercased full path, so the same path always
            // maps to the same id.
            values.put("bucket_id", Integer.valueOf(filePath.toLowerCase(Locale.US).hashCode()));
            values.put("bucket_display_name", new File(filePath).getName().toLowerCase(Locale.US));
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        /**
         * inputPath is the file to copy; anchorView is the clicked Save button, used only to
         * attach the result Snackbar.
         */
        public ExportVideoTask(String inputPath, View anchorView) {
            this.inputPath = inputPath;
            this.anchorView = anchorView;
        }

        @Override
        public void onPostExecute(Object obj) {
            ShareVideoActivity.getProgressDialog(ShareVideoActivity.this).dismiss();
            super.onPostExecute((Boolean) obj);
            if (!(Boolean) obj) {
                // Nothing was saved, so Save may be pressed again.
                saving = 0;
                Snackbar.make(this.anchorView, "Failed to save Video", Snackbar.LENGTH_LONG).show();
                return;
            }
            Snackbar.make(this.anchorView, "File Saved", Snackbar.LENGTH_LONG).show();
        }

        @Override
        public Object doInBackground(Object[] paths) {
            try {
                byte[] buf;
                FileInputStream inputStream = new FileInputStream(this.inputPath);
                File inFile = new File(this.inputPath);
                if (inFile.exists()) {
                    // The name is VID_ followed by the millisecond clock and .mp4, so each export
                    // gets its own file instead of overwriting an earlier one.
                    outputPath = ShareVideoActivity.this.getOrCreateDir(ShareVideoActivity.this.getExternalDir("SlowMotion"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";
                    FileOutputStream outputStream = new FileOutputStream(outputPath);
                    buf = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1: a 2,500-byte file is
                    // written as 1024, 1024 and 452 bytes, then the loop ends.
                    while (true) {
                        int len = inputStream.read(buf);
                        if (len <= 0) {
                            break;
                        }
                        outputStream.write(buf, 0, len);
                        // Records outputPath under the "exportvideopath" preference key; each pass
                        // through the loop stores the same value again.
                        ShareVideoActivity.getPrefs(ShareVideoActivity.this).prefs.edit().putString("exportvideopath", outputPath).apply();
                    }
                    inputStream.close();
                    outputStream.close();
                    // Registration comes after both streams are closed, so the new row points at a
                    // complete file.
                    insertIntoMediaStore(outputPath, ShareVideoActivity.this.getApplicationContext());
                } else {
                    return Boolean.valueOf(false);
                }
            } catch (Exception o) {
                o.printStackTrace();
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id reaches default and does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.btnBack:
            	onBackPressed();
                return;
            case R.id.btnHome:
                // Clears the task stack, starts MainActivity fresh with the "ToHome" extra set to
                // true, then finishes this screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ToHome", true);
                startActivity(intent);
                finish();
                return;
            case R.id.btnShare:
                shareWithChooser(this.videoPath);
                return;
            case R.id.btnShareTwitter:
                try {
                    Uri uri = FileProvider.getUriForFile(this, "com.videoeditor.slowfastmotion", new File(this.videoPath));
                    // A non-null launch intent is taken to mean the package is installed;
                    // otherwise its store page is opened instead.
                    if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        new File(this.videoPath);
                        shareIntent.putExtra("android.intent.extra.STREAM", uri);
                        shareIntent.setType("video/mp4");
                        // send to the first twitter activity that accepts the video
                        for (ResolveInfo info : getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                            // If no resolved activity's class name contains the text, the loop
                            // ends without starting anything and no message is shown.
                            if (info.activityInfo.name.contains("twitter")) {
                                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(shareIntent);
                                break;
                            }
                        }
                    } else {
                        Intent goToMarket = new Intent("android.intent.action.VIEW");
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        goToMarket.setData(Uri.parse("market://details?id=com.twitter.android"));
                        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(goToMarket);
                    }
                } catch (ActivityNotFoundException activityNotFoundException) {
                    // Reached when no activity can handle the send or the market: view intent.
                    Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.btnShareFacebook:
                shareToFacebook(this.videoPath, v);
                return;
            case R.id.btnShareMessanger:
                shareToMessenger(this.videoPath, v);
                return;
            case R.id.btnShareInstagram:
                shareToInstagram(this.videoPath, v);
                return;
            case R.id.btnShareWhatsApp:
                shareToWhatsApp(this.videoPath, v);
                return;
            case R.id.btnShareDownlaod:
                // The first press sets saving to 1 before the task starts, so taps during the copy
                // are rejected as well.
                if (saving != 0) {
                    Snackbar.make(v, "Video Already Saved", Snackbar.LENGTH_LONG).show();
                    return;
                }
                String path = this.videoPath;
                this.saving = 1;

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.loader_message));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                ProgressBar spinner = new ProgressBar(this);
                // mutate gives this drawable its own state, so the accent tint applied next does
                // not change other spinners that share the same drawable.
                Drawable mDrawable = spinner.getIndeterminateDrawable().mutate();
                mDrawable.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                progressDialog.setIndeterminateDrawable(mDrawable);
                progressDialog.show();
                // The clicked view becomes the Snackbar anchor; the string argument is ignored by
                // doInBackground.
                new ExportVideoTask(path, v).execute(new String[]{""});
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The fullscreen window flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video);
        if (getIntent().getExtras() != null) {
            this.videoPath = getIntent().getExtras().getString("VideoPath");
        }
        
        videoLayout = (RelativeLayout)findViewById(0);
        videoLayout =  (RelativeLayout)findViewById(R.id.videoLayout);
        this.videoView = (VideoView) findViewById(R.id.videoview);
        this.btnShare = (ImageView) findViewById(R.id.btnShare);
        this.btnShareTwitter = (ImageView) findViewById(R.id.btnShareTwitter);
        this.btnShareFacebook = (ImageView) findViewById(R.id.btnShareFacebook);
        this.btnShareMessenger = (ImageView) findViewById(R.id.btnShareMessanger);
        this.btnShareInstagram = (ImageView) findViewById(R.id.btnShareInstagram);
        this.btnShareWhatsApp = (ImageView) findViewById(R.id.btnShareWhatsApp);
        this.btnShareDownload = (ImageView) findViewById(R.id.btnShareDownlaod);
        this.btnBack = (ImageView) findViewById(R.id.btnBack);
        this.btnHome = (ImageView) findViewById(R.id.btnHome);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        this.toolbarTitle.setText("Save & Share");
        this.btnHome.setVisibility(View.VISIBLE);
        this.btnBack.setOnClickListener(this);
        this.btnHome.setOnClickListener(this);
        this.btnShare.setOnClickListener(this);
        this.btnShareTwitter.setOnClickListener(this);
        this.btnShareFacebook.setOnClickListener(this);
        this.btnShareMessenger.setOnClickListener(this);
        this.btnShareInstagram.setOnClickListener(this);
        this.btnShareWhatsApp.setOnClickListener(this);
        this.btnShareDownload.setOnClickListener(this);
        try {
            // Playback is wired only for a non-empty path: a null path is skipped without a
            // message and an empty one is logged. Exceptions from setting up the VideoView are
            // printed, and onCreate goes on to the prefs and ad setup.
            if (this.videoPath != null) {
                if (this.videoPath.equals("")) {
                    Log.e("ShareVideoActivity", "onCreate: null path");
                } else {
                    this.videoView.setVideoPath(this.videoPath);
                    this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
                    this.videoView.setOnCompletionListener(new VideoCompletionListener(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.prefs = new PrefsHelper(this);
        // MainActivity.adHelper is a shared static AdManager; it is created here if no earlier
        // screen did, so showInterstitial never runs on null.
        if (MainActivity.adHelper == null) {
            MainActivity.adHelper = new AdManager(this);
        }
        MainActivity.adHelper.showInterstitial();
    }

    /**
     * setPackage limits the chooser to that one package, and the read-URI grant lets the receiver
     * open the FileProvider URI. If the package has no launch intent, the variable is replaced by
     * a store-page VIEW intent.
     */
    public void shareToFacebook(String videoPath, View v) {
        Uri uri = FileProvider.getUriForFile(this, "com.videoeditor.slowfastmotion", new File(videoPath));
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setPackage("com.facebook.katana");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.setType("video/mp4");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Gif."));
        } else {
            shareIntent = new Intent("android.intent.action.VIEW");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setData(Uri.parse("market://details?id=com.facebook.katana"));
            startActivity(shareIntent);
        }
    }

    /**
     * Follows the same install check and store fallback as shareToFacebook, for a different
     * package.
     */
    public void shareToMessenger(String videoPath, View v) {
        Uri uri = FileProvider.getUriForFile(this, "com.videoeditor.slowfastmotion", new File(videoPath));
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setPackage("com.facebook.orca");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.orca") != null) {
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.setType("video/mp4");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "Share Gif."));
        } else {
            shareIntent = new Intent("android.intent.action.VIEW");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setData(Uri.parse("market://details?id=com.facebook.orca"));
            startActivity(shareIntent);
        }
    }

    public void shareToInstagram(String videoPath, View v) {
        // Builds the FileProvider URI only when the package is installed; otherwise it opens the
        // store page without touching the file.
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Uri uri = FileProvider.getUriForFile(this, "com.videoeditor.slowfastmotion", new File(videoPath));
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setType("video/mp4");
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(shareIntent);
            return;
        }
        Intent goToMarket = new Intent("android.intent.action.VIEW");
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        goToMarket.setData(Uri.parse("market://details?id=com.instagram.android"));
        startActivity(goToMarket);
    }

    /**
     * Prefers the first package, then the second; if neither has a launch intent, it opens the
     * store page of the first. The URI is built before the check, so FileProvider resolves the
     * path on every branch.
     */
    public void shareToWhatsApp(String videoPath, View v) {
        Intent shareIntent;
        Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        Intent iB = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
        Uri uri = FileProvider.getUriForFile(this, "com.videoeditor.slowfastmotion", new File(videoPath));
        if (i != null) {
            shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setType("video/mp4");
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (iB != null) {
            shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setType("video/mp4");
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setPackage("com.whatsapp.w4b");
        } else {
            shareIntent = new Intent("android.intent.action.VIEW");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setData(Uri.parse("market://details?id=com.whatsapp"));
        }
        // One start call serves all three branches.
        startActivity(shareIntent);
    }

    /**
     * Lets the user pick any app that accepts a video/mp4 stream.
     */
    public void shareWithChooser(String videoPath) {
        Uri uri = FileProvider.getUriForFile(this, "com.videoeditor.slowfastmotion", new File(videoPath));
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/mp4");
        shareIntent.putExtra("android.intent.extra.STREAM", uri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Static accessors that take the activity explicitly; the export task reaches prefs and
     * progressDialog through getPrefs and getProgressDialog.
     */
    public static RelativeLayout getVideoLayout(ShareVideoActivity activity)
    {
        return activity.videoLayout;
    }
    public static VideoView getVideoView(ShareVideoActivity activity) {
        return activity.videoView;
    }
    public static PrefsHelper getPrefs(ShareVideoActivity activity) {
        return activity.prefs;
    }
    public static ProgressDialog getProgressDialog(ShareVideoActivity activity) {
        return activity.progressDialog;
    }
}
