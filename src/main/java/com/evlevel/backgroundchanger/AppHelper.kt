/*
 * Holds app-wide constants and helpers: cloud storage setup, the storage folder, bitmap download
 * and colour replacement, a per-install id, input checks, and the two payment entry points. Both
 * payment helpers read a server-prepared order with blocking URL reads. The WeChat path fills a
 * PayReq for the WeChat SDK and stores the prepay id in TinyDB, where the membership step later
 * reads it. The Alipay path returns the order text as is. initCosService must run before anything
 * uses cosXmlService, which stays null until then.
 */
package com.evlevel.backgroundchanger

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Patterns
import android.view.WindowManager
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import org.json.JSONObject
import unnamed.AppInfo
import unnamed.CosCredentials
import unnamed.TinyDB
import java.net.URL
import java.util.UUID

object AppHelper {
    val wechatAppId = "wx0000000000000000"
    const val baseUrl = "https://server.example"
    const val productId = 7443
    const val addMemberPath = "/MembershipManager/v2/addMember"
    const val cosBucket = "backgroundchanger-1250000000"
    const val cosRegion = "ap-shanghai"
    var bannerIndex = 0
    var cosXmlService: CosXmlService? = null

    fun initCosService() {
        val config = CosXmlServiceConfig.Builder().setRegion(cosRegion).isHttps(true).builder()
        // The credential provider is given a duration of 300 seconds for the temporary keys it
        // signs requests with.
        val credentials = ShortTimeCredentialProvider(CosCredentials.secretId, CosCredentials.secretKey, 300)
        cosXmlService = CosXmlService(application.appContext, config, credentials)
    }

    /**
     * Ends with a slash so callers can append file or folder names directly, as in getStorageDir()
     * + "strippedFrames".
     */
    fun getStorageDir(): String = application.appContext.getExternalFilesDir(null).toString() + "/"

    fun setTransparentStatusBar(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Blocks on the network, so it must run off the main thread; it yields null when the stream
     * does not decode as an image.
     */
    fun downloadBitmap(url: String): Bitmap? = URL(url).openStream().use { BitmapFactory.decodeStream(it) }

    // A copy of the bitmap with every pixel of colour `from` set to `to`.
    fun replaceColor(bitmap: Bitmap, from: Int, to: Int): Bitmap {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Matching compares the whole ARGB int, so alpha counts: from = 0xFFFFFFFF changes only
        // opaque white, not semi-transparent white.
        for (i in pixels.indices) if (pixels[i] == from) pixels[i] = to
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return result
    }

    // The id of this installation, made once.
    fun getUniqueId(context: Context): String {
        val tinyDB = TinyDB(context)
        // When the stored value is empty, a random UUID is stored, so every later call returns
        // that same id.
        if (tinyDB.getString("uniqueId") == "") tinyDB.putString("uniqueId", UUID.randomUUID().toString())
        return tinyDB.getString("uniqueId")
    }

    /**
     * Eleven digits, the first 1 and the second 3 to 9: 13812345678 passes, while 12812345678 and
     * 1381234567 fail.
     */
    fun isValidPhone(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    fun isValidEmail(email: CharSequence): Boolean = email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    // The server makes the WeChat order for the fee (in fen); WeChat then asks the user to pay.
    fun payWithWechat(price: Int, api: IWXAPI) {
        val order = JSONObject(URL("$baseUrl:$productId/MembershipManager/v2/getWechatOrder?app=${AppInfo.appName}&amount=$price").readText())
        val request = PayReq()
        request.appId = wechatAppId
        // Each getString throws JSONException if the server reply lacks that field, so an
        // incomplete order is never sent to WeChat.
        request.partnerId = order.getString("partnerid")
        request.prepayId = order.getString("prepayid")
        request.packageValue = "Sign=WXPay"
        request.nonceStr = order.getString("noncestr")
        request.timeStamp = order.getString("timestamp")
        request.sign = order.getString("sign")
        // Saved so the membership request can send the same prepay id once the payment is
        // reported.
        TinyDB(application.appContext).putString("prepayId", request.prepayId)
        api.sendReq(request)
    }

    // The Alipay order string, signed by the server.
    fun getAlipayResult(uniqueId: String, total: String): String =
        URL("$baseUrl:$productId/MembershipManager/v2/getAlipayOrderInfo?app=${AppInfo.appName}&uniqueid=$uniqueId&total=$total").readText()
}
