/*
 * Shows a blocking Compose dialog that asks the user to accept the user agreement and privacy
 * policy. onAttach captures the host activity, onCreateDialog stops the dialog from closing by
 * back press or outside tap, and onCreateView hosts AgreementScreen in a ComposeView. The two
 * links in the text open the documents through Utils, using the captured activity and the fragment
 * manager. Tapping accept writes the agreement flag to MMKV, closes the dialog, shows a notice and
 * schedules an app restart, while tapping decline only shows a toast.
 */
package com.evlevel.commoncodemodule

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AgreementKeys
import unnamed.AppRestarter
import unnamed.FormComponents
import unnamed.PrivacyHelper

/**
 * Modal prompt to accept the user agreement and privacy policy. Accepting stores a flag and
 * restarts the app. Declining only shows a toast and leaves the prompt open.
 */
// The context's default gives the no-argument constructor that the fragment manager recreates
// the dialog with.
class df_agreement(context: Context? = null) : DialogFragment() {
    /**
     * The default MMKV instance holds the flag saved under AgreementKeys.Agreed when the user
     * accepts.
     */
    val kv: MMKV = MMKV.defaultMMKV()
    /**
     * This is built from the constructor's context, which is null when the fragment manager
     * recreates the dialog through the no-argument constructor.
     */
    val Utils = PrivacyHelper(context)
    /**
     * It is set in onAttach. The link handlers read it, so they work only while the fragment is
     * attached.
     */
    lateinit var parentActivity: Activity


    /**
     * The flag is written before anything else, so it is stored even if the later steps are cut
     * short. Restart happens about 3.5 s after the tap: a 500 ms sleep plus the 3000 ms delay
     * below.
     */
    private fun acceptAndRestart(context: Context) {
        kv.putBoolean(AgreementKeys.Agreed.key(), true)
        Thread.sleep(500)
        dismiss() // 关闭当前 Dialog

        // The notice is shown through parentFragmentManager, so it stays up after this dialog is
        // dismissed.
        val df_info = df_notification(context)
        df_info.apply {
            title = "温馨提示"
            text = "为了进行初始化，应用很快会重新启动，之后就可以使用了。"
        }
        df_info.show(parentFragmentManager, "")

        // Restart the app after a short delay so the notification can be seen
        GlobalScope.launch {
            delay(3000)
            AppRestarter.restart(context)
        }
    }

    private fun openPrivacyPolicy(context: Context) {
        // If fragmentManager is null, for example once the fragment is detached, the tap does
        // nothing.
        fragmentManager?.let { fm ->
            Utils.showPrivacyDialog(parentActivity, fm, context)
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays open after this toast.
     */
    private fun showDeclineToast(context: Context) {
        Toast.makeText(context, "您如果不同意，我们将无法为您提供服务，请您点击同意", Toast.LENGTH_LONG)
            .show()
    }

    private fun openUserAgreement(context: Context) {
        // Same null check as the privacy link: with no fragment manager the tap is ignored.
        fragmentManager?.let { fm ->
            Utils.showUserAgreementDialog(parentActivity, fm, context)
        }
    }

    /**
     * The context parameter is passed into every click lambda so the handlers can show toasts,
     * dialogs and the restart.
     */
    @Composable
    fun AgreementContent(context: Context) {
        Surface(color = Color.DarkGray) {

            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier
                        .padding(30.dp)
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "温馨提示",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(20.dp))

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,

                        ) {
                        Text(text = "请您阅读完整的", color = Color.White, fontSize = 16.sp)

                        // The link row sits between two plain lines, so the sentence reads top to
                        // bottom across three rows.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text(
                                text = "《用户协议》",
                                modifier = Modifier.clickable { openUserAgreement(context) },
                                color = Color.Green,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = "和",
                                color = Color.White,
                                fontSize = 16.sp
                            )
                            Text(
                                text = "《隐私政策》",
                                modifier = Modifier.clickable { openPrivacyPolicy(context) },
                                color = Color.Green,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        Text(text = "并决定是否同意", color = Color.White, fontSize = 16.sp)
                    }

                    Spacer(modifier = Modifier.height(20.dp))


                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,

                        ) {

                        // This is the only control that leads to acceptAndRestart.
                        FormComponents.drawImageTextColumn(
                            "同意",
                            clickfunction = { acceptAndRestart(context) }
                        );

                        Spacer(modifier = Modifier.width(25.dp))

                        // Declining calls only showDeclineToast, so the flag stays unset.
                        FormComponents.drawImageTextRow(
                            "不同意",
                            textcolor = Color.Gray,
                            next_imagecolor = Color.LightGray,
                            clickfunction = { showDeclineToast(context) }
                        );

                    }


                }
            }
        }
    }


    @Composable
    fun AgreementScreen(context: Context) {

        AgreementContent(context = context)

    }

    override fun onAttach(context: Context) {

        super.onAttach(context)
        // The cast needs the host context to be an Activity, and it throws otherwise.
        parentActivity = context as Activity

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With isCancelable false and outside taps disabled, the two buttons are the only way to
        // respond to the prompt.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Inside apply, context is the ComposeView's own non-null context, which is the
                // one that requireContext() supplied.
                AgreementScreen(context = context)
            }
        }
    }
}
