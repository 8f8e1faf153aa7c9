/*
 * Builds API requests as unsent Call objects. get adds its pairs as URL query parameters, while
 * post sends them as a form body with the token in an Authorization header. Both trim the reply
 * text before it becomes the body. One shared ApiService serves both service() and the top-level
 * apiClient.
 */
package unnamed

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl

// The app's API server: ads and IP settings, e-mail and SMS codes.
object ApiClient {
    const val baseUrl = "https://api.server.example/api/"
    val apiService = ApiService()

    fun service(): ApiService = apiService

    class ApiService {
        private fun get(path: String, vararg query: Pair<String, String>): Call {
            val url = (baseUrl + path).toHttpUrl().newBuilder()
            for ((name, value) in query) url.addQueryParameter(name, value)
            // Trimming lets a reply such as "true\n" compare equal to "true".
            return Call(okhttp3.Request.Builder().url(url.build()).build()) { it.trim() }
        }

        private fun post(path: String, token: String, vararg form: Pair<String, String>): Call {
            val body = FormBody.Builder()
            for ((name, value) in form) body.add(name, value)
            val request = okhttp3.Request.Builder().url(baseUrl + path).header("Authorization", token).post(body.build()).build()
            return Call(request) { it.trim() }
        }

        fun getIsShowAds(app: String): Call = get("isShowAds", "app" to app)

        fun getIsIPBlocked(app: String): Call = get("isIPBlocked", "app" to app)

        fun sendVerificationCode(token: String, email: String, code: String): Call =
            post("sendVerificationCode", token, "email" to email, "code" to code)

        /**
         * sendCode makes a fresh AuthHelper token on each call, whereas sendVerificationCode takes
         * the caller's token.
         */
        fun sendCode(app: String, code: String, phone: String): Call =
            post("sendCode", AuthHelper.token(), "app" to app, "code" to code, "phone" to phone)
    }
}

val apiClient: ApiClient.ApiService get() = ApiClient.apiService
