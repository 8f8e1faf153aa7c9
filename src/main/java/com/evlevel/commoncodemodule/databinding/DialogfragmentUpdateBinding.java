package com.evlevel.commoncodemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevel.commoncodemodule.ProgressBar;
import com.evlevel.commoncodemodule.R;


public final class DialogfragmentUpdateBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ProgressBar downloadProgress;

  private DialogfragmentUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar downloadProgress) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the update dialog layout without attaching it to a parent.
   * @param inflater The LayoutInflater to use.
   * @return The inflated DialogfragmentUpdateBinding instance.
   */
  @NonNull
  public static DialogfragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the update dialog layout from the given LayoutInflater.
   * If {@code attachToRoot} is {@code true}, the inflated view hierarchy is attached to the given
   * {@code parent}, otherwise the inflated view hierarchy is not attached.
   * @param inflater Required. The LayoutInflater to use.
   * @param parent Optional. The parent to inflate the hierarchy into if attachToRoot is true.
   * @param attachToRoot True to attach the inflated hierarchy to {@code parent}.
   * @return The inflated DialogfragmentUpdateBinding instance.
   */
  @NonNull
  public static DialogfragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Passing parent with attachToRoot false lets the parent supply layout params while the view
    // stays detached. Attaching happens separately below, so bind always receives the inflated
    // root itself.
    View root = inflater.inflate(R.layout.dialogfragment_update, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block reports the
    // ID that was not found.
    missingId: {
      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      // The layout root is cast to ConstraintLayout; a root of any other type fails here with
      // ClassCastException.
      return new DialogfragmentUpdateBinding((ConstraintLayout) rootView, downloadProgress);
    }
    // Reached only when a required child view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
