/*
 * Shows a Compose dialog that cannot be cancelled by the user. Its title, text, image, optional
 * "don't show again" checkbox and one or two buttons are configured through setters before it is
 * shown. onCreateView removes the window background and title bar, then hosts Screen in a
 * ComposeView. Screen reads the fields when it composes, so they must be set before the dialog is
 * displayed. Each button writes the string "true" into MMKV under a key built from
 * notificationType if the checkbox is ticked, then runs its callback and dismisses the dialog.
 */
package com.evlevel.backgroundchanger.common

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.evlevel.backgroundchanger.R
import com.tencent.mmkv.MMKV
import java.util.Objects
import unnamed.CustomComponents
import unnamed.NotificationCallback

class df_notification : DialogFragment() {
    /**
     * Zero means "no image"; any other value is passed to painterResource, so it must be a
     * drawable resource id.
     */
    private var image: Int = 0
    /**
     * An empty string means "absent" for the title, the text and both button labels: Screen skips
     * any element whose string is empty.
     */
    private var title: String = ""
    private var text: String = ""
    private var positiveButtonText: String = ""
    private var negativeButtonText: String = ""
    private var data: String = ""
    private var notificationType: Int = 0
    /**
     * Starts as MMKV's default instance; setKv can swap it before a button writes the no-more
     * flag.
     */
    private var kv = MMKV.defaultMMKV()
    /**
     * Both callbacks default to no-op lambdas, and their setters accept only non-null lambdas, so
     * within this class the safe-call invoke always has something to run.
     */
    private var positiveButtonCallback: (() -> Unit)? = {}
    private var negativeButtonCallback: (() -> Unit)? = {}
    private var notificationListener: NotificationCallback? = null
    /**
     * Decides whether the checkbox row is drawn; when false, noMoreChecked stays false and nothing
     * is written to kv.
     */
    private var showNoMore : Boolean = false
    /**
     * Assigns the same field as setNotificationListener.
     */
    fun initListener(listener: NotificationCallback){
        notificationListener = listener
    }

