/*
 * Shows a dialog that cannot be cancelled and whose content is a Compose layout of three stacked
 * rounded buttons on a dark gray surface. onCreateDialog builds the platform dialog and turns off
 * back-press and outside-tap cancelling. onCreateView reads title, text and image from the
 * fragment arguments and hosts Screen in a ComposeView. onActivityCreated then sets a window
 * animation on the dialog, so closing depends on the gray button's dismiss() call.
 */
package com.evlevel.backgroundchanger

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.evlevel.backgroundchanger.application.AppContext
import unnamed.TinyDB

class df_select_image_source : DialogFragment() {
    /**
     * Built when the fragment is constructed, so AppContext.appContext must already be set by
     * then.
     */
    val tinyDB: TinyDB = TinyDB(AppContext.appContext)

    /**
     * Centres a column inside a box padded 25dp horizontally and 35dp vertically. Each button is
     * 150x35dp, clipped with RoundedCornerShape(20), a percent of the shorter side: 20% of 35dp
     * gives a 7dp corner radius.
     */
    @Composable
    fun Screen(title: String?, text: String?, image: Int?) {
        val showDialog = remember { mutableStateOf(false) }

        Surface(color = Color.DarkGray) {
            Box(modifier = Modifier.padding(horizontal = 25.dp, vertical = 35.dp), contentAlignment = Alignment.TopStart) {

                Column(modifier = Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

                    // Instruction buttons have no click action yet
                    Box(modifier = Modifier
                        .clip(RoundedCornerShape(20))
                        .background(Color(0xFFFF9000))
                        .height(35.dp)
                        .width(150.dp)
                        .clickable(onClick = { }), contentAlignment = Alignment.TopStart) {

                        Text(text = "\u56fe\u7247\u6c34\u5370\u64cd\u4f5c\u8bf4\u660e", modifier = Modifier.align(Alignment.Center), color = Color.White)

                    }

                    // With 20dp gaps the column is 3×35 + 2×20 = 145dp tall.
                    Spacer(Modifier.height(20.dp))

                    Box(modifier = Modifier
                        .clip(RoundedCornerShape(20))
                        .background(Color(0xFFFF9000))
                        .height(35.dp)
                        .width(150.dp)
                        .clickable(onClick = { }), contentAlignment = Alignment.TopStart) {

                        Text(text = "\u6587\u5b57\u6c34\u5370\u64cd\u4f5c\u8bf4\u660e", modifier = Modifier.align(Alignment.Center), color = Color.White)

                    }

                    Spacer(Modifier.height(20.dp))

                    // Because cancelling is turned off in onCreateDialog, this dismiss() is the
                    // only way the user can close the dialog from this layout.
                    Box(modifier = Modifier
                        .clip(RoundedCornerShape(20))
                        .background(Color.Gray)
                        .height(35.dp)
                        .width(150.dp)
                        .clickable(onClick = { dismiss() }), contentAlignment = Alignment.TopStart) {

                        Text(text = "\u5173\u95ed", modifier = Modifier.align(Alignment.Center), color = Color.White)

                    }


                }

            }
        }

    }

    /**
     * This callback runs after onCreateDialog and onCreateView, so the dialog and its window
     * already exist here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 为对话框显示和隐藏设置动画
        dialog!!.window?.attributes?.windowAnimations = R.style.nav_action_df_select_image_source
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d: Dialog = super.onCreateDialog(savedInstanceState)
        // Setting isCancelable on the fragment stops the back key from dismissing the dialog. The
        // next line separately stops taps outside the window from closing it.
        isCancelable = false
        d.setCanceledOnTouchOutside(false)

        return d
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If arguments is null, all three values are null. getInt returns 0 for a missing key, so
        // image is null only when there are no arguments at all: with arguments present but no
        // "image" entry, image is 0.
        val title: String? = arguments?.getString("title")
        val text: String? = arguments?.getString("text")
        val image: Int? = arguments?.getInt("image")

        // The argument values are read once, when the view is created, and are captured by the
        // setContent lambda.
        return ComposeView(requireContext()).apply {

            setContent {
                Screen(title, text, image)
            }

        }

    }
}
