/*
 * Drives the whole edit flow from one activity. onCreate reads the chosen media path and, once the
 * terms are agreed, sends a photo through upload and the strip service, or a video frame by frame.
 * The result screen then shows the stripped image over a scaled background. Work runs in
 * GlobalScope on the IO dispatcher and returns to the UI through runOnUiThread or
 * withContext(Main). The volatile processingOngoing flag is the handshake between the frame loop
 * and the strip callbacks, and exports gather in exportedFiles, which the e-mail step attaches.
 */
package com.evlevel.backgroundchanger

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.evlevel.commoncodemodule.dialogfragment_enter_phone
import com.evlevel.commoncodemodule.dialogfragment_prompt_update
import com.evlevel.commoncodemodule.df_support
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import io.ktor.client.HttpClient
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Properties
import javax.activation.DataHandler
import javax.mail.Message
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import javax.mail.util.ByteArrayDataSource
import kotlin.jvm.internal.Ref
import unnamed.AdSettings
import unnamed.AdsSetup
import unnamed.ApiHelper
import unnamed.AppInfo
import unnamed.CustomComponents
import unnamed.EmailListener
import unnamed.MembershipListener
import unnamed.PhoneNumberListener
import unnamed.PriceConfig
import unnamed.StripImageClient
import unnamed.TinyDB

