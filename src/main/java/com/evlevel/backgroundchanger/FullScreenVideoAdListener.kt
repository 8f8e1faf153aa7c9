/*
 * Handles the ad SDK's full-screen video callbacks: errors are only logged, loaded or cached ads
 * are stored on the activity, and caching triggers showCSJInterstitialAd.
 */
package com.evlevel.backgroundchanger

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

class FullScreenVideoAdListener(private val tag : String,
                                private val activity: MainActivity) : TTAdNative.FullScreenVideoAdListener{

    override fun onError(code: Int, message: String) {
        Log.e(tag,"InterstitialFull onError code = $code msg = $message")
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        Log.e(tag,"InterstitialFull onFullScreenVideoLoaded")
        // Storing alone does not show the ad; display waits for a cached callback.
        activity.mTTFullScreenVideoAd = ad
    }

    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
        Log.e(tag,"InterstitialFull onFullScreenVideoCached")
        activity.mTTFullScreenVideoAd = ad
        activity.showCSJInterstitialAd()
    }

    /**
     * Unlike the overload above, this one stores no ad before calling showCSJInterstitialAd.
     */
    override fun onFullScreenVideoCached() {
        activity.showCSJInterstitialAd()
    }
}
