/*
 * Exposes the activity_pandemic_alert layout's LinearLayout root together with a
 * SwipeRefreshLayout, a title bar and a web view as typed fields. The inflate overloads inflate
 * the layout and hand its root to bind. bind finds the three views by id in a fixed order and
 * builds the binding only if all exist, otherwise throwing with the missing id's resource name.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.welvelix.common.ui.view.ThWebView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.goodweather.R;

public final class ActivityPandemicAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ThWebView wvPandemicAlert;

  private ActivityPandemicAlertBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TitleBar titleBar,
      @NonNull ThWebView wvPandemicAlert) {
    this.rootView = rootView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleBar = titleBar;
    this.wvPandemicAlert = wvPandemicAlert;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout, so callers get the concrete root type without casting.
    return rootView;
  }

  @NonNull
  public static ActivityPandemicAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPandemicAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachment is done by addView below so the layout root, not the
    // parent, reaches bind. attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_pandemic_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPandemicAlertBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps past the return to the throw, with id left at the view that was not
    // found.
    missingId: {
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.wv_pandemic_alert;
      ThWebView wvPandemicAlert = rootView.findViewById(id);
      if (wvPandemicAlert == null) {
        break missingId;
      }

      return new ActivityPandemicAlertBinding((LinearLayout) rootView, swipeRefreshLayout,
          titleBar, wvPandemicAlert);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
