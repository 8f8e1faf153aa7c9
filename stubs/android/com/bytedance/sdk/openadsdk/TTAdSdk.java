// Stand-in for the Pangle (CSJ) ad SDK: no ad network here. An ad "loads" at once and, when shown,
// reports show, completion and close to its listener, so the app's flow after the ad runs.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
