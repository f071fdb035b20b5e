/*
 * Loads and shows ads from the com.facebook.ads SDK for a given Activity. Interstitials are loaded
 * ahead of time and shown on request; native ads are loaded into a caller's LinearLayout.
 * loadInterstitial replaces interstitialAd on every call, and InterstitialListener calls it again
 * after a dismissal, so a fresh ad is waiting for the next showInterstitial. loadNativeAd stores
 * the new NativeAd in nativeAd and hands the layout settings to a NativeAdListener2, which calls
 * renderNativeAd only when the loaded ad is still the stored one.
 */
package app.ads;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.editor.listeners.BaseActivity;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.videoeditor.slowfastmotion.R;

import java.util.ArrayList;
import java.util.List;

public class AdManager extends BaseActivity {

    /**
     * Most recently requested native ad; NativeAdListener2 compares each loaded ad against it so
     * that a superseded load is never rendered.
     */
    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;
    /**
     * Context used to create ads and inflate layouts; loadNativeAd overwrites it with the activity
     * passed there.
     */
    public Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
        PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Loads the first interstitial, so that showInterstitial finds one set.
     */
    public void init() {
        loadInterstitial();
    }

    /**
     * When the ad is not ready yet, nothing is shown on this call; a new load starts instead, and
     * a later call can show it.
     */
    public void showInterstitial() {
        if (this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }

    public void loadNativeAd(LinearLayout linearLayout, Activity activity, int height, boolean showMedia) {
        this.activity = activity;
        // The placement id comes from a string resource; each call drops the previous nativeAd
        // reference, so only the latest request can pass the listener's identity check.
        this.nativeAd = new NativeAd(activity, this.activity.getResources().getString(R.string.facebook_native_ads_id));
        this.nativeAd.setAdListener(new NativeAdListener2(this, linearLayout, height, showMedia));
        this.nativeAd.loadAd();
    }

    public final void renderNativeAd(NativeAd ad, LinearLayout linearLayout, int height, boolean showMedia) {
        // Detaches any views the ad was registered with before it is bound to a freshly inflated
        // layout.
        ad.unregisterView();
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.facebook_native_proper, linearLayout, false);
        // Each render appends a new child and the container is never cleared, so repeated loads
        // into the same layout stack ads one under another.
        linearLayout.addView(inflate);
        ((LinearLayout) inflate.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(this.activity, ad, true), 0);
        AdIconView adIconView = (AdIconView) inflate.findViewById(R.id.native_ad_icon);
        TextView textView = (TextView) inflate.findViewById(R.id.native_ad_title);
        MediaView mediaView = (MediaView) inflate.findViewById(R.id.native_ad_media);
        TextView textView2 = (TextView) inflate.findViewById(R.id.native_ad_social_context);
        TextView textView3 = (TextView) inflate.findViewById(R.id.native_ad_body);
        TextView textView4 = (TextView) inflate.findViewById(R.id.native_ad_sponsored_label);
        Button button = (Button) inflate.findViewById(R.id.native_ad_call_to_action);
        // The media view is hidden unless showMedia is true.
        mediaView.setVisibility(View.GONE);
        if (showMedia) {
            mediaView.setVisibility(View.VISIBLE);
        }
        // A height of 0 keeps the inflated layout's own media size; any other value, for example
        // 300, makes the media view 300 pixels tall.
        if (height != 0) {
            ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
            layoutParams.height = height;
            // The media view fills the width at the given height.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(layoutParams);
        }
        textView.setText(ad.getAdvertiserName());
        textView3.setText(ad.getAdBodyText());
        textView2.setText(ad.getAdSocialContext());
        // INVISIBLE hides the button but keeps its space.
        button.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        button.setText(ad.getAdCallToAction());
        textView4.setText(ad.getSponsoredTranslation());
        // Only the title and the call-to-action button are registered as clickable; the whole
        // inflated view, the media view and the icon are passed as the ad's views.
        List<View> arrayList = new ArrayList<>();
        arrayList.add(textView);
        arrayList.add(button);
        ad.registerViewForInteraction(inflate, mediaView, adIconView, arrayList);
    }

    /**
     * Each call builds a new InterstitialAd with a new listener and replaces the field, even when
     * an earlier ad is still loading.
     */
    public void loadInterstitial() {
        this.interstitialAd = new InterstitialAd(this.activity, this.activity.getResources().getString(R.string.facebookfullscreen));
        this.interstitialAd.setAdListener(new InterstitialListener(this));
        this.interstitialAd.loadAd();
    }
}
