package com.evlevel.backgroundchanger

import kotlinx.coroutines.delay

class DialogDismissCoroutine(private val dialog: df_notification_legacy) {

    suspend fun run() {
        delay(3000)  // Wait for 3 seconds
        dialog.dismissAllowingStateLoss()  // Dismiss the dialog
    }
}
