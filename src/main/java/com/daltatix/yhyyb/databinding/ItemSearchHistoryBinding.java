/*
 * Binds the item_search_history layout, a ConstraintLayout holding a delete ImageView and a
 * TextView. bind checks both children in a fixed order: ivDelete first, then tvHistory. The first
 * one missing stops the lookup and names itself in the exception. Callers reach bind through
 * either inflate overload or by passing an already inflated root.
 */
package com.daltatix.yhyyb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.app.StringDecoder;
import com.daltatix.yhyyb.R;

public final class ItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvHistory;

  private ItemSearchHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDelete, @NonNull TextView tvHistory) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.tvHistory = tvHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHistoryBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so the error can name the missing one.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so id always names the view that was just
      // tried.
      id = R.id.ivDelete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      // For example, if ivDelete is found but tvHistory is not, the break runs with id equal to
      // R.id.tvHistory, and the message names tvHistory, not ivDelete.
      id = R.id.tvHistory;
      TextView tvHistory = rootView.findViewById(id);
      if (tvHistory == null) {
        break missingId;
      }

      // Built only when both lookups succeed. The cast requires the layout's top element to be a
      // ConstraintLayout.
      return new ItemSearchHistoryBinding((ConstraintLayout) rootView, ivDelete, tvHistory);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
