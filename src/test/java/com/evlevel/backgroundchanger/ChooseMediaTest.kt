/*
 * Writes real PNGs into the public Pictures directory and 20000-byte zero-filled files into
 * Movies, with metadata registered on ShadowMediaMetadataRetriever. It then builds
 * SelectImageFileActivity or SelectVideoFileActivity under Robolectric and checks the listed names
 * through TestUi. It also checks which path the next started intent carries, and finds refusals as
 * fragments by tag.
 */
package com.evlevel.backgroundchanger

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.random.Random

// Jobs 3 and 4: choosing a photo (newest first, small files left out) and a video (size checked).
@RunWith(RobolectricTestRunner::class)
class ChooseMediaTest {

    private fun picture(name: String, modified: Long, size: Int = 40): File {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // Random opaque pixels keep the PNG from compressing to almost nothing, so its file size
        // grows with the side length, which is 40 pixels by default.
        for (x in 0 until size) for (y in 0 until size) bitmap.setPixel(x, y, Random.nextInt() or (0xFF shl 24))
        val file = File(dir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The modified time is what the newest-first order is checked against.
        file.setLastModified(modified)
        return file
    }

    @Test
    fun choosingABackgroundSendsMediaAndBackground() {
        val older = picture("older.png", 1_000_000L)
        val newer = picture("newer.png", 2_000_000L)
        // tiny.png is the newest but only 2×2 pixels, so its absence shows that size filtering
        // overrides recency.
        picture("tiny.png", 3_000_000L, 2)
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // With a media path already in the intent, the chooser selects the background, and that
        // path must come back unchanged.
        val intent = Intent().putExtra("title", context.getString(R.string.selectMedia)).putExtra("selectedMediaFilePath", "/x/photo.png")
        val activity = Robolectric.buildActivity(SelectImageFileActivity::class.java, intent).setup().get()
        val texts = TestUi.texts(activity.window.decorView)
        // indexOf is -1 for a missing name, so this holds only if both names are listed with
        // newer.png first.
        assertTrue(texts.indexOf("newer.png") in 0 until texts.indexOf("older.png"))
        assertFalse(texts.contains("tiny.png"))
        TestUi.click(activity.window.decorView, "newer.png")
        // One start: the media with the chosen background.
        val main = shadowOf(activity).nextStartedActivity
        assertEquals("/x/photo.png", main.getStringExtra("selectedMediaFilePath"))
        assertEquals(newer.path, main.getStringExtra("selectedBackgroundFilePath"))
        // nextStartedActivity removes each intent it returns, so null here means exactly one
        // activity was started.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNotNull(older)
    }

    @Test
    fun choosingAPhotoFromTheMenuHandsItOnAsTheMedia() {
        org.robolectric.RuntimeEnvironment.getApplication().let { unnamed.TinyDB(it).putString("isTermsAgreed", "true") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestUi.click(main.window.decorView, "选择照片")
        val chooser = shadowOf(main).nextStartedActivity
        val photo = picture("photo.png", 1_000_000L)
        // The intent MainActivity started is used unchanged to build the chooser, so its extras
        // come from the menu's own start.
        val activity = Robolectric.buildActivity(SelectImageFileActivity::class.java, chooser).setup().get()
        TestUi.click(activity.window.decorView, "photo.png")
        assertEquals(photo.path, shadowOf(activity).nextStartedActivity.getStringExtra("selectedMediaFilePath"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun video(name: String, width: Int, height: Int, rotation: Int): File {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).apply { mkdirs() }
        val file = File(dir, name)
        // The file holds 20000 zero bytes; only the metadata registered as text for its path gives
        // it a width, height and rotation.
        file.writeBytes(ByteArray(20000))
        val source = DataSource.toDataSource(file.path)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width.toString())
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height.toString())
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation.toString())
        return file
    }

    @Test
    fun videoOver1920IsRefusedOthersOpen() {
        // big.mp4 is 2560 wide, over 1920, so it must be refused. turned.mp4's sides, 1080 and
        // 1920, stay within 1920 whether or not its 90-degree rotation swaps them.
        video("big.mp4", 2560, 1440, 0)
        val ok = video("turned.mp4", 1080, 1920, 90)
        val controller = Robolectric.buildActivity(SelectVideoFileActivity::class.java).setup()
        val activity = controller.get()
        TestUi.click(activity.window.decorView, "big.mp4")
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("above 1080p not supported"))
        TestUi.click(activity.window.decorView, "turned.mp4")
        assertEquals(ok.path, shadowOf(activity).nextStartedActivity.getStringExtra("selectedMediaFilePath"))
        // The notice closes itself after three seconds, also once the screen has stopped.
        controller.pause().stop()
        Thread.sleep(3500)
        // The real sleep and four seconds of main-looper time both pass three seconds, so a delay
        // counted on either clock has run out.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertNull(activity.supportFragmentManager.findFragmentByTag("above 1080p not supported"))
    }

    // A video without rotation or size goes on unchecked; one the retriever can't open is refused.
    @Test
    fun videoWithoutMetadataOpensUnreadableOneIsRefused() {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).apply { mkdirs() }
        val bare = File(dir, "bare.avi").apply { writeBytes(ByteArray(20000)) }
        val broken = File(dir, "broken.mp4").apply { writeBytes(ByteArray(20000)) }
        // addException makes the retriever throw for broken.mp4's data source, while bare.avi gets
        // no metadata at all.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.path), IllegalArgumentException("unreadable"))
        val activity = Robolectric.buildActivity(SelectVideoFileActivity::class.java).setup().get()
        TestUi.click(activity.window.decorView, "bare.avi")
        assertEquals(bare.path, shadowOf(activity).nextStartedActivity.getStringExtra("selectedMediaFilePath"))
        TestUi.click(activity.window.decorView, "broken.mp4")
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("video not readable"))
        // bare.avi's intent was taken above, so null shows that refusing broken.mp4 started
        // nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
