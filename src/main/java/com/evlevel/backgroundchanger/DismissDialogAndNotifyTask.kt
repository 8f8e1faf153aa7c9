/*
 * Suspends three seconds, dismisses the dialog even if state is already saved, then calls
 * AppRestarter.restart with the activity's application context.
 */
package com.evlevel.backgroundchanger

import com.evlevel.backgroundchanger.common.df_notification
import kotlinx.coroutines.delay
import unnamed.AppRestarter

class DismissDialogAndNotifyTask(private val dialog : df_notification,
                                 private val activity: MainActivity) {

    suspend fun run() {
        delay(3000)
        dialog.dismissAllowingStateLoss()
        AppRestarter.restart(activity.applicationContext)
    }
}
