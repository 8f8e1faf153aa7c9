package com.evlevel.backgroundchanger

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Log
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import unnamed.ApiHelper
import unnamed.BitmapHolder
import unnamed.Request
import unnamed.Response
import unnamed.ResponseBody
import unnamed.ResultListener

/**
 * Handles the API reply for frame number index, writing strippedFrame<index>.jpg on success.
 */
class FrameResponseCallback (
    private val tag : String,
    private val activity: MainActivity,
    private val bitmap: Bitmap,
    private val index: Int
) : ResultListener {

    // The retries of this frame share one budget of three; once it is spent the frame is given
    // up unwritten, and stripVideo reports the error.
    private var retriesLeft = 3

    private fun retry(request: Request) {
        if (retriesLeft-- > 0) ApiHelper.instance.enqueueWithRetry(request.clone(), 3, this)
        else activity.processingOngoing = false
    }

    override fun onResult(request: Request, response: Response) {
        Log.e(tag, "response = $response")
        Log.e(tag, "response = ${response.body}")
        Log.e(tag, "response = ${response.code}")
        Log.e(tag, "response = ${response.headers}")

        if(!response.isSuccessful) {
            Log.e(tag, "is not successful")
            // Stays true until a successful reply clears it; this same callback handles the
            // retried request.
            activity.retrying = true

            retry(request)
        } else {
            Log.e(tag, "is successful")
            activity.retrying = false
            activity.sourceBitmap = this.bitmap
            val holder = BitmapHolder()
            // Blank transparent bitmap of the source size; LoadBitmapTask replaces it when its
            // download succeeds.
            holder.bitmap = Bitmap.createBitmap(activity.sourceBitmap.width, activity.sourceBitmap.height, Bitmap.Config.ARGB_8888)

            try {
                val imageUrl = (response.body as ResponseBody).data.url

                // Blocks this thread until the download finishes, so drawing sees the loaded
                // frame. A failed download has retried the request, whose reply writes the frame.
                runBlocking{
                    LoadBitmapTask(imageUrl,holder,tag,activity, request, this@FrameResponseCallback).run()
                }
                if (activity.retrying) return

                // Draw the background behind the downloaded frame and save it as a JPEG
                val result = holder.bitmap.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas()
                canvas.setBitmap(result)
                val paint = Paint()
                paint.isFilterBitmap = false
                paint.xfermode = null
                // DST_OVER paints the background only beneath the frame, so opaque frame pixels
                // stay on top.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
                val backgroundBitmap = activity.backgroundBitmap
                canvas.drawBitmap(backgroundBitmap,0F,0F,paint)
                paint.xfermode = null

                // Storage dir plus strippedFrames/strippedFrame<index>.jpg, so index 4 gives
                // strippedFrame4.jpg.
                FileOutputStream("${AppHelper.getStorageDir()}strippedFrames/strippedFrame${index}.jpg").use { out ->
                    result.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }

                activity.processingOngoing = false

            } catch (e : Exception) {
                Log.e(tag,"exception 2 in stripFrame = ${e.localizedMessage}")
                Log.e(tag,"exception 2 in stripFrame = ${e.message}")
                Log.e(tag,"exception 2 in stripFrame = ${e.cause}")
                for (element in e.stackTrace) {
                    Log.e(tag,element.toString())
                }
                // The frame is given up unwritten, and stripVideo reports the error.
                activity.processingOngoing = false
            }

        }
    }

    override fun onFailure(request: Request, e: Throwable) {
        Log.e(tag,"onFailure called")
        retry(request)
    }
}
