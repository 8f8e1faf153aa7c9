package unnamed

import kotlin.concurrent.thread

// Runs calls off the main thread; a call that fails to connect is tried again, up to `retries` more times.
class ApiHelper {

    fun enqueueWithRetry(call: Call, retries: Int, listener: ResultListener) {
        thread {
            var attempt = call
            var left = retries
            while (true) {
                val response = try {
                    attempt.execute()
                } catch (e: Exception) {
                    if (left-- <= 0) {
                        listener.onFailure(attempt, e)
                        return@thread
                    }
                    attempt = attempt.clone()
                    continue
                }
                listener.onResult(attempt, response)
                return@thread
            }
        }
    }

    companion object {
        val instance = ApiHelper()
    }
}
