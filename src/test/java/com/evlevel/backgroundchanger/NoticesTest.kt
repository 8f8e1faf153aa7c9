/*
 * Shows each notice and dialog fragment in a bare FragmentActivity, clicks its Compose texts
 * through TestUi and checks what the click left behind: a callback, a stored flag or a started
 * intent. The app's own notice keys its no-more flag by type in the mmkv.default preferences. The
 * legacy notice writes one TinyDB flag and hands its type to a NotificationCallback, and the
 * library notice writes an untyped flag. A rotation test recreates the activity to see which
 * library dialogs the fragment manager restores, and the last test checks the storage-access
 * dialog's settings intent.
 */
package com.evlevel.backgroundchanger

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.evlevel.backgroundchanger.common.df_notification
import com.evlevel.commoncodemodule.df_support
import com.evlevel.commoncodemodule.dialogfragment_enter_phone
import com.evlevel.commoncodemodule.dialogfragment_prompt_update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.NotificationCallback
import unnamed.TinyDB

// Job 11: the notices, their "no more" flag and the tasks that close them; job 12: storage access.
@RunWith(RobolectricTestRunner::class)
class NoticesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity and
     * fragment manager.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Reads the preferences named mmkv.default, where these tests expect the no-more flags; mode 0
     * is private.
     */
    private fun mmkv() = activity.getSharedPreferences("mmkv.default", 0)

    @Test
    fun commonNoticeStoresNoMoreForItsType() {
        var confirmed = false
        val dialog = df_notification()
        dialog.setTitle("标题")
        dialog.setPositiveButtonText("确定")
        dialog.setNotificationType(3)
        dialog.setShowNoMore(true)
        dialog.setPositiveButtonCallback { confirmed = true }
        dialog.show(activity.supportFragmentManager, "notice")
        val root = TestUi.root(dialog)
        // The no-more box is ticked before confirming; the stored key then carries the type, so
        // type 3 gives showNoMore_3.
        TestUi.click(root, "不再显示此提示")
        TestUi.click(root, "确定")
        assertTrue(confirmed)
        assertEquals("true", mmkv().getString("showNoMore_3", null))
    }

    @Test
    fun legacyNoticeConfirmsItsTypeAndCloses() {
        var confirmedType = ""
        val dialog = df_notification_legacy()
        dialog.arguments = Bundle().apply {
            putString("notificationType", "update")
            putString("title", "标题")
            putString("confirmButtonText", "好的")
            putBoolean("showNoMore", true)
        }
        dialog.initListener(object : NotificationCallback {
            override fun onNotificationConfirmed(notificationType: String) { confirmedType = notificationType }
        })
        dialog.show(activity.supportFragmentManager, "legacy")
        val root = TestUi.root(dialog)
        TestUi.click(root, "不再显示此提示")
        TestUi.click(root, "好的")
        assertEquals("update", confirmedType)
        // Unlike the typed key above, the legacy notice stores a single showNoMore flag in TinyDB.
        assertEquals("true", TinyDB(activity).getString("showNoMore"))

        // A second legacy notice, shown without arguments, checks that the dismiss task closes it.
        val timed = df_notification_legacy()
        timed.show(activity.supportFragmentManager, "timed")
        TestUi.root(timed)
        // runBlocking runs the dismiss task to its end on the test thread. The looper is then
        // idled until the dialog reference is null.
        runBlocking { DialogDismissCoroutine(timed).run() }
        TestUi.waitFor { timed.dialog == null }
    }

    @Test
    fun libraryNoticeAndSupport() {
        var confirmed = false
        val dialog = com.evlevel.commoncodemodule.df_notification(activity)
        dialog.title = "标题"
        dialog.positiveButtonText = "确定"
        dialog.showNoMore = true
        dialog.positiveButtonCallback = { confirmed = true }
        dialog.show(activity.supportFragmentManager, "lib")
        val root = TestUi.root(dialog)
        TestUi.click(root, "不再显示此提示")
        TestUi.click(root, "确定")
        assertTrue(confirmed)
        // The library notice writes showNoMore with no type suffix.
        assertEquals("true", mmkv().getString("showNoMore", null))

        val support = df_support(activity)
        support.show(activity.supportFragmentManager, "support")
        TestUi.click(TestUi.root(support), "拨打客服手机")
        // The dial intent is read from the activity's shadow, while the storage dialog below is
        // checked on the application's shadow.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
    }

    // After a rotation the fragment manager recreates the library's dialogs: those that keep their
    // content show again, the two that lost theirs close.
    @Test
    fun libraryDialogsComeBackAfterRotation() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        com.evlevel.commoncodemodule.df_notification(controller.get()).show(fm, "lib")
        com.evlevel.commoncodemodule.df_input(controller.get()).show(fm, "input")
        df_support(controller.get()).show(fm, "support")
        com.evlevel.commoncodemodule.df_agreement(controller.get()).show(fm, "agreement")
        dialogfragment_enter_phone(controller.get(), "backgroundchanger").show(fm, "code")
        dialogfragment_prompt_update(controller.get(), fm).show(fm, "prompt")
        // Idling lets every show commit before recreate, so all six dialogs exist when state is
        // saved.
        ShadowLooper.idleMainLooper()
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val again = controller.get().supportFragmentManager
        // The notification and input dialogs must be absent, and the rest must come back in the
        // order they were shown.
        assertEquals(listOf("support", "agreement", "code", "prompt"), again.fragments.map { it.tag })
        // The restored code dialog still holds the app name passed to its constructor, so that
        // value survives recreation.
        assertEquals("backgroundchanger", (again.findFragmentByTag("code") as dialogfragment_enter_phone).appNameInLowerCase)
    }

    @Test
    fun storageAccessOpensSettingsWithoutExemption() {
        val dialog = df_request_storage_access()
        dialog.show(activity.supportFragmentManager, "storage")
        TestUi.click(TestUi.root(dialog), "去打开")
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity.application).nextStartedActivity.action)
        // Opening settings must not mark the device exempt; the flag may be absent or anything but
        // true.
        assertFalse(TinyDB(activity).getString("AndroidRExemption") == "true")
    }
}
