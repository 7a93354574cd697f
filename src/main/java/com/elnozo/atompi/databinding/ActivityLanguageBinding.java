/*
 * Ties the views of the activity_language layout to typed fields. inflate builds the layout and
 * hands it to bind, which looks up the header, the two language rows and their check marks once.
 * bind then either returns a binding holding them or throws naming the first one absent, so
 * callers later read the fields with no further lookup.
 */
package com.elnozo.atompi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnozo.atompi.R;

/**
 * View binding for the language screen; header, both rows and both check marks are required.
 */
public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The included header is held as its own binding, built over the view found under the header id,
   * so its children are reached through it.
   */
  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final ImageView ivChinese;

  @NonNull
  public final ImageView ivEnglish;

  @NonNull
  public final LinearLayout llChinese;

  @NonNull
  public final LinearLayout llEnglish;

  /**
   * Private: instances come only from bind, which has already checked that each argument is
   * non-null.
   */
  private ActivityLanguageBinding(@NonNull LinearLayout rootView, @NonNull HeaderBinding header,
      @NonNull ImageView ivChinese, @NonNull ImageView ivEnglish, @NonNull LinearLayout llChinese,
      @NonNull LinearLayout llEnglish) {
    this.rootView = rootView;
    this.header = header;
    this.ivChinese = ivChinese;
    this.ivEnglish = ivEnglish;
    this.llChinese = llChinese;
    this.llEnglish = llEnglish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no parent to build layout params
    // from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but never attached here, so parent only supplies layout params;
    // attaching is done by addView below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.iv_chinese;
      ImageView ivChinese = ViewBindings.findChildViewById(rootView, id);
      if (ivChinese == null) {
        break missingId;
      }

      id = R.id.iv_english;
      ImageView ivEnglish = ViewBindings.findChildViewById(rootView, id);
      if (ivEnglish == null) {
        break missingId;
      }

      id = R.id.ll_chinese;
      LinearLayout llChinese = ViewBindings.findChildViewById(rootView, id);
      if (llChinese == null) {
        break missingId;
      }

      id = R.id.ll_english;
      LinearLayout llEnglish = ViewBindings.findChildViewById(rootView, id);
      if (llEnglish == null) {
        break missingId;
      }

      // The root cast needs activity_language's top element to be a LinearLayout; otherwise it
      // throws ClassCastException.
      return new ActivityLanguageBinding((LinearLayout) rootView, binding_header, ivChinese,
          ivEnglish, llChinese, llEnglish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
