/*
 * Shows a privacy-policy dialog that loads a web page and records the user's agreement. The dialog
 * builds a ComposeView whose Screen contains a title, an embedded WebView and two buttons. It
 * turns off back-button and outside-tap dismissal, so only the two buttons close it. The agree
 * button writes a flag to TinyDB before dismissing, while the close button only dismisses. The
 * window is made transparent and untitled when the view is created, then sized to part of the
 * screen in onStart.
 */
package com.evlevel.backgroundchanger

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.DialogFragment
import com.evlevel.backgroundchanger.application.AppContext
import unnamed.StringCipher
import unnamed.TinyDB

class df_privacy_policy() : DialogFragment() {
    // tinyDB
    val tinyDB = TinyDB(AppContext.appContext)

    /**
     * Lays out a title, the policy WebView and a centred row of two buttons in a light-grey
     * rounded Surface.
     */
    @Composable
    fun Screen() {

        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10)),

            color = Color.LightGray
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "隐私政策",
                    color = Color.DarkGray,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(12.dp))

                // The factory creates the WebView once. weight(1f) gives it whatever height is
                // left after the title, the spacers and the button row, so the buttons stay on
                // screen.
                AndroidView(
                    factory = { context ->
                        createPolicyWebView(context)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )

                Spacer(modifier = Modifier.height(15.dp))

                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tapping this blue box calls agreeTerms, which stores the agreement and then
                    // closes the dialog.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color(0xFF30A0FF))
                            .width(150.dp)
                            .height(40.dp)
                            .clickable { agreeTerms() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "同意隐私政策和用户协议",
                            color = Color.White,
                            fontSize = 13.sp
                        )
                    }
                    Spacer(modifier = Modifier.width(15.dp))
                    // This grey box only dismisses the dialog and stores nothing, so the agreement
                    // flag keeps whatever value it had.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color.Gray)
                            .width(70.dp)
                            .height(40.dp)
                            .clickable { dismissDialog() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "关闭",
                            color = Color.White,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }

    // WebView to show Policy
    private fun createPolicyWebView(context: Context): WebView {
        return WebView(context).apply {
            // Setting a WebViewClient makes links open inside this view instead of handing them to
            // an external browser.
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            // The loaded address is whatever StringCipher.decrypt returns for this literal, not
            // the literal itself.
            loadUrl(StringCipher.decrypt(("https://maker.example/backgroundchanger/privacyPolicy_抠图大师.html")))
        }
    }

    // agree Terms
    private fun agreeTerms() {
        // The flag is stored as the string "true" under "isTermsAgreed", so any code that reads it
        // must compare strings, not read a boolean.
        tinyDB.putString("isTermsAgreed", "true")
        dismiss()
    }

    private fun dismissDialog() {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With both cancel paths disabled, back presses and taps outside the dialog do nothing.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the Surface's rounded corners show. requestFeature
        // has to run before the window gets its content, which is why both calls happen here,
        // before the ComposeView is returned.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return ComposeView(requireContext()).apply {
            setContent {
                Screen()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart, when the dialog window is live, so the layout set here
        // applies to the shown dialog.
        dialog?.window?.let { window ->
            val metrics = requireContext().resources.displayMetrics
            // For example, a 1080×2400 px screen gives a window of 1026 px (1080 × 0.95) by 2040
            // px (2400 × 0.85). toInt drops any fractional pixel.
            val width = (metrics.widthPixels * 0.95).toInt()  // fill 95% width
            val height = (metrics.heightPixels * 0.85).toInt()  // fill 85% height of device
            window.setLayout(width, height)
        }
    }
}
