/*
 * Tests the per-frame strip callbacks and the whole chosen-video path. frame draws a 40x40 white
 * bitmap with a red subject whose place depends on the frame number, and base64 turns it into PNG
 * text for the strip requests. activityWithBackground gives MainActivity a blue background and the
 * strippedFrames directory. Each callback must write strippedFrame<index>.jpg with the subject
 * over the background, which assertFrame and assertFrameFile check by sampling pixels with wide
 * margins for JPEG loss. The failure test relies on the callbacks clearing processingOngoing when
 * they give up.
 */
package com.evlevel.backgroundchanger

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import android.content.Intent
import android.media.MediaMetadataRetriever
import unnamed.ApiHelper
import unnamed.StripImageClient
import java.io.ByteArrayOutputStream
import java.io.File

// Job 6: a video frame's background is removed and replaced, through either strip reply.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoFrameTest {

    // The subject, a red square, stands left in frame 0 and right in frame 1.
    private fun frame(position: Int = 0): Bitmap {
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        // Frame 0's square spans x 10..24 and frame 1's spans x 22..36, both over y 10..30.
        val left = if (position == 0) 10f else 22f
        Canvas(bitmap).drawRect(left, 10f, left + 14f, 30f, Paint().apply { color = Color.RED })
        return bitmap
    }

    private fun base64(bitmap: Bitmap): String {
        val png = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        // NO_WRAP keeps the text on one line.
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
    }

    private fun activityWithBackground(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.backgroundBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        File(AppHelper.getStorageDir() + "strippedFrames").mkdirs()
        return activity
    }

    private fun assertFrame(index: Int) {
        val file = File(AppHelper.getStorageDir() + "strippedFrames/strippedFrame$index.jpg")
        TestUi.waitFor { file.exists() && file.length() > 0 }
        // The file can exist and be non-empty before the write ends, so there is a short pause
        // before decoding.
        Thread.sleep(300)
        val result = BitmapFactory.decodeFile(file.path)
        val corner = result.getPixel(2, 2)
        val centre = result.getPixel(20, 20)
        // (2,2) is outside the square and must show the blue background; (20,20) is inside frame
        // 0's square and must stay red.
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 60)
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 60)
    }

    @Test
    fun maskReplyDrawsFrameOverBackground() {
        val activity = activityWithBackground()
        val bitmap = frame()
        // Index 7 only names the output file, so the file checked is strippedFrame7.
        ApiHelper.instance.enqueueWithRetry(StripImageClient.create().stripFrame(base64(bitmap)), 3, StripFrameCallback("test", activity, bitmap, 7))
        assertFrame(7)
    }

    @Test
    fun urlReplyDrawsFrameOverBackground() {
        val activity = activityWithBackground()
        val bitmap = frame()
        ApiHelper.instance.enqueueWithRetry(StripImageClient.create().stripFrameToUrl(base64(bitmap)), 3, FrameResponseCallback("test", activity, bitmap, 3))
        assertFrame(3)
        // After a success on the first try, the url callback must not be left retrying.
        assertEquals(false, activity.retrying)
    }

    // A reply that keeps failing, or a frame that can't be written, is given up after its retries.
    @Test
    fun failingFrameIsGivenUp() {
        val activity = activityWithBackground()
        val bitmap = frame()
        val failing = unnamed.Call(okhttp3.Request.Builder().url("https://strip.server.example/api/none").build()) { it }
        // The flag is set before each call, so each wait ends only when the callback clears it on
        // giving up.
        activity.processingOngoing = true
        ApiHelper.instance.enqueueWithRetry(failing, 3, FrameResponseCallback("test", activity, bitmap, 5))
        TestUi.waitFor { !activity.processingOngoing }
        // Deleting the directory makes the frame write fail for the next two callbacks.
        File(AppHelper.getStorageDir() + "strippedFrames").deleteRecursively()
        activity.processingOngoing = true
        ApiHelper.instance.enqueueWithRetry(StripImageClient.create().stripFrame(base64(bitmap)), 3, StripFrameCallback("test", activity, bitmap, 6))
        TestUi.waitFor { !activity.processingOngoing }
        activity.processingOngoing = true
        ApiHelper.instance.enqueueWithRetry(StripImageClient.create().stripFrameToUrl(base64(bitmap)), 3, FrameResponseCallback("test", activity, bitmap, 6))
        TestUi.waitFor { !activity.processingOngoing }
    }

    @Test
    fun chosenVideoHasEachSecondStrippedThenShown() {
        val path = AppHelper.getStorageDir() + "clip.mp4"
        File(path).writeBytes(ByteArray(10))
        val source = DataSource.toDataSource(path)
        // The duration is 2000 ms, and frames are added at 0 and 1,000,000 microseconds, the unit
        // MediaMetadataRetriever uses for frame times.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaMetadataRetriever.addFrame(source, 0L, frame(0))
        ShadowMediaMetadataRetriever.addFrame(source, 1_000_000L, frame(1))
        org.robolectric.RuntimeEnvironment.getApplication().let { unnamed.TinyDB(it).putString("isTermsAgreed", "true") }
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("selectedMediaFilePath", path)).setup().get()
        // One frame per second of a 2000 ms clip gives frameCount 2.
        assertEquals(2, activity.frameCount)
        assertFrameFile(0)
        assertFrameFile(1)
        // The preview-video text must appear once both frames are done.
        TestUi.waitFor { TestUi.texts(activity.window.decorView).contains("预览视频") }
    }

    // Frame N holds its own subject, and the background where the other frame's subject stands.
    private fun assertFrameFile(index: Int) {
        val file = File(AppHelper.getStorageDir() + "strippedFrames/strippedFrame$index.jpg")
        TestUi.waitFor { file.exists() && file.length() > 0 }
        Thread.sleep(300)
        val result = BitmapFactory.decodeFile(file.path)
        // x 13 lies only in frame 0's square and x 33 only in frame 1's, both at y 20.
        val own = result.getPixel(if (index == 0) 13 else 33, 20)
        val other = result.getPixel(if (index == 0) 33 else 13, 20)
        assertTrue(Color.red(own) > 200 && Color.green(own) < 60 && Color.blue(own) < 60)
        // The other spot must not be pure red, since it should hold only background.
        assertTrue(Color.red(other) < 200 || Color.green(other) > 60 || Color.blue(other) > 60)
    }
}
