/*
 * Sets up the app process at startup. Crash reporting is configured before the base context is
 * attached. onCreate then publishes the application context, initializes MMKV storage and launches
 * background coroutines that read flags from ApiClient and store the results in TinyDB. Once the
 * user has agreed to the terms, those coroutines either check VIP expiry or start ads, load
 * membership prices into PriceConfig, and fetch storage credentials before initializing the COS
 * service. Shared objects such as AdSettings, PriceConfig and CosCredentials are written here as
 * responses arrive, so their values depend on request timing.
 */
package com.evlevel.backgroundchanger

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.StrictMode
import android.util.Log
import com.tencent.mmkv.MMKV
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.acra.config.httpSenderConfiguration
import org.acra.data.StringFormat
import org.acra.ktx.initAcra
import unnamed.AdSettings
import unnamed.AdsSetup
import unnamed.ApiClient
import unnamed.AppInfo
import unnamed.CosCredentials
import unnamed.PrefKeys
import unnamed.PriceConfig
import unnamed.TinyDB

class application : Application() {

    val tag = "application"
    /**
     * Filled in onCreate; reading appContext before then throws
     * UninitializedPropertyAccessException.
     */
    companion object AppContext {

        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context

    }
    /**
     * Shared by all startup requests. Each timeout is 150 seconds, so a stalled server can hold a
     * coroutine for up to that long.
     */
    val httpClient = HttpClient(OkHttp) {
        install(HttpTimeout) {
            requestTimeoutMillis = 150_000L
            connectTimeoutMillis = 150_000L
            socketTimeoutMillis = 150_000L
        }
    }
    // A request that fails, as with no network, leaves its setting at the default instead of
    // crashing the app.
    private val keepDefaults = CoroutineExceptionHandler { _, e -> Log.e(tag, "startup request failed: ${e.message}") }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Done in attachBaseContext, which runs before onCreate, so crashes during onCreate can
        // still be reported as JSON to the report endpoint.
        initAcra {
            buildConfigClass = BuildConfig::class.java
            reportFormat = StringFormat.JSON
            withPluginConfigurations(httpSenderConfiguration {
                uri = "https://server.example:7000/report"
            })
        }
    }
    override fun onCreate() {
        super.onCreate()
        // Must be set before TinyDB and AdsSetup below receive it.
        AppContext.appContext = applicationContext//初始化applicationContext
        MMKV.initialize(this)
        val tinyDb = TinyDB(AppContext.appContext)
        GlobalScope.launch(keepDefaults) {
            // This call is outside the try, so a failure here reaches keepDefaults and ends this
            // whole coroutine, and none of the steps below run. A null body becomes the string
            // "null".
            AdSettings.isShowAds = ApiClient.apiService.getIsShowAds(AppInfo.appName).execute().body().toString()
            try {
                // Unlike the ads flag, a failed blocked-IP request is caught locally, stored as
                // "false", and startup continues.
                val isIPBlocked = ApiClient.apiService.getIsIPBlocked(AppInfo.appName).execute().body().toString()
                tinyDb.putString(PrefKeys.ipBlockedKey, isIPBlocked)
            } catch (e: Exception) {
                tinyDb.putString(PrefKeys.ipBlockedKey, "false")
            }
            if (tinyDb.getString("isTermsAgreed") == "true") {
                // Any value except exactly "false", including "null", enters this branch.
                if (AdSettings.isShowAds != "false") {
                    Log.e(tag,"isShowAds not false")
                    // VIP users skip ad setup and get their membership checked instead; everyone
                    // else gets ads initialized.
                    if (tinyDb.getString("isVIP") == "true") {
                        GlobalScope.launch {
                            var isExpired = httpClient.get {
                                url("https://server.example:7443/MembershipManager/v2/getIsExpired?app=${AppInfo.appName}&userphone=${tinyDb.getString("phone")}")
                                method = HttpMethod.Get
                            }.bodyAsText()
                            // Strips JSON quoting, so a body of "\"expired\"" compares equal to
                            // expired.
                            isExpired = isExpired.replace("\"", "")
                            if (isExpired == "expired") {
                                tinyDb.putString("isVIP", "false")
                            } else {
                                val expirationDate = httpClient.get {
                                    url("https://server.example:7443/MembershipManager/v2/getExpirationDate?app=${AppInfo.appName}&userphone=${tinyDb.getString("phone")}")
                                    method = HttpMethod.Get
                                }.bodyAsText()
                                // Stored as the raw response text, quotes included if the server
                                // sends them.
                                tinyDb.putString("expirationDate", expirationDate)
                            }
                        }
                    } else {
                        AdsSetup.initialize(AppContext.appContext)
                    }
                }
                // Each price request runs in its own GlobalScope coroutine, so they proceed
                // concurrently. One failure, such as toInt on a non-numeric body, leaves only that
                // fee unchanged.
                GlobalScope.launch(keepDefaults) {
                    val permanentMembership = httpClient.get {
                        url("https://server.example:7443/MembershipManager/v2/getPermanentMembershipFee?app=${AppInfo.appName}")
                        method = HttpMethod.Get
                    }.bodyAsText()
                    PriceConfig.permanentMembershipFee = permanentMembership.toInt()
                }
                GlobalScope.launch(keepDefaults) {
                    val yearlyMembership = httpClient.get {
                        url("https://server.example:7443/MembershipManager/v2/getYearlyMembershipFee?app=${AppInfo.appName}")
                        method = HttpMethod.Get
                    }.bodyAsText()
                    PriceConfig.yearlyMembershipFee = yearlyMembership.toInt()


                }
                GlobalScope.launch(keepDefaults) {
                    val monthlyMembership = httpClient.get {
                        url("https://server.example:7443/MembershipManager/v2/getMonthlyMembershipFee?app=${AppInfo.appName}")
                        method = HttpMethod.Get
                    }.bodyAsText()
                    PriceConfig.monthlyMembershipFee = monthlyMembership.toInt()
                }
                GlobalScope.launch(keepDefaults) {
                    val perSelfieFee = httpClient.get {
                        url("https://server.example:7443/MembershipManager/v2/getPerSelfieFee")
                        method = HttpMethod.Get
                    }.bodyAsText()
                    PriceConfig.perSelfieFee = perSelfieFee.toInt()
                }
                // The key and id are fetched one after the other, and initCosService runs only
                // after both are stored; if either request fails, it is not called.
                GlobalScope.launch(keepDefaults) {
                    val secretKey = httpClient.get {
                        url("https://server.example/pethosting/php/jklgklf.php")
                        method = HttpMethod.Get
                    }.bodyAsText()
                    CosCredentials.secretKey = secretKey
                    val secretId = httpClient.get {
                        url("https://server.example/pethosting/php/fgrfhng.php")
                        method = HttpMethod.Get
                    }.bodyAsText()
                    CosCredentials.secretId = secretId
                    AppHelper.initCosService()
                }
                // Uses contains, so a quoted body like "\"true\"" also matches.
                if (AdSettings.isShowAds.contains("true")) {
                    Log.e(tag,"isShowAds is true")
                }
            }

        }
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        // Reset to "false" on every process start.
        tinyDb.putString("fromCamera", "false")


    }
}
