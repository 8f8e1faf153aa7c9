/*
 * Sends an uploaded image's access URL to an image-processing service, downloads the image named
 * in the reply, saves it as a PNG and then redraws the activity's Compose content. run blocks on
 * network calls, so UI work is posted with runOnUiThread. Any exception along the way shows an
 * error dialog instead.
 */
package com.evlevel.backgroundchanger

import android.graphics.Bitmap
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.evlevel.backgroundchanger.common.df_notification
import com.tencent.cos.xml.model.CosXmlResult
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import unnamed.StripImageClient

class StripImageCoroutine(private val tag: String, private val result: CosXmlResult?, private val activityReference: MainActivity, private val addMemberResultHolder: Ref.ObjectRef<Any?>, private val unique_id: String) {

    fun run() {
        try {
            Log.e(tag, "GlobalScope.launch")
            val stripImageClient = StripImageClient.create()
            val call = stripImageClient.getRequest(result?.accessUrl.toString())
            // This local shadows the result field; from here on, result is the reply text.
            val result = call.execute().body().toString()
            Log.e("result", result)
            // Cuts the image URL out of the raw reply by its neighbours. For {"ResultImageUrl":
            // "u", "ResultMaskUrl": ...} it gives u. This needs exactly that spacing and key
            // order.
            val resultUrl = result.substringAfter("\"ResultImageUrl\": \"").substringBefore("\", \"ResultMaskUrl");
            Log.e("resultUrl", resultUrl)
            val bitmap = AppHelper.downloadBitmap(resultUrl)
            // A null bitmap throws here, and the catch turns that into the error dialog.
            activityReference.strippedBitmap = bitmap!!
            val strippedFilePath = AppHelper.getStorageDir()+"strippedImage.png"
            FileOutputStream(strippedFilePath).use { fos ->
                activityReference.strippedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }

            activityReference.runOnUiThread {
                setComposeContent(activityReference, addMemberResultHolder, unique_id)
            }
        } catch (e: Exception) {
            activityReference.runOnUiThread {
                showErrorDialog(activityReference)
            }
        }
    }

    companion object {
        fun setComposeContent(activityReference: MainActivity, addMemberResultHolder: Ref.ObjectRef<Any?>, unique_id: String) {
            activityReference.setContent {
                renderStripResult(activityReference, addMemberResultHolder, unique_id)
            }
        }

        fun showErrorDialog(activityReference: MainActivity) {
            val dialog = df_notification()
            dialog.setTitle("发生错误")
            dialog.setText("抱歉，请与客服联系\n(手机微信同步 100 0000 0000)")
            dialog.setPositiveButtonText("确定")
            dialog.show(activityReference.supportFragmentManager, "dfNotification")
        }

        @Composable
        fun renderStripResult(activityReference: MainActivity, addMemberResultHolder: Ref.ObjectRef<Any?>, unique_id: String) {
            // An empty path means no file was picked, so a built-in name of the form
            // beach_<orientation>_1 is used. Otherwise the path is prefixed with File_.
            if (activityReference.selectedBackgroundFilePath == "")  {
                activityReference.ChangeBackground(addMemberResultHolder.element as String, "beach_" + activityReference.mediaOrientation + "_1", unique_id)
            } else {
                activityReference.ChangeBackground(addMemberResultHolder.element as String, "File_" + activityReference.selectedBackgroundFilePath, unique_id)
            }
        }
    }
}
