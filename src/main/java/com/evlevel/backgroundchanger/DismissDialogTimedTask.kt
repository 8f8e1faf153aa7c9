package com.evlevel.backgroundchanger

import kotlinx.coroutines.delay

class DismissDialogTimedTask(private val dialog : df_notification_legacy) {

    suspend fun run() {
        delay(3000)
        // Tolerates state loss, as the host may have stopped meanwhile.
        dialog.dismissAllowingStateLoss()
    }
}
