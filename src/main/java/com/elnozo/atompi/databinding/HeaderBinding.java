/*
 * Inflates or wraps the title-bar layout and exposes its back icon, right-hand icon, right-hand
 * container and title text. Besides its own inflate overloads, screen bindings hand their found
 * header view straight to bind. So a header missing a child fails while the whole screen is being
 * bound, with the header child's id in the message.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;

/**
 * View binding for the title bar that the screens include; its root takes the id of the
 * include tag.
 */
public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final LinearLayout right;

  @NonNull
  public final TextView tvTitle;

  private HeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull ImageView imgRight, @NonNull LinearLayout right, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.back = back;
    this.imgRight = imgRight;
    this.right = right;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from the parent without being attached; only attachToParent
    // true adds it, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it naming the missing view.
    int id;
    // Checks run back, img_right, right, tv_title; the first missing one ends the block and is the
    // id reported, even if later ones are missing too.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.img_right;
      ImageView imgRight = ViewBindings.findChildViewById(rootView, id);
      if (imgRight == null) {
        break missingId;
      }

      id = R.id.right;
      LinearLayout right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the header layout's root to be a LinearLayout; another root type throws
      // ClassCastException rather than the missing-view message.
      return new HeaderBinding((LinearLayout) rootView, back, imgRight, right, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
