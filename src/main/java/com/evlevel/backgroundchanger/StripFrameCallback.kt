package com.evlevel.backgroundchanger

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Log

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import java.io.FileOutputStream
import java.util.Objects

import unnamed.Call
import unnamed.PrivacyHelper
import unnamed.ApiHelper
import unnamed.Response
import unnamed.ResultListener
import unnamed.ResponseBody

class StripFrameCallback(
    private val tag: String,
    private val activity: MainActivity,
    private val sourceBitmap: Bitmap,
    private val frameIndex: Int): ResultListener {

    // The retries of this frame share one budget of three; once it is spent the frame is given
    // up unwritten, and stripVideo reports the error.
    private var retriesLeft = 3

    private fun retry(call: Call) {
        if (retriesLeft-- > 0) ApiHelper.instance.enqueueWithRetry(call.clone(), 3, this)
        else activity.processingOngoing = false
    }

    /**
     * Every failing path re-enqueues a clone of the call with this same listener, so each retry's
     * result comes back through this method.
     */
    override fun onResult(call: Call, response: Response) {
        Log.e(tag, "onResponse called")
        Log.e(tag, "response = $response")

        // Non-success responses are retried while the budget lasts, like every retry path.
        if (!response.isSuccessful) {
            Log.e(tag, "is not successful")
            activity.retrying = true
            retry(call)
            return
        }

        Log.e(tag, "is successful")

        if (response.body() != null) {
            Log.e(tag, "response.body() is not null")
            Log.e(tag, "response.body() = " + response.body())
            activity.retrying = false

            try {
                // A null result or a failed cast throws here and falls into the catch, which
                // retries the call.
                val base64 = (response.body() as ResponseBody).result().base64Image()
                val maskBitmap = PrivacyHelper(Objects.requireNonNull(activity.application.applicationContext)).decodeBase64Bitmap(base64)
                // Black and transparent are passed as the colours to swap, so the returned mask's
                // black areas become transparent before the DST_IN step.
                val alphaMask = AppHelper.replaceColor(
                    maskBitmap,
                    Color.Black.toArgb(),
                    Color.Transparent.toArgb()
                )
                activity.sourceBitmap = sourceBitmap
                // Output is sized to the source; the mask and background are drawn at 0,0
                // unscaled, so larger ones are clipped.
                val strippedFrame: Bitmap =
                    Bitmap.createBitmap(
                        activity.sourceBitmap.width, activity.sourceBitmap.height,
                        Bitmap.Config.ARGB_8888
                    )
                val canvas = Canvas()
                canvas.setBitmap(strippedFrame)
                val paint = Paint()
                paint.isFilterBitmap = false
                // first draw source bitmap (with transparency if available)
                canvas.drawBitmap(activity.sourceBitmap, 0f, 0f, paint)
                // DST_IN keeps the drawn source only where the mask has alpha, scaling its alpha
                // by the mask's.
                paint.setXfermode(
                    PorterDuffXfermode(
                        PorterDuff.Mode.DST_IN
                    )
                )
                // now we combine it with the mask bitmap
                canvas.drawBitmap(alphaMask, 0f, 0f, paint)
                paint.setXfermode(null)
                // Must follow the mask step: DST_OVER paints the background only behind what is
                // left, and drawn earlier it would be masked too.
                paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OVER))
                // then we draw into the background to fill in the transparent gaps
                canvas.drawBitmap(activity.backgroundBitmap, 0f, 0f, paint)
                paint.setXfermode(null)
                // With frameIndex 7 this writes strippedFrames/strippedFrame7.jpg; JPEG keeps no
                // alpha.
                FileOutputStream(AppHelper.getStorageDir() + "strippedFrames/strippedFrame" + frameIndex + ".jpg").use { stripped ->
// Use the compress method on the BitMap object to write image to the OutputStream
                    strippedFrame.compress(Bitmap.CompressFormat.JPEG, 100, stripped)
                    stripped.flush()
                }
                // Only cleared after a successful write, or once the retries are spent.
                activity.processingOngoing = false
            }
            catch (e: Exception) {
                // Decode and file errors also land here and cause the network call to be retried.
                Log.e(tag, "exception 3 in stripFrame = " + e.localizedMessage)
                for (ste in e.stackTrace) {
                    Log.e(tag, ste.toString())
                }
                activity.retrying = true
                retry(call)
                return
            }
        }
        else {
            Log.e(tag, "response.body() = null, retrying")
            activity.retrying = true
            retry(call)
        }
    }

    /**
     * Retries after a transport failure without touching activity.retrying.
     */
    override fun onFailure(call: Call, t: Throwable) {
        Log.e(tag, "onFailure called")
        Log.e(tag, "t = " + t.localizedMessage)
        Log.e(tag, "t = " + t.cause)
        Log.e(tag, "t = " + t.message)
        retry(call)
    }
}
