/*
 * Shows a fixed customer-support notice as a dialog that cannot be cancelled, with its content
 * drawn by Compose. The fragment creates its dialog, removes the window background and title in
 * onCreateView, then hosts a ComposeView that renders Screen; the window's animation style is set
 * later, in onActivityCreated. Screen lays out a message, a phone number and two rows built by
 * FormComponents.drawImageTextRow. The dial row hands the number to the phone's dialer and then
 * dismisses, while the close row only dismisses; either path reaches onDismiss, which logs.
 */
package com.evlevel.commoncodemodule

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import unnamed.ColorPalette
import unnamed.FormComponents
import unnamed.OnInputListener

// The context is not used; its default gives the no-argument constructor that the fragment
// manager recreates the dialog with. Its texts are fixed, so a recreated dialog shows them too.
class df_support(
    context: Context? = null
) : DialogFragment() {

    var inputType : Int = 0;
    var notificationText : String = ""
    var title: String = ""
    var confirmButtonText : String = ""
    var cancelButtonText : String = ""
    var image: Int = 0

    // The listener is accepted but not stored.
    fun initListener(listener: OnInputListener ) { }

    fun setInputListener (listener: OnInputListener) { }

    private var inputListener: OnInputListener? = null

    fun getInputListener(): OnInputListener? = null
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateDialog, so the dialog and its window already exist here; the
        // window's animation comes from the dialog_animation style.
        dialog!!.window?.attributes?.windowAnimations = R.style.dialog_animation
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The two flags together leave the rows in Screen as the only way to close the dialog:
        // isCancelable blocks the back key, and setCanceledOnTouchOutside blocks taps outside the
        // window.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.e("dfNotification", "OnCreate called")

        if (dialog != null) {
            if (dialog!!.window != null) {
                // A transparent window background lets the rounded corners of the Surface in
                // Screen show instead of the default dialog frame behind them.
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                // requestFeature must run before the dialog's content view is set, and calling it
                // afterwards throws, so it is done here before the view is returned.
                dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }

        // The view is built from the fragment's context, and its whole content is Screen;
        // returning it makes it the dialog's content.
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                Screen()
            }
        }

        return composeView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.e("dfNotification", "onDismiss called")
    }

    @Composable
    fun Screen() {
        val noMoreDialog = remember { mutableStateOf(false) }
        val title = remember { mutableStateOf("") }

        // RoundedCornerShape with an Int takes a percentage, so each corner radius is 10% of the
        // Surface's smaller side; for example, a 300 px tall surface gets 30 px corners.
        Surface(
            modifier = Modifier.clip(RoundedCornerShape(10)),
            color = Color.LightGray
        ) {
            Box(
                modifier = Modifier
                    .clipToBounds()
                    .padding(35.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The message is fixed in code, so it does not follow the device language.
                    var textToDisplay = "如果您有任何问题，意见或建议，\n欢迎随时拨打客服手机(微信同步)"

                    Text(
                        text = textToDisplay,
                        color = Color.DarkGray,
                        fontSize = 16.sp
                    )

                    Spacer(modifier = Modifier.height(10.dp))
                    // The displayed number is a separate literal from the one dialled below, which
                    // is written without spaces as the tel: URI needs.
                    Text(
                        "100 0000 0000",
                        color = Color.DarkGray,
                        fontSize = 20.sp
                    )

                    Spacer(modifier = Modifier.height(25.dp))

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        FormComponents.drawImageTextRow(
                            "拨打客服手机",
                            R.drawable.ic_phone,
                            null,
                            false,
                            fontSize = 14,
                            backgroundColor = Color(0xFFF0F0F0),
                            borderWidth = ColorPalette.borderWidth(),
                            width = ColorPalette.buttonWidth(),
                            height = ColorPalette.buttonHeight()
                        ) {
                            // ACTION_DIAL only opens the dialer with the number filled in and
                            // places no call, so it needs no call permission.
                            var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"))
                            startActivity(intent)
                            // Dismissing right after starting the dialer means the dialog is gone
                            // when the user returns to the app.
                            dismiss()
                        }

                        Spacer(modifier = Modifier.width(25.dp))

                        FormComponents.drawImageTextRow(
                            "关闭",
                            R.drawable.ic_close,
                            null,
                            false,
                            textColor = ColorPalette.textColor(),
                            fontSize = 14,
                            backgroundColor = Color(0xFFF0F0F0),
                            borderWidth = ColorPalette.borderWidth(),
                            width = ColorPalette.buttonWidth(),
                            height = ColorPalette.buttonHeight()
                        ) {
                            // Closing goes through dismiss, which reaches onDismiss and its log
                            // line.
                            dismiss()
                        }


                    }


                }
            }
        }
    }
}
