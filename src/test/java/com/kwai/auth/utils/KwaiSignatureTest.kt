/*
 * Runs under Robolectric so android.os.Parcel works on the JVM, and checks three things: the
 * KwaiSignature app-version gate, its signature text, and that AuthScopes keeps its required scope
 * through a parcel write and read.
 */
package com.kwai.auth.utils

import android.os.Parcel
import com.kwai.auth.login.kwailogin.applogin.AuthScopes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 15: the Kwai pieces: version check, signature by platform level, scopes through a parcel.
@RunWith(RobolectricTestRunner::class)
class KwaiSignatureTest {

    @Test
    fun versionCheckComparesPartsAsNumbers() {
        val signature = KwaiSignature()
        assertTrue(signature.isAppVersionSupper("11.7.31"))
        // As text "11.10" sorts before "11.7", so this passing shows the parts are compared as
        // numbers, with 10 above 7.
        assertTrue(signature.isAppVersionSupper("11.10"))
        assertFalse(signature.isAppVersionSupper("11.7.30"))
        assertFalse(signature.isAppVersionSupper("eleven"))
        assertFalse(signature.isAppVersionSupper(null))
        assertTrue(signature.signature.startsWith("308203a3"))
    }

    @Test
    fun scopesSurviveAParcel() {
        val scopes = AuthScopes()
        scopes.mScopeRequired = "user_info"
        val parcel = Parcel.obtain()
        scopes.writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so without this rewind createFromParcel would
        // start reading past the written data.
        parcel.setDataPosition(0)
        val read = AuthScopes.CREATOR.createFromParcel(parcel)
        assertEquals("user_info", read.mScopeRequired)
        assertTrue(read.isValid)
        assertFalse(AuthScopes().isValid)
    }
}
