/*
 * Binds activity_upload to typed fields for the upgrade screen. inflate creates the view tree and
 * passes it to bind, which finds the button, the included header, the tip and the version text, in
 * that order. Any missing one stops the search and throws with its resource name; otherwise the
 * binding holds all four and the root.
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

/**
 * View binding for the upgrade screen; button, header, tip and version are required.
 */
public final class ActivityUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnter;

  /**
   * Holds the header's own binding, built from the included view found under the header id.
   */
  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvVersion;

  private ActivityUploadBinding(@NonNull LinearLayout rootView, @NonNull Button btnEnter,
      @NonNull HeaderBinding header, @NonNull TextView tvTip, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.header = header;
    this.tvTip = tvTip;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's root; parent, if given, only supplies layout params
    // until addView below.
    View root = inflater.inflate(R.layout.activity_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.header;
      // The header view is only passed on to HeaderBinding.bind, so it is looked up as a plain
      // View.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header's binding is made before the later lookups run, so any exception from it comes
      // before tip and version are checked.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // All four children were found; the root must be a LinearLayout for this cast.
      return new ActivityUploadBinding((LinearLayout) rootView, btnEnter, binding_header, tvTip,
          tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
