// Stand-in for the ad SDKs (Pangle mediation and GDT), not served by Maven here: no ad network on this host.
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdSlotGDTOption {
    public int getGDTAutoPlayPolicy() { return 0; }
    public boolean isGDTAutoPlayMuted() { return true; }
    public boolean isGDTDetailPageMuted() { return false; }
    public boolean isGDTEnableDetailPage() { return true; }
    public boolean isGDTEnableUserControl() { return false; }
}
