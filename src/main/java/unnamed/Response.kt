package unnamed

// The reply to a Call: status, headers and the parsed body (null when the call failed).
class Response(val code: Int, private val message: String, headers: okhttp3.Headers, val body: Any?) {
    val headers = Headers(headers)
    val isSuccessful: Boolean get() = code in 200..299

    fun body(): Any? = body

    fun headers(): Headers = headers

    fun message(): String = message

    override fun toString(): String = "Response{code=$code, message=$message}"

    class Headers(private val headers: okhttp3.Headers) {
        fun value(): String = headers.toString()

        override fun toString(): String = value()
    }
}
