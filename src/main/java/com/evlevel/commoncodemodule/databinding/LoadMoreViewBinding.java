/*
 * Binds the load-more layout's progress bar and tip text to typed fields. inflate adds the
 * layout's views into a caller-supplied parent and then passes that same parent to bind, so the
 * parent itself becomes the binding's root. bind looks up each required child by id and throws as
 * soon as one is absent.
 */
package com.evlevel.commoncodemodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevel.commoncodemodule.R;


public final class LoadMoreViewBinding implements ViewBinding {
  @NonNull private final View rootView;

  @NonNull public final ProgressBar pbLoadMoreProgress;

  @NonNull public final TextView tvLoadMoreTip;

  private LoadMoreViewBinding(@NonNull View rootView, @NonNull ProgressBar pbLoadMoreProgress,
      @NonNull TextView tvLoadMoreTip) {
    this.rootView = rootView;
    this.pbLoadMoreProgress = pbLoadMoreProgress;
    this.tvLoadMoreTip = tvLoadMoreTip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the load-more layout into the given parent, which becomes the root view.
   * @param inflater The LayoutInflater to use.
   * @param parent The parent to inflate into.
   * @return The inflated LoadMoreViewBinding instance.
   */
  @NonNull
  public static LoadMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone is not enforced at runtime, so a null parent is rejected here, as there
    // would be nothing to inflate into or bind against.
    if (parent == null) {
        throw new NullPointerException("parent");
    }
    // This inflate overload attaches the inflated views to parent, which is why bind is then given
    // parent rather than a separately inflated root.
    inflater.inflate(R.layout.load_more_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LoadMoreViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and id always holds the one being searched, so a break leaves id naming
    // the first missing view: if the progress bar is found but the tip is not, id is
    // R.id.tv_load_more_tip.
    missingId: {
      id = R.id.pb_load_more_progress;
      ProgressBar pbLoadMoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadMoreProgress == null) {
        break missingId;
      }

      id = R.id.tv_load_more_tip;
      TextView tvLoadMoreTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadMoreTip == null) {
        break missingId;
      }

      return new LoadMoreViewBinding(rootView, pbLoadMoreProgress, tvLoadMoreTip);
    }
    // The id is turned into its resource name so the exception message identifies which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
