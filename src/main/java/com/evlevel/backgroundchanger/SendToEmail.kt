/*
 * Forwards the address, attachment URIs and fragment manager unchanged to the activity's own
 * sendToEmail.
 */
package com.evlevel.backgroundchanger

import android.net.Uri

import androidx.fragment.app.FragmentManager

import java.util.ArrayList

fun sendToEmailNow(
    activity: MainActivity,
    email: String,
    files: ArrayList<Uri>,
    fragmentManager: FragmentManager
) {
    activity.sendToEmail(email, files, fragmentManager)
}
