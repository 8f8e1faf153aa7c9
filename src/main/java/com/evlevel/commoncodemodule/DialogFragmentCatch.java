/*
 * Shows a dialog by adding itself in a transaction that commits immediately and tolerates state
 * loss, logging instead of propagating any IllegalStateException thrown while doing so.
 */
package com.evlevel.commoncodemodule;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DialogFragmentCatch extends DialogFragment {

  public DialogFragmentCatch() {
  }

  @Override
  public void show(FragmentManager manager, String tag){
    try {
      FragmentTransaction ftp = manager.beginTransaction();
      ftp.add(this, tag);
      ftp.commitNowAllowingStateLoss();
    }catch (IllegalStateException e){
      Log.d("ABSDIALOGFRAG", "Exception", e);
    }
  }
}
