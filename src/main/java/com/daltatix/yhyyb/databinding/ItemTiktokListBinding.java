/*
 * Binds the list item layout whose ConstraintLayout root holds one video player view, videoPlayer.
 * Either inflate overload passes the new root to bind. bind looks the player up by id and stores
 * it, with the root, in final fields. If the id is absent, a NullPointerException carries the
 * player's resource name.
 */
package com.daltatix.yhyyb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.app.StringDecoder;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.home.tiktok.TiktokCoverVideoPlayer;

public final class ItemTiktokListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is typed as the player class, not a plain View, so callers can use player methods
   * without casting.
   */
  @NonNull
  public final TiktokCoverVideoPlayer videoPlayer;

  private ItemTiktokListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TiktokCoverVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTiktokListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTiktokListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tiktok_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTiktokListBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.videoPlayer;
      // findViewById is generic, so the result is cast to the player type when it is assigned. A
      // view with this id but of another class throws ClassCastException, not the missing-view
      // error.
      TiktokCoverVideoPlayer videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      // This cast ties the binding to a ConstraintLayout root.
      return new ItemTiktokListBinding((ConstraintLayout) rootView, videoPlayer);
    }
    // With a single lookup, id is R.id.videoPlayer whenever this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
