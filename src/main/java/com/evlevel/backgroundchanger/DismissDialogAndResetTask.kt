/*
 * After a three-second suspension, dismisses the legacy dialog allowing state loss and calls
 * AppRestarter.restart with the application context.
 */
package com.evlevel.backgroundchanger

import kotlinx.coroutines.delay
import unnamed.AppRestarter

class DismissDialogAndResetTask(private val dialog : df_notification_legacy,
                                private val activity: MainActivity) {

    suspend fun run() {
        delay(3000)
        dialog.dismissAllowingStateLoss()
        AppRestarter.restart(activity.applicationContext)
    }
}
