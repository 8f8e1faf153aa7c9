// Stand-in for the ad SDKs (Pangle mediation and GDT), not served by Maven here: no ad network on this host.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
}
