/*
 * Shows a 300-by-300 dp prompt whose update-now button dismisses it and opens a
 * dialogfragment_update. The two-argument constructor stores a context and fragment manager;
 * getMyContext and getMyFragmentManager fall back to requireContext and getParentFragmentManager
 * when those are null, as after recreation. onCreateDialog builds a title-less transparent dialog,
 * onCreateView inflates the layout that becomes its content, onViewCreated wires the button and
 * onResume sets dim and size. Five store package names sit in fields with getters and setters.
 */
package com.evlevel.commoncodemodule;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public final class dialogfragment_prompt_update extends DialogFragment {

  private Context myContext;
  private FragmentManager myFragmentManager;
  private TextView button_updateNow;
  private String YingYongBao;
  private String Huawei;
  private String Oppo;
  private String Vivo;
  private String Xiaomi;

  // The fragment manager recreates the dialog through this one, after a rotation or a restore;
  // the dialog then works from its own context and fragment manager.
  public dialogfragment_prompt_update() {
    YingYongBao = "com.tencent.android.qqdownloader";
    Huawei = "com.huawei.appmarket";
    Oppo = "com.oppo.market";
    Vivo = "com.bbk.appstore";
    Xiaomi = "com.xiaomi.market";

  }

  public dialogfragment_prompt_update(Context context, FragmentManager fragmentManager) {
    this();
    myContext = context;
    myFragmentManager = fragmentManager;
  }

  /**
   * Dismisses the prompt and shows a new dialogfragment_update tagged "dfUpdate" through
   * getMyFragmentManager, so it goes to the stored manager when one was given and otherwise to the
   * parent manager.
   */
  public static void onUpdateNowClicked(dialogfragment_prompt_update dialogFragment, View v) {
    dialogFragment.dismiss();
    dialogfragment_update df_update = new dialogfragment_update();
    df_update.show(dialogFragment.getMyFragmentManager(), "dfUpdate");
    dialogFragment.dismiss();
  }

  public final Context getMyContext() {
    // requireContext throws IllegalStateException when the fragment is not attached, so without a
    // stored context this only succeeds while attached.
    return myContext != null ? myContext : requireContext();
  }

  public final FragmentManager getMyFragmentManager() {
    // getParentFragmentManager likewise throws IllegalStateException when the fragment is not
    // associated with a manager.
    return myFragmentManager != null ? myFragmentManager : getParentFragmentManager();
  }

  public final TextView getButton_updateNow() {
    return button_updateNow;
  }

  public final void setButton_updateNow(TextView textView) {
    button_updateNow = textView;
  }

  public final String getYingYongBao() {
    return YingYongBao;
  }

  public final void setYingYongBao(String str) {
    YingYongBao = str;
  }

  public final String getHuawei() {
    return Huawei;
  }

  public final void setHuawei(String str) {
    Huawei = str;
  }

  public final String getOppo() {
    return Oppo;
  }

  public final void setOppo(String str) {
    Oppo = str;
  }

  public final String getVivo() {
    return Vivo;
  }

  public final void setVivo(String str) {
    Vivo = str;
  }

  public final String getXiaomi() {
    return Xiaomi;
  }

  public final void setXiaomi(String str) {
    Xiaomi = str;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getMyContext());
    // Inflated with no parent, so root layout parameters from the XML are not applied here.
    View dialogView = inflater.inflate(R.layout.dialogfragment_prompt_update, null);
    Dialog dialog = new Dialog(getMyContext());
    // The title feature has to be requested before setContentView, as done here.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(dialogView);
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // DialogFragment puts the view returned here into the dialog as its content, replacing the one
    // set in onCreateDialog, so the button found in onViewCreated lives in this view.
    View view = inflater.inflate(R.layout.dialogfragment_prompt_update, container, false);
    if (getDialog() != null) {
      Window window = getDialog().getWindow();
      if (window != null) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
    }
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so dim and size are reapplied each time the dialog returns to the
    // foreground.
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.dimAmount = 0.3f;
    // dimAmount only takes effect with FLAG_DIM_BEHIND set; 0.3 darkens what lies behind the
    // dialog by 30 percent.
    layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    window.setAttributes(layoutParams);
    Resources resources = getResources();
    // Converts 300 dp to pixels for the current density: at density 2.0 this is 600 px, at 2.75 it
    // is 825 px.
    float widthInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      300f, resources.getDisplayMetrics());
    float heightInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
      300f, resources.getDisplayMetrics());
    window.setLayout(Math.round(widthInPx), Math.round(heightInPx));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    button_updateNow = view.findViewById(R.id.button_updateNow);
    button_updateNow.setOnClickListener(v -> {
      onUpdateNowClicked(this, v);
    });
  }
}
