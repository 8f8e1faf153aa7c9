/*
 * Shows a consent dialog whose Compose content summarizes data collection and links to the terms
 * and privacy texts through AppUtils. The fragment cannot be cancelled by the back key or an
 * outside tap, so only its two buttons close it. Agreeing writes "isTermsAgreed" = "true" to
 * TinyDB, shows a df_notification_legacy dialog about the coming restart, dismisses this dialog
 * and restarts the app through AppRestarter three seconds later. Declining only dismisses.
 * parentActivity is assigned in onAttach, before any click handler can use it, and the HTTP client
 * is closed in onDestroy.
 */
package com.evlevel.backgroundchanger

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppRestarter
import unnamed.TinyDB

class df_agreement : DialogFragment() {

    /**
     * Assigned in onAttach by casting the attaching context, so a host context that is not an
     * Activity throws ClassCastException there; the link handlers and the notification flow read
     * it afterwards.
     */
    lateinit var parentActivity: Activity
    /**
     * Built when the fragment is constructed, from application.appContext rather than the
     * fragment's own context, so it is usable before onAttach runs.
     */
    val tinyDB = TinyDB(application.appContext)
    /**
     * Created with the OkHttp engine when the fragment is constructed and released in onDestroy.
     */
    val httpClient = HttpClient(OkHttp)



    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = context as Activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing here ties the client's lifetime to this fragment instance.
        httpClient.close()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Setting isCancelable false blocks the back key, and the next call blocks outside taps,
        // which leaves the two buttons as the only way to close the dialog.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both window calls run before any content is attached, because requestFeature must be
        // called before the window's content is set; the transparent background lets the rounded
        // Surface corners show instead of the default dialog frame.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // The fragment's whole view is this ComposeView, so every visible element comes from
        // AgreementScreen.
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                AgreementScreen()
            }
        }
        return composeView
    }



    @Composable
    fun AgreementScreen() {
        // AgreementScreen adds nothing of its own and simply renders AgreementContent.
        AgreementContent()
    }

    @Composable
    fun AgreementContent() {
        val isAgreed  = remember { mutableStateOf("") }
        // RoundedCornerShape(10) rounds each corner by 10 percent of the Surface's size, so the
        // corner radius follows the dialog's dimensions.
        Surface(
            modifier = Modifier.clip(RoundedCornerShape(10)),
            color = Color.LightGray
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier
                        .padding(30.dp)
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "温馨提示",
                        color = Color.DarkGray,
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The paragraph ends mid-sentence; the Row of two links and the Text after
                        // it finish that sentence, so the three elements must stay in this order.
                        Text(
                            text = "欢迎使用示例应用！\n\n" +
                                    "1.为了为您提供更好的服务，\n我们会收集必要的用户信息。\n" +
                                    "2.我们不会从第三方获取、共享\n 或对第三方提供您的信息。\n" +
                                    "3.您可以访问、更正、删除您的\n个人信息，我们也将提供注销、\n投诉联系方式。\n\n您可以阅读完整的",
                            color = Color.DarkGray,
                            fontSize = 16.sp
                        )

                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Tapping this link opens the terms dialog on parentActivity, on top
                            // of this still-open consent dialog.
                            Text(
                                text = "《用户协议》",
                                modifier = Modifier
                                    .clickable {
                                        AppUtils.showTermsDialog(parentActivity)
                                    },
                                color = Color(0xFFFF9000),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = "和",
                                color = Color.DarkGray,
                                fontSize = 16.sp
                            )
                            Text(
                                text = "《隐私政策》",
                                modifier = Modifier
                                    .clickable {
                                        // Same as the terms link, but opens the privacy policy on
                                        // parentActivity.
                                        AppUtils.showPrivacyPolicy(parentActivity)
                                    },
                                color = Color(0xFFFF9000),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Text(
                            text = "了解详细信息。",
                            color = Color.DarkGray,
                            fontSize = 16.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))

                    // Agree and decline buttons, each a 60 by 40 dp clickable gray Box separated
                    // by a 25 dp spacer.
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20))
                                .background(color = Color.Gray)
                                .width(60.dp)
                                .height(40.dp)
                                .clickable {
                                    // The agreement is recorded as the string "true" under
                                    // "isTermsAgreed" before the restart is scheduled, so it is
                                    // already stored when the app comes back up.
                                    tinyDB.putString("isTermsAgreed", "true")
                                    // This pauses the thread running the click handler for 500 ms
                                    // before the notification is created.
                                    Thread.sleep(500)
                                    val df_notification =df_notification_legacy()
                                    // Title and message reach the notification dialog only through
                                    // this arguments Bundle, under the keys "title" and "text".
                                    val b = Bundle()
                                    b.putString("title", "温馨提示")
                                    b.putString("text","为了进行初始化，应用很快会重新启动，之后就可以使用了。"
                                    )
                                    df_notification.arguments = b
                                    // The notification is shown on parentFragmentManager, not this
                                    // fragment's child manager, so it stays visible after
                                    // dismiss() removes this dialog; the tag is an empty string.
                                    df_notification.show(parentFragmentManager,"")
                                    dismiss()

                                    // Restart the app after a short delay so initialization can run
                                    GlobalScope.launch {
                                        // The coroutine runs in GlobalScope, so it is not
                                        // cancelled when this fragment is dismissed; the 3000 ms
                                        // delay keeps the notification on screen before the
                                        // restart, which uses the application context because this
                                        // fragment is gone by then.
                                        delay(3000)
                                        AppRestarter.restart(application.appContext)
                                    }
                                },
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = "同意",
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.White,
                                fontSize = 16.sp
                            )
                        }

                        Spacer(modifier = Modifier.width(25.dp))

                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20))
                                .background(color = Color.Gray)
                                .width(60.dp)
                                .height(40.dp)
                                .clickable {
                                    // Declining writes nothing to TinyDB and schedules no restart;
                                    // it only closes the dialog.
                                    dismiss()
                                },
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = "不同意",
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.White,
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
        }


    }
}
