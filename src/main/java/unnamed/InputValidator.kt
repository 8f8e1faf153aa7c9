/*
 * Delegates phone checking wholly to AppHelper.isValidPhone, returning its answer unchanged.
 */
package unnamed

import android.content.Context
import com.evlevel.backgroundchanger.AppHelper

class InputValidator(private val context: Context) {
    fun isPhoneNumber(text: String): Boolean = AppHelper.isValidPhone(text)
}
