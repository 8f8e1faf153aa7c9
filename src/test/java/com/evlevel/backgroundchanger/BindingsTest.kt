/*
 * Loads each listed binding class by name through reflection and calls its static inflate with a
 * themed inflater, expecting a root. A view the binding can't find or cast makes inflate throw,
 * and the run fails.
 */
package com.evlevel.backgroundchanger

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The library's view bindings find every view they bind, with the type they cast it to.
@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    @Test
    fun everyBindingInflates() {
        // AppTheme is wrapped round the application so that layouts which resolve theme attributes
        // can inflate.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val names = listOf("ActivitySplash", "ActivitySplashOld", "DfEmailFailed", "DfEmailSent", "DfEnterEmail", "DfEnterPhone",
            "DfPromptUpdate", "DfSendingEmail", "DialogfragmentEnterPhone", "DialogfragmentUpdate", "LoadMoreView", "WeixinPayResult")
        for (name in names) {
            val type = Class.forName("com.evlevel.commoncodemodule.databinding.${name}Binding")
            // A <merge> layout inflates into the parent it is given.
            val binding = runCatching { type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) }
                .getOrElse { type.getMethod("inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java).invoke(null, inflater, android.widget.FrameLayout(inflater.context)) } as ViewBinding
            assertNotNull(name, binding.root)
        }
    }
}
