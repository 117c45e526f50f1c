/*
 * Wraps the activity_default_landing layout, a RelativeLayout root with one ImageView and two
 * TextViews, in typed fields. The inflate overloads inflate the layout and delegate to bind, which
 * checks the three views in declaration order and throws on the first absent one, so a constructed
 * binding always has all three.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

public final class ActivityDefaultLandingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView ivAppName;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvSlogan;

  /**
   * Private: instances come only from bind, which guarantees the non-null arguments.
   */
  private ActivityDefaultLandingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView ivAppName, @NonNull ImageView ivLogo, @NonNull TextView tvSlogan) {
    this.rootView = rootView;
    this.ivAppName = ivAppName;
    this.ivLogo = ivLogo;
    this.tvSlogan = tvSlogan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDefaultLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned View is the layout root that bind needs;
    // attaching, when requested, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_default_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultLandingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_app_name;
      TextView ivAppName = rootView.findViewById(id);
      if (ivAppName == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_slogan;
      TextView tvSlogan = rootView.findViewById(id);
      if (tvSlogan == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityDefaultLandingBinding((RelativeLayout) rootView, ivAppName, ivLogo,
          tvSlogan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
