/*
 * Binds the layout_common_page_empty layout: a LinearLayout with a message TextView and a retry
 * TextView. bind resolves status_empty_message and then status_empty_retry. It returns the holder
 * only when both are present, and otherwise throws naming the first one missing. The snake_case
 * layout ids map to the camelCase public fields.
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

public final class LayoutCommonPageEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView statusEmptyMessage;

  /**
   * Declared as a TextView, so any click handling attached to it works on the text view itself.
   */
  @NonNull
  public final TextView statusEmptyRetry;

  private LayoutCommonPageEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView statusEmptyMessage, @NonNull TextView statusEmptyRetry) {
    this.rootView = rootView;
    this.statusEmptyMessage = statusEmptyMessage;
    this.statusEmptyRetry = statusEmptyRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonPageEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonPageEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_common_page_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonPageEmptyBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so the error can name the missing one.
    int id;
    missingId: {
      // The message view is checked first. If both views are missing, the error names
      // status_empty_message.
      id = R.id.status_empty_message;
      TextView statusEmptyMessage = rootView.findViewById(id);
      if (statusEmptyMessage == null) {
        break missingId;
      }

      // Reached only if the message view exists. A miss here leaves id at R.id.status_empty_retry
      // for the message.
      id = R.id.status_empty_retry;
      TextView statusEmptyRetry = rootView.findViewById(id);
      if (statusEmptyRetry == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the layout's top element has another
      // type.
      return new LayoutCommonPageEmptyBinding((LinearLayout) rootView, statusEmptyMessage,
          statusEmptyRetry);
    }
    // The decoded prefix is joined to the resource name of whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
