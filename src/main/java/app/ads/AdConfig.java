/*
 * Holds one static, writable ads switch that any code may read or flip.
 */
package app.ads;

/**
 * Ad settings shared by the screens.
 */
public class AdConfig {
    /**
     * Whether screens show a native ad slot.
     */
    public static boolean adsEnabled = true;

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }
}
