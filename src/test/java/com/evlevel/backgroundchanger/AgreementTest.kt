/*
 * Drives the agreement dialogs through TestUi by their visible labels. The first two tests start
 * MainActivity, take the df_agreement tagged dfAgreement and expect "true" under isTermsAgreed in
 * TinyDB. The third shows the library's df_agreement on a bare FragmentActivity and reads its flag
 * from the mmkv.default preferences.
 */
package com.evlevel.backgroundchanger

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AgreementKeys
import unnamed.TinyDB

// Job 2: the agreement on first start, the privacy policy, the library's agreement.
@RunWith(RobolectricTestRunner::class)
class AgreementTest {

    @Test
    fun agreeingStoresTheFlagAndRestarts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = activity.supportFragmentManager.findFragmentByTag("dfAgreement") as df_agreement
        TestUi.click(TestUi.root(dialog), "同意")
        TestUi.waitFor { TinyDB(activity).getString("isTermsAgreed") == "true" }
        // Robolectric records the intents the application started, and the next one must name
        // MainActivity, so agreeing must be followed by a start of MainActivity.
        TestUi.waitFor { shadowOf(activity.application).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun privacyPolicyLinkOpensThePolicyWhichAgrees() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = activity.supportFragmentManager.findFragmentByTag("dfAgreement") as df_agreement
        TestUi.click(TestUi.root(dialog), "《隐私政策》")
        val policy = activity.supportFragmentManager.findFragmentByTag("dfPrivacyPolicy") as df_privacy_policy
        TestUi.click(TestUi.root(policy), "同意隐私政策和用户协议")
        // Unlike the first test, the flag is read at once, without TestUi.waitFor.
        assertEquals("true", TinyDB(activity).getString("isTermsAgreed"))
    }

    @Test
    fun libraryAgreementDeclineToastsAndAcceptStoresFlag() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = com.evlevel.commoncodemodule.df_agreement(activity)
        dialog.show(activity.supportFragmentManager, "agreement")
        TestUi.click(TestUi.root(dialog), "不同意")
        // getTextOfLatestToast is null when no toast was shown, so this only requires that
        // declining showed one, whatever it says.
        assertNotNull(ShadowToast.getTextOfLatestToast())
        TestUi.click(TestUi.root(dialog), "同意")
        // AgreementKeys.Agreed.key() gives "agreement_" plus the lowercased name,
        // "agreement_agreed", read here as a boolean that defaults to false.
        assertTrue(activity.getSharedPreferences("mmkv.default", 0).getBoolean(AgreementKeys.Agreed.key(), false))
    }
}
