/*
 * Shows a dialog whose content comes from the df_sending_email layout, with a transparent window
 * background and no title bar; dismissing it does only what DialogFragment already does.
 */
package com.evlevel.backgroundchanger;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public final class df_sending_email extends DialogFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.df_sending_email, container, false);
    if (getDialog() != null) {
      Window window = getDialog().getWindow();
      if (window != null) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature has to be requested before the dialog gets its content view, which
        // DialogFragment sets only after onCreateView returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
      }
    }
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