    @Composable
    fun Screen(){
        // Held with remember, not rememberSaveable, so it starts unchecked each time Screen enters
        // composition and is lost if the view is recreated.
        var noMoreChecked by remember { mutableStateOf(false) }
        // RoundedCornerShape(10) is a percentage, so the corner radius is 10% of the surface's
        // smaller side.
        Surface(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(10)),
            color = Color.LightGray,
        ) {
            Box(
                modifier = Modifier
                    .clipToBounds()
                    .padding(35.dp)
            ) {
                //这是个containner
                Column(
                    modifier = Modifier
                        .align(alignment = Alignment.Center),
                    verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if(title!=""){
                        Text(text = title,
                            color = Color.DarkGray,
                            fontSize = 18.sp
                            )
                    }
                    if(text!=""){
                        // The spacer is added only when a title sits above, so text alone starts
                        // at the top without an empty 20dp gap.
                        if(title!=""){
                            Spacer(modifier = Modifier.height(20.dp)) // 间隔
                        }
                        Text(text = text,
                            color = Color.DarkGray,
                            fontSize = 15.sp
                        )
                    }
                    // Unlike the text block, this spacer is always added, so an image-only dialog
                    // still begins with a 20dp gap.
                    if(image!=0){
                        Spacer(modifier = Modifier.height(20.dp)) // 间隔
                        Image(
                            painter = painterResource(id = image),
                            contentDescription = "",
                            modifier = Modifier
                                .width(50.dp)
                                .height(50.dp),
                        )
                    }
                    if (showNoMore)
                    {
                        Spacer(modifier = Modifier.height(12.dp)) // 间隔
                        Row( modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {

                            Checkbox(
                                checked = noMoreChecked ,
                                onCheckedChange = { noMoreChecked = it },
                                colors = CheckboxDefaults.colors(
                                    checkedColor = Color(0xFF30A0FF),  // 蓝色
                                )
                            )
                            Spacer(modifier = Modifier.width(2.dp)) // 间隔
                            // The label toggles the same state as the checkbox, so tapping either
                            // one flips it.
                            Text(text = "不再显示此提示",
                                color = Color.DarkGray,
                                modifier=Modifier.clickable {
                                    // 点击切换勾选状态
                                    noMoreChecked = !noMoreChecked
                                }
                            )
                        }
                    }
                    // The negative button is nested inside this branch, so it only appears next to
                    // a positive button; with an empty positive label no button row is drawn.
                    if(positiveButtonText!=""){
                        Spacer(modifier = Modifier.height(20.dp)) // 间隔
                        Row(){
                            // The lambda reads noMoreChecked when it is clicked, so the click
                            // handler gets the checkbox value at that moment.
                            CustomComponents.ButtonRow(positiveButtonText, R.drawable.ic_positive, null, false, Color(0xFF30A0FF), 14, Color(0xFFF0F0F0), 25, 10.dp, 10.dp, { onPositiveClick(noMoreChecked)})
                            if(negativeButtonText!=""){
                                Spacer(modifier = Modifier.width(23.dp)) // 间隔
                                CustomComponents.ButtonRow(negativeButtonText, R.drawable.ic_negative, null, false, Color(0xFFA0A0A0), 14, Color(0xFFF0F0F0), 25, 10.dp, 10.dp, { onNegativeClick(noMoreChecked)})
                            }

                        }
                    }
                }
            }

        }
    }
    /**
     * Order: persist the flag, run the callback, then dismiss. The callback therefore runs while
     * the dialog is still attached.
     */
    private fun onPositiveClick(isCheck: Boolean){
        Log.e("dfNotification","confirm button clicked")
        if(isCheck){
            // For example, notificationType 3 writes "true" under the key "showNoMore_3"; the
            // value is stored as a string, not a boolean.
            kv.encode("showNoMore_${notificationType}","true")
            // Pauses the calling thread (the click handler's thread) for 500 ms after the write,
            // before the callback and dismiss run.
            Thread.sleep(500)
        }

        // This branch only logs; it does not change what happens next.
        if(positiveButtonCallback!=null){

            Log.e("dfNotification","positiveButtonCallback not null")

        }
        else{
            Log.e("dfNotification","positiveButtonCallback null")

        }
        positiveButtonCallback?.invoke()
        dismiss()
    }
    /**
     * Follows the positive path without logging and writes the same key, so ticking the box and
     * pressing either button records the same flag.
     */
    private fun onNegativeClick(isCheck : Boolean){
        if(isCheck){
            kv.encode("showNoMore_${notificationType}","true")
            Thread.sleep(500)
        }
        negativeButtonCallback?.invoke()
        dismiss()
    }
    /**
     * The two branches differ only in the width modifier: a null width lets the pill wrap its icon
     * and text, and a non-null width fixes it to that many dp.
     */
    @Composable
    fun button(text: String, icon : Int, buttonWidth: Int?, onClick:() -> Unit){
        if (buttonWidth == null) {
            // clickable comes after padding in the chain, so only the area inside the 10dp padding
            // reacts to taps, while the background covers the whole pill.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(MaterialTheme.colors.primary)
                    .padding(10.dp)
                    .clickable { onClick() }
            ) {
                Row(modifier = Modifier.align(Alignment.Center)) {
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp)
                    )
                    // An empty label gives an icon-only button with no trailing spacer.
                    if (text != "") {
                        Spacer(modifier = Modifier.width(10.dp)) // 间隔
                        Text(text = text,
                            color = MaterialTheme.colors.onPrimary,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        } else {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(MaterialTheme.colors.primary)
                    .width(buttonWidth.dp)
                    .padding(10.dp)
                    .clickable { onClick() }
            ) {
                Row(modifier = Modifier.align(Alignment.Center)) {
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp)
                    )
                    if (text != "") {
                        Spacer(modifier = Modifier.width(10.dp)) // 间隔
                        Text(text = text,
                            color = MaterialTheme.colors.onPrimary,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.e("dfNotification","OnCreate called")
        Log.e("dfNotification","title=${title}")
        Log.e("dfNotification","text=${text}")
        // Android requires requestFeature to run before content is added to the window. It runs
        // here, before the returned ComposeView is attached. The transparent background lets the
        // clipped rounded Surface show its corners.
        if(dialog != null && dialog!!.window != null){
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // setContent defers composition until the view is attached, so Screen sees whatever the
        // setters stored before showing.
        return ComposeView(Objects.requireNonNull(requireContext()))
            .apply { setContent {
                Screen()
            }
                }
    }

    /**
     * Only logs after the framework's own dismiss handling; the callbacks are not called from
     * here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // 记录日志，表示对话框关闭
        Log.e("dfNotification", "onDismiss called")
    }

    /**
     * Applies the window animation style once the dialog and its window exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog!!.window?.attributes?.windowAnimations = R.style.MyDialogStyle
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // isCancelable false blocks the back button, and setCanceledOnTouchOutside(false) blocks
        // outside taps, so only onPositiveClick or onNegativeClick can dismiss the dialog.
        val dialog = super.onCreateDialog(savedInstanceState)
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog

    }
    /**
     * Screen checks this for zero to decide whether to draw the image.
     */
    fun setImage(image : Int){
        this.image = image
    }
    fun getTitle():String{
        return title
    }
    fun getText():String{
        return text
    }
    fun getPositiveButtonText():String{
        return positiveButtonText
    }
    fun getNegativeButtonText():String{
        return negativeButtonText
    }
    fun getPositiveButtonCallback():(() -> Unit)?{
        return positiveButtonCallback
    }
    fun getNegativeButtonCallback():(() -> Unit)?{
        return negativeButtonCallback
    }
    fun getData():String{
        return data
    }
    fun setTitle(str:String){
        title = str
    }
    fun setText(str:String){
        text = str
    }
    fun setPositiveButtonText(str:String){
        positiveButtonText = str
    }
    fun setNegativeButtonText(str:String){
        negativeButtonText = str
    }
    /**
     * These replace the default no-op lambdas; they run before dismiss in the click handlers.
     */
    fun setPositiveButtonCallback(callback : () -> Unit){
        this.positiveButtonCallback = callback
    }
    fun setNegativeButtonCallback(callback : () -> Unit){
        this.negativeButtonCallback = callback
    }
    fun setData(str:String){
        data = str
    }
    fun getImage():Int{
        return image
    }
    /**
     * Must be called before showing, because Screen reads showNoMore when it composes.
     */
    fun setShowNoMore(showNotMore : Boolean){
        this.showNoMore = showNotMore
    }
    fun getKv():MMKV{
        return kv
    }
    fun getShowNoMore():Boolean{
        return showNoMore
    }
    fun getNotificationType():Int{
        return notificationType
    }

    /**
     * Replaces the store that both click handlers write the no-more flag to.
     */
    fun setKv(kv: MMKV?){
        this.kv = kv
    }
    //通知类型用于拼接mmkv中showNoMore的key
    fun setNotificationType(type : Int){
        notificationType = type
    }
    /**
     * Overwrites any listener set through initListener, since both assign the same field.
     */
    fun setNotificationListener(listener: NotificationCallback?){
        notificationListener = listener
    }
    fun getNotificationListener():NotificationCallback?{
        return notificationListener
    }

}
