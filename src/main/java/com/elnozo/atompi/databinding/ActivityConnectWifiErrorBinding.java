/*
 * Typed view holder for activity_connect_wifi_error: a btnEnter Button, the header include and a
 * tvTip TextView. bind resolves btn_enter first, then header, then tv_tip; reaching the
 * constructor means each was found, and any gap ends in a NullPointerException naming the missing
 * id.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;

public final class ActivityConnectWifiErrorBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root to LinearLayout to fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final TextView tvTip;

  private ActivityConnectWifiErrorBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnEnter, @NonNull HeaderBinding header, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.header = header;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectWifiErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectWifiErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connect_wifi_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectWifiErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Because btn_enter is checked first, a layout missing both it and tv_tip reports btn_enter.
    missingId: {
      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // HeaderBinding.bind receives the found header view and wraps the included layout's views.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new ActivityConnectWifiErrorBinding((LinearLayout) rootView, btnEnter, binding_header,
          tvTip);
    }
    // Runs only after a break; the int id is turned into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
