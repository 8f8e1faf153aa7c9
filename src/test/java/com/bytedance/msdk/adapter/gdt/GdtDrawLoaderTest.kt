/*
 * Runs realLoader on fresh loaders with Robolectric's application. A value set made with 2 and a
 * VideoOption must leave two loadedAds; one made with 0 and nulls must set errorCode 5004.
 */
package com.bytedance.msdk.adapter.gdt

import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet
import com.qq.e.ads.cfg.VideoOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Job 15: the GDT draw-ad adapter reports loaded ads, or the failure when none came.
@RunWith(RobolectricTestRunner::class)
class GdtDrawLoaderTest {

    @Test
    fun reportsEachLoadedAdOrTheFailure() {
        val loader = GdtDrawLoader()
        loader.realLoader(RuntimeEnvironment.getApplication(), MediationAdSlotValueSet("posId", 2, VideoOption.Builder().build(), 1))
        assertEquals(2, loader.loadedAds.size)
        // A new loader keeps the first run's state out of the error check.
        val empty = GdtDrawLoader()
        empty.realLoader(RuntimeEnvironment.getApplication(), MediationAdSlotValueSet("posId", 0, null, null))
        assertEquals(5004, empty.errorCode)
    }
}
