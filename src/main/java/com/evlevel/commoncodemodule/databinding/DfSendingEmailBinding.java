/*
 * Wraps an inflated R.layout.h tree whose only bound view is its LinearLayout root. The inflate
 * overloads inflate the layout and hand it to bind. bind rejects null and casts the view without
 * looking up any children. Any non-null LinearLayout therefore yields a holder.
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
 * A view binding class for the layout `R.layout.h`. This layout contains the following content:
 * -  `LinearLayout` (Primary root view for this binding class)
 *
 */
public final class DfSendingEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DfSendingEmailBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DfSendingEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DfSendingEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params while attaching is left to addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DfSendingEmailBinding bind(@NonNull View rootView) {
    // Nothing else dereferences rootView before the cast, so this check is what stops a null root;
    // casting null would succeed silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is some other view type.
    return new DfSendingEmailBinding((LinearLayout) rootView);
  }
}
