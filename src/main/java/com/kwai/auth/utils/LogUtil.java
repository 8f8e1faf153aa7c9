/*
 * Each method hands its arguments unchanged to the matching Log call, debug or error with
 * throwable.
 */
package com.kwai.auth.utils;

import android.util.Log;

/**
 * The SDK's log, on android.util.Log.
 */
class LogUtil {
    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
