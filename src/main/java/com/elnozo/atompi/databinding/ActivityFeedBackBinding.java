/*
 * Typed view holder for activity_feed_back, exposing a btnEnter Button, the etFeedback EditText
 * and the header include. bind resolves btn_enter, et_feedback and header in that order; a missing
 * one makes bind throw with that id's name instead of returning a partly filled object.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;

public final class ActivityFeedBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnter;

  /**
   * Final reference to the EditText; its contents are neither read nor set here.
   */
  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final HeaderBinding header;

  /**
   * Private; the argument order follows the lookup order in bind.
   */
  private ActivityFeedBackBinding(@NonNull LinearLayout rootView, @NonNull Button btnEnter,
      @NonNull EditText etFeedback, @NonNull HeaderBinding header) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.etFeedback = etFeedback;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root even when a parent is supplied.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break from here carries id to the throw below, e.g. the id for et_feedback if only that
    // view is absent.
    missingId: {
      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.et_feedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound last, after both direct views are found.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      return new ActivityFeedBackBinding((LinearLayout) rootView, btnEnter, etFeedback,
          binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
