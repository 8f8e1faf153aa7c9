/*
 * Fetches a password text from a fixed endpoint with the activity's shared Ktor client. It leaves
 * the raw HttpResponse in one holder and its body text in the other. run must finish before either
 * holder is read.
 */
package com.evlevel.backgroundchanger

import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlin.jvm.internal.Ref

class FetchSmtp1PasswordCoroutine(
    private val response: Ref.ObjectRef<Any?>,
    private val activityReference: MainActivity,
    private val smtp126Password: Ref.ObjectRef<Any?>
) {
    suspend fun run() {
        val httpClient = activityReference.httpClient
        val url = "https://app-server.example/backgroundchanger/email/getSmtp126Password_1.php"

        response.element = httpClient.request(url) {
            method = HttpMethod.Get
        }
        smtp126Password.element = (response.element as HttpResponse).bodyAsText()
    }
}
