/*
 * Binds the layout_full_screen view tree under a LinearLayout root. Its required children are a
 * button, two edit texts, four LinearLayout containers, a RoundedImageView from the
 * roundedimageview library, a SeekBar and two text views. The inflate overloads create the tree
 * from the layout resource and delegate to bind. bind resolves the eleven ids in the order the
 * fields are declared and aborts with a NullPointerException naming the first one missing, so a
 * built binding has every field set. Each of the four LinearLayout fields comes from its own id
 * lookup, not from the root.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class LayoutFullScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final EditText etDescribe;

  @NonNull
  public final EditText etUsername;

  /**
   * Found by ll_language beneath the root, so it is a different view from rootView even though
   * both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final LinearLayout llVoice;

  @NonNull
  public final LinearLayout llVolume;

  @NonNull
  public final LinearLayout llWifi;

  /**
   * The generic lookup is typed by this field. The view at riv_head must be a RoundedImageView or
   * a subclass, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView rivHead;

  @NonNull
  public final SeekBar sbVolume;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvVoice;

  private LayoutFullScreenBinding(@NonNull LinearLayout rootView, @NonNull Button btnSure,
      @NonNull EditText etDescribe, @NonNull EditText etUsername, @NonNull LinearLayout llLanguage,
      @NonNull LinearLayout llVoice, @NonNull LinearLayout llVolume, @NonNull LinearLayout llWifi,
      @NonNull RoundedImageView rivHead, @NonNull SeekBar sbVolume, @NonNull TextView tvLanguage,
      @NonNull TextView tvVoice) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.etDescribe = etDescribe;
    this.etUsername = etUsername;
    this.llLanguage = llLanguage;
    this.llVoice = llVoice;
    this.llVolume = llVolume;
    this.llWifi = llWifi;
    this.rivHead = rivHead;
    this.sbVolume = sbVolume;
    this.tvLanguage = tvLanguage;
    this.tvVoice = tvVoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout parameters
    // against. The three-argument overload accepts a parent for that.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; parent only contributes layout parameters, and the check below
    // adds the view.
    View root = inflater.inflate(R.layout.layout_full_screen, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFullScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, so after a break it holds the failing id. For example,
    // if ll_wifi is the only id missing, seven lookups run (btn_sure through ll_wifi) and the
    // message names ll_wifi. riv_head, sb_volume, tv_language and tv_voice are never searched.
    missingId: {
      id = R.id.btn_sure;
      Button btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.et_describe;
      EditText etDescribe = ViewBindings.findChildViewById(rootView, id);
      if (etDescribe == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.ll_voice;
      LinearLayout llVoice = ViewBindings.findChildViewById(rootView, id);
      if (llVoice == null) {
        break missingId;
      }

      id = R.id.ll_volume;
      LinearLayout llVolume = ViewBindings.findChildViewById(rootView, id);
      if (llVolume == null) {
        break missingId;
      }

      id = R.id.ll_wifi;
      LinearLayout llWifi = ViewBindings.findChildViewById(rootView, id);
      if (llWifi == null) {
        break missingId;
      }

      id = R.id.riv_head;
      RoundedImageView rivHead = ViewBindings.findChildViewById(rootView, id);
      if (rivHead == null) {
        break missingId;
      }

      id = R.id.sb_volume;
      SeekBar sbVolume = ViewBindings.findChildViewById(rootView, id);
      if (sbVolume == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_voice;
      TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      // The root cast comes last. A tree with all eleven ids but a non-LinearLayout root throws
      // ClassCastException here.
      return new LayoutFullScreenBinding((LinearLayout) rootView, btnSure, etDescribe, etUsername,
          llLanguage, llVoice, llVolume, llWifi, rivHead, sbVolume, tvLanguage, tvVoice);
    }
    // getResourceName maps the int id back to its resource name for the message. The id always
    // comes from R.id, so it names a resource of this app.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
