package com.evlevel.backgroundchanger

import androidx.lifecycle.withStarted
import kotlinx.coroutines.delay

class ShowPhoneDialogTask (
    private val dialog: df_notification_legacy,
    private val activity: MainActivity
    )
{
    /**
     * After two seconds, swaps the notification for the phone-entry dialog.
     */
    suspend fun run() {
        delay(2000)
        // Showing needs the screen's state not yet saved, so a screen the user has left is
        // waited for until it starts again.
        activity.withStarted {
            dialog.dismiss()
            activity.dialogfragmentEnterPhone.show(activity.supportFragmentManager,"")
        }
    }
}
