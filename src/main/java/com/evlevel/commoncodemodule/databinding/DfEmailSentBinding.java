/*
 * Wraps an inflated R.layout.d tree whose only bound view is the LinearLayout root. Both inflate
 * overloads hand the new tree to bind, which rejects null and casts it. There are no child views
 * to find, so no missing-id path exists.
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
 * A view binding class for the layout `R.layout.d`. This layout contains the following content:
 * -  `LinearLayout` (Primary root view for this binding class)
 *
 */
public final class DfEmailSentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DfEmailSentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DfEmailSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DfEmailSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only; attaching happens through addView when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DfEmailSentBinding bind(@NonNull View rootView) {
    // With no lookups to fail first, this check is what keeps a null root out of the holder;
    // casting null alone would not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type fails this cast with ClassCastException.
    return new DfEmailSentBinding((LinearLayout) rootView);
  }
}
