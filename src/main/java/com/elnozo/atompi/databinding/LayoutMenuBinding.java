/*
 * Binds the layout_menu view tree under a LinearLayout root: a close image view, seven
 * LinearLayout rows and a phone text view, all found by id. The inflate overloads build the tree
 * and delegate to bind. bind resolves iv_close, then the rows from ll_about to ll_user_info, then
 * tv_phone, in field order. The first id it cannot find stops binding with a NullPointerException
 * naming that id, so a returned binding holds all nine children plus the root.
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

public final class LayoutMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * This and the six row fields after it are separate children found by their own ids; none of
   * them is the root.
   */
  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llDel;

  @NonNull
  public final LinearLayout llFeedBack;

  @NonNull
  public final LinearLayout llLoginOut;

  @NonNull
  public final LinearLayout llUnbind;

  @NonNull
  public final LinearLayout llUpload;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final TextView tvPhone;

  /**
   * Private; only bind constructs instances, after every lookup has returned a non-null view.
   */
  private LayoutMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llAbout, @NonNull LinearLayout llDel, @NonNull LinearLayout llFeedBack,
      @NonNull LinearLayout llLoginOut, @NonNull LinearLayout llUnbind,
      @NonNull LinearLayout llUpload, @NonNull LinearLayout llUserInfo,
      @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llAbout = llAbout;
    this.llDel = llDel;
    this.llFeedBack = llFeedBack;
    this.llLoginOut = llLoginOut;
    this.llUnbind = llUnbind;
    this.llUpload = llUpload;
    this.llUserInfo = llUserInfo;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only shapes layout parameters, and attachment is
    // handled just below.
    View root = inflater.inflate(R.layout.layout_menu, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups stop at the first gap. For a tree lacking both ll_del and tv_phone, binding stops
    // after ll_del (the third lookup) and reports only ll_del. tv_phone is reported only once
    // ll_del exists.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_del;
      LinearLayout llDel = ViewBindings.findChildViewById(rootView, id);
      if (llDel == null) {
        break missingId;
      }

      id = R.id.ll_feed_back;
      LinearLayout llFeedBack = ViewBindings.findChildViewById(rootView, id);
      if (llFeedBack == null) {
        break missingId;
      }

      id = R.id.ll_login_out;
      LinearLayout llLoginOut = ViewBindings.findChildViewById(rootView, id);
      if (llLoginOut == null) {
        break missingId;
      }

      id = R.id.ll_unbind;
      LinearLayout llUnbind = ViewBindings.findChildViewById(rootView, id);
      if (llUnbind == null) {
        break missingId;
      }

      id = R.id.ll_upload;
      LinearLayout llUpload = ViewBindings.findChildViewById(rootView, id);
      if (llUpload == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all nine lookups succeed. A different root
      // type surfaces as ClassCastException here, not as the missing-view error.
      return new LayoutMenuBinding((LinearLayout) rootView, ivClose, llAbout, llDel, llFeedBack,
          llLoginOut, llUnbind, llUpload, llUserInfo, tvPhone);
    }
    // id still holds the lookup that failed; getResourceName turns it into the resource name shown
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
