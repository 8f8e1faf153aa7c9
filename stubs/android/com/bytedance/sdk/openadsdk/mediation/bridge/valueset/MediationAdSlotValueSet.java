// Stand-in for the ad SDKs (Pangle mediation and GDT), not served by Maven here: no ad network on this host.
// The settings of one ad slot.
package com.bytedance.sdk.openadsdk.mediation.bridge.valueset;

public class MediationAdSlotValueSet {
    private final String adnId;
    private final int adCount;
    private final Object gdtVideoOption;
    private final Object gdtDownAPPConfirmPolicy;

    public MediationAdSlotValueSet(String adnId, int adCount, Object gdtVideoOption, Object gdtDownAPPConfirmPolicy) {
        this.adnId = adnId;
        this.adCount = adCount;
        this.gdtVideoOption = gdtVideoOption;
        this.gdtDownAPPConfirmPolicy = gdtDownAPPConfirmPolicy;
    }

    public String getADNId() { return adnId; }
    public int getAdCount() { return adCount; }
    public Object getGdtVideoOption() { return gdtVideoOption; }
    public Object getGdtDownAPPConfirmPolicy() { return gdtDownAPPConfirmPolicy; }
    public int getGdtMaxVideoDuration() { return 0; }
    public int getGdtMinVideoDuration() { return 0; }
}
