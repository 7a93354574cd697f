/*
 * Inflates or wraps the agreement layout and exposes its root LinearLayout, the nested title-bar
 * binding and the web view as fields fixed at construction. Both inflate overloads end in bind,
 * which looks up each required child in turn. bind either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;

/**
 * View binding for the agreement page; header and web view are required.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final WebView wvDetail;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull HeaderBinding header,
      @NonNull WebView wvDetail) {
    this.rootView = rootView;
    this.header = header;
    this.wvDetail = wvDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but passing false lets the root take its layout params from the
    // parent while inflate still returns the root itself. Adding it by hand afterwards means
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The found header view is bound on its own, so a header lacking one of its children fails
      // here with that child's id instead.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.wv_detail;
      WebView wvDetail = ViewBindings.findChildViewById(rootView, id);
      if (wvDetail == null) {
        break missingId;
      }

      return new ActivityWebBinding((LinearLayout) rootView, binding_header, wvDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
