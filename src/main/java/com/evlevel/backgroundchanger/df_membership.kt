/*
 * Shows a non-cancellable dialog that offers three membership plans and starts a payment for the
 * chosen one. onCreateView registers the WeChat API, reads the fragment arguments and hosts the
 * Compose function Screen in a ComposeView. Screen keeps the selected plan in remembered state.
 * Each recomposition derives the card colours and the price from it, and the pay button stores the
 * plan in TinyDB before handing the amount to AppHelper.payWithWechat. alipay() runs the Alipay
 * call on a worker thread and posts the result to a main-thread Handler, which notifies
 * membershipListener and closes the dialog when the result matches.
 */
package com.evlevel.backgroundchanger

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.MembershipListener
import unnamed.PriceConfig
import unnamed.PriceHolder
import unnamed.TinyDB

/**
 * A DialogFragment whose whole view is drawn by Compose. The WeChat api and membershipListener are
 * instance state, shared between the Compose click handlers and the Alipay handler.
 */
class df_membership : DialogFragment() {

    /**
     * Set as Message.what on the Alipay result message. The handler in alipay() never reads what
     * and only looks at obj.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * Stays null until initListener is called. The safe call in the Alipay handler means a payment
     * result arriving with no listener still dismisses the dialog.
     */
    var membershipListener: MembershipListener?= null
    /**
     * Created when the fragment is constructed, from the application context rather than the
     * fragment's own context. The WeChat pay button uses it to persist the chosen plan under the
     * key "membershipType".
     */
    val tinyDB = TinyDB(application.appContext)
    /**
     * Assigned in onCreateView before the ComposeView exists, so the pay button's click handler
     * always finds it initialised.
     */
    lateinit var api: IWXAPI

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Turning off cancelable and touch-outside cancel means back presses and taps outside do
        // not close the dialog. Within this class it closes only through the cross icon's
        // dismiss() or the Alipay match path.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Draws the whole dialog body. Reading membership.value during composition subscribes Screen
     * to it, so each card tap recomposes it and re-derives the colours and price from the new
     * plan.
     */
    @SuppressLint("UnrememberedMutableState")
    @Composable
    fun Screen(
        notificationType:String?,
        title: String?,
        text: String?,
        image: Int?,
        confirmButtonText:String?,
        cancelButtonText:String?,
        showNoMore: Boolean?
    ) {

        // remember keeps the selection across recompositions, starting at "monthly". The only
        // values ever written are "monthly", "yearly" and "permanent", each set by one card's
        // click handler.
        var membership = remember {
            mutableStateOf("monthly")
        }

        // The rounded clip only shows as rounded corners because onCreateView makes the dialog
        // window's background transparent.
        Surface(modifier = Modifier.clip(RoundedCornerShape(7)), color = Color.LightGray) {

            // Every card starts grey on each recomposition, and the when block below recolours
            // only the selected one.
            var monthlyBackground: Color = Color.LightGray
            var yearlyBackground: Color = Color.LightGray
            var persistentMembershipBackground: Color = Color.LightGray

            var monthlyForeground: Color = Color.Gray
            var yearlyForeground: Color = Color.Gray
            var persistentMembershipForeground: Color = Color.Gray

            // A fresh PriceHolder is made on every recomposition, and the pay button's click
            // lambda captures the one from the composition it was built in.
            var price = PriceHolder()

            // Sets a default, so a value outside the three branches still leaves the monthly price
            // in place, with all cards grey.
            price.price = PriceConfig.monthlyMembershipFee

            // For example, when membership.value is "yearly", the yearly card gets the low-alpha
            // orange fill and the opaque orange-red border and text, and price.price becomes
            // PriceConfig.yearlyMembershipFee.
            when (membership.value) {
                "monthly" -> {
                    monthlyBackground = Color(0x20FF9000)
                    monthlyForeground = Color(0xFFFF4000)
                    price.price = PriceConfig.monthlyMembershipFee
                }
                "yearly" -> {
                    yearlyBackground = Color(0x20FF9000)
                    yearlyForeground = Color(0xFFFF4000)
                    price.price = PriceConfig.yearlyMembershipFee
                }
                "permanent" -> {
                    persistentMembershipBackground = Color(0x20FF9000)
                    persistentMembershipForeground = Color(0xFFFF4000)
                    price.price = PriceConfig.permanentMembershipFee
                }
            }

            // Children of a Box are drawn in order, so the cross Image placed after the Column
            // sits on top of the red header at the top-right corner.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .clipToBounds()
                    .padding(0.dp),
            ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A fixed-height red header band holding the icon and the title row.
                        Column(
                            modifier = Modifier
                                .height(47.dp)
                                .background(Color(0xFFFF0000))
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Image(
                                    painter = painterResource(
                                        id = R.drawable.double_curlicues
                                    ),
                                    contentDescription = "",
                                    modifier = Modifier.size(27.dp)
                                )
                                Spacer(modifier = Modifier.width(7.dp))
                                Text(
                                    text = "成为超级会员",
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 20.sp
                                )
                            }
                        }
                        // The 20dp side padding insets the benefit text, the plan cards and the
                        // pay button from the dialog edges.
                        Column(
                            modifier = Modifier.padding(
                                start = 20.dp,
                                top = 0.dp,
                                end = 20.dp,
                                bottom = 0.dp
                            ),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Spacer(modifier = Modifier.height(17.dp))
                                Text(
                                    text = "您成为超级会员后将享受以下待遇：",
                                    color = Color.DarkGray,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 14.sp,
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                                Text(
                                    text = "1.免除所有广告",
                                    color = Color.DarkGray,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 14.sp,
                                )
                                Spacer(modifier = Modifier.height(7.dp))
                                Text(
                                    text = "2.可无限使用超级抠图引擎",
                                    color = Color.DarkGray,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 14.sp,
                                )
                                Spacer(modifier = Modifier.height(7.dp))
                                Text(
                                    text = "3.24小时一对一人工客服待命",
                                    color = Color.DarkGray,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 14.sp,
                                )
                            }
                            Spacer(modifier = Modifier.height(20.dp))
                            Text(
                                text = "写程序不易，广告费是我们唯一的收入来源，感谢您的支持。",
                                color = Color.DarkGray,
                                fontSize = 14.sp,
                            )
                            Spacer(modifier = Modifier.height(15.dp))
                            Text(
                                text = "您支付后会请您绑定账号，这样您将来如果需要卸载重装或更换手机，只要用您的手机号码登录，就可以免除广告。",
                                color = Color.DarkGray,
                                fontSize = 14.sp,
                            )
                            Spacer(modifier = Modifier.height(15.dp))
                            Text(
                                text = "如果您已经支付过，且还没有过期，请关闭此对话框并点击屏幕右上方的免广告登录按钮进行登录，登录后即免广告。",
                                color = Color.DarkGray,
                                fontSize = 14.sp,
                            )
                            Spacer(modifier = Modifier.height(15.dp))
                            Text(
                                text = "如果您支付后或支付前遇到任何问题，请拨打客服手机 13000000000，我们会尽快帮您解决。",
                                color = Color.DarkGray,
                                fontWeight = FontWeight.Bold,
                                fontSize = 14.sp,
                            )
                            Spacer(modifier = Modifier.height(15.dp))
                            // Three cards of fixed 78dp width with 22dp gaps between them. Each
                            // card's look depends only on the colour pair the when block assigned
                            // to it.
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The border and fill come from the derived colours, so only the
                                // selected card shows the orange tint. Tapping writes the state,
                                // which triggers the recomposition that moves the highlight.
                                Column(
                                    modifier = Modifier
                                        .padding(0.dp)
                                        .height(105.dp)
                                        .width(78.dp)
                                        .clip(RoundedCornerShape(10))
                                        .background(monthlyBackground)
                                        .border(
                                            1.dp,
                                            monthlyForeground,
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .clickable {
                                            membership.value = "monthly"
                                        },
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    // The small tag strip uses the foreground colour as its fill,
                                    // so the selected plan's tag turns orange-red while the others
                                    // stay grey.
                                    Row(
                                        modifier = Modifier
                                            .padding(0.dp)
                                            .width(40.dp)
                                            .height(22.dp)
                                            .background(monthlyForeground),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = "包月",
                                            color = Color.LightGray,
                                            fontSize = 12.sp
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(12.dp))
                                    Text(
                                        text = "包月超级会员",
                                        color = monthlyForeground,
                                        fontSize = 12.sp
                                    )
                                    Spacer(modifier = Modifier.height(7.dp))
                                    // Each card reads its fee straight from PriceConfig. The
                                    // button label below uses price.price, which was copied from
                                    // the same PriceConfig field for the selected plan.
                                    Text(
                                        text = "¥" + PriceConfig.monthlyMembershipFee,
                                        color = monthlyForeground,
                                        fontSize = 18.sp
                                    )
                                    Spacer(modifier = Modifier.height(3.dp))
                                }
                                Spacer(modifier = Modifier.width(22.dp))
                                Column(
                                    modifier = Modifier
                                        .height(105.dp)
                                        .width(78.dp)
                                        .clip(RoundedCornerShape(10))
                                        .background(yearlyBackground)
                                        .border(
                                            1.dp,
                                            yearlyForeground,
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .clickable {
                                            membership.value = "yearly"
                                        },
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    Row(
                                        modifier = Modifier
                                            .padding(0.dp)
                                            .width(40.dp)
                                            .height(22.dp)
                                            .background(yearlyForeground),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = "包年",
                                            color = Color.LightGray,
                                            fontSize = 12.sp
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(12.dp))
                                    Text(
                                        text = "包年超级会员",
                                        color = yearlyForeground,
                                        fontSize = 12.sp
                                    )
                                    Spacer(modifier = Modifier.height(7.dp))
                                    Text(
                                        text = "¥" + PriceConfig.yearlyMembershipFee,
                                        color = yearlyForeground,
                                        fontSize = 18.sp
                                    )
                                    Spacer(modifier = Modifier.height(3.dp))
                                }
                                Spacer(modifier = Modifier.width(22.dp))
                                Column(
                                    modifier = Modifier
                                        .height(105.dp)
                                        .width(78.dp)
                                        .clip(RoundedCornerShape(10))
                                        .background(persistentMembershipBackground)
                                        .border(
                                            1.dp,
                                            persistentMembershipForeground,
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .clickable {
                                            membership.value = "permanent"
                                        },
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    Row(
                                        modifier = Modifier
                                            .padding(0.dp)
                                            .width(40.dp)
                                            .height(22.dp)
                                            .background(persistentMembershipForeground),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = "永久",
                                            color = Color.LightGray,
                                            fontSize = 12.sp
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(12.dp))
                                    Text(
                                        text = "永久超级会员",
                                        color = persistentMembershipForeground,
                                        fontSize = 12.sp
                                    )
                                    Spacer(modifier = Modifier.height(7.dp))
                                    Text(
                                        text = "¥" + PriceConfig.permanentMembershipFee,
                                        color = persistentMembershipForeground,
                                        fontSize = 18.sp
                                    )
                                    Spacer(modifier = Modifier.height(3.dp))
                                }
                            }
                            Spacer(modifier = Modifier.height(20.dp))
                            // The WeChat pay button. The clip comes before the background, so the
                            // blue fill is rounded, and the padding after the background insets
                            // the icon and label inside the fill.
                            Row(
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .height(43.dp)
                                    .width(300.dp)
                                    .clip(RoundedCornerShape(30))
                                    .background(Color(0xFF30A0FF))
                                    .padding(5.dp)
                                    .clickable {
                                        //微信支付
                                        GlobalScope.launch {
                                            // The chosen plan is written before the payment call
                                            // starts, so the stored "membershipType" already
                                            // matches the plan being paid for.
                                            tinyDB.putString("membershipType", membership.value)
                                            // The new local price is not in scope inside its own
                                            // initializer, so the right-hand price.price reads the
                                            // outer PriceHolder. A fee of 30 becomes 3000 here.
                                            val price: Int = price.price * 100
                                            // Runs inside a GlobalScope coroutine, so it is not
                                            // tied to the dialog's lifecycle and carries on if the
                                            // dialog is dismissed. Nothing in this class dismisses
                                            // the dialog or calls the listener after the WeChat
                                            // path.
                                            AppHelper.payWithWechat(price, api)
                                        }
                                    },
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.wechat_icon),
                                    contentDescription = "",
                                    modifier = Modifier.size(20.dp)
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                // The label follows the selection. For example, choosing
                                // "permanent" shows PriceConfig.permanentMembershipFee followed by
                                // the yuan unit.
                                Text(text = "微信支付  " + price.price + " 元", color = Color.White)
                            }
                            Spacer(modifier = Modifier.height(22.dp))
                        }
                    }
                    // The close icon is aligned to the Box's TopEnd. Its top and end padding keep
                    // it inside the red header band.
                    Image(modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(
                            start = 0.dp,
                            top = 17.dp,
                            end = 20.dp,
                            bottom = 0.dp
                        )
                        .size(15.dp)
                        .clickable {
                            // Closes the dialog without calling membershipListener.
                            dismiss()
                        }, painter = painterResource(id = R.drawable.cross), contentDescription = "")
                }
            }
    }

    /**
     * Builds the dialog's content. It registers the WeChat API, adjusts the window, reads the
     * arguments, and returns a ComposeView that renders Screen.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {

        // A new IWXAPI is created and registered with AppHelper.wechatAppId each time the view is
        // created, overwriting the lateinit field.
        api = WXAPIFactory.createWXAPI(application.appContext, AppHelper.wechatAppId)
        api.registerApp(AppHelper.wechatAppId)

        // The dialog or its window can be null here, so the window tweaks are skipped in that case
        // and only the content is returned.
        if (dialog != null && dialog!!.window != null) {
            // The transparent window background lets the rounded Surface corners show instead of
            // the default dialog background.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            // Removes the dialog title area so only the Compose content appears.
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }


        // When arguments is null, every value below is null. When a key is simply missing,
        // getString gives null, getInt gives 0 and getBoolean gives false.
        var notificationType = arguments?.getString("notificationType")
        var title = arguments?.getString("title")
        var text = arguments?.getString("text")
        var image = arguments?.getInt("image")
        var confirmButtonText = arguments?.getString("confirmButtonText")
        var cancelButtonText = arguments?.getString("cancelButtonText")
        var showNoMore = arguments?.getBoolean("showNoMore")

        // setContent hands composition to Compose. Screen runs when the view is attached and again
        // whenever state it reads changes.
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                Screen(notificationType, title, text, image, confirmButtonText, cancelButtonText, showNoMore)
            }
        }
        return composeView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Stores the callback that the Alipay handler invokes with "alipay" once the payment result
     * matches.
     */
    fun initListener(mListener: MembershipListener) {
        membershipListener = mListener
    }

    /**
     * Starts an Alipay payment. A worker thread fetches the order string and runs the blocking SDK
     * call, then a Handler on the main looper reacts to the result.
     */
    fun alipay() {
        // Binding the Handler to the main looper makes handleMessage run on the UI thread, where
        // dismissing the dialog and calling the listener take place.
        val mLooper: Looper = Looper.getMainLooper()

        @SuppressLint("HandlerLeak")
        val mHandler: Handler = object : Handler(mLooper) {
            override fun handleMessage(inputMessage: Message) {
                // Tests the string form of the SDK result for the substring "9000" anywhere in it.
                // Any other result leaves the dialog open and the listener uncalled.
                if (inputMessage.obj.toString().contains("9000")) {
                    this@df_membership.membershipListener?.onMembershipFeePaid("alipay")
                    // Uses the state-loss-tolerant dismiss because the result can arrive after the
                    // fragment's state has been saved.
                    dismissAllowingStateLoss()
                }
            }
        }

        // PayTask.payV2 blocks until the Alipay flow returns, so this work runs on its own thread
        // instead of the main thread.
        val thread = Thread {
            val uniqueId = AppHelper.getUniqueId(application.appContext)
            val ii: String = AppHelper.bannerIndex.toString()
            // The amount is AppHelper.bannerIndex with ".00" appended. For example, 3 becomes
            // "3.00".
            val total: String = "$ii.00"

            // Removes every "amp;" from the returned order string, so an escaped "&amp;" becomes
            // "&" before it is passed to payV2.
            val orderInfo = AppHelper.getAlipayResult(uniqueId, total).replace("amp;", "")
            val alipay = PayTask(activity)
            // The second argument asks the SDK to show its loading indicator while the payment
            // runs. The returned map is what becomes msg.obj.
            val result = alipay.payV2(orderInfo, true)
            // The result travels to the main thread as a Message, because this code runs on the
            // worker thread and cannot touch the dialog directly.
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)

        }
        // Nothing here waits for the thread. alipay() returns immediately, and the outcome arrives
        // later through mHandler.
        thread.start()
    }
}
