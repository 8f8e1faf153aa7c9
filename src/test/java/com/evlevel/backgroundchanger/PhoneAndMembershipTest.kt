/*
 * Covers the phone number dialog, code sending by SMS and e-mail, the membership dialog and the
 * pay result, checking each against the API the tests read back. Phone and membership state passes
 * through TinyDB keys such as phone, membershipType, prepayId, isVIP and expirationDate, which the
 * dialogs and activities write and the assertions read. Tests that need server prices call
 * TestUi.agreedStart first, which reloads the settings into PriceConfig. The paid-result test
 * chains activities: the pay entry activity's next intent is handed to MainActivity, which must
 * then record the member.
 */
package com.evlevel.backgroundchanger

import android.content.Intent
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.evlevel.backgroundchanger.wxapi.WXPayEntryActivity
import com.evlevel.commoncodemodule.dialogfragment_enter_phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MembershipListener
import unnamed.ResponseHolder
import unnamed.TinyDB
import java.net.URL

// Jobs 9 and 10: phone number and codes; membership prices, payment and its record.
@RunWith(RobolectricTestRunner::class)
class PhoneAndMembershipTest {

    @Test
    fun phoneIsStoredAndSmsCodeSent() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val phoneDialog = df_enter_phone()
        phoneDialog.show(activity.supportFragmentManager, "phone")
        val root = TestUi.root(phoneDialog)
        root.requireViewById<EditText>(R.id.phoneNumber).setText("13812345678")
        root.requireViewById<android.view.View>(R.id.saveAndClose).performClick()
        // Save and close writes the number to TinyDB under the key phone.
        assertEquals("13812345678", TinyDB(activity).getString("phone"))
        // Opened again, the dialog shows the stored number.
        val again = df_enter_phone()
        again.show(activity.supportFragmentManager, "phoneAgain")
        assertEquals("13812345678", TestUi.root(again).requireViewById<EditText>(R.id.phoneNumber).text.toString())

        val codeDialog = dialogfragment_enter_phone(activity, "backgroundchanger")
        codeDialog.show(activity.supportFragmentManager, "code")
        val codeRoot = TestUi.root(codeDialog)
        codeRoot.requireViewById<EditText>(R.id.editphoneNumber).setText("13912345678")
        codeRoot.requireViewById<android.view.View>(R.id.buttonSendCode).performClick()
        // The send finishes in the background. Polling until the smsCode endpoint answers 200 for
        // this phone shows a code was issued, and its text must equal the code the dialog kept in
        // outputcodestring.
        TestUi.waitFor { URL("https://api.server.example/api/smsCode?phone=13912345678").openConnection().let { (it as java.net.HttpURLConnection).responseCode == 200 } }
        assertEquals(codeDialog.outputcodestring, URL("https://api.server.example/api/smsCode?phone=13912345678").readText())
    }

    @Test
    fun emailCodeIsSentByMail() {
        val holder = ResponseHolder()
        // The response is read right after the call, so the request must have finished by the time
        // sendCodeRequest returns.
        sendCodeRequest(holder, "code@example.com", "4321", "test")
        assertTrue(holder.response!!.isSuccessful)
        assertTrue(URL("https://server.example/stub/mailbox").readText().contains("code@example.com"))
    }

    @Test
    fun membershipShowsFeesAndWechatStaysUnpaid() {
        // Reloads the server settings so the fee texts below come from freshly loaded PriceConfig
        // values.
        TestUi.agreedStart()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var paid = false
        val dialog = df_membership().apply { initListener(object : MembershipListener {
            override fun onMembershipFeePaid(paymentMethod: String) { paid = true }
        }) }
        dialog.show(activity.supportFragmentManager, "membership")
        val root = TestUi.root(dialog)
        val texts = TestUi.texts(root)
        // All the texts are joined into one string, so contains finds each of the three prices.
        assertTrue(texts.contains("¥18") && texts.contains("¥98") && texts.contains("¥198"))
        TestUi.click(root, "包年")
        TestUi.click(root, "微信支付")
        // Choosing the yearly plan and the first payment method must create a pay order, seen as a
        // nonempty prepayId.
        TestUi.waitFor { TinyDB(activity).getString("prepayId") != "" }
        assertEquals("yearly", TinyDB(activity).getString("membershipType"))
        // Starting the other payment method and pausing half a second must not complete a payment
        // either: the paid callback must not fire and isVIP must not be true.
        dialog.alipay()
        Thread.sleep(500)
        TestUi.waitFor { true }
        assertEquals(false, paid)
        assertNotEquals("true", TinyDB(activity).getString("isVIP"))
    }

    @Test
    fun paidWechatResultRecordsTheMember() {
        TestUi.agreedStart()
        val tinyDB = TinyDB(application.appContext)
        tinyDB.putString("phone", "13700000000")
        tinyDB.putString("membershipType", "monthly")
        // The pay order is made as the app makes it; the payment itself is set to paid here.
        val api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(application.appContext, AppHelper.wechatAppId)
        AppHelper.payWithWechat(1800, api)
        val paidIntent = Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0)
        // The entry activity is started directly with the result intent built above.
        val pay = Robolectric.buildActivity(WXPayEntryActivity::class.java, paidIntent).setup().get()
        val next = shadowOf(pay).nextStartedActivity
        // The entry activity forwards a message built from the method and the membershipType
        // stored above, here monthly.
        assertEquals("wechat paid monthly", next.getStringExtra("message"))
        // Starting MainActivity with that intent is what must record the membership, so isVIP is
        // polled afterwards.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        TestUi.waitFor { tinyDB.getString("isVIP") == "true" }
        // The server must report the phone stored above as valid; the reply is a quoted JSON
        // string.
        val expired = URL("https://server.example:7443/MembershipManager/v2/getIsExpired?app=backgroundchanger&userphone=13700000000").readText()
        assertEquals("\"valid\"", expired)
        // At the next start a member's expiry date comes from the server, and membership info shows it.
        TestUi.agreedStart()
        // expirationDate stays empty until the start-up request fills it.
        TestUi.waitFor { tinyDB.getString("expirationDate") != "" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestUi.click(main.window.decorView, "会员信息")
        val info = main.supportFragmentManager.findFragmentByTag("dfMembershipInfo") as df_membershipinfo
        // The info dialog must show the first ten characters of the stored expiry date.
        assertTrue(TestUi.texts(TestUi.root(info)).contains(tinyDB.getString("expirationDate").take(10)))
    }
}
