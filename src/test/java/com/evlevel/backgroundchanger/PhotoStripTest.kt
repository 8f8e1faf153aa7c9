/*
 * Draws a 40x60 white photo with a red rectangle, passes its path to MainActivity through the
 * intent, and waits for the stripped result file and the end of processing. The white area must
 * come back transparent and the rectangle red. Because the photo is taller than it is wide, the
 * orientation must be portrait.
 */
package com.evlevel.backgroundchanger

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

// Job 5: a photo is uploaded, stripped by the service and saved; the result shows over a background.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoStripTest {

    @Test
    fun photoBackgroundIsRemoved() {
        TestUi.agreedStart()
        val photo = File(AppHelper.getStorageDir() + "photo.png")
        val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        Canvas(bitmap).drawRect(10f, 20f, 30f, 40f, android.graphics.Paint().apply { color = Color.RED })
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent().putExtra("selectedMediaFilePath", photo.path)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val stripped = File(AppHelper.getStorageDir() + "strippedImage.png")
        // The file can exist before processing ends, so the test waits for both.
        TestUi.waitFor { stripped.exists() && !activity.processingOngoing }
        val result = BitmapFactory.decodeFile(stripped.path)
        // (2,2) lies in the white area, and (20,30) lies inside the rectangle spanning x 10..30
        // and y 20..40.
        assertEquals(0, Color.alpha(result.getPixel(2, 2)))
        assertEquals(Color.RED, result.getPixel(20, 30))
        assertEquals("portrait", activity.mediaOrientation)
        // The export text must appear once the result is shown.
        TestUi.waitFor { TestUi.texts(activity.window.decorView).contains("导出") }
    }
}
