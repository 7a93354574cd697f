/*
 * Binds the home screen's layout, activity_main, to eleven typed fields: the enter button, four
 * images, the detail and power rows, the top bar and three text views. inflate produces the view
 * tree and passes it to bind. bind searches for each id in field order and stops at the first
 * miss, throwing with that view's resource name, so a returned binding never has a null field.
 * Lookups happen once; later reads of the fields are plain field accesses.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;

/**
 * View binding for the home screen; all eleven child views are required.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the layout as given to bind; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivPi;

  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final LinearLayout llDetail;

  @NonNull
  public final LinearLayout llPower;

  @NonNull
  public final RelativeLayout rvTop;

  @NonNull
  public final TextView tvPower;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to get an instance is through bind or inflate.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnEnter,
      @NonNull ImageView ivDown, @NonNull ImageView ivMenu, @NonNull ImageView ivPi,
      @NonNull ImageView ivPower, @NonNull LinearLayout llDetail, @NonNull LinearLayout llPower,
      @NonNull RelativeLayout rvTop, @NonNull TextView tvPower, @NonNull TextView tvTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.ivDown = ivDown;
    this.ivMenu = ivMenu;
    this.ivPi = ivPi;
    this.ivPower = ivPower;
    this.llDetail = llDetail;
    this.llPower = llPower;
    this.rvTop = rvTop;
    this.tvPower = tvPower;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root's layout_ attributes become layout
    // params for that parent while still returning the root itself.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When this is true, parent must not be null, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      // A missing enter button is reported before any other missing view, since the checks stop at
      // the first miss.
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.iv_down;
      ImageView ivDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_pi;
      ImageView ivPi = ViewBindings.findChildViewById(rootView, id);
      if (ivPi == null) {
        break missingId;
      }

      id = R.id.iv_power;
      ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.ll_detail;
      LinearLayout llDetail = ViewBindings.findChildViewById(rootView, id);
      if (llDetail == null) {
        break missingId;
      }

      id = R.id.ll_power;
      LinearLayout llPower = ViewBindings.findChildViewById(rootView, id);
      if (llPower == null) {
        break missingId;
      }

      id = R.id.rv_top;
      // rvTop is typed RelativeLayout, so the view under rv_top must be one; a view of another
      // type throws ClassCastException here.
      RelativeLayout rvTop = ViewBindings.findChildViewById(rootView, id);
      if (rvTop == null) {
        break missingId;
      }

      id = R.id.tv_power;
      TextView tvPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPower == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every local is non-null at this point, because each miss broke out of the block before
      // reaching the return.
      return new ActivityMainBinding((LinearLayout) rootView, btnEnter, ivDown, ivMenu, ivPi,
          ivPower, llDetail, llPower, rvTop, tvPower, tvTip, tvTitle);
    }
    // getResourceName gives the full package:type/name form of the id, which ends up in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
