/*
 * ApiHelper calls onResult on a reply, or onFailure once retries run out.
 */
package unnamed

interface ResultListener {
    fun onResult(call: Call, response: Response)

    fun onFailure(call: Call, t: Throwable)
}
