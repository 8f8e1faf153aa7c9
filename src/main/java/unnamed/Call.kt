package unnamed

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

// One HTTP request of the app's API clients; `parse` turns the reply's text into its body.
class Call(private val request: okhttp3.Request, private val parse: (String) -> Any?) {

    fun execute(): Response = client.newCall(request).execute().use { reply ->
        val text = reply.body?.string()
        Response(reply.code, reply.message, reply.headers, if (text == null || !reply.isSuccessful) null else parse(text))
    }

    fun clone(): Call = Call(request, parse)

    companion object {
        val client: OkHttpClient = OkHttpClient.Builder().readTimeout(150, TimeUnit.SECONDS).build()
    }
}

// The same request, under the name the frame callbacks give it.
typealias Request = Call
