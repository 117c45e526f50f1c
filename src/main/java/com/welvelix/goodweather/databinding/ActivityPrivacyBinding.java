/*
 * Captures the title bar and ThinkList of the activity_privacy layout beneath its LinearLayout
 * root. Inflation goes through bind, which resolves both by id and throws NullPointerException
 * naming the first missing one, so instances never carry null views.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.goodweather.R;

public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ThinkList tlList;

  private ActivityPrivacyBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
      @NonNull ThinkList tlList) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tlList = tlList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; the optional addView then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tl_list;
      ThinkList tlList = rootView.findViewById(id);
      if (tlList == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityPrivacyBinding((LinearLayout) rootView, titleBar, tlList);
    }
    // id still holds the failed lookup, e.g. if tl_list is absent the message ends with
    // ...:id/tl_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
