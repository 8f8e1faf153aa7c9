/*
 * Turns base64 image text into a Bitmap and passes the terms and privacy dialog requests to
 * AppUtils with the activity alone.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.fragment.app.FragmentManager
import com.evlevel.backgroundchanger.AppUtils

class PrivacyHelper(private val context: Context?) {

    // An image sent as base64 text (PNG or JPEG bytes).
    fun decodeBase64Bitmap(base64: String): Bitmap {
        // Anything up to "base64," is dropped, so a data URL like "data:image/png;base64,..."
        // decodes the same as bare base64. Text without that marker is kept whole.
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("not an image")
    }

    fun showUserAgreementDialog(activity: Activity, fragmentManager: FragmentManager, context: Context) {
        AppUtils.showTermsDialog(activity)
    }

    fun showPrivacyDialog(activity: Activity, fragmentManager: FragmentManager, context: Context) {
        AppUtils.showPrivacyPolicy(activity)
    }
}
