// Stand-in for the ad SDKs (Pangle mediation and GDT), not served by Maven here: no ad network on this host.
// One loaded native ad; here it has no content.
package com.qq.e.ads.nativ;

public class NativeUnifiedADData {
    public String getTitle() { return ""; }
}
