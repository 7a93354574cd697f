/*
 * Binds the item_wifi_list view tree: two ImageViews (ivLock, ivWifi) and a TextView under a
 * LinearLayout root, which is also exposed as ll. The inflate overloads create the tree from the
 * layout resource and delegate to bind. bind resolves iv_lock, iv_wifi and text_view in that
 * order. The first id not found stops binding with a NullPointerException naming it, so a returned
 * binding has every field non-null.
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

public final class ItemWifiListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivWifi;

  /**
   * Alias of rootView, filled from the root rather than from a child lookup.
   */
  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView textView;

  private ItemWifiListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLock,
      @NonNull ImageView ivWifi, @NonNull LinearLayout ll, @NonNull TextView textView) {
    this.rootView = rootView;
    this.ivLock = ivLock;
    this.ivWifi = ivWifi;
    this.ll = ll;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWifiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWifiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wifi_list, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWifiListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order and id keeps the last one tried. If iv_lock is present and
    // iv_wifi is missing, the message names iv_wifi and text_view is not checked.
    missingId: {
      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_wifi;
      ImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a LinearLayout throws ClassCastException
      // only after iv_lock and iv_wifi are found; if either is missing, the NullPointerException
      // comes first.
      LinearLayout ll = (LinearLayout) rootView;

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ItemWifiListBinding((LinearLayout) rootView, ivLock, ivWifi, ll, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
