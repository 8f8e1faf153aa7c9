package com.evlevel.backgroundchanger

import kotlinx.coroutines.delay

class DismissDialogTimedTask(private val dialog : df_notification_legacy) {

    suspend fun run() {
        delay(3000)
        // Plain dismiss, which needs the host's state not yet saved.
        dialog.dismiss()
    }
}
