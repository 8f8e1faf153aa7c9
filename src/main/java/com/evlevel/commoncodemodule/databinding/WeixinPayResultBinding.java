package com.evlevel.commoncodemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evlevel.commoncodemodule.R;


public final class WeixinPayResultBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  private WeixinPayResultBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the pay result layout without attaching it to a parent.
   * @param inflater The LayoutInflater to use.
   * @return The inflated WeixinPayResultBinding instance.
   */
  @NonNull
  public static WeixinPayResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the pay result layout from the given LayoutInflater.
   * If {@code attachToRoot} is {@code true}, the inflated view hierarchy is attached to the given
   * {@code parent}, otherwise the inflated view hierarchy is not attached.
   * @param inflater Required. The LayoutInflater to use.
   * @param parent Optional. The parent to inflate the hierarchy into if attachToRoot is true.
   * @param attachToRoot True to attach the inflated hierarchy to {@code parent}.
   * @return The inflated WeixinPayResultBinding instance.
   */
  @NonNull
  public static WeixinPayResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent only supplies layout params here. Attaching is done explicitly so that bind gets
    // the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.weixin_pay_result, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeixinPayResultBinding bind(@NonNull View rootView) {
    // This layout binds no child views, so only null is checked and any non-null root is accepted.
    if (rootView == null) {
        throw new NullPointerException("rootView");
    }
    // A root that is not a ConstraintLayout throws ClassCastException on this cast.
    return new WeixinPayResultBinding((ConstraintLayout) rootView);
  }
}
