/*
 * Base activity whose helpers its subclasses share for files, the MediaStore and assets. Media
 * lookups query the ContentResolver for a row whose DATA column equals an absolute file path, then
 * build or delete a content uri from that row's _ID. Directory helpers create folders on demand or
 * empty them, and the formatters turn millisecond counts into clock strings. Two methods return
 * fixed tables of sticker drawables and filter names. There is no shared state beyond the activity
 * context, and most failures are logged or printed and then swallowed instead of thrown.
 */
package app.editor.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import app.model.VideoInfo;

import com.videoeditor.slowfastmotion.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }


    // Copies the silent audio track from the assets into the app's external files directory
    public void copyMuteAudio() {
        // Both streams start as null so the finally block closes only the ones that were actually
        // opened, even when open or write fails part way.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            AssetManager assetManager = getAssets();
            is = assetManager.open("muteAudio.m4a");
            File file = new File(getExternalFilesDir(null), "muteAudio.m4a");
            fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks and writes only the count just read, so the last short
            // chunk adds no stray bytes; an existing copy is overwritten.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: muteAudio.m4a", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public ArrayList<VideoInfo> loadAudioList() {
        // Reads every audio row from external MediaStore; any exception is printed and the rows
        // gathered so far are returned, so the result is never null.
        ArrayList<VideoInfo> audioList = new ArrayList<>();
        try {
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST};
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoInfo audio = new VideoInfo();
                    long durationInMs = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // Rows reporting a duration of 0 are skipped before any other column is read.
                    if (durationInMs != 0L) {
                        audio.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
                        audio.label = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        audio.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        audio.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        // The MediaStore index can still list paths that are no longer on disk, so
                        // each path is checked before the row is added.
                        if (new File(audio.path).exists()) {
                            audioList.add(audio);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioList;
    }

    public static String formatTime(int milliseconds, boolean padWithZero) {
        // Example: 125000 ms gives minutes 2 and seconds (125000 - 120000) / 1000 = 5, so 02:05
        // with padding or 2:05 without. Minutes do not wrap at 60, padWithZero affects only the
        // minutes, and seconds always get two digits.
        int minutes = milliseconds / 60000;
        int seconds = (milliseconds - minutes * 60 * 1000) / 1000;
        String result = "";
        if (padWithZero && minutes < 10) {
            result += "0";
        }
        result += minutes + ":";
        if (seconds < 10) {
            result += "0";
        }
        result += seconds;
        return result;
    }



    // Looks up the MediaStore uri of a video file, inserting it if it is not indexed yet
    public static Uri getVideoContentUri(Context context, File videoFile) {
        // The DATA column stores absolute paths, so the lookup matches only a row spelled exactly
        // as getAbsolutePath returns it.
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
        // Indexed: the uri is the video collection uri with the row id appended. Query errors are
        // not caught here and reach the caller.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (videoFile.exists()) {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null) cursor.close();
            // Neither indexed nor on disk, so callers must handle a null uri.
            return null;
        }
    }

    public static String getFileName(String path) {
        // Returns the last path segment, e.g. /a/b/clip.mp4 gives clip.mp4; a null path makes new
        // File throw, which is printed and leaves the result null.
        String fileName = null;
        try {
            File file = new File(path);
            fileName = file.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }


    public String getOrCreateDir(String dirPath, String folderName) {
        // Returns dirPath/folderName whether or not mkdirs succeeds, so the returned path may name
        // a directory that does not exist.
        File file = new File(dirPath + "/" + folderName);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            file = new File(dirPath + "/" + folderName);
        }
        return file.getPath();
    }



    public void deleteVideoContentUri(Context context, File videoFile) {
        try {
            // Uses the same path lookup as getVideoContentUri, but deletes the found row through
            // the resolver; an unindexed file is left alone, and exceptions are logged, not
            // thrown.
            String filePath = videoFile.getAbsolutePath();
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                cursor.close();
                Uri videoContentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
                context.getContentResolver().delete(videoContentUri, null, null);
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("BaseActivity", "deleteVideoContentUri: " + e);
        }

    }



    public void deleteTempFiles(String tempPath) {
        try {
            // Deletes only the direct children of tempPath; File.delete fails on a non-empty
            // subdirectory, so nested content stays, and a path that is not a directory is
            // ignored.
            File directory = new File(tempPath);
            if (directory.isDirectory()) {
                String[] children = directory.list();
                for (int i = 0; i < children.length; i++) {
                    Log.e("BaseActivity", "deleteTemp: " + children[i]);
                    new File(directory, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String formatDuration(int millis) {
        String timeString = null;
        try {
            // Example: 3725000 ms is 1 hour, 62 minutes and 3725 seconds; after the modulos that
            // gives 01:02:05. Hours wrap at 24, so 25 hours prints as 01.
            int hr = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
            int min = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
            int sec = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
            timeString = String.format("%02d:%02d:%02d", hr, min, sec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString;
    }



    public ArrayList<String> listAssets(String assetDir) {
        AssetManager assetManager = getAssets();
        String[] files = null;
        ArrayList<String> filesList = null;
        try {
            // AssetManager.list gives the names directly under assetDir. An empty listing returns
            // null, and an IOException also leaves the result null, so callers must handle null,
            // not an empty list.
            files = assetManager.list(assetDir);
            if (files.length == 0) {
                return null;
            }
            filesList = new ArrayList<>();
            for (int i = 0; i < files.length; ++i) {
                filesList.add(files[i]);
            }
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
        return filesList;
    }


    public ArrayList<String> listFonts(String assetDir) {
        AssetManager assetManager = getAssets();
        String[] files = null;
        ArrayList<String> fontsList = null;
        try {
            // Works like listAssets, with the same null results, but also logs each name it adds.
            files = assetManager.list(assetDir);
            if (files.length == 0) {
                return null;
            }
            fontsList = new ArrayList<>();
            for (int i = 0; i < files.length; ++i) {
                Log.e("BaseActivity", "getAllFont: " + files[i]);
                fontsList.add(files[i]);
            }
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
        return fontsList;
    }



    @Override
    public boolean deleteFile(String filePath) {
        try {
            // Overrides Context.deleteFile, which takes a private file name, so that it takes a
            // full path instead. An empty string is only logged, and a null path throws inside the
            // try and is printed.
            if (filePath.equals("")) {
                Log.e("BaseActivity", "deleteFile: null path but valid");
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                Log.e("BaseActivity", "deleteFile: " + filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public String getExternalDir(String folderName) {
        // Builds the folder directly under the external storage root and, like getOrCreateDir,
        // returns its path even when mkdirs fails.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            file = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        }


        return file.getPath();
    }



    public Integer[] getStickerImages() {
        // Each call builds a new array of 31 drawable resource ids, so a caller can change its
        // copy without affecting later calls.
        return new Integer[]{R.drawable.image0, R.drawable.image1, R.drawable.image2, R.drawable.image3, R.drawable.image4, R.drawable.image5, R.drawable.image7, R.drawable.image8, R.drawable.image9, R.drawable.image10, R.drawable.image11, R.drawable.image12, R.drawable.image13, R.drawable.image14, R.drawable.image15, R.drawable.image16, R.drawable.image17, R.drawable.image18, R.drawable.image19, R.drawable.image20, R.drawable.image21, R.drawable.image22, R.drawable.image23, R.drawable.image24, R.drawable.image25, R.drawable.image26, R.drawable.image27, R.drawable.image28, R.drawable.image29, R.drawable.image30, R.drawable.image6};
    }



    public String[] getFilterNames() {
        // Returns 31 display names in a fixed order, built fresh on each call, so a position taken
        // from it refers to the same name across calls.
        return new String[]{"Normal", "Delicious", "Sarurize", "Jungle", "Sweet", "mono",
                "Dusk", "Tone", "natural", "Sepia", "Mellow", "Luv", "Soft", "Grey",
                "Sketchy", "Emerald", "Blurry", "Erosion", "Pixellate", "Dots",
                "Post", "Zblur", "Vignette", "Kuwahara", "Grain", "Lamoish",
                "Saturation", "Sharpness", "CrossProcess", "Greyscale", "Duotone"};
    }
}
