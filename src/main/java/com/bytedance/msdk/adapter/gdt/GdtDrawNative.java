package com.bytedance.msdk.adapter.gdt;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 广点通的draw类型广告: one loaded ad, with the bridge and video option it is shown through.
 */
public class GdtDrawNative {
    public final NativeUnifiedADData ad;
    public final GdtDrawLoader loader;
    public final Bridge bridge;
    public final VideoOption videoOption;

    public GdtDrawNative(Context context, NativeUnifiedADData ad, GdtDrawLoader loader, Bridge bridge, VideoOption videoOption) {
        this.ad = ad;
        this.loader = loader;
        this.bridge = bridge;
        this.videoOption = videoOption;
    }
}
