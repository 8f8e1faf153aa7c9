package com.evlevel.backgroundchanger

import android.graphics.BitmapFactory
import android.util.Log
import java.io.IOException
import java.net.URL
import unnamed.BitmapHolder
import unnamed.Request
import unnamed.ResultListener

class LoadBitmapTask (
    private val url : String,
    private val holder: BitmapHolder,
    private val tag: String,
    private val activity: MainActivity,
    private val request: Request,
    private val callback: ResultListener
    )
{
    suspend fun run() {
        // Download the image over HTTPS; on an I/O error the request is retried
        try {
            val httpsUrl = URL(url.replace("http://", "https://"))
            // decodeStream returns null for undecodable data, and that null is stored as is.
            val bitmap = httpsUrl.openStream().use { BitmapFactory.decodeStream(it) }
            holder.bitmap = bitmap
        } catch (e : IOException) {
            Log.e(tag,"exception 8 in stripFrame = ${e.localizedMessage}")
            for (element in e.stackTrace) {
                Log.e(tag,"exception 5 in stripFrame = $element")
            }

            // Only an IOException retries here, through the callback's onFailure and its retry
            // budget; the original callback receives the retried result.
            activity.retrying = true
            callback.onFailure(request, e)
        }
    }
}
