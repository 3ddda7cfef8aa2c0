/*
 * Forwards each AdMob ad event unchanged to a replaceable delegate, and drops the event while no
 * delegate is set.
 */
package com.alvevel.reading.overseas.ad

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * The delegate is mutable, so callers can swap or clear it after this wrapper has been registered.
 */
open class AdListenerCompat(var adListener: AdListener? = null) : AdListener() {

    override fun onAdClicked() {
        adListener?.onAdClicked()
    }

    override fun onAdClosed() {
        adListener?.onAdClosed()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        adListener?.onAdFailedToLoad(error)
    }

    override fun onAdLoaded() {
        adListener?.onAdLoaded()
    }

    override fun onAdImpression() {
        adListener?.onAdImpression()
    }

    override fun onAdOpened() {
        adListener?.onAdOpened()
    }
}
