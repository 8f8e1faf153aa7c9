package com.evlevel.backgroundchanger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.DialogFragment;

@StabilityInferred(parameters = 0)
public final class df_sending_email extends DialogFragment {

  public static final int $stable = 8;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    inflater.getClass();
    View view = inflater.inflate(2131427382, container, false);
    view.getClass();
    if (getDialog() != null) {
      Dialog currentDialog = getDialog();
      currentDialog.getClass();
      if (currentDialog.getWindow() != null) {
        Dialog currentDialog2 = getDialog();
        currentDialog2.getClass();
        Window window = currentDialog2.getWindow();
        window.getClass();
        window.setBackgroundDrawable(new ColorDrawable(0));
        Dialog currentDialog3 = getDialog();
        currentDialog3.getClass();
        Window window2 = currentDialog3.getWindow();
        window2.getClass();
        window2.requestFeature(1);
      }
    }
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    dialog.getClass();
    super.onDismiss(dialog);
  }
}
