/*
 * Wraps an inflated R.layout.f tree: a LinearLayout root holding a TextView under R.id.a and an
 * EditText under R.id.f. The inflate overloads route the new tree through bind. bind finds the two
 * children in order and builds the holder, or throws with the name of the first missing id. Once
 * built, the holder's fields stay fixed.
 */
package com.evlevel.commoncodemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevel.commoncodemodule.R;

/**
 * A view binding class for the layout `R.layout.f`. This layout contains the following content:
 * -  `LinearLayout` (Primary root view for this binding class)
 *
 * -  `TextView` with the `id` attribute set to `R.id.a`.
 * -  `EditText` with the `id` attribute set to `R.id.f`.
 *
 */
public final class DfEnterPhoneBinding implements ViewBinding {
  /**
   * Root of the bound tree and the result of getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonOK;

  @NonNull
  public final EditText editPhoneNumber;

  private DfEnterPhoneBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonOK,
      @NonNull EditText editPhoneNumber) {
    this.rootView = rootView;
    this.buttonOK = buttonOK;
    this.editPhoneNumber = editPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DfEnterPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DfEnterPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params here; addView does the attaching when asked and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DfEnterPhoneBinding bind(@NonNull View rootView) {
    int id;
    // id holds the lookup being tried, so a break leaves it on the missing view. If R.id.a is
    // absent, R.id.f is never searched and R.id.a is reported.
    missingId: {
      id = R.id.a;
      TextView buttonOK = ViewBindings.findChildViewById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      id = R.id.f;
      EditText editPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneNumber == null) {
        break missingId;
      }

      // Fails with ClassCastException when the root passed to bind is not a LinearLayout.
      return new DfEnterPhoneBinding((LinearLayout) rootView, buttonOK, editPhoneNumber);
    }
    // Expands the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
