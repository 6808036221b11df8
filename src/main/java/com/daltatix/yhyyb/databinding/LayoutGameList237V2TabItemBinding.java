/*
 * Binds the layout_game_list_237_v2_tab_item layout, a LinearLayout holding a TextView and a
 * second view held only as a plain View. bind looks up tvTabItem and then vTabItem and builds the
 * holder only if both are found. Otherwise it throws naming the first missing id. The inflate
 * overloads share one path that ends in bind.
 */
package com.daltatix.yhyyb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.StringDecoder;
import com.daltatix.yhyyb.R;

public final class LayoutGameList237V2TabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTabItem;

  /**
   * Typed as View, so any widget class under this id is accepted and the lookup cannot fail on
   * type.
   */
  @NonNull
  public final View vTabItem;

  private LayoutGameList237V2TabItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTabItem, @NonNull View vTabItem) {
    this.rootView = rootView;
    this.tvTabItem = tvTabItem;
    this.vTabItem = vTabItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameList237V2TabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameList237V2TabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_game_list_237_v2_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameList237V2TabItemBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.tvTabItem;
      // A view with this id that is not a TextView throws ClassCastException on assignment.
      TextView tvTabItem = rootView.findViewById(id);
      if (tvTabItem == null) {
        break missingId;
      }

      id = R.id.vTabItem;
      // Reached only after tvTabItem is found. A miss leaves id at R.id.vTabItem for the message.
      View vTabItem = rootView.findViewById(id);
      if (vTabItem == null) {
        break missingId;
      }

      // The LinearLayout cast requires the layout's top element to be a LinearLayout.
      return new LayoutGameList237V2TabItemBinding((LinearLayout) rootView, tvTabItem, vTabItem);
    }
    // getResourceName gives the full name of the id that failed, which follows the decoded prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
