// Stand-in for the ad SDKs (Pangle mediation and GDT), not served by Maven here: no ad network on this host.
// A mediation adapter loads ads for a slot and reports them back; the reports are kept here.
package com.bytedance.sdk.openadsdk.mediation.bridge;

import android.content.Context;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import java.util.List;

public abstract class MediationAdLoaderImpl {
    public List<Bridge> loadedAds;
    public int errorCode;
    public String errorMessage;

    public abstract void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet);

    public Bridge getGMBridge() {
        return new Bridge() { };
    }

    public void notifyAdSuccess(List<Bridge> ads) {
        loadedAds = ads;
    }

    public void notifyAdFailed(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }
}
