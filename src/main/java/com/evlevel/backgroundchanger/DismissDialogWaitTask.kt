/*
 * Suspends for three seconds without blocking, then dismisses the dialog allowing state loss.
 */
package com.evlevel.backgroundchanger

import kotlinx.coroutines.delay

class DismissDialogWaitTask(private val dialog : df_notification_legacy) {

    suspend fun run() {
        delay(3000)
        dialog.dismissAllowingStateLoss()
    }
}
