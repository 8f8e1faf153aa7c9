package com.evlevel.backgroundchanger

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
        dialog.dismiss()
        activity.dialogfragmentEnterPhone.show(activity.supportFragmentManager,"")
    }
}
