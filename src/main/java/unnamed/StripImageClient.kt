package unnamed

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

// The strip-image service: removes the background of an uploaded photo, or of one video frame.
class StripImageClient private constructor(private val baseUrl: String) {

    // For a photo at a URL: the reply text names ResultImageUrl and ResultMaskUrl.
    fun getRequest(imageUrl: String): Call {
        val url = (baseUrl + "strip").toHttpUrl().newBuilder().addQueryParameter("imageUrl", imageUrl).build()
        return Call(okhttp3.Request.Builder().url(url).build()) { it }
    }

    // For a frame sent as base64: the reply's result holds the frame's mask as base64.
    fun stripFrame(base64Image: String): Call = frameCall("stripFrame", base64Image)

    // For a frame sent as base64: the reply's data holds the URL of the stripped frame.
    fun stripFrameToUrl(base64Image: String): Call = frameCall("stripFrameToUrl", base64Image)

    private fun frameCall(path: String, base64Image: String): Call {
        val body = FormBody.Builder().add("image", base64Image).build()
        return Call(okhttp3.Request.Builder().url(baseUrl + path).post(body).build()) { ResponseBody(JSONObject(it)) }
    }

    companion object {
        fun create() = StripImageClient("https://strip.server.example/api/")
    }
}
