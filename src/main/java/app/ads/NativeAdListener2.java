/*
 * Listens for a single native ad load started by AdManager.loadNativeAd and logs every SDK event.
 * When the load completes, it renders through the manager only if the loaded ad is still the
 * manager's current nativeAd. On an error it logs the message and draws nothing.
 */
package app.ads;

import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/**
 * Carries the layout, media height and media visibility through to AdManager.renderNativeAd once
 * the ad loads.
 */
public class NativeAdListener2 implements NativeAdListener {
    public final LinearLayout container;
    public final boolean mediaVisible;
    public final AdManager manager;
    /**
     * Media view height in pixels for renderNativeAd; 0 keeps the layout's own height.
     */
    public final int mediaHeight;

    public NativeAdListener2(AdManager adManager, LinearLayout linearLayout, int mediaHeight, boolean mediaVisible) {
        this.manager = adManager;
        this.container = linearLayout;
        this.mediaHeight = mediaHeight;
        this.mediaVisible = mediaVisible;
    }

    public void onError(Ad ad, AdError adError) {
        StringBuilder sb = new StringBuilder();
        sb.append("onError: ");
        sb.append(adError.getErrorMessage());
        Log.e("Adsdata", sb.toString());
    }

    public void onAdLoaded(Ad ad) {
        Log.e("Adsdata", "facebook Native ads loaded ");
        // The identity check skips ads that a later loadNativeAd call has replaced; for example,
        // two quick loads into different layouts draw only the second ad.
        if (this.manager.nativeAd != null && this.manager.nativeAd == ad) {
            this.manager.renderNativeAd(this.manager.nativeAd, this.container, this.mediaHeight, this.mediaVisible);
        }
    }

    public void onAdClicked(Ad ad) {
        Log.d("Adsdata", "onAdClicked: ");
    }

    public void onLoggingImpression(Ad ad) {
        Log.d("Adsdata", "onLoggingImpression: ");
    }

    public void onMediaDownloaded(Ad ad) {
        Log.e("Adsdata", "onMediaDownloaded: ");
    }
}
