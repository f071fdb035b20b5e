/*
 * Shows the list returned by MediaQuery.getAllVideos in a two-column grid, with a close button and
 * ads. On create it first sets up the ad area from the AdManager shared through
 * MainActivity.adHelper and asks it for an interstitial. It then loads the list once and hands it
 * to VideoListAdapter, while GridSpanSizeLookup decides how many columns each cell spans.
 */
package com.example.slowotion.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.AdManager;
import app.editor.adapter.VideoListAdapter;
import app.editor.listeners.BackClickListener;
import app.editor.listeners.BaseActivity;
import app.editor.listeners.GridSpanSizeLookup;
import app.model.VideoEntry;
import app.util.MediaQuery;

import com.videoeditor.slowfastmotion.R;

import java.util.ArrayList;

public class MyVideoActivity extends BaseActivity {

    public ArrayList<VideoEntry> videos;
    public MediaQuery videoLoader;
    public VideoListAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView closeButton;
    public LinearLayout adsLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideoactivity);
        PreferenceManager.getDefaultSharedPreferences(this);

        adsLayout = findViewById(R.id.adsLayout);

        // With ads enabled and a shared helper present, a native ad fills adsLayout. If the helper
        // is missing, the layout is hidden and a new helper is created, so no native ad appears on
        // this visit.
        if (AdConfig.isAdsEnabled()) {
            if (MainActivity.adHelper != null) {
                adsLayout.setVisibility(View.VISIBLE);
                MainActivity.adHelper.loadNativeAd(adsLayout, this, 220, true);
            } else {
                adsLayout.setVisibility(View.GONE);
                MainActivity.adHelper = new AdManager(this);
            }
        } else
            adsLayout.setVisibility(View.GONE);

        // Ensures a helper exists before showInterstitial, which runs on every create whether or
        // not AdConfig enables ads.
        if (MainActivity.adHelper == null)
            MainActivity.adHelper = new AdManager(this);

        MainActivity.adHelper.showInterstitial();
        closeButton = findViewById(R.id.close_btn_images);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        closeButton.setOnClickListener(new BackClickListener(this));
        recyclerView = findViewById(R.id.recyclerView);
        videos = new ArrayList<>();
        videoLoader = new MediaQuery(this);
        videos = videoLoader.getAllVideos();
        adapter = new VideoListAdapter(videos, MyVideoActivity.this, "Gallery", false, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MyVideoActivity.this, 2);
        // The span lookup lets some positions take both columns instead of one.
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Static accessor for the adapter of the given activity.
     */
    public static VideoListAdapter getAdapter(MyVideoActivity activity) { return activity.adapter; }



}
