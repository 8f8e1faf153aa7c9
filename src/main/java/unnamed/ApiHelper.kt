package unnamed

import kotlin.concurrent.thread

// Runs calls off the main thread; a call that fails to connect is tried again, up to `retries` more times.
class ApiHelper {

    fun enqueueWithRetry(call: Call, retries: Int, listener: ResultListener) {
        thread {
            var attempt = call
            var left = retries
            while (true) {
                try {
                    val response = attempt.execute()
                    listener.onResult(attempt, response)
                    return@thread
                } catch (e: Exception) {
                    if (left-- <= 0) {
                        listener.onFailure(attempt, e)
                        return@thread
                    }
                    attempt = attempt.clone()
                }
            }
        }
    }

    companion object {
        val instance = ApiHelper()
    }
}
