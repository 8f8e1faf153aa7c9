package unnamed

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

// Starts the ad SDK for a non-member.
object AdsSetup {
    const val appId = "5000000"

    fun initialize(context: Context) {
        TTAdSdk.init(context, TTAdConfig.Builder().appId(appId).build())
    }
}
