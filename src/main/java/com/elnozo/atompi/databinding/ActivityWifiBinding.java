/*
 * Inflates or wraps the Wi-Fi form layout and exposes the connect button, the password eye icon,
 * the name and password fields and the nested title-bar binding. Both inflate overloads feed bind,
 * which checks each required child in a fixed order. It builds the binding only when every child
 * is present, and otherwise throws a NullPointerException naming the first one missing.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;

/**
 * View binding for the Wi-Fi form; all five child views are required.
 */
public final class ActivityWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final EditText wifiName;

  @NonNull
  public final EditText wifiPwd;

  private ActivityWifiBinding(@NonNull LinearLayout rootView, @NonNull Button btnConnect,
      @NonNull HeaderBinding header, @NonNull ImageView ivShowPwd, @NonNull EditText wifiName,
      @NonNull EditText wifiPwd) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.header = header;
    this.ivShowPwd = ivShowPwd;
    this.wifiName = wifiName;
    this.wifiPwd = wifiPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from the parent without being attached to it, and is added by
    // hand only when attachToParent is true; that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it naming the missing view.
    int id;
    // Checks run in the order btn_connect, header, iv_show_pwd, wifi_name, wifi_pwd, and only the
    // first missing id is named. A layout lacking both btn_connect and wifi_pwd therefore reports
    // btn_connect.
    missingId: {
      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.iv_show_pwd;
      ImageView ivShowPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPwd == null) {
        break missingId;
      }

      id = R.id.wifi_name;
      EditText wifiName = ViewBindings.findChildViewById(rootView, id);
      if (wifiName == null) {
        break missingId;
      }

      id = R.id.wifi_pwd;
      EditText wifiPwd = ViewBindings.findChildViewById(rootView, id);
      if (wifiPwd == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root ends in a
      // ClassCastException rather than the missing-view message.
      return new ActivityWifiBinding((LinearLayout) rootView, btnConnect, binding_header, ivShowPwd,
          wifiName, wifiPwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
