package ads

/**
 * AdMob unit ids of the interstitial (one per screen orientation) and rewarded placements.
 */
object AdUnitIds {
    private const val INTERSTITIAL_PORTRAIT = "YOUR_ADMOB_INTERSTITIAL_PORTRAIT_UNIT_ID"
    private const val INTERSTITIAL_LANDSCAPE = "YOUR_ADMOB_INTERSTITIAL_LANDSCAPE_UNIT_ID"
    private const val REWARDED = "YOUR_ADMOB_REWARDED_UNIT_ID"

    fun interstitialPortrait(): String = INTERSTITIAL_PORTRAIT

    fun interstitialLandscape(): String = INTERSTITIAL_LANDSCAPE

    fun rewarded(): String = REWARDED
}
