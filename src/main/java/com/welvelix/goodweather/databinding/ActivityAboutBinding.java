/*
 * Holds typed references to the views of the activity_about layout, a ConstraintLayout root with a
 * logo image, a RecyclerView, a title bar and two text views. Callers either inflate the layout
 * through one of the inflate overloads or hand an already inflated root to bind. Both paths end in
 * bind, which looks each view up by id and only then calls the private constructor, so every
 * public field is non-null once an instance exists. A missing view makes bind throw instead of
 * returning a partial binding.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.goodweather.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAboutLogo;

  @NonNull
  public final RecyclerView rvAboutFunction;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvAboutName;

  @NonNull
  public final AppCompatTextView tvAboutVersionCode;

  private ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAboutLogo, @NonNull RecyclerView rvAboutFunction,
      @NonNull TitleBar titleBar, @NonNull AppCompatTextView tvAboutName,
      @NonNull AppCompatTextView tvAboutVersionCode) {
    this.rootView = rootView;
    this.ivAboutLogo = ivAboutLogo;
    this.rvAboutFunction = rvAboutFunction;
    this.titleBar = titleBar;
    this.tvAboutName = tvAboutName;
    this.tvAboutVersionCode = tvAboutVersionCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as its concrete ConstraintLayout type rather than plain View, so callers
    // can use layout-specific methods without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from the
    // parent without adding the view; the add happens below only when asked. With attachToParent
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_about_logo;
      AppCompatImageView ivAboutLogo = rootView.findViewById(id);
      if (ivAboutLogo == null) {
        break missingId;
      }

      id = R.id.rv_about_function;
      RecyclerView rvAboutFunction = rootView.findViewById(id);
      if (rvAboutFunction == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_about_name;
      AppCompatTextView tvAboutName = rootView.findViewById(id);
      if (tvAboutName == null) {
        break missingId;
      }

      id = R.id.tv_about_version_code;
      AppCompatTextView tvAboutVersionCode = rootView.findViewById(id);
      if (tvAboutVersionCode == null) {
        break missingId;
      }

      return new ActivityAboutBinding((ConstraintLayout) rootView, ivAboutLogo, rvAboutFunction,
          titleBar, tvAboutName, tvAboutVersionCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
