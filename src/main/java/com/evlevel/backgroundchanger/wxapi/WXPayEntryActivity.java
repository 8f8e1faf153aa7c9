/*
 * Receives WeChat payment results and forwards them to MainActivity. onCreate builds an IWXAPI
 * from the app id AppHelper supplies and hands it the launching intent; only if the SDK does not
 * handle it does handlePayResult try to rebuild a PayResp from the intent extras. Later intents
 * reach the same api through onNewIntent. Every response ends in onResp, which reads the stored
 * membershipType to pick a message and starts MainActivity with callingSource and message extras.
 */
package com.evlevel.backgroundchanger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.compose.runtime.internal.StabilityInferred;

import com.evlevel.backgroundchanger.AppHelper;
import com.evlevel.backgroundchanger.MainActivity;
import com.evlevel.backgroundchanger.application;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.TinyDB;

@StabilityInferred(parameters = 0)
public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
  /**
   * Set in onCreate; onNewIntent dereferences it, so it needs onCreate to have run first.
   */
  public IWXAPI api;
  /**
   * Built in the constructor from the application-wide context, since the activity's own context
   * is not attached yet; onResp reads membershipType from it.
   */
  public final TinyDB paymentPrefs;
  public static final Companion Companion = new Companion(null);
  public static final int stable = 8;

  public WXPayEntryActivity() {
    paymentPrefs = new TinyDB(application.AppContext.getAppContext());
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public Companion() {
    }
  }

  /**
   * Returns false for a null intent or handler, or when the "_wxapi_command_type" extra is not 5
   * (a missing extra reads as 0, so it returns false); otherwise it wraps all extras in a PayResp,
   * delivers it to the handler's onResp and returns true.
   */
  public final boolean handlePayResult(Intent intent, IWXAPIEventHandler iWXAPIEventHandler) {
    if ((intent == null) || (iWXAPIEventHandler == null)) { return false; }
    int commandType = intent.getIntExtra("_wxapi_command_type", 0);
    if (commandType != 5) { return false; }
    BaseResp baseResp = new PayResp(intent.getExtras());
    iWXAPIEventHandler.onResp(baseResp);
    return true;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    window.setFlags(8192, 8192);
    setContentView(2131427460);
    AppHelper appHelper = AppHelper.INSTANCE;
    String acc = appHelper.getWechatAppId();
    IWXAPI api = WXAPIFactory.createWXAPI(this, acc);
    // getClass dereferences api, so a null result fails here with a NullPointerException.
    api.getClass();
    this.api = api;
    Intent intent = getIntent();
    // handleIntent reports whether the SDK recognized the intent; if it did not, the result is
    // looked for directly in the extras.
    boolean handled = api.handleIntent(intent, this);
    if (handled) { return; }
    handlePayResult(getIntent(), this);
  }

  @Override public void onNewIntent(Intent intent) {
    intent.getClass();
    super.onNewIntent(intent);
    // Stores the new intent so later getIntent calls return it rather than the launching one.
    setIntent(intent);
    IWXAPI iWxapi = this.api;
    iWxapi.getClass();
    iWxapi.handleIntent(intent, this);
  }

  @Override public void onReq(BaseReq req) {
    req.getClass();
  }

  @Override public void onResp(BaseResp resp) {
    String message;

    resp.getClass();
    Log.e("WXPAY", "onPayFinish, errCode = " + resp.errCode);

    // An errCode of 0 is treated as success; every other code takes the error branch.
    if (resp.errCode == 0) { //success

      // Stays empty when membershipType matches none of the five values checked below, and
      // MainActivity still receives it.
      message = "";

      if (Intrinsics.areEqual(paymentPrefs.getString("membershipType"),
        "permanent")) {
        message = "wechat paid permanent";
      }
      else if (Intrinsics.areEqual(paymentPrefs.getString("membershipType"),
        "yearly")) {
        message = "wechat paid yearly";
      } else if (Intrinsics.areEqual(paymentPrefs.getString("membershipType"),
        "monthly")) {
        message = "wechat paid monthly";
      } else if (Intrinsics.areEqual(paymentPrefs.getString("membershipType"),
        "perScan")) {
        message = "wechat paid perScan";
      } else if (Intrinsics.areEqual(paymentPrefs.getString("membershipType"),
        "perConversion")) {
        message = "wechat paid perConversion";
      }
      Log.e("MicroMsg.SDKSample.WXPayEntryActivity",
        "onResp onPayFinish, paymentType = " + paymentPrefs.getString("membershipType"));
      Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "onResp onPayFinish, message = " + message);
      Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "onResp onPayFinish, whoIsCallingWXPay = MainActivity");
      Intent intent = new Intent(getApplicationContext(), MainActivity.class);
      intent.putExtra("callingSource", "WXPayEntryActivity");
      intent.putExtra("message", message);
      startActivity(intent);
    } else { //payment failed

      Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "onResp onPayFinish, errCode != 0");
      Log.e("MicroMsg.SDKSample.WXPayEntryActivity", "onResp onPayFinish, errCode = " + resp.errCode);

      Intent intent = new Intent(getApplicationContext(), MainActivity.class);
      intent.putExtra("callingSource", "WXPayEntryActivity");
      // Failures send the message "error" whatever the errCode was.
      intent.putExtra("message", "error");
      startActivity(intent);
    }
  }
}
