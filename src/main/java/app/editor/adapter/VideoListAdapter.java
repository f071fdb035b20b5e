/*
 * Shows a list of VideoEntry items, with an optional header row carrying a title and an optional
 * footer row, and turns a tap on a thumbnail into an editing session. Adapter positions map onto
 * the videos list, shifted by one when there is a header. getItemViewType, onCreateViewHolder and
 * onBindViewHolder agree on the codes 0 for header, 1 for video and 2 for footer. A thumbnail tap
 * goes through VideoCopyClickListener, which shows progressDialog and starts CopyVideoTask. The
 * task copies the file into the app's external files folder, registers it in MediaStore, stores
 * its URI in outputUri and opens VideoTrimmerActivity.
 */
package app.editor.adapter;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.editor.listeners.BaseActivity;
import app.model.VideoEntry;
import app.util.VideoLoader;

import com.example.slowotion.activity.VideoTrimmerActivity;
import com.videoeditor.slowfastmotion.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by CopyVideoTask to the path of the copied file inside the app's external files folder.
     */
    public String outputPath;
    public Bundle bundle = new Bundle();
    /**
     * Set by CopyVideoTask after the MediaStore lookup, and read back through getVideoUri.
     */
    public Uri outputUri;

    public List<VideoEntry> videos;
    public Context context;
    public boolean hasHeader;
    public boolean hasFooter;
    public String title;
    /**
     * Created by VideoCopyClickListener before each copy, and dismissed by CopyVideoTask on both
     * success and failure.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    public static Uri getVideoUri(VideoListAdapter adapter) {
        return adapter.outputUri;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The codes match getItemViewType: 0 is the header, 2 is the footer, and anything else is
        // a video card.
        if (viewType == 0) {
            holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false));
        } else if (viewType == 2) {
            holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
            VideoViewHolder videoViewHolder = new VideoViewHolder(view);
            view.setTag(videoViewHolder);
            holder = videoViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            TextView titleView = ((HeaderViewHolder) holder).titleView;
            titleView.setText(title);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            Context footerContext = context;
        } else {
            List<VideoEntry> videos = this.videos;
            // Adapter positions include the header, so with a header, position 1 maps to
            // videos.get(0).
            if (hasHeader) {
                position -= 1;
            }
            VideoEntry video = videos.get(position);
            // Entries with path "adsView" keep their row but hide the card.
            if (video.path.equals("adsView")) {
                VideoViewHolder viewHolder = (VideoViewHolder) holder;
                viewHolder.cardView.setVisibility(View.GONE);
            } else {
                VideoViewHolder viewHolder = (VideoViewHolder) holder;
                viewHolder.cardView.setVisibility(View.VISIBLE);

                String title = video.title;
                // Clears the image left from an earlier bind before the new thumbnail loads.
                viewHolder.thumbnail.setImageResource(R.color.cardview_dark_background);
                // The holder keeps the path and the context; VideoItemClickListener receives this
                // holder when it is created.
                viewHolder.path = video.path;
                viewHolder.context = context;
                Bundle bundle = this.bundle;

                // Glide loads the thumbnail directly from the video's file path.
                DrawableTypeRequest<String> request = Glide.with(context).load(video.path);
                request.centerCrop();
                request.crossFade();
                request.into(viewHolder.thumbnail);

                long lengthInMillisec = video.duration;

                // Each TimeUnit call returns a total, and the modulo keeps only the part below the
                // next unit. 3725000 ms is 62 minutes in total, shown as 2; hours wrap at 24, so
                // 25 hours shows as 1.
                int hours = (int) TimeUnit.MILLISECONDS.toHours(lengthInMillisec) % 24;
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(lengthInMillisec) % 60;
                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(lengthInMillisec) % 60;

                // For example, 125000 ms shows 02:05, and 3725000 ms (1 h 2 min 5 s) shows
                // 01:02:05.
                String duration = hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
                viewHolder.durationView.setText(duration);
                // Only the thumbnail starts the copy and trimmer flow; a tap elsewhere on the row
                // goes to VideoItemClickListener.
                viewHolder.thumbnail.setOnClickListener(new VideoCopyClickListener(this, video));
            }
            // Runs on every bind of a video-type row, including hidden "adsView" rows, and fades
            // the thumbnail in over one second.
            ImageView imageView = (((VideoViewHolder) holder).thumbnail);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000);
            imageView.startAnimation(anim);

        }


    }

    public VideoListAdapter(List<VideoEntry> videos, Context context, String title, boolean hasHeader, boolean hasFooter) {
        this.videos = videos;
        this.context = context;
        this.title = title;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
    }

    @Override
    public int getItemCount() {
        // Adds one slot each for the header and the footer: 5 videos with both give 7 items.
        int count = videos.size();
        if (hasHeader) count += 1;
        if (hasFooter) count += 1;

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0)
            return 0;
        // The footer is the last position: with 7 items it is position 6.
        if (hasFooter && position == getItemCount() - 1)
            return 2;
        return 1;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public String path;
        public Context context;
        public TextView durationView;
        public CardView cardView;

        public VideoViewHolder(final View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.media_img_bck);
            durationView = (TextView) itemView.findViewById(R.id.txtDuration);
            cardView = (CardView) itemView.findViewById(R.id.videoviewLayout);
            // A tap on the row view itself goes to VideoItemClickListener, with this holder and
            // the adapter.
            itemView.setOnClickListener(new VideoItemClickListener(this, VideoListAdapter.this));
        }

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.gallery_title);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds the MediaStore row whose DATA column matches path, and builds its URI by appending
     * that row's _ID to the external video collection URI; an id of 57 gives that URI plus /57.
     */
    public final Uri getContentUriForPath(String path) {
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = {MediaStore.Video.Media._ID};

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(videosUri,
                projection,
                MediaStore.Video.Media.DATA + " LIKE ?",
                new String[]{path},
                null);
        // Reads the first matching row; the method expects the path to be registered already, as
        // CopyVideoTask does just before calling it.
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(projection[0]);
        long fileId = cursor.getLong(columnIndex);

        cursor.close();
        return Uri.parse(videosUri.toString() + "/" + fileId);
    }

    /**
     * Runs the copy on a background thread; onProgressUpdate and onPostExecute only call their
     * super methods.
     */
    class CopyVideoTask extends AsyncTask<Void, String, Void> {

        public String sourcePath;

        public CopyVideoTask(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        @Override
        public Void doInBackground(Void... params) {

            try {

                // The app's own folder on external storage, taken from getExternalFilesDir(null).
                File direct = new File(context.getExternalFilesDir(null).getPath());

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                FileInputStream is = new FileInputStream(sourcePath);
                File defaultFile = new File(direct + "/defaultVideo.mp4");

                // The MediaStore entry of an earlier copy is removed first; this needs context to
                // be a BaseActivity.
                if (defaultFile.exists()) {
                    ((BaseActivity) context).deleteVideoContentUri(context, defaultFile);
                }
                // Because the name is fixed, each copy overwrites the previous one.
                outputPath = direct + "/defaultVideo.mp4";
                FileOutputStream os = new FileOutputStream(outputPath);
                byte[] buff = new byte[1024];

                int length;
                // Copies in blocks of 1024 bytes until read returns -1 at the end of the file.
                while ((length = is.read(buff)) > 0) {
                    os.write(buff, 0, length);
                }
                is.close();
                os.close();

                progressDialog.dismiss();
                // Registers the new file with MediaStore, with a capture time, the video/mp4 type
                // and its file path.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.MediaColumns.DATA, outputPath);

                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // The lookup has to come after the insert, since getContentUriForPath reads the
                // new row's _ID.
                outputUri = getContentUriForPath(outputPath);
                VideoLoader.createSource(context, getVideoUri(VideoListAdapter.this));
                // The same URI is passed to VideoLoader and set as the intent data for
                // VideoTrimmerActivity.
                context.startActivity(new Intent(context, VideoTrimmerActivity.class).setData(getVideoUri(VideoListAdapter.this)));
            } catch (Exception ex) {
                ex.printStackTrace();
                // The copy failed: the dialog goes, so the list can be used again.
                progressDialog.dismiss();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }


}
