/*
 * Turns the item_outside_jump_recently_play layout into a typed holder. Both inflate overloads
 * build the view tree and pass its root to bind. bind looks up the iv1 child and stores it, with
 * the root, in final fields. The constructor is private and only bind calls it, so every instance
 * has passed that lookup; bind can also wrap a view tree that was inflated elsewhere.
 */
package com.daltatix.yhyyb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.app.StringDecoder;
import com.daltatix.yhyyb.R;

public final class ItemOutsideJumpRecentlyPlayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView iv1;

  private ItemOutsideJumpRecentlyPlayBinding(@NonNull CardView rootView,
      @NonNull ImageView iv1) {
    this.rootView = rootView;
    this.iv1 = iv1;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutsideJumpRecentlyPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutsideJumpRecentlyPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching is
    // done by the explicit addView below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_outside_jump_recently_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutsideJumpRecentlyPlayBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.iv1;
      ImageView iv1 = rootView.findViewById(id);
      if (iv1 == null) {
        break missingId;
      }

      // The root is cast to CardView, so a layout whose top element is another type fails here
      // with a ClassCastException, not later in getRoot.
      return new ItemOutsideJumpRecentlyPlayBinding((CardView) rootView, iv1);
    }
    // Reached only after a lookup returned null. id still holds that view's id, and its full
    // resource name becomes the exception message after the decoded prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
