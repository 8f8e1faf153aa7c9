/*
 * Suspends three seconds, then dismisses the dialog even if state is saved.
 */
package com.evlevel.backgroundchanger

import kotlinx.coroutines.delay

class DismissDialogDelayedTask(private val dialog : df_notification_legacy) {

    suspend fun run() {
        delay(3000)
        dialog.dismissAllowingStateLoss()
    }
}
