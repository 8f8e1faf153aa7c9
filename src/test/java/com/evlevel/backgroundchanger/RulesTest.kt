/*
 * Checks helper rules on their own. The retry tests use a local socket that counts connections, or
 * an API path that doesn't exist, and Outcome turns the async result into a latch. The other tests
 * feed small bitmaps, phone numbers, addresses and base64 strings to AppHelper and PrivacyHelper.
 */
package com.evlevel.backgroundchanger

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import unnamed.ApiHelper
import unnamed.Call
import unnamed.PrivacyHelper
import unnamed.Response
import unnamed.ResultListener
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

// The rules the jobs rest on: retries, colour swap, input checks, base64 images.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesTest {

    /**
     * Records whichever callback fires and counts the latch down once, so a test can wait for the
     * single result with a timeout.
     */
    private class Outcome : ResultListener {
        val done = CountDownLatch(1)
        var response: Response? = null
        var failure: Throwable? = null
        override fun onResult(call: Call, response: Response) { this.response = response; done.countDown() }
        override fun onFailure(call: Call, t: Throwable) { failure = t; done.countDown() }
    }

    /**
     * Wraps a plain GET request for url in a Call.
     */
    private fun call(url: String) = Call(okhttp3.Request.Builder().url(url).build()) { it }

    @Test
    fun enqueueWithRetryGivesUpAfterItsRetries() {
        // Port 0 lets the system pick a free port.
        val server = ServerSocket(0)
        val attempts = AtomicInteger()
        // Each connection is accepted and closed at once with no reply, so every attempt fails at
        // the network level, and the count shows how many were made. runCatching ends the loop
        // quietly when the socket is closed.
        thread(isDaemon = true) { runCatching { while (true) server.accept().use { attempts.incrementAndGet() } } }
        val outcome = Outcome()
        ApiHelper.instance.enqueueWithRetry(call("http://127.0.0.1:${server.localPort}/"), 3, outcome)
        assertTrue(outcome.done.await(30, TimeUnit.SECONDS))
        assertTrue(outcome.failure != null && outcome.response == null)
        // One first try plus 3 retries gives 4 attempts.
        assertEquals(4, attempts.get())
        server.close()
    }

    @Test
    fun enqueueWithRetryHandsARefusalToOnResult() {
        val outcome = Outcome()
        ApiHelper.instance.enqueueWithRetry(call("https://api.server.example/api/noSuchPage"), 3, outcome)
        assertTrue(outcome.done.await(30, TimeUnit.SECONDS))
        // A refused request must arrive through onResult as an unsuccessful response with a null
        // body, not through onFailure.
        assertFalse(outcome.response!!.isSuccessful)
        assertNull(outcome.response!!.body())
    }

    @Test
    fun replaceColorSwapsOnlyThatColour() {
        val bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888)
        bitmap.setPixel(0, 0, Color.BLACK)
        bitmap.setPixel(1, 0, Color.WHITE)
        // Only the exact black pixel becomes transparent; the white pixel is left as it is.
        val result = AppHelper.replaceColor(bitmap, Color.BLACK, Color.TRANSPARENT)
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0))
        assertEquals(Color.WHITE, result.getPixel(1, 0))
    }

    @Test
    fun phoneAndEmailChecks() {
        assertTrue(AppHelper.isValidPhone("13812345678"))
        // The eleven-digit number starting 13 passes. A number whose second digit is 2 fails, and
        // so does a ten-digit number.
        assertFalse(AppHelper.isValidPhone("12812345678"))
        assertFalse(AppHelper.isValidPhone("1381234567"))
        assertTrue(AppHelper.isValidEmail("user@example.com"))
        assertFalse(AppHelper.isValidEmail("user@"))
        assertFalse(AppHelper.isValidEmail(""))
    }

    @Test
    fun base64ImagesDecodeAndGarbageIsRefused() {
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val helper = PrivacyHelper(RuntimeEnvironment.getApplication())
        // The data-URI prefix is stripped before decoding, so the 3x2 red PNG comes back with its
        // size and colour.
        val decoded = helper.decodeBase64Bitmap("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
        assertEquals(3, decoded.width)
        assertEquals(Color.RED, decoded.getPixel(1, 1))
        // A string that isn't an encoded image must make decodeBase64Bitmap throw rather than
        // return.
        assertTrue(runCatching { helper.decodeBase64Bitmap("bm90IGFuIGltYWdl") }.isFailure)
    }
}
