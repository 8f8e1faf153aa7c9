/*
 * Receives callbacks from a full-screen video ad and logs each one under the given tag. Only
 * closing the ad does more: it starts the activity's export, so the export waits until the user
 * leaves the ad.
 */
package com.evlevel.backgroundchanger

import android.util.Log
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

class InterstitialAdListener(private val tag: String, private val activityReference: MainActivity) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdShow() {
        Log.e(tag, "InterstitialFull onAdShow")
    }

    override fun onAdVideoBarClick() {
        Log.e(tag, "InterstitialFull onAdVideoBarClick")
    }

    override fun onAdClose() {
        Log.e(tag, "InterstitialFull onAdClose")
        // Proceed with export action after the ad closes
        activityReference.doExport()
    }

    override fun onVideoComplete() {
        Log.e(tag, "InterstitialFull onVideoComplete")
    }

    override fun onSkippedVideo() {
        Log.e(tag, "InterstitialFull onSkippedVideo")
    }
}
