/*
 * Shows a dialog that reports the user's membership status, read from the "expirationDate" entry
 * in TinyDB, above a membership image and a support message. onCreateView clears the dialog
 * window's background and title, reads the fragment arguments and hosts the Screen composable in a
 * ComposeView. onCreateDialog turns off back-press and outside-touch dismissal, so the user closes
 * the dialog with the close icon that Screen draws. A messaging SDK handle is also created and
 * registered each time the view is created.
 */
package com.evlevel.backgroundchanger

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import unnamed.MembershipListener
import unnamed.TinyDB

class df_membershipinfo : DialogFragment() {

    var membershipListener: MembershipListener? = null

    /**
     * This is built when the fragment object is constructed, so application.appContext must
     * already be set by then.
     */
    val tinyDB = TinyDB(application.appContext)

    private var api:IWXAPI? = null

    private val SDK_PAY_FLAG = 1

    /**
     * This has the same effect as assigning membershipListener directly, and the latest call wins.
     */
    fun initListener(membershipListener: MembershipListener){
        this.membershipListener = membershipListener
    }

    @Composable
    fun Screen(
        notificationType: String?,
        title: String?,
        text: String?,
        image: Int?,
        confirmButtonText: String?,
        cancelButtonText: String?,
        showNoMore: Boolean?){

        // The Int overload of RoundedCornerShape takes a percentage, so each corner radius is 10%
        // of the surface's smaller side.
        Surface(
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        10
                    )
                ),
            color = Color.LightGray
        ) {
            Box(
                modifier = Modifier
                    .clipToBounds()
                    .padding(25.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.align(alignment = Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Quote characters are removed before comparing, so "n/a" stored wrapped in
                    // quotes still counts as a permanent membership. An empty stored value takes
                    // the same branch, and any other value is shown as an expiry date.
                    if(tinyDB.getString("expirationDate").replace("\"","") == "n/a" || tinyDB.getString("expirationDate") == ""){
                        Text(
                            "您是永久会员！",
                            fontSize = 18.sp
                        )
                    }else{
                        Text(
                            "您是年费或月费会员",
                            fontSize = 18.sp
                        )

                        Spacer(modifier = Modifier.height(5.dp))

                        // This shows the stored date with its quote characters removed, the same
                        // cleanup the check above applies.
                        Text(
                            "到期时间: " + tinyDB.getString("expirationDate").replace("\"",""),
                        )
                    }

                    Spacer(modifier = Modifier.height(15.dp))
                    Image(
                        painter = painterResource(id = R.drawable.membership),
                        contentDescription = "membership",
                        modifier = Modifier
                            .size(80.dp),
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    Text(
                        "如果您使用中遇到任何问题，请随时致电客服手机 19900000000（微信同步），我们会尽力帮您解决问题。"
                    )
                }

                // The icon comes after the Column in the same Box, so it draws on top at the
                // top-right corner. Tapping it calls dismiss(), which is the way out because
                // onCreateDialog disables cancelling.
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .align(alignment = Alignment.TopEnd)
                        .padding(0.dp)
                        .size(15.dp)
                        .clickable {
                            dismiss()
                        },
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A new handle is created and registered on each onCreateView call, for example when a
        // configuration change recreates the view.
        api = WXAPIFactory.createWXAPI(application.appContext, AppHelper.wechatAppId)
        api!!.registerApp(AppHelper.wechatAppId)

        // A transparent window background lets the rounded Surface corners show instead of the
        // default dialog frame. requestFeature works here because the dialog's content view has
        // not been set yet when onCreateView runs.
        if (dialog != null) {
            if (dialog!!.window != null) {
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

                dialog!!.window!!.requestFeature(STYLE_NO_TITLE)
            }
        }

        val notificationType = arguments?.getString("notificationType")
        val title = arguments?.getString("title")
        val text = arguments?.getString("text")
        // If there is no arguments bundle, these values are null. If the bundle lacks the key,
        // getInt gives 0 and getBoolean gives false.
        val image = arguments?.getInt("image")
        val confirmButtonText = arguments?.getString("confirmButtonText")
        val cancelButtonText = arguments?.getString("cancelButtonText")
        val showNoMore = arguments?.getBoolean("showNoMore")

        val composeView = ComposeView(requireContext()).apply {
            setContent {
                Screen(notificationType, title, text, image, confirmButtonText, cancelButtonText, showNoMore)
            }
        }

        return composeView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With isCancelable false, the back button no longer dismisses the dialog, and the next
        // line also stops touches outside it from closing it.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false);
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

    override fun onStart() {
        super.onStart()


    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
