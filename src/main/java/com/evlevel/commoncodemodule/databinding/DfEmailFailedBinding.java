/*
 * Wraps an inflated R.layout.c tree whose only bound view is its LinearLayout root. The inflate
 * overloads inflate the layout and pass it to bind, which checks for null and casts without
 * looking up any children. As a result, bind accepts any non-null LinearLayout.
 */
package com.evlevel.commoncodemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlevel.commoncodemodule.R;

/**
 * A view binding class for the layout `R.layout.c`. This layout contains the following content:
 * -  `LinearLayout` (Primary root view for this binding class)
 *
 */
public final class DfEmailFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DfEmailFailedBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DfEmailFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DfEmailFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, while attaching waits for addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DfEmailFailedBinding bind(@NonNull View rootView) {
    // No child lookup touches rootView here, so without this check a null would pass the cast and
    // give a holder whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new DfEmailFailedBinding((LinearLayout) rootView);
  }
}
