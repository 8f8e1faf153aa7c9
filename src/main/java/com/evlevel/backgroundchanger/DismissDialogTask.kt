/*
 * Dismisses the dialog after a three-second suspension, tolerating an already saved state.
 */
package com.evlevel.backgroundchanger

import kotlinx.coroutines.delay

class DismissDialogTask(private val dialog : df_notification_legacy) {

    suspend fun run() {
        delay(3000)
        dialog.dismissAllowingStateLoss()
    }
}
