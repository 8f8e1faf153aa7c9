/*
 * Shows a notification dialog drawn with Compose that cannot be cancelled. It can hold a title, a
 * message, an optional image, an optional checkbox and up to three buttons. Callers set the plain
 * fields and then show the fragment; onCreateView hosts a ComposeView whose content is Screen,
 * which reads those fields at that moment. If the checkbox is ticked when either positive button
 * is pressed, the string "true" is written under the key "showNoMore" in the default MMKV store
 * before that button's callback runs and the dialog dismisses itself. The lifecycle overrides
 * block cancelling, strip the window background and title, set the window animation and close a
 * restored instance.
 */
package com.evlevel.commoncodemodule

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.tencent.mmkv.MMKV
import unnamed.ColorPalette
import unnamed.FormComponents
import unnamed.NotificationListener

/**
 * Plain fields that Screen reads while composing. They are not Compose state, so set them before
 * the dialog is shown, because later changes do not redraw it.
 */
// The context is not used; its default gives the no-argument constructor that the fragment
// manager recreates the dialog with.
class df_notification(context: Context? = null):DialogFragment() {
    val TAG = df_notification::class.java.simpleName
    /**
     * Taken from the default MMKV store when the fragment is constructed; only the positive
     * buttons write to it.
     */
    var kv =  MMKV.defaultMMKV()

    /**
     * For the text fields below, an empty string hides the matching element in Screen.
     */
    var data:String = ""
    var title:String = ""
    var text:String = ""
    var positiveButtonText:String = ""
    var positiveButtonColor: Color = Color(  0xFF30A0FF  )
    var secondPositiveButtonText:String = ""
    var negativeButtonText:String = ""
    var negativeButtonColor: Color = Color(  0xFF909090  )
    var positiveButtonCallback:()->Unit = {}
    var secondPositiveButtonCallback:()->Unit = {}
    var negativeButtonCallback:()->Unit = {}

    /**
     * A drawable resource id; 0, the default, draws no image and no spacer above it.
     */
    var image = 0
    /**
     * When true, every button gets a null icon instead of the positive or negative drawable.
     */
    var noButtonIcon = false
    var notificationType = 0
    /**
     * Shows the checkbox row, which is what lets the positive buttons write the "showNoMore" key.
     */
    var showNoMore = false

    var notificationListener  : NotificationListener?
        get() = null
        set(value){
        }

    /**
     * DialogFragment 的根 Compose 界面
     */
    @Composable
    fun Screen() {
        // The only Compose state here, so ticking the box is the only change that redraws the
        // dialog. It starts unticked each time Screen enters composition.
        val isChecked = remember { mutableStateOf(false) }

        Surface(
            modifier = Modifier.clip(RoundedCornerShape(15)),

            color = Color.LightGray,
        ) {
        Box(contentAlignment = Alignment.TopStart,
            modifier= Modifier
                .clipToBounds()
                .padding(18.dp)
        ) {

            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.align(Alignment.Center)
            ) {
                if (title!="") {
                    Text(
                        text = title,
                        fontSize = 18.sp,
                        color = Color.DarkGray,
                    )
                }


                if (text!="") {
                    // The gap is added only when a title was drawn, so a dialog with only a
                    // message has no empty space at its top.
                    if (title!="") Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = text,
                        fontSize = 15.sp,
                        color = Color.DarkGray,
                    )
                }

                if(image!=0) {
                    // Image is a fixed 50 by 50 dp, whatever the size of the drawable.
                    Spacer(modifier = Modifier.height(20.dp))
                    Image(
                        painter = painterResource(id = image),
                        modifier = Modifier.width(50.dp).height(50.dp),
                        contentDescription = ""
                    )
                }

                if (showNoMore) {
                    Spacer(modifier = Modifier.height(15.dp))

                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = isChecked.value, onCheckedChange = { isChecked.value = it }, colors = CheckboxDefaults.colors(checkedColor = Color( 0xFF30A0FF )))
                        Spacer(modifier = Modifier.width(0.dp))
                        // Tapping the label also flips the box, giving a larger touch target than
                        // the checkbox alone.
                        Text("不再显示此提示",modifier = Modifier.clickable(onClick = { isChecked.value = !isChecked.value}),
                            color = Color.DarkGray  )
                    }
                }

