/*
 * One test checks that Robolectric built the app's own application class, then lays out
 * MainActivity, saves its decor view as a PNG and reads the menu texts. The other runs
 * TestUi.agreedStart and checks the fees, key, ads flag and IP flag it leaves behind.
 */
package com.evlevel.backgroundchanger

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import unnamed.AdSettings
import unnamed.CosCredentials
import unnamed.PriceConfig
import unnamed.TinyDB

// The app's start: the real application class, then the launcher drawn into target/start-screen.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun startsApplicationAndShowsActivity() {
        assertTrue(RuntimeEnvironment.getApplication() is application)
        assertNotNull(application.appContext)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val view = activity.window.decorView
        // createBitmap throws for a zero width or height, so the decor view must already have a
        // size here, after the looper was idled.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream fails unless a target
        // directory already exists there.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(view.width > 0)
        // A non-member's menu offers membership, not membership info.
        val menu = TestUi.texts(view)
        assertTrue(menu.contains("开通会员") && !menu.contains("会员信息"))
    }

    @Test
    fun agreedStartLoadsFeesKeysAndAdsSetting() {
        TestUi.agreedStart()
        assertEquals(18, PriceConfig.monthlyMembershipFee)
        assertEquals(98, PriceConfig.yearlyMembershipFee)
        assertEquals(198, PriceConfig.permanentMembershipFee)
        assertEquals("stub-secret-id", CosCredentials.secretId)
        assertEquals("true", AdSettings.isShowAds)
        // TinyDB returns "" for a missing key, so "false" proves the start stored an answer.
        assertEquals("false", TinyDB(application.appContext).getString("isIPBlocked"))
    }
}
