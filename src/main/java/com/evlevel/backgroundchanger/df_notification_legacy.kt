/*
 * Shows a non-cancelable dialog whose content is a Compose layout built from the fragment's
 * arguments. onCreateView reads the arguments, makes the window transparent and untitled, and
 * passes the values to Screen. Screen draws an optional title, text, image, "no more" checkbox and
 * buttons. Confirm stores the checkbox choice, passes the notification type to the listener set
 * through initListener, then dismisses. Cancel only dismisses, and onActivityCreated sets the
 * window animation.
 */
package com.evlevel.backgroundchanger

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import unnamed.TinyDB
import unnamed.NotificationCallback

/**
 * 本地数据库通知弹窗页面
 */
class df_notification_legacy : DialogFragment()
{
    /**
     * Built in the field initializer, so application.appContext is read when the fragment is
     * constructed; in this class it is used only to record the "no more" choice.
     */
    val tinyDB: TinyDB = TinyDB(application.appContext)
    /**
     * Holds the callback passed to initListener. It stays null until then, and the confirm click
     * skips the callback while it is null.
     */
    var NotificationListener: NotificationCallback? = null

    /**
     * 界面主函数
     * @param notificationType 通知类型
     * @param title 通知主标题
     * @param text 通知内容
     * @param image 通知图像
     * @param confirmButtonText 通知确认按钮文本
     * @param cancelButtonText 通知取消按钮文本
     * @param showNoMore 是否显示”不再显示“勾选框
     */
    @Composable
    fun Screen(
        notificationType: String?,
        title: String?,
        text: String?,
        image: Int?,
        confirmButtonText: String?,
        cancelButtonText: String?,
        showNoMore: Boolean?
    )
    {
        // Checkbox state starts unchecked, survives recompositions, and is read only when confirm
        // is clicked.
        val isChecked = remember { mutableStateOf(false) }
        Surface(
            modifier = Modifier.clip(shape = RoundedCornerShape(10)),
            color = Color.LightGray,
        ) {
            Box(
                modifier = Modifier.clipToBounds().padding(35.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // Each section after the title brings its own Spacer, so a missing title still
                    // leaves the text's 20dp gap at the top.
                    if (title != null) { Text(text = title!!, color = Color.DarkGray, fontSize = 18.sp) }
                    if (text != null) { Spacer(modifier = Modifier.height(20.dp)); Text(text = text!!, color = Color.DarkGray, fontSize = 15.sp) }

                    // 图像资源为0时视为未设置
                    if (image != null && image != 0)
                    {
                        Spacer(modifier = Modifier.height(20.dp))
                        Image(painter = painterResource(image), contentDescription = "", modifier = Modifier.width(50.dp).height(50.dp))
                    }

                    // Compared with true because the argument is a nullable Boolean; null and
                    // false both hide the row. The label toggles the same state, so tapping it
                    // acts like tapping the box.
                    if (showNoMore == true)
                    {
                        Spacer(modifier = Modifier.height(15.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(checked = isChecked.value, onCheckedChange = { isChecked.value = it }, colors = CheckboxDefaults.colors(Color(0xff30A0FF)))
                            Spacer(modifier = Modifier.width(7.dp))
                            Text(text = stringResource(R.string.disableTipsFromUpdateAnnouncement), color = Color.DarkGray, modifier = Modifier.clickable { isChecked.value = !isChecked.value })
                        }
                    }

                    // Without confirm text no button row is drawn, so the cancel button is hidden
                    // too even when its text is given.
                    if (confirmButtonText != null)
                    {
                        Spacer(modifier = Modifier.height(15.dp))
                        Row {
                            // clickable is applied after clip, background and padding, so the tap
                            // area is the whole padded, rounded box.
                            Box(modifier = Modifier.clip(RoundedCornerShape(20)).background(Color(0xff30A0FF)).padding(10.dp).clickable {
                                // Order matters: the flag is written first, then after a 500 ms
                                // pause the listener receives the type, then the dialog closes.
                                // notificationType.toString() gives the text "null" when the
                                // argument was missing.
                                if (isChecked.value) { tinyDB.putString("showNoMore", "true"); Thread.sleep(500) }
                                NotificationListener?.onNotificationConfirmed(notificationType.toString())
                                dismiss()
                            }) {
                                Text(text = confirmButtonText, modifier = Modifier.align(Alignment.Center), color = Color.White)
                            }

                            if (cancelButtonText != null)
                            {
                                Spacer(modifier = Modifier.width(20.dp))
                                // Cancel only dismisses. The listener is not called and the
                                // checkbox choice is not stored.
                                Box(modifier = Modifier.clip(RoundedCornerShape(20)).background(Color(0xff30A0FF)).padding(10.dp).clickable { dismiss() }) {
                                    Text(text = cancelButtonText, modifier = Modifier.align(Alignment.Center), color = Color.White)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    override fun onActivityCreated(savedInstanceState: android.os.Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the PauseDialog style as the window's enter and exit animation; dialog!! expects
        // the fragment to be shown as a dialog.
        dialog!!.window?.let { window -> window.attributes?.windowAnimations = R.style.PauseDialog }
    }
    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // isCancelable false blocks back-press dismissal and setCanceledOnTouchOutside(false)
        // ignores outside taps, so within this class the dialog closes through the buttons'
        // dismiss() calls.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The transparent window background lets the rounded LightGray Surface define the dialog's
        // visible shape, and FEATURE_NO_TITLE removes the title bar. Both are skipped when there
        // is no dialog or window.
        if (dialog != null && dialog!!.window != null) { dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT)); dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE) }
        Log.e("notification", "onCreate called")
        val notificationType = arguments?.getString("notificationType")
        val title = arguments?.getString("title")
        val text = arguments?.getString("text")
        // getInt returns 0 for a missing key, which Screen treats as no image. The value is null
        // only when arguments itself is null. getBoolean below likewise defaults to false.
        val image = arguments?.getInt("image")
        val confirmButtonText = arguments?.getString("confirmButtonText")
        val cancelButtonText = arguments?.getString("cancelButtonText")
        val showNoMore = arguments?.getBoolean("showNoMore")

        // The arguments are read once here and captured by setContent, so Screen shows them as
        // they were when this view was created.
        return ComposeView(requireContext()).apply {
            setContent {
                Screen(
                    notificationType = notificationType,
                    title = title,
                    text = text,
                    image = image,
                    confirmButtonText = confirmButtonText,
                    cancelButtonText = cancelButtonText,
                    showNoMore = showNoMore
                )
            }
        }
    }
    /**
     * Only logs after the base dismissal handling; no listener call is made here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.e("notification", "onDismiss called")
    }

    /**
     * 设置回调
     * @param listener 回调
     */
    fun initListener(listener: NotificationCallback) { NotificationListener = listener }
}
