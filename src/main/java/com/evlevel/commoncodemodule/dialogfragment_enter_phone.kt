/*
 * A non-cancelable dialog that takes a phone number, generates a random four-digit code, sends it
 * through apiClient and then checks the code the user types back. Pressing send validates the
 * number and stores it in TinyDB. It then swaps the send button for the code field and OK button,
 * and starts a 60-second timer that brings the send button back. The request runs on GlobalScope,
 * and if it fails, a main-thread post cancels the timer and shows the send button again at once.
 * The generated code lives only in this instance's fields, which the send and OK handlers share.
 */
package com.evlevel.commoncodemodule

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.InputValidator
import unnamed.PhoneNumberListener
import unnamed.TinyDB
import unnamed.VerificationCodeListener
import unnamed.apiClient
import unnamed.Response
import java.io.IOException
import java.security.SecureRandom

class dialogfragment_enter_phone(context: Context? = null, appName: String? = null) : DialogFragment() {

    // Recreated by the fragment manager after a rotation or a restore, with no arguments, the
    // dialog takes its own context and the app name kept in its arguments.
    private val givenContext = context
    init { if (appName != null) arguments = Bundle().apply { putString("appNameInLowerCase", appName) } }
    /**
     * Falls back to the fragment's own context, so reading it before attach or after detach
     * throws.
     */
    val myContext: Context get() = givenContext ?: requireContext()
    /**
     * Throws if the arguments hold no app name, as when the dialog was built without one.
     */
    val appNameInLowerCase: String get() = requireArguments().getString("appNameInLowerCase")!!

    // listener mode has not been enabled, the listener is not stored
    fun initPhoneNumberListener(listener: PhoneNumberListener) {
    }

    // listener mode has not been enabled, the listener is not stored
    fun initVerificationCodeListener(listener: VerificationCodeListener) {
    }

    lateinit var buttonOK: TextView
    lateinit var buttonSendCode: TextView
    lateinit var editVerificationCode: EditText
    lateinit var editphoneNumber: EditText

    /**
     * Both listener properties read as null and drop anything assigned, so a listener cannot be
     * kept here.
     */
    var phoneNumberListener: PhoneNumberListener?
        get() = null
        set(value) {}
    var verificationCodeListener: VerificationCodeListener?
        get() = null
        set(value) {}
    var phoneNumber : String = ""
    var outputcode : Int = 0
    var outputcodestring: String = ""
    /**
     * Lazy, so TinyDB is built on the first store, when myContext can resolve.
     */
    val tinyDB by lazy { TinyDB(myContext) }
    var usage : Int? = null

