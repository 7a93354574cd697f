/*
 * Typed view holder for activity_connect_wifi, exposing the header include, the ivLoading
 * ImageView and the rvStep RecyclerView. inflate builds the tree and hands it to bind, which
 * checks the ids in the order header, iv_loading, rv_step and stops at the first one absent, so an
 * instance always carries all three.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;

public final class ActivityConnectWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final RecyclerView rvStep;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ActivityConnectWifiBinding(@NonNull LinearLayout rootView,
      @NonNull HeaderBinding header, @NonNull ImageView ivLoading,
      @NonNull RecyclerView rvStep) {
    this.rootView = rootView;
    this.header = header;
    this.ivLoading = ivLoading;
    this.rvStep = rvStep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connect_wifi, parent, false);
    // Attaching is done here rather than by the inflater so that the root, not the parent, is what
    // bind receives.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectWifiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: break jumps to the error path below with id still set to the lookup that
    // failed.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.rv_step;
      RecyclerView rvStep = ViewBindings.findChildViewById(rootView, id);
      // rvStep is returned unconfigured; no adapter or layout manager is set here.
      if (rvStep == null) {
        break missingId;
      }

      return new ActivityConnectWifiBinding((LinearLayout) rootView, binding_header, ivLoading,
          rvStep);
    }
    // E.g. a layout lacking rv_step yields a message ending in id/rv_step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
