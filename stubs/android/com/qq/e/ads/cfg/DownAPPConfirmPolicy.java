// Stand-in for the ad SDKs (Pangle mediation and GDT), not served by Maven here: no ad network on this host.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
