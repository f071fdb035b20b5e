/*
 * Takes the splash screen through a Facebook Audience Network interstitial. A loaded ad is shown
 * at once. When the ad is dismissed or fails, the splash starts MainActivity and finishes itself,
 * and the other callbacks only log.
 */
package app.editor.listeners;

import android.content.Intent;
import android.util.Log;

import com.example.slowotion.activity.ActivitySplash;
import com.example.slowotion.activity.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class SplashAdListener implements InterstitialAdListener
{
    public final ActivitySplash activity;
    
    public SplashAdListener( ActivitySplash activity )
    {
        this.activity = activity;
    }
    
    @Override
    public void onInterstitialDisplayed( Ad ad )
    {
        Log.e( "ActivitySplash", "Interstitial ad displayed." );
    }
    
    @Override
    public void onInterstitialDismissed( Ad ad )
    {
        // MainActivity is started before finish so the app has a screen to move to. The same pair
        // runs on error.
        activity.startActivity( new Intent( activity, MainActivity.class ) );
        activity.finish();
        Log.e( "ActivitySplash", "Interstitial ad dismissed." );
    }
    
    @Override
    public void onError( Ad ad, AdError adError )
    {
        activity.startActivity( new Intent( activity, MainActivity.class ) );
        activity.finish();
        Log.e( "ActivitySplash", "Interstitial ad failed to load: " + adError.getErrorMessage() );
    }
    
    @Override
    public void onAdLoaded( Ad ad )
    {
        Log.d( "ActivitySplash", "Interstitial ad is loaded and ready to be displayed!" );
        // Shows the interstitial stored on the activity as soon as loading ends.
        ActivitySplash.getInterstitialAd( activity ).show();
    }
    
    @Override
    public void onAdClicked( Ad ad )
    {
        Log.d( "ActivitySplash", "Interstitial ad clicked!" );
    }
    
    @Override
    public void onLoggingImpression( Ad ad )
    {
        Log.d( "ActivitySplash", "Interstitial ad impression logged!" );
    }
}
