/*
 * Shows a non-cancelable dialog that asks the user to grant all-files access. One button opens the
 * system settings page and the other only closes the dialog. The Compose content sits on a window
 * made transparent and title-less in onCreateView, so only the rounded grey surface is visible.
 * When the settings page cannot be opened, an exemption flag is written to TinyDB instead.
 */
package com.evlevel.backgroundchanger

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import unnamed.StorageAccessButtonContent
import unnamed.TinyDB

class df_request_storage_access : DialogFragment() {
    /**
     * Created with the fragment from the application context, so it needs no attached activity.
     */
    val tinyDB = TinyDB(application.appContext)
    /**
     * Reset to empty on every dismiss.
     */
    var response = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window is adjusted only when the fragment is shown as a dialog; requestFeature has
        // to run before the dialog gets its content view.
        if (dialog != null) {
            if (dialog!!.window != null) {
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
        return ComposeView(requireContext()).apply {
            setContent { RequestScreen() }
        }
    }

    @Composable
    fun RequestScreen() {
        Surface(modifier = Modifier.clip(RoundedCornerShape(10)), color = Color.LightGray) {
            // Box filling the surface
            Box(contentAlignment = Alignment.TopStart) {
                // Centered column with the title, the message and the buttons
                Column(
                    modifier = Modifier.padding(30.dp).align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = "温馨提示", color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = "由于安卓11版本系统的要求，\n请您进行下一步操作前\n先打开示例修图助手APP的\n全部文件访问权限，\n我们才能继续下一步。\n",
                        color = Color.Black,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // Row with the two buttons
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // Opens the all-files access settings; if that fails, records the exemption and closes
                        OutlinedButton(onClick = {
                            try {
                                // The action string opens the all-files access page. NEW_TASK is
                                // needed because the activity is started from the application
                                // context rather than from an activity.
                                val intent = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                application.appContext.startActivity(intent)
                            } catch (e: Exception) {
                                // Stored as the string "true"; the 500 ms sleep runs on the UI
                                // thread before the dialog closes.
                                tinyDB.putString("AndroidRExemption", "true")
                                Thread.sleep(500L)
                                dismiss()
                            }
                            dismiss()
                        }, content = StorageAccessButtonContent.openButtonContent())
                        Spacer(modifier = Modifier.width(25.dp))
                        // Close only dismisses the dialog; nothing is stored.
                        OutlinedButton(onClick = { dismiss() }, content = StorageAccessButtonContent.closeButtonContent())
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window animation is set once the dialog exists, so it applies when the dialog shows.
        dialog!!.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With isCancelable false and outside touches ignored, only the two buttons can close the
        // dialog.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        response = ""
    }
}
