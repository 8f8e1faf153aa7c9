package unnamed

import android.util.Base64

// The token that the API server asks of this app: its name and the time, base64.
object AuthHelper {
    fun token(): String =
        Base64.encodeToString("${AppInfo.appName}:${System.currentTimeMillis() / 1000}".toByteArray(), Base64.NO_WRAP)
}
