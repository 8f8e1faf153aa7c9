/*
 * Sends the email address and random password with an auth token to the server's verification-code
 * call, waits for the reply, and stores that response in the holder for the caller to inspect. Its
 * headers, body and message are then logged.
 */
package com.evlevel.backgroundchanger

import android.util.Log

import unnamed.ApiClient
import unnamed.AuthHelper
import unnamed.ResponseHolder

fun sendCodeRequest(responseHolder: ResponseHolder,
                    email: String,
                    randomPassword: String, tag: String) {
    // execute a synchronous call to the server
    val api = ApiClient.service()
    val token = AuthHelper.token()
    responseHolder.response = api.sendVerificationCode(token, email, randomPassword).execute()
    Log.e(tag, "sendCode: " + responseHolder.response!!.headers().value())
    Log.e(tag, "sendCode: " + responseHolder.response!!.body())
    Log.e(tag, "sendCode: " + responseHolder.response!!.message())
}
