/*
 * Launcher screen: shows an empty frame, starts TimeServices and begins loading a full-screen ad
 * whose callbacks go to SplashAdListener, which continues to MainActivity. The shared launch
 * helper waits for this activity to finish before following the intent it started.
 */
package com.example.slowotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.editor.listeners.BaseActivity;
import app.editor.listeners.SplashAdListener;

import com.example.slowotion.service.TimeServices;
import com.facebook.ads.InterstitialAd;
import com.videoeditor.slowfastmotion.R;

/**
 * Launcher screen: starts the reminder service and loads an interstitial. SplashAdListener opens
 * MainActivity when the ad fails or is dismissed.
 */
public class ActivitySplash extends BaseActivity {
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        startService(new Intent(this, TimeServices.class));
        interstitialAd = new InterstitialAd(this, getString(R.string.facebookfullscreen));
        // The listener is attached before loadAd so the load result reaches it.
        interstitialAd.setAdListener(new SplashAdListener(this));
        interstitialAd.loadAd();
    }

    public static InterstitialAd getInterstitialAd(ActivitySplash activity) {
        return activity.interstitialAd;
    }
}
