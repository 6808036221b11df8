/*
 * Binds the layout_common_page_loading layout, which exposes only its FrameLayout root and no
 * child fields. inflate creates the tree and bind wraps it. No ids are checked, so any FrameLayout
 * root is accepted.
 */
package com.daltatix.yhyyb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.StringDecoder;
import com.daltatix.yhyyb.R;

public final class LayoutCommonPageLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutCommonPageLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonPageLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonPageLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_common_page_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonPageLoadingBinding bind(@NonNull View rootView) {
    // With no children to check, a null root is the only failure this method reports itself. Its
    // message is just the decoded string.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(""));
    }

    // Any non-FrameLayout root throws ClassCastException here.
    return new LayoutCommonPageLoadingBinding((FrameLayout) rootView);
  }
}