                // All three buttons sit inside this check, so with positiveButtonText empty no
                // buttons are drawn at all. For example, setting only negativeButtonText to
                // "Cancel" leaves the dialog with no way to close it, since it cannot be cancelled
                // either.
                if (positiveButtonText!="") {
                    Spacer(modifier = Modifier.height(25.dp))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        FormComponents.drawImageTextRow(  positiveButtonText,if (noButtonIcon) null else R.drawable.ic_positive, null, false,
                            fontSize = 14, textColor = Color(  0xFFF0F0F0 ), iconSize = 25,
                            horizontalPadding = 7.dp, verticalPadding = 7.dp, clickCallback={
                                if (isChecked.value==true){
                                    // The key is the same for every instance, whatever
                                    // notificationType or data hold. The order is: store the
                                    // value, wait 500 ms on the click handler's thread, run the
                                    // callback, then dismiss.
                                    kv.encode("showNoMore","true")
                                    Thread.sleep(500)
                                }
                                positiveButtonCallback.invoke()
                                dismiss()
                            } )
                        // The second positive button uses the palette's secondary colour but
                        // otherwise behaves like the first, including writing the key when the box
                        // is ticked.
                        if (secondPositiveButtonText != ""){
                            Spacer(modifier = Modifier.width(12.dp))
                            FormComponents.drawImageTextRow(  secondPositiveButtonText,if (noButtonIcon) null else R.drawable.ic_positive, null, false,
                                backColor = ColorPalette.secondaryColor(), fontSize = 14, textColor = Color(  0xFFF0F0F0 ), iconSize = 25,
                                horizontalPadding = 7.dp, verticalPadding = 7.dp, clickCallback={
                                    if (isChecked.value==true){
                                        kv.encode("showNoMore","true")
                                        Thread.sleep(500)
                                    }
                                    secondPositiveButtonCallback.invoke()
                                    dismiss()
                                } )


                        }
                        // Unlike the positive buttons, the negative button never writes the key,
                        // even when the box is ticked.
                        if (negativeButtonText !=""){
                            Spacer(modifier = Modifier.width(12.dp))
                            FormComponents.drawImageTextRow(  negativeButtonText,if (noButtonIcon) null else R.drawable.ic_negative, null, false,
                                backColor = ColorPalette.negativeColor(), fontSize = 14, textColor = Color(  0xFFF0F0F0 ), iconSize = 25,
                                horizontalPadding = 7.dp, verticalPadding = 7.dp, clickCallback={
                                    negativeButtonCallback?.invoke()
                                    dismiss()
                                } )
                        }

                    }
                }


            }
        }
        }
    }


    /**
     * A pill-shaped button in the theme's primary colour. A null width lets it wrap its content,
     * and an empty text draws the icon alone without the gap after it.
     */
    @Composable
    fun button(text:String, imageId:Int,width:Int?,clickCallback:()->Unit){
        Box(contentAlignment = Alignment.TopStart,modifier= Modifier.clip(RoundedCornerShape(50)).background(MaterialTheme.colors.primary)
            .let {  if ( width == null){it}else{it.width(width.dp)} }
            .padding(10.dp)
            .clickable (onClick = clickCallback)
        ){

            Row(verticalAlignment = Alignment.Top,horizontalArrangement = Arrangement.Start,modifier = Modifier.align(Alignment.Center)) {

                Image(painterResource(id=imageId), contentDescription = "", modifier = Modifier.size(20.dp))
                if(text!="") {
                    Spacer(Modifier.width(10.dp))
                    Text(text, color = MaterialTheme.colors.onPrimary, fontSize = 16.sp,)
                }
            }

        }
    }

    fun initListener(listener:NotificationListener){

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated( bundle)
        // The !! throws if the fragment has no dialog; the null checks after it only cover the
        // window and its attributes.
        val window = this.getDialog()!!.window
        if (window != null) {
            val params = window.attributes
            if (params != null) {
                //设置弹窗动画
                params.windowAnimations = R.style.dialog_animation
            }
        }
    }

    // Recreated by the fragment manager after a rotation or a restore, the dialog has lost its
    // texts and callbacks, so it closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = super.onCreateDialog(bundle)
        // Blocks cancelling with the back key; the next line covers taps outside the window.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false); //禁止通过点击空白区域的方式取消弹窗
        return dialog
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // A transparent window background lets only the Surface's rounded, clipped shape show.
        // Android requires requestFeature to run before any content is added to the window, and
        // that holds here because the view has not been returned yet.
        if (dialog!=null && getDialog()!!.getWindow() != null) {
            getDialog()!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            getDialog()!!.getWindow()!!.requestFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        }

        // Screen runs inside setContent, so the fields are read when the view is first composed
        // rather than when they are assigned.
        return ComposeView(requireContext()).apply {
            setContent() {
                this@df_notification.Screen()
            }
        }
    }

    /**
     * Adds nothing to the base behaviour; button callbacks are run from Screen before dismiss, not
     * from here.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface);
    }
}