// The launcher: takes the chosen photo or video, has its background removed, shows it over a
// background, exports it or sends it by e-mail; membership, phone and e-mail are entered from here.
class MainActivity : AppCompatActivity(), MembershipListener, EmailListener, PhoneNumberListener {
    val TAG = "MainActivity"
    var retrying = false
    /**
     * Written by the strip callbacks and polled by the IO frame loop, so it is volatile to make
     * each write visible to the other thread.
     */
    @Volatile var processingOngoing = false
    var membershipFeePaymentMethod = "wechat"
    lateinit var tinyDB: TinyDB
    lateinit var httpClient: HttpClient
    lateinit var strippedBitmap: Bitmap
    lateinit var sourceBitmap: Bitmap
    lateinit var backgroundBitmap: Bitmap
    /**
     * An empty value means no media was chosen; onCreate fills it from the launching intent's
     * extras.
     */
    var selectedMediaFilePath = ""
    var selectedBackgroundFilePath = ""
    /**
     * Set from the first photo or frame; it picks the default background drawable name.
     */
    var mediaOrientation = "portrait"
    var mTTFullScreenVideoAd: TTFullScreenVideoAd? = null
    lateinit var dialogfragmentEnterPhone: dialogfragment_enter_phone
    var dialogfragmentEmailSent: DialogFragment? = null
    var dialogfragmentEmailFailed: DialogFragment? = null
    /**
     * Number of sampled video frames; doExport uses it to look up strippedFrame0.jpg through
     * strippedFrame(frameCount-1).jpg.
     */
    var frameCount = 0
    /**
     * Starts as an empty string; addMember replaces it with the server reply or "error" and then
     * tests it for "success".
     */
    val addMemberResultHolder = Ref.ObjectRef<Any?>().apply { element = "" }
    /**
     * Exports are appended and never removed here, so an e-mail carries every file exported during
     * this activity's life.
     */
    val exportedFiles = ArrayList<Uri>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tinyDB = TinyDB(this)
        httpClient = (application as application).httpClient
        dialogfragmentEnterPhone = dialogfragment_enter_phone(this, AppInfo.appName)
        val extras = intent.extras
        selectedMediaFilePath = extras?.getString("selectedMediaFilePath") ?: ""
        selectedBackgroundFilePath = extras?.getString("selectedBackgroundFilePath") ?: ""
        // Content is set before the terms check so the menu shows behind the agreement dialog.
        setContent { MainScreen() }
        if (tinyDB.getString("isTermsAgreed") != "true") {
            df_agreement().show(supportFragmentManager, "dfAgreement")
            // Returning here skips pay-result handling and media processing until the terms are
            // stored as agreed.
            return
        }
        // Reached when the WeChat pay entry activity relaunches this one with the pay outcome
        // under "message".
        if (extras?.getString("callingSource") == "WXPayEntryActivity") {
            onWechatPayResult(extras.getString("message") ?: "")
        }
        if (selectedMediaFilePath != "") {
            // The extension picks the route: clip.MP4 goes to stripVideo, photo.jpg to stripPhoto.
            if (isVideo(selectedMediaFilePath)) stripVideo(selectedMediaFilePath) else stripPhoto(selectedMediaFilePath)
        }
    }

    // The kinds of video that SelectVideoFileActivity lists.
    fun isVideo(path: String) = path.substringAfterLast('.').lowercase() in listOf("mp4", "mpg", "avi")

    @Composable
    fun MenuButton(text: String, onClick: () -> Unit) {
        Box(modifier = Modifier.padding(6.dp)) {
            CustomComponents.ButtonRow(text, null, 220, false, Color(0xFF30A0FF), 16, Color.White, onClick = onClick)
        }
    }

    @Composable
    fun MainScreen() {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(text = getString(R.string.app_name), fontSize = 24.sp, color = Color.DarkGray)
            // SelectImageFileActivity hands the chosen photo on as the media under this title.
            MenuButton("选择照片") { openImageChooser(getString(R.string.selectVideoFile)) }
            MenuButton("选择视频") { startActivity(Intent(this@MainActivity, SelectVideoFileActivity::class.java)) }
            MenuButton("开通会员") { openMembership() }
            // Shown only while TinyDB holds isVIP as "true" at composition time.
            if (tinyDB.getString("isVIP") == "true") MenuButton("会员信息") { df_membershipinfo().apply { initListener(this@MainActivity) }.show(supportFragmentManager, "dfMembershipInfo") }
            MenuButton("手机号码") { df_enter_phone().apply { initListener(this@MainActivity) }.show(supportFragmentManager, "dfEnterPhone") }
            MenuButton("存储权限") { df_request_storage_access().show(supportFragmentManager, "dfRequestStorageAccess") }
            MenuButton("操作说明") { df_select_image_source().show(supportFragmentManager, "dfSelectImageSource") }
            MenuButton("联系客服") { df_support(this@MainActivity).show(supportFragmentManager, "dfSupport") }
            MenuButton("检查更新") { dialogfragment_prompt_update(this@MainActivity, supportFragmentManager).show(supportFragmentManager, "dfPromptUpdate") }
        }
    }

    fun openImageChooser(title: String) {
        val intent = Intent(this, SelectImageFileActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("selectedMediaFilePath", selectedMediaFilePath)
        startActivity(intent)
    }

    // Membership is bound to the phone number: without one, the phone dialog comes first.
    fun openMembership() {
        // An empty stored phone means the number has not been verified yet.
        if (tinyDB.getString("phone") == "") {
            val notice = notice("温馨提示", "开通会员前请先验证手机号码")
            // Launched in lifecycleScope, so the task is cancelled if the activity is destroyed.
            lifecycleScope.launch { ShowPhoneDialogTask(notice, this@MainActivity).run() }
        } else {
            df_membership().apply { initListener(this@MainActivity) }.show(supportFragmentManager, "dfMembership")
        }
    }

    /**
     * Shows a legacy notification dialog with a title, text and confirm button, and returns it so
     * callers can dismiss it later.
     */
    fun notice(title: String, text: String): df_notification_legacy {
        val dialog = df_notification_legacy()
        dialog.arguments = Bundle().apply {
            putString("title", title)
            putString("text", text)
            // Back does not close the notice, so it has a button.
            putString("confirmButtonText", "确定")
        }
        dialog.show(supportFragmentManager, "dfNotificationLegacy")
        return dialog
    }

    /**
     * A name prefixed with File_ is a file path to decode; any other name is a drawable resource
     * looked up by identifier. The result is scaled to exactly width by height, so it lines up
     * pixel for pixel with the stripped image.
     */
    fun loadBackground(background: String, width: Int, height: Int): Bitmap {
        val bitmap = if (background.startsWith("File_")) {
            BitmapFactory.decodeFile(background.removePrefix("File_"))
        } else {
            BitmapFactory.decodeResource(resources, resources.getIdentifier(background, "drawable", packageName))
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * A square image counts as portrait.
     */
    fun orientationOf(bitmap: Bitmap) = if (bitmap.height >= bitmap.width) "portrait" else "landscape"

    /**
     * With no chosen background, the default drawable is beach_portrait_1 or beach_landscape_1; a
     * chosen file gets the File_ prefix that loadBackground expects.
     */
    fun backgroundName() = if (selectedBackgroundFilePath == "") "beach_${mediaOrientation}_1" else "File_$selectedBackgroundFilePath"

    // A photo: upload it, have the strip service remove its background, then show the result.
    fun stripPhoto(path: String) {
        // Set before the launch and cleared only after StripImageCoroutine returns, so it spans
        // both the upload and the strip.
        processingOngoing = true
        sourceBitmap = BitmapFactory.decodeFile(path)
        mediaOrientation = orientationOf(sourceBitmap)
        val uniqueId = AppHelper.getUniqueId(this)
        GlobalScope.launch(Dispatchers.IO) {
            val uploaded = try {
                // The object key joins the install id and the file name, e.g. upload/<id>_cat.jpg.
                // While cosXmlService is still null, the call is skipped and uploaded is null.
                AppHelper.cosXmlService?.putObject(PutObjectRequest(AppHelper.cosBucket, "upload/${uniqueId}_${File(path).name}", path))
            } catch (e: Exception) {
                Log.e(TAG, "upload failed: " + e.message)
                null
            }
            StripImageCoroutine(TAG, uploaded, this@MainActivity, addMemberResultHolder, uniqueId).run()
            processingOngoing = false
        }
    }

    // A video: one frame a second goes to the strip service; each stripped frame is drawn over the
    // background into strippedFrames/. Members' frames come back whole, others' as a mask.
    fun stripVideo(path: String) {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        // Duration is in milliseconds. Missing metadata gives 0, which yields no frames and leads
        // to the error dialog below.
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        // Sample times step by 1000 ms and are multiplied by 1000 because getFrameAtTime takes
        // microseconds. A 3500 ms clip gives samples at 0, 1, 2 and 3 seconds, four frames in all.
        // Frames that fail to decode are dropped by mapNotNull.
        val frames = (0 until duration step 1000L).mapNotNull { retriever.getFrameAtTime(it * 1000, MediaMetadataRetriever.OPTION_CLOSEST) }
        retriever.release()
        if (frames.isEmpty()) {
            StripImageCoroutine.showErrorDialog(this)
            return
        }
        frameCount = frames.size
        sourceBitmap = frames[0]
        mediaOrientation = orientationOf(sourceBitmap)
        // The background is scaled to the first frame, which sets the size and orientation for the
        // whole clip.
        backgroundBitmap = loadBackground(backgroundName(), sourceBitmap.width, sourceBitmap.height)
        val dir = File(AppHelper.getStorageDir() + "strippedFrames")
        // Frames from an earlier clip are removed so the existence check below cannot pass on a
        // stale file.
        dir.deleteRecursively()
        dir.mkdirs()
        val client = StripImageClient.create()
        val member = tinyDB.getString("isVIP") == "true"
        // One frame in flight at a time: the callbacks hand the frame on through sourceBitmap and
        // clear processingOngoing once it is written or given up.
        GlobalScope.launch(Dispatchers.IO) {
            frames.forEachIndexed { index, frame ->
                val jpeg = ByteArrayOutputStream()
                // Each frame is sent as base64 of a quality-90 JPEG; NO_WRAP keeps the text on one
                // line.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
                val base64 = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)
                // Raised before the enqueue so the poll below waits for this frame's callback.
                processingOngoing = true
                if (member) {
                    // Up to 3 attempts per frame; the callback gets the frame and its index so it
                    // can name the output file.
                    ApiHelper.instance.enqueueWithRetry(client.stripFrameToUrl(base64), 3, FrameResponseCallback(TAG, this@MainActivity, frame, index))
                } else {
                    ApiHelper.instance.enqueueWithRetry(client.stripFrame(base64), 3, StripFrameCallback(TAG, this@MainActivity, frame, index))
                }
                // Polls every 100 ms; delay suspends the coroutine rather than blocking the IO
                // thread.
                while (processingOngoing) delay(100)
                // A frame whose retries were spent is left unwritten.
                if (!File(dir, "strippedFrame$index.jpg").exists()) {
                    runOnUiThread { StripImageCoroutine.showErrorDialog(this@MainActivity) }
                    // The whole clip stops at the first missing frame, and later frames are not
                    // sent.
                    return@launch
                }
            }
            // The first stripped frame is what the result screen shows for the clip.
            strippedBitmap = BitmapFactory.decodeFile(File(dir, "strippedFrame0.jpg").path)
            // Compose content has to be set on the main thread, hence runOnUiThread.
            runOnUiThread { StripImageCoroutine.setComposeContent(this@MainActivity, addMemberResultHolder, AppHelper.getUniqueId(this@MainActivity)) }
        }
    }

    // The result over its background, with export, e-mail and a new background.
    @Composable
    fun ChangeBackground(addMemberResult: String, background: String, uniqueId: String) {
        val result = strippedBitmap
        // Decoded once for this background, not on every recomposition.
        backgroundBitmap = remember(background, result) { loadBackground(background, result.width, result.height) }
        Column(
            modifier = Modifier.fillMaxSize().padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                // Drawn first, so the stripped image on the next line sits on top; both images
                // have the same size.
                Image(bitmap = backgroundBitmap.asImageBitmap(), contentDescription = "")
                Image(bitmap = result.asImageBitmap(), contentDescription = "")
            }
            if (addMemberResult != "") Text(text = addMemberResult, color = Color.DarkGray)
            Row {
                MenuButton("导出") { export() }
                MenuButton("发送到邮箱") {
                    df_enter_email().apply { initListener(this@MainActivity) }.show(supportFragmentManager, "dfEnterEmail")
                }
            }
            Row {
                MenuButton(getString(R.string.selectMedia)) { openImageChooser(getString(R.string.selectMedia)) }
                // Shown only for a video source; the button plays the original file at the
                // result's size.
                if (isVideo(selectedMediaFilePath)) {
                    MenuButton("预览视频") {
                        df_videoplayer().apply {
                            arguments = Bundle().apply {
                                putString("videoPath", selectedMediaFilePath)
                                putInt("mediaDisplayWidth", result.width)
                                putInt("mediaDisplayHeight", result.height)
                            }
                        }.show(supportFragmentManager, "dfVideoPlayer")
                    }
                }
            }
        }
    }

    // Non-members see the interstitial first; doExport runs when it closes.
    fun export() {
        // Members skip the ad, and so does everyone when isShowAds holds no "true".
        if (tinyDB.getString("isVIP") == "true" || !AdSettings.isShowAds.contains("true")) {
            doExport()
            return
        }
        // Initialises the ad SDK on demand, then asks for a full-screen video ad, with this
        // activity passed to the listener.
        if (!TTAdSdk.isInitSuccess()) AdsSetup.initialize(this)
        val slot = AdSlot.Builder().setCodeId(AdsSetup.appId).build()
        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(slot, FullScreenVideoAdListener(TAG, this))
    }

    fun showCSJInterstitialAd() {
        // The field is cleared before showing, so a loaded ad is shown at most once.
        val ad = mTTFullScreenVideoAd ?: return
        mTTFullScreenVideoAd = null
        ad.setFullScreenVideoAdInteractionListener(InterstitialAdListener(TAG, this))
        ad.showFullScreenVideoAd(this)
    }

    // Writes the result into the storage dir: a photo as PNG, a video's frames as a Motion-JPEG AVI.
    fun doExport() {
        // The millisecond timestamp keeps repeated exports from overwriting one another.
        val name = "自拍_" + System.currentTimeMillis()
        val output: File
        if (isVideo(selectedMediaFilePath)) {
            val frames = (0 until frameCount).map { File(AppHelper.getStorageDir() + "strippedFrames/strippedFrame$it.jpg") }
            output = File(AppHelper.getStorageDir() + name + ".avi")
            // Missing frame files are skipped. The AVI frame size comes from the first sampled
            // frame.
            writeMjpegAvi(frames.filter { it.exists() }.map { it.readBytes() }, sourceBitmap.width, sourceBitmap.height, output)
        } else {
            val result = Bitmap.createBitmap(strippedBitmap.width, strippedBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            // The background is drawn first and the stripped image over it, both at the stripped
            // image's size, onto a new ARGB canvas.
            canvas.drawBitmap(backgroundBitmap, 0f, 0f, null)
            canvas.drawBitmap(strippedBitmap, 0f, 0f, null)
            output = File(AppHelper.getStorageDir() + name + ".png")
            FileOutputStream(output).use { result.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Kept as file URIs for the e-mail attachments.
        exportedFiles.add(Uri.fromFile(output))
        val dialog = notice("导出成功", "已保存到 " + output.path)
        lifecycleScope.launch { DismissDialogTask(dialog).run() }
    }

    /**
     * Builds a RIFF AVI in memory: an hdrl list with the main and stream headers, a movi list of
     * 00dc JPEG chunks, and an idx1 index. RIFF and the total size are then written ahead of them.
     */
    private fun writeMjpegAvi(frames: List<ByteArray>, width: Int, height: Int, output: File) {
        val movi = ByteArrayOutputStream()
        val index = ByteArrayOutputStream()
        // Writes a 32-bit value little-endian, as RIFF requires: 56 becomes the bytes 38 00 00 00.
        fun ByteArrayOutputStream.int(value: Int) = write(byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte()))
        fun ByteArrayOutputStream.tag(text: String) = write(text.toByteArray())
        for (frame in frames) {
            // Each index entry holds the chunk id, keyframe flag 0x10, the offset from the movi
            // tag, and the frame size. movi.size() is read before the chunk is added, and +4 skips
            // the movi type tag. Frames of 1001 and 500 bytes therefore get offsets 4 and 1014.
            index.tag("00dc"); index.int(0x10); index.int(movi.size() + 4); index.int(frame.size)
            movi.tag("00dc"); movi.int(frame.size); movi.write(frame)
            // Chunks are padded to an even length, while the size field keeps the unpadded length.
            if (frame.size % 2 == 1) movi.write(0)
        }
        val strl = ByteArrayOutputStream().apply {
            // The stream header is 56 bytes: video, MJPG, scale 1 and rate 1 for one frame a
            // second, the length in frames, quality -1, and a frame rectangle whose right and
            // bottom are packed as width or (height shl 16).
            tag("strh"); int(56); tag("vids"); tag("MJPG"); int(0); int(0); int(0); int(1); int(1); int(0)
            int(frames.size); int(0); int(-1); int(0); int(0); int(width or (height shl 16))
            // The format is a 40-byte bitmap info header: 1 plane and 24 bits packed in one int,
            // MJPG compression, and an image size of width*height*3, e.g. 2764800 for 720x1280.
            tag("strf"); int(40); int(40); int(width); int(height); int(1 or (24 shl 16)); tag("MJPG")
            int(width * height * 3); int(0); int(0); int(0); int(0)
        }
        val hdrl = ByteArrayOutputStream().apply {
            // Main header: 1,000,000 µs per frame matches the one-a-second sampling, flag 0x10
            // marks that an index follows, and there is one stream.
            tag("avih"); int(56); int(1_000_000); int(0); int(0); int(0x10); int(frames.size); int(0); int(1)
            int(0); int(width); int(height); int(0); int(0); int(0); int(0)
            // Each LIST size counts its own four-byte type tag, hence the +4.
            tag("LIST"); int(strl.size() + 4); tag("strl"); write(strl.toByteArray())
        }
        val body = ByteArrayOutputStream().apply {
            tag("AVI "); tag("LIST"); int(hdrl.size() + 4); tag("hdrl"); write(hdrl.toByteArray())
            tag("LIST"); int(movi.size() + 4); tag("movi"); write(movi.toByteArray())
            tag("idx1"); int(index.size()); write(index.toByteArray())
        }
        FileOutputStream(output).use { out ->
            val head = ByteArrayOutputStream().apply { tag("RIFF"); int(body.size()) }
            out.write(head.toByteArray())
            out.write(body.toByteArray())
        }
    }

    override fun onEmailEntered(emailAddress: String) {
        sendToEmailNow(this, emailAddress, exportedFiles, supportFragmentManager)
    }

    // Sends the files by SMTP from the app's mailbox; its password comes from the server.
    fun sendToEmail(email: String, files: ArrayList<Uri>, fragmentManager: FragmentManager) {
        // The progress dialog is shown on the caller's thread and closed on Main after the send
        // attempt.
        val sending = df_sending_email()
        sending.show(fragmentManager, "dfSendingEmail")
        GlobalScope.launch(Dispatchers.IO) {
            val sent = try {
                // Any failure, including the lack of a password, drops to the catch and shows the
                // failure notice.
                val password = fetchSmtpPassword()
                val session = Session.getInstance(Properties().apply {
                    put("mail.smtp.host", smtpHost)
                    put("mail.smtp.port", smtpPort)
                    put("mail.smtp.auth", "true")
                })
                val message = MimeMessage(session)
                message.setFrom(InternetAddress(smtpUser))
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email))
                message.subject = getString(R.string.app_name)
                message.sentDate = Date()
                val parts = MimeMultipart()
                parts.addBodyPart(MimeBodyPart().apply { setText("您的作品见附件。") })
                for (uri in files) {
                    // Each URI's bytes are read whole into memory; a null stream throws and counts
                    // as a failed send.
                    val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                    parts.addBodyPart(MimeBodyPart().apply {
                        dataHandler = DataHandler(ByteArrayDataSource(bytes, "application/octet-stream"))
                        // The attachment is named after the URI's last path segment, so the
                        // exported file name is kept.
                        fileName = uri.lastPathSegment
                    })
                }
                message.setContent(parts)
                // Authenticates with the fetched password; the session properties only switch
                // authentication on.
                Transport.send(message, smtpUser, password)
                true
            } catch (e: Exception) {
                Log.e(TAG, "sendToEmail: " + e.message)
                false
            }
            withContext(Dispatchers.Main) {
                // dismissAllowingStateLoss avoids an exception if the activity's state was already
                // saved.
                sending.dismissAllowingStateLoss()
                if (sent) {
                    dialogfragmentEmailSent = notice("发送成功", "已发送到 $email")
                    dismissEmailSentAfterDelay(this@MainActivity)
                } else {
                    dialogfragmentEmailFailed = notice("发送失败", "请检查邮箱地址后重试")
                    dismissEmailFailedAfterDelay(this@MainActivity)
                }
            }
        }
    }

    // The server gives the mailbox password on one of three pages; the next is tried when one fails.
    suspend fun fetchSmtpPassword(): String {
        val response = Ref.ObjectRef<Any?>()
        val password = Ref.ObjectRef<Any?>()
        // The fetches are tried in order; the first one that completes and leaves a String in
        // password wins.
        for (fetch in listOf<suspend () -> Unit>(
            { FetchSmtp1PasswordCoroutine(response, this, password).run() },
            { FetchSmtp2PasswordCoroutine(response, this, password).run() },
            { FetchSmtp3PasswordCoroutine(response, this, password).run() }
        )) {
            try {
                fetch()
                // A null or non-String element makes the cast throw, which moves on to the next
                // fetch. Whitespace such as a trailing newline is trimmed.
                return (password.element as String).trim()
            } catch (e: Exception) {
                Log.e(TAG, "fetchSmtpPassword: " + e.message)
            }
        }
        // Reached only when all three fetches fail; sendToEmail catches the exception.
        throw IllegalStateException("no smtp password")
    }

    override fun onPhoneNumberEntered(phoneNumber: String) {
        Log.e(TAG, "phone entered")
    }

    /**
     * Listener callback: records the payment method before addMember runs.
     */
    override fun onMembershipFeePaid(paymentMethod: String) {
        membershipFeePaymentMethod = paymentMethod
        addMember()
    }

    fun onWechatPayResult(message: String) {
        // Only a message starting with "wechat paid" counts as paid. "error" shows a notice, and
        // any other text is ignored.
        if (message.startsWith("wechat paid")) {
            membershipFeePaymentMethod = "wechat"
            addMember()
        } else if (message == "error") {
            notice("支付失败", "支付未完成")
        }
    }

    // Records the paid membership on the server; on success the app restarts as a member.
    fun addMember() {
        val fee = Ref.IntRef()
        // The fee follows the stored plan: yearly or permanent, and anything else, including no
        // plan, is charged as monthly.
        fee.element = when (tinyDB.getString("membershipType")) {
            "yearly" -> PriceConfig.yearlyMembershipFee
            "permanent" -> PriceConfig.permanentMembershipFee
            else -> PriceConfig.monthlyMembershipFee
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Sends the phone, the fee and the WeChat prepay id saved by payWithWechat; the
                // reply lands in addMemberResultHolder.
                AddMemberRequestCoroutine(tinyDB.getString("phone"), fee, this@MainActivity, tinyDB.getString("prepayId"), addMemberResultHolder).run()
            } catch (e: Exception) {
                addMemberResultHolder.element = "error"
            }
            withContext(Dispatchers.Main) {
                // Success is any reply whose text contains "success". isVIP is stored before the
                // restart so the restarted app sees the membership.
                if (addMemberResultHolder.element.toString().contains("success")) {
                    tinyDB.putString("isVIP", "true")
                    DismissDialogAndResetTask(notice("开通成功", "会员已开通，应用将重新启动"), this@MainActivity).run()
                } else {
                    notice("开通失败", "请与客服联系")
                }
            }
        }
    }

    /**
     * Mail server settings read by sendToEmail; the port is a string because it goes into the
     * JavaMail Properties.
     */
    companion object {
        const val smtpHost = "smtp.126.com"
        const val smtpPort = "25"
        const val smtpUser = "backgroundchanger@126.com"
    }
}
