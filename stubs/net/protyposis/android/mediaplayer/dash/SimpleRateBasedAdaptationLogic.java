// Stand-in for MediaPlayer-Extended's DASH SimpleRateBasedAdaptationLogic; no adaptation is done.
package net.protyposis.android.mediaplayer.dash;

public class SimpleRateBasedAdaptationLogic {
}
