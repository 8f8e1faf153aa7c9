/*
 * Streams an APK from the server into update.apk under the app's external files directory, on an
 * IO coroutine that onCreateView starts, and shows percent progress as the bytes arrive. When the
 * copy ends, it switches to the main thread, wraps the file in a FileProvider URI, starts the
 * install view and dismisses itself. Any exception in the coroutine only dismisses it.
 */
package com.evlevel.commoncodemodule

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.evlevel.commoncodemodule.databinding.DialogfragmentUpdateBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

// Downloads the new version of the app, showing the progress, then hands it to the installer.
class dialogfragment_update : DialogFragment() {
    lateinit var binding: DialogfragmentUpdateBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogfragmentUpdateBinding.inflate(inflater, container, false)
        // The application context stays valid after the fragment detaches, so the coroutine can
        // still use it to start the installer.
        val context = requireContext().applicationContext
        val apk = File(context.getExternalFilesDir(null), "update.apk")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val connection = URL(updateUrl + context.packageName + ".apk").openConnection()
                val total = connection.contentLength
                var done = 0L
                connection.getInputStream().use { input ->
                    apk.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            done += count
                            // Percent is done×100/total, computed in Long; for example, 4096 of
                            // 8192 bytes gives 50. contentLength is -1 when the server sends no
                            // length, and then no progress is set.
                            if (total > 0) binding.downloadProgress.setTheProgress((done * 100 / total).toInt())
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    val uri = FileProvider.getUriForFile(context, "com.evlevel.commoncodemodule.fileprovider", apk)
                    val install = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    // NEW_TASK is needed to start an activity from a non-activity context, and the
                    // read grant lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context.startActivity(install)
                    dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { dismissAllowingStateLoss() }
            }
        }
        return binding.root
    }

    companion object {
        const val updateUrl = "https://server.example/download/"
    }
}
