package com.evlevel.backgroundchanger

import android.app.Activity
import androidx.fragment.app.FragmentActivity

// The policy page holds both the privacy policy and the user agreement.
object AppUtils {
    fun showTermsDialog(activity: Activity) {
        showPrivacyPolicy(activity)
    }

    fun showPrivacyPolicy(activity: Activity) {
        df_privacy_policy().show((activity as FragmentActivity).supportFragmentManager, "dfPrivacyPolicy")
    }
}
