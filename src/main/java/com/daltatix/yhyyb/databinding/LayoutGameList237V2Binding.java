/*
 * Binds the layout_game_list_237_v2 layout: a CoordinatorLayout holding two RecyclerViews and a
 * Material TabLayout. bind resolves game_recycler_header, game_recycler_view and tab_layout in
 * that order. It stops at the first id not found under the root and reports that id's resource
 * name. All three views and the root are kept in final fields set only by the private constructor.
 */
package com.daltatix.yhyyb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.app.StringDecoder;
import com.daltatix.yhyyb.R;

public final class LayoutGameList237V2Binding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * gameRecyclerHeader and gameRecyclerView are separate RecyclerView instances under distinct
   * ids.
   */
  @NonNull
  public final RecyclerView gameRecyclerHeader;

  @NonNull
  public final RecyclerView gameRecyclerView;

  @NonNull
  public final TabLayout tabLayout;

  private LayoutGameList237V2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView gameRecyclerHeader, @NonNull RecyclerView gameRecyclerView,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.gameRecyclerHeader = gameRecyclerHeader;
    this.gameRecyclerView = gameRecyclerView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameList237V2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameList237V2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_game_list_237_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameList237V2Binding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so the error can name the missing one.
    int id;
    missingId: {
      // The order of these three lookups decides which id the error names when more than one is
      // missing.
      id = R.id.game_recycler_header;
      RecyclerView gameRecyclerHeader = rootView.findViewById(id);
      if (gameRecyclerHeader == null) {
        break missingId;
      }

      // Example: if the header exists but neither game_recycler_view nor tab_layout does, the
      // break fires here. id is R.id.game_recycler_view, and tab_layout is never searched.
      id = R.id.game_recycler_view;
      RecyclerView gameRecyclerView = rootView.findViewById(id);
      if (gameRecyclerView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // If a view with this id is not a TabLayout, the assignment cast throws ClassCastException
      // instead of the missing-view error.
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Built only after all three lookups succeed. The root must be a CoordinatorLayout or the
      // cast throws.
      return new LayoutGameList237V2Binding((CoordinatorLayout) rootView, gameRecyclerHeader,
          gameRecyclerView, tabLayout);
    }
    // The id left by the last attempted lookup is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