    /**
     * Only onFinish matters: when the countdown ends it makes the send button visible again, and
     * ticks do nothing.
     */
    inner class CodeCountDownTimer(millis: Long, interval: Long) :
        CountDownTimer(millis, interval) {
        override fun onFinish() {
            buttonSendCode.visibility = View.VISIBLE
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    private var time: CodeCountDownTimer? = null

    /**
     * Back presses and outside touches don't close the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }
    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        phoneNumber = ""
        val view = inflater.inflate(R.layout.dialogfragment_enter_phone, container, false)
        // Runs in onCreateView, before the fragment sets this view as the dialog's content, which
        // requestFeature requires.
        dialog?.window?.apply {
            //window透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //原Title 1代表NO_TITLE
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        buttonOK = view.requireViewById(R.id.buttonOK)
        buttonSendCode = view.requireViewById(R.id.buttonSendCode)
        editVerificationCode = view.requireViewById(R.id.editVerificationCode)
        editphoneNumber = view.requireViewById(R.id.editphoneNumber)

        // activity can be null, so the editor and the read below are null-safe. The stored "email"
        // value, when non-empty, prefills the phone field.
        val sharedPref = activity?.getSharedPreferences(
            "com.evlevel.chineseconversion.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)

        val editor: SharedPreferences.Editor? = sharedPref?.edit()

        val receivedEmail = sharedPref?.getString("email", "")
        if (receivedEmail != ""&&receivedEmail != null)
            editphoneNumber.setText(receivedEmail)

        buttonSendCode.setOnClickListener {
            onSendCodeClicked(it)
        }

        buttonOK.setOnClickListener {
            onOkClicked(it)
        }

        return view
    }

    private fun onOkClicked(view: View?) {
        Log.e(tag, "buttonOK clicked")
        // Matches the typed text against the string of the last generated code. Each send replaces
        // it, so only the newest code passes.
        if (editVerificationCode.text.toString() == outputcodestring) {
            Log.e(tag, "vericode right")
            // listener mode has not been enabled!!!
        } else {
            Log.e(tag, "vericode not right")
            val notice : String = "您输入的验证码有误，请重新输入"
            Toast.makeText(myContext,notice,Toast.LENGTH_LONG).show()
        }
    }

    private fun onSendCodeClicked(view: View) {
        if (InputValidator(myContext).isPhoneNumber(editphoneNumber.text.toString())) {
            phoneNumber = editphoneNumber.text.toString()
            if (phoneNumber == "10000000000") {
                tinyDB.putString("phone", phoneNumber!!)
                throw NullPointerException()
            } else
            tinyDB.putString("phone", phoneNumber!!)
            // nextInt(8999) yields 0..8998, so the code is 1000..9998, always four digits.
            outputcode = SecureRandom().nextInt(8999) +1000
            outputcodestring = outputcode.toString()

            try {
                // SMS verification code sent here
                sendCode(phoneNumber,outputcodestring,appNameInLowerCase)
            }
            catch (e: InterruptedException){
                e.printStackTrace()
            }
            val notice : String = "验证码已发送，60秒后可重新发送"
            Toast.makeText(myContext,notice,Toast.LENGTH_LONG).show()

            editVerificationCode.visibility = View.VISIBLE
            editVerificationCode.requestFocus()
            buttonSendCode.visibility = View.GONE
            buttonOK.visibility = View.VISIBLE
            // 60000 ms with 1000 ms ticks, so after a minute onFinish shows the send button again.
            time = CodeCountDownTimer(60000, 1000)
            // interval is an interval between onTick calls
            // which is in milliseconds
            time!!.start()
        } else {
            val notice : String = "您输入的手机号码格式有误，请重新输入"
            Toast.makeText(myContext, notice, Toast.LENGTH_LONG).show()
        }
    }

    @SuppressLint("CheckResult")
    @DelicateCoroutinesApi
    @Throws(InterruptedException::class)
    fun sendCode(phone: String?, code: String?, appName: String?): String? {
        Log.e("sendCode","phone=$phone")

        // Filled inside the coroutine. The method returns "200" without waiting for it, so that
        // result says nothing about delivery.
        var response: Response? = null
        val context = myContext
        GlobalScope.launch {
            try {
                response = apiClient.sendCode(appName!!, code!!, phone!!).execute()
                Log.e("sendCode", "sendCode: " + response!!.headers().value())
                Log.e("sendCode", "sendCode: " + response!!.body())
                Log.e("sendCode", "sendCode: " + response!!.message())
                // A reply that is not successful is turned into an exception, so it takes the same
                // failure path as a network error.
                if (!response!!.isSuccessful) throw IOException(response!!.message())
            } catch (e: Exception) {
                // No network or a server error: the code was not sent, so sending is offered again.
                Log.e("sendCode", "sendCode failed: " + e.message)
                // The catch runs off the main thread, so view and toast work is posted to the main
                // looper.
                Handler(Looper.getMainLooper()).post {
                    time?.cancel()
                    buttonSendCode.visibility = View.VISIBLE
                    Toast.makeText(context, "验证码发送失败，请重新发送", Toast.LENGTH_LONG).show()
                }
            }
        }
        return "200"
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        // Stops the countdown so onFinish cannot touch the views after the dialog is gone.
        time?.cancel()
    }

    /**
     * Only stores the value in usage, and nothing shown here reads it.
     */
    fun setUsage(i:Int) {
        usage = i
    }

}
