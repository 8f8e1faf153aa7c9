/*
 * Reads Compose UI through its semantics tree. composeRoots finds the Compose hosts in a view
 * tree, nodes collects their merged semantics nodes, and texts and click work on those nodes.
 * Every read or click first idles the main looper so pending composition and posted work have run.
 * waitFor polls a condition while idling the looper, and agreedStart restarts the application with
 * the terms agreed and waits for its settings.
 */
package com.evlevel.backgroundchanger

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.DialogFragment
import org.robolectric.shadows.ShadowLooper

// Test helpers: read and click the Compose texts in a view tree, wait for background work.
object TestUi {
    /**
     * Searches depth-first and doesn't search inside a host, since its content is read through
     * semantics.
     */
    fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(view: View): List<SemanticsNode> {
        ShadowLooper.idleMainLooper()
        return composeRoots(view).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    /**
     * Joins a node's text list with a comma and a space; a node without text gives an empty
     * string.
     */
    private fun SemanticsNode.text() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString { it.text }

    fun texts(view: View): String = nodes(view).joinToString("\n") { it.text() }

    fun click(view: View, label: String) {
        // Takes the first clickable node whose text contains the label, so a label must not also
        // match an earlier node. If no node matches, first throws NoSuchElementException.
        val node = nodes(view).first { it.text().contains(label) && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    fun root(dialog: DialogFragment): View {
        ShadowLooper.idleMainLooper()
        // Throws if the dialog hasn't been created, for example when show was never called.
        return dialog.dialog!!.window!!.decorView
    }

    fun waitFor(seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            // Fails with IllegalStateException once the time is up. Idling between checks lets
            // main-thread callbacks from background work run.
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    // The start of an app whose terms were agreed: onCreate loads the server's settings.
    fun agreedStart() {
        val app = org.robolectric.RuntimeEnvironment.getApplication() as application
        unnamed.TinyDB(app).putString("isTermsAgreed", "true")
        // The fees and cosXmlService are reset first, so the wait can only succeed once onCreate
        // has loaded them again.
        unnamed.PriceConfig.permanentMembershipFee = 0
        unnamed.PriceConfig.monthlyMembershipFee = 0
        unnamed.PriceConfig.yearlyMembershipFee = 0
        AppHelper.cosXmlService = null
        app.onCreate()
        waitFor { AppHelper.cosXmlService != null && unnamed.PriceConfig.permanentMembershipFee > 0 && unnamed.PriceConfig.monthlyMembershipFee > 0 && unnamed.PriceConfig.yearlyMembershipFee > 0 }
    }
}
