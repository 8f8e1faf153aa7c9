/*
 * Wraps an inflated R.layout.i tree: a LinearLayout root with two TextViews under R.id.a and
 * R.id.b and two EditTexts under R.id.f and R.id.g. The inflate overloads route the new tree into
 * bind. bind resolves the four ids in that order, stops at the first one that is missing and
 * throws with its resource name. Otherwise it builds the holder with all four views. The fields
 * are final, so a holder never holds a null child.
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
 * A view binding class for the layout `R.layout.i`. This layout contains the following content:
 * -  `LinearLayout` (Primary root view for this binding class)
 *
 * -  `TextView` with the `id` attribute set to `R.id.a`.
 * -  `TextView` with the `id` attribute set to `R.id.b`.
 * -  `EditText` with the `id` attribute set to `R.id.f`.
 * -  `EditText` with the `id` attribute set to `R.id.g`.
 *
 */
public final class DialogfragmentEnterPhoneBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it, and the four child views sit beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonOK;

  @NonNull
  public final TextView buttonSendCode;

  @NonNull
  public final EditText editPhoneNumber;

  @NonNull
  public final EditText editVerificationCode;

  private DialogfragmentEnterPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonOK, @NonNull TextView buttonSendCode,
      @NonNull EditText editPhoneNumber, @NonNull EditText editVerificationCode) {
    this.rootView = rootView;
    this.buttonOK = buttonOK;
    this.buttonSendCode = buttonSendCode;
    this.editPhoneNumber = editPhoneNumber;
    this.editVerificationCode = editVerificationCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentEnterPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is never attached and no container layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentEnterPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater create layout params for the root without
    // attaching it. addView then attaches only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.i, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentEnterPhoneBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so a break reports the first failure. If R.id.a and
    // R.id.b resolve but R.id.f does not, the block exits with id equal to R.id.f, and R.id.g is
    // never searched.
    missingId: {
      id = R.id.a;
      TextView buttonOK = ViewBindings.findChildViewById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      id = R.id.b;
      TextView buttonSendCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendCode == null) {
        break missingId;
      }

      id = R.id.f;
      EditText editPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneNumber == null) {
        break missingId;
      }

      id = R.id.g;
      EditText editVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (editVerificationCode == null) {
        break missingId;
      }

      // Reached only when all four views were found; a root that is not a LinearLayout still fails
      // this cast with ClassCastException.
      return new DialogfragmentEnterPhoneBinding((LinearLayout) rootView, buttonOK, buttonSendCode,
          editPhoneNumber, editVerificationCode);
    }
    // getResourceName converts the failing id into its package:type/entry name, which the message
    // appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
