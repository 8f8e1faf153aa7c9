// Stand-in for the ad SDKs (Pangle mediation and GDT), not served by Maven here: no ad network on this host.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;
import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
