/*
 * Wraps an inflated R.layout.g tree whose root is a ConstraintLayout with one required TextView
 * child under R.id.c. The inflate overloads pass the new tree to bind. bind looks up that child
 * and throws with its resource name if it is absent. The root is exposed twice, as rootView and as
 * dialogfragmentPromptUpdate, and both fields refer to the same object.
 */
package com.evlevel.commoncodemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevel.commoncodemodule.R;

/**
 * A view binding class for the layout `R.layout.g`. This layout contains the following content:
 * -  `ConstraintLayout` (Primary root view for this binding class)
 *
 * -  `TextView` with the `id` attribute set to `R.id.c`.
 *
 */
public final class DfPromptUpdateBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same instance as
   * dialogfragmentPromptUpdate.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonUpdateNow;

  /**
   * Set from a cast of the root rather than from a lookup, so it can never be the cause of the
   * missing-view exception.
   */
  @NonNull
  public final ConstraintLayout dialogfragmentPromptUpdate;

  private DfPromptUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonUpdateNow, @NonNull ConstraintLayout dialogfragmentPromptUpdate) {
    this.rootView = rootView;
    this.buttonUpdateNow = buttonUpdateNow;
    this.dialogfragmentPromptUpdate = dialogfragmentPromptUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DfPromptUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is left detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DfPromptUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; addView attaches only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DfPromptUpdateBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means R.id.c was not found, and id still holds it
    // for the message.
    missingId: {
      id = R.id.c;
      TextView buttonUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateNow == null) {
        break missingId;
      }

      // The root view itself is also exposed under its own name.
      ConstraintLayout dialogfragmentPromptUpdate = (ConstraintLayout) rootView;

      // The same ConstraintLayout is passed twice, once as the root and once as the named field; a
      // root of another type fails the cast with ClassCastException.
      return new DfPromptUpdateBinding((ConstraintLayout) rootView, buttonUpdateNow,
          dialogfragmentPromptUpdate);
    }
    // The resource name of R.id.c becomes part of the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
