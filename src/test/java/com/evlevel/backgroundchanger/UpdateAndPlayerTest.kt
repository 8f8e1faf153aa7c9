/*
 * Tests two fragments in a bare FragmentActivity. The update test shows the prompt, presses update
 * now, catches the update dialog it opens through a fragment lifecycle callback, and waits for the
 * install intent. The player test passes a path and a size as arguments and finds the VideoView in
 * the dialog's view tree.
 */
package com.evlevel.backgroundchanger

import android.os.Bundle
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import com.evlevel.commoncodemodule.dialogfragment_prompt_update
import com.evlevel.commoncodemodule.dialogfragment_update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

// Jobs 13 and 14: the looping video preview; the update prompt and its download progress.
@RunWith(RobolectricTestRunner::class)
class UpdateAndPlayerTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Returns the first view of the given type in a depth-first walk, or null.
     */
    private fun find(view: android.view.View, type: Class<*>): android.view.View? = when {
        type.isInstance(view) -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun updateDownloadsWithProgressThenInstalls() {
        val apk = File("target/stub-server/download/com.evlevel.backgroundchanger.apk")
        apk.parentFile.mkdirs()
        // A 50,000-byte package file is put in place before the prompt is shown.
        apk.writeBytes(ByteArray(50_000) { it.toByte() })
        var shown: dialogfragment_update? = null
        // The prompt opens the update dialog, so the callback grabs it when its view is created;
        // false limits this to fragments of this manager.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment, v: android.view.View, savedInstanceState: Bundle?) {
                if (f is dialogfragment_update) shown = f
            }
        }, false)
        val prompt = dialogfragment_prompt_update(activity, activity.supportFragmentManager)
        prompt.show(activity.supportFragmentManager, "prompt")
        TestUi.root(prompt)
        prompt.button_updateNow!!.performClick()
        // peek leaves the intent queued, so nextStartedActivity below still returns it.
        TestUi.waitFor { shadowOf(activity.application).peekNextStartedActivity() != null }
        val update = shown!!
        // By the time the install starts, the progress bar must show 100.
        assertEquals(100, update.binding.downloadProgress.progress)
        assertEquals("application/vnd.android.package-archive", shadowOf(activity.application).nextStartedActivity.type)
    }

    @Test
    fun videoPlayerShowsTheVideo() {
        val player = df_videoplayer()
        player.arguments = Bundle().apply {
            putString("videoPath", "/x/clip.mp4")
            putInt("mediaDisplayWidth", 300)
            putInt("mediaDisplayHeight", 200)
        }
        player.show(activity.supportFragmentManager, "player")
        val video = find(TestUi.root(player), VideoView::class.java) as VideoView
        assertNotNull(video)
        assertEquals("/x/clip.mp4", shadowOf(video).videoPath)
    }
}
