/*
 * Sends one GET request that registers a membership, and keeps the server's reply text in a shared
 * holder for the caller to read once run returns. The amount comes from the shared int holder; the
 * payment method and membership type come from the activity and its stored preferences.
 */
package com.evlevel.backgroundchanger

import android.util.Log
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlin.jvm.internal.Ref

class AddMemberRequestCoroutine(
    private val unique_id: String,
    private val verificationUID: Ref.IntRef,
    private val activityReference: MainActivity,
    private var key: String,
    private val addMemberResultHolder: Ref.ObjectRef<Any?>
) {
    suspend fun run() {
        val subscriptionFee = verificationUID.element
        val subscriptionFeePaymentMethod = activityReference.membershipFeePaymentMethod
        val membershipType = activityReference.tinyDB.getString("membershipType")
        // The key is appended last so that the log line below can cut it off with
        // substringBefore("&key=").
        val url = AppHelper.baseUrl +":"+ AppHelper.productId + AppHelper.addMemberPath +
                "?app=backgroundchanger&phone="+unique_id+ "&amount=" + subscriptionFee +
                "&method=" + subscriptionFeePaymentMethod + "&membershiptype=" + membershipType + "&uuid=" +
                AppHelper.getUniqueId(activityReference.applicationContext) +
                "&key=" + key
        Log.e("url", url.substringBefore("&key="))
        val httpClient = activityReference.httpClient
        val response: HttpResponse = httpClient.request(url) {
            method = HttpMethod.Get
        }
        // Stored as a String, which renderStripResult in StripImageCoroutine later casts back with
        // as String.
        addMemberResultHolder.element = response.bodyAsText()

        Log.e(activityReference.TAG, "addMemberResult = " + addMemberResultHolder.element)
    }
}
