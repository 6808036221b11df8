/*
 * Wraps the item_outside_jump_show_activity_banner layout, which has a ConstraintLayout root and
 * one ImageView child, ivBanner. Inflating always ends in bind. bind finds the child by id and
 * fails fast, with the child's resource name in the message, if it is absent. The result exposes
 * the child as a public final field and the root through getRoot.
 */
package com.daltatix.yhyyb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.app.StringDecoder;
import com.daltatix.yhyyb.R;

public final class ItemOutsideJumpShowActivityBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  private ItemOutsideJumpShowActivityBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBanner) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutsideJumpShowActivityBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params against. The root's own
    // layout attributes are then dropped until a container that adds the view supplies its own
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutsideJumpShowActivityBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_outside_jump_show_activity_banner, parent, false);
    // Only a true flag attaches the root. Passing false leaves the caller to add it, as a
    // RecyclerView adapter does with item views.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutsideJumpShowActivityBannerBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.ivBanner;
      ImageView ivBanner = rootView.findViewById(id);
      if (ivBanner == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ItemOutsideJumpShowActivityBannerBinding((ConstraintLayout) rootView, ivBanner);
    }
    // ivBanner is the only lookup, so on this path id is always R.id.ivBanner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
