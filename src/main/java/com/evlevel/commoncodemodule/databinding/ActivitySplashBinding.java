/*
 * Wraps an inflated R.layout.a view tree, holding its LinearLayout root and four required child
 * views as final fields. Both inflate overloads end in bind, which looks each child up by id in a
 * fixed order. It either builds the holder or throws with the first id it could not find. The
 * fields are set once in the private constructor, so a holder exists only when all four views were
 * found.
 */
package com.evlevel.commoncodemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevel.commoncodemodule.R;

/**
 * A view binding class for the layout `R.layout.a`. This layout contains the following content:
 * -  `LinearLayout` (Primary root view for this binding class)
 *
 * -  `FrameLayout` with the `id` attribute set to `R.id.i`.
 * -  `FrameLayout` with the `id` attribute set to `R.id.j`.
 * -  `ImageView` with the `id` attribute set to `R.id.k`.
 * -  `LinearLayout` with the `id` attribute set to `R.id.l`.
 *
 */
public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; the four child fields all lie beneath
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout splashContainer;

  @NonNull
  public final FrameLayout splashContainerHalfSize;

  @NonNull
  public final ImageView splashHalfSizeImage;

  @NonNull
  public final LinearLayout splashHalfSizeLayout;

  private ActivitySplashBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout splashContainer, @NonNull FrameLayout splashContainerHalfSize,
      @NonNull ImageView splashHalfSizeImage, @NonNull LinearLayout splashHalfSizeLayout) {
    this.rootView = rootView;
    this.splashContainer = splashContainer;
    this.splashContainerHalfSize = splashContainerHalfSize;
    this.splashHalfSizeImage = splashHalfSizeImage;
    this.splashHalfSizeLayout = splashHalfSizeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from the
    // parent's type without attaching it. Attaching is left to addView below, which runs only when
    // asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the id that failed. For
    // example, if R.id.j is absent, the lookups of R.id.k and R.id.l never run, and the message
    // names R.id.j.
    missingId: {
      id = R.id.i;
      FrameLayout splashContainer = ViewBindings.findChildViewById(rootView, id);
      if (splashContainer == null) {
        break missingId;
      }

      id = R.id.j;
      FrameLayout splashContainerHalfSize = ViewBindings.findChildViewById(rootView, id);
      if (splashContainerHalfSize == null) {
        break missingId;
      }

      id = R.id.k;
      ImageView splashHalfSizeImage = ViewBindings.findChildViewById(rootView, id);
      if (splashHalfSizeImage == null) {
        break missingId;
      }

      id = R.id.l;
      LinearLayout splashHalfSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (splashHalfSizeLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the view given to bind is not a LinearLayout, even
      // if all four children were found.
      return new ActivitySplashBinding((LinearLayout) rootView, splashContainer,
          splashContainerHalfSize, splashHalfSizeImage, splashHalfSizeLayout);
    }
    // getResourceName gives the full package:type/entry name of the failing id, which the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
