/*
 * Drives MainActivity through export and e-mail on Robolectric with native graphics, so bitmaps
 * hold real pixels and compress to real PNG, JPEG and AVI bytes. Each test first gives the
 * activity a transparent stripped bitmap and a blue background through activityWithResult. It then
 * exports either through export, which goes by way of the ad, or straight through doExport. The
 * exported path is read back from exportedFiles and checked as a file on disk, as AVI bytes, or
 * against the mailbox text read after the e-mail is sent.
 */
package com.evlevel.backgroundchanger

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.AdSettings
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

// Jobs 7 and 8: export after the interstitial, the joined video, and sending the result by e-mail.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportAndEmailTest {

    /**
     * The default argument builds and sets up a fresh activity, so a test that also needs the
     * controller passes that controller's activity in. The 20x20 stripped bitmap is left with its
     * zero, transparent pixels.
     */
    private fun activityWithResult(activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): MainActivity {
        activity.strippedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        activity.backgroundBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        return activity
    }

    @Test
    fun nonMemberExportsAfterTheAdCloses() {
        // The flag is a string, and it must be set before export so that export takes the ad path.
        AdSettings.isShowAds = "true"
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = activityWithResult(controller.get())
        activity.export()
        TestUi.waitFor { activity.exportedFiles.isNotEmpty() }
        val file = File(activity.exportedFiles[0].path!!)
        assertTrue(file.name.startsWith("自拍_") && file.name.endsWith(".png") && file.length() > 0)
        // Once the file is written, the full-screen ad reference must already be null.
        assertEquals(null, activity.mTTFullScreenVideoAd)
        // The notice closes itself after three seconds, also once the screen has stopped.
        controller.pause().stop()
        // Four seconds of looper time outlast the three-second close, so the notice tagged
        // dfNotificationLegacy must be gone even though the activity is stopped.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertNull(activity.supportFragmentManager.findFragmentByTag("dfNotificationLegacy"))
    }

    @Test
    fun videoExportJoinsTheStrippedFrames() {
        val activity = activityWithResult()
        activity.selectedMediaFilePath = "clip.mp4"
        activity.sourceBitmap = activity.backgroundBitmap
        activity.frameCount = 2
        File(AppHelper.getStorageDir() + "strippedFrames").mkdirs()
        // Two JPEG frames, strippedFrame0 and strippedFrame1, match frameCount 2, and doExport
        // builds the video from them.
        for (i in 0..1) File(AppHelper.getStorageDir() + "strippedFrames/strippedFrame$i.jpg").outputStream().use {
            activity.backgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        activity.doExport()
        val avi = File(activity.exportedFiles[0].path!!).readBytes()
        assertEquals("RIFF", String(avi, 0, 4))
        // ISO-8859-1 maps each byte to one char, so the byte search isn't garbled. The test
        // expects the chunk id 00dc twice per frame, so 4 matches make 2 frames.
        assertEquals(2, Regex("00dc").findAll(String(avi, Charsets.ISO_8859_1)).count() / 2)
    }

    @Test
    fun resultIsSentByEmail() {
        val activity = activityWithResult()
        activity.doExport()
        val dialog = df_enter_email().apply { initListener(activity) }
        dialog.show(activity.supportFragmentManager, "email")
        val root = TestUi.root(dialog)
        root.requireViewById<EditText>(R.id.emailAdress).setText("not an address")
        // An address that fails the check must give a toast.
        root.requireViewById<android.view.View>(R.id.saveAndClose).performClick()
        assertNotNull(ShadowToast.getTextOfLatestToast())
        root.requireViewById<EditText>(R.id.emailAdress).setText("user@example.com")
        root.requireViewById<android.view.View>(R.id.saveAndClose).performClick()
        // The send finishes in the background, so the test polls for up to 30 seconds for either
        // outcome dialog before asserting the sent one.
        TestUi.waitFor(30) { activity.dialogfragmentEmailSent != null || activity.dialogfragmentEmailFailed != null }
        assertNotNull(activity.dialogfragmentEmailSent)
        val mailbox = URL("https://server.example/stub/mailbox").readText()
        // The mail must name the recipient and carry the digits of the exported file's name, which
        // tie it to this export.
        assertTrue(mailbox.contains("user@example.com") && mailbox.contains(File(activity.exportedFiles[0].path!!).name.filter { it.isDigit() }))
    }
}
