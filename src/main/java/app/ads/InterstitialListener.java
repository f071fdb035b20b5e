/*
 * Receives interstitial ad events for an AdManager and logs each one. Apart from logging, it acts
 * only on dismissal, where it asks the manager to load a replacement so that the next
 * showInterstitial finds a ready ad.
 */
package app.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialListener implements InterstitialAdListener {
    public final AdManager manager;

    public InterstitialListener(AdManager adManager) {
        this.manager = adManager;
    }

    public void onInterstitialDisplayed(Ad ad) {
        Log.e("Adsdata", "Interstitial Facebook ad displayed.");
    }

    public void onInterstitialDismissed(Ad ad) {
        Log.e("Adsdata", "Interstitial ad dismissed.");
        this.manager.loadInterstitial();
    }

    /**
     * A failed load is only logged and not retried here; the next AdManager.showInterstitial call
     * starts a new load.
     */
    public void onError(Ad ad, AdError adError) {
        StringBuilder sb = new StringBuilder();
        sb.append("Interstitial ad failed to load: ");
        sb.append(adError.getErrorMessage());
        Log.e("Adsdata", sb.toString());
    }

    public void onAdLoaded(Ad ad) {
        Log.e("Adsdata", "facebook Interstitial loaded ");
    }

    public void onAdClicked(Ad ad) {
        Log.d("Adsdata", "Interstitial ad clicked!");
    }

    public void onLoggingImpression(Ad ad) {
        Log.d("Adsdata", "Interstitial ad impression logged!");
    }
}
