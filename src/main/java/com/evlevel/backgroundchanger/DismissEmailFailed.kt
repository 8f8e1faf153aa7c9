/*
 * Suspends four seconds, then dismisses the activity's email-failed dialog, allowing state loss.
 */
package com.evlevel.backgroundchanger

import kotlinx.coroutines.delay

suspend fun dismissEmailFailedAfterDelay(activity: MainActivity) {
    delay(4000L)
    activity.dialogfragmentEmailFailed!!.dismissAllowingStateLoss()
}
