/*
 * Binds the item_rewrad_text layout, whose root is itself the text view. No child lookup is
 * needed, and itemRewardText and getRoot return the same TextView object. The inflate overloads
 * feed their root into bind, as the other bindings do.
 */
package com.daltatix.yhyyb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.StringDecoder;
import com.daltatix.yhyyb.R;

public final class ItemRewradTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemRewardText;

  private ItemRewradTextBinding(@NonNull TextView rootView, @NonNull TextView itemRewardText) {
    this.rootView = rootView;
    this.itemRewardText = itemRewardText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRewradTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRewradTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rewrad_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRewradTextBinding bind(@NonNull View rootView) {
    // The explicit null check stands in for the missing-child check the other bindings make. There
    // is no id to name, so the message is the decoded string alone.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(""));
    }
    // The root view is reused as the field, so any root that is not a TextView throws
    // ClassCastException here.
    TextView itemRewardText = (TextView) rootView;

    return new ItemRewradTextBinding((TextView) rootView, itemRewardText);
  }
}
